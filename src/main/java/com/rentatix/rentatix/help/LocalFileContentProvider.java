/*
 * Content provider that hands out read-only file descriptors for files unpacked from the
 * rentatix_res raw resource, addressed by URI path. It publishes its own base URI in authority so
 * the help activities can build page URLs. The directory is prepared lazily on the first openFile
 * call, and every other provider operation throws.
 */
package com.rentatix.rentatix.help;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.OfflineDataStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the bundled static resource files for reading.
 */
public class LocalFileContentProvider extends ContentProvider {

	// Base content URI of this provider, set in onCreate
	public static String authority;

	private File resourceDir = null;

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {

		// Prepared once and then reused; an IOException is rethrown as FileNotFoundException, the
		// only checked exception openFile declares.
		if (resourceDir == null) {
			try {
				resourceDir = OfflineDataStore.prepareAssetDirectory(
						getContext(), DataManager.get().getPreferences(),
						R.raw.rentatix_res);
			} catch (IOException e) {
				throw new FileNotFoundException(e.getMessage());
			}
		}

		File file = new File(resourceDir, uri.getPath());
		String basePath;
		String filePath;
		// Canonical paths resolve ".." and links, so a URI path such as /help/../../x is rejected
		// when it lands outside resourceDir.
		try {
			basePath = resourceDir.getCanonicalPath();
			filePath = file.getCanonicalPath();
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		}
		// The trailing separator stops a sibling such as /dataX from passing as inside /data.
		if (!filePath.startsWith(basePath.endsWith(File.separator)
				? basePath : basePath + File.separator)) {
			throw new FileNotFoundException(uri.getPath());
		}
		// Opened read-only whatever mode the caller asked for.
		return ParcelFileDescriptor.open(new File(filePath),
				ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public boolean onCreate() {
		authority = "content://" + getContext().getPackageName() + ".local";
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public String getType(Uri uri) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}
}
