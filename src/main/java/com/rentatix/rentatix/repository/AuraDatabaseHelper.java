/*
 * Opens rentatix.db at schema version 6 and builds or migrates it by executing SQL text files from
 * a schema directory that OfflineDataStore prepares on storage. onCreate runs the base file,
 * onUpgrade runs one step file per version, and onOpen deletes the directory once the database is
 * open.
 */
package com.rentatix.rentatix.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.OfflineDataStore;
import com.rentatix.rentatix.application.SyncScheduler;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.exceptions.RentatixNumberedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Initializes and upgrades the SQLite database. The schema files live on disk under {assetPath}/schema/{oldVersion}_{newVersion}
 */
public final class AuraDatabaseHelper extends SQLiteOpenHelper {
    private static final TagLogger log = new TagLogger("dbhelper");
    private final Context context;
    private final File schemaDir;

    public AuraDatabaseHelper(Context context, SharedPreferences prefs)
            throws RentatixNumberedException {
        super(context, "rentatix.db", null, 6);
        this.context = context;
        try {
            // A failure to prepare the asset directory is reported as the no-space error.
            this.schemaDir = new File(OfflineDataStore.prepareAssetDirectory(context, prefs, R.raw.rentatix_res), "schema");
        } catch (IOException e) {
            throw new RentatixNumberedException(context, R.string.rentatix_noSDCardSpaceError);
        }
    }

    /**
     * Returns null on an IOException, which runSchemaFile reports as false.
     */
    private static InputStream openSchemaStream(File file) {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLiteOpenHelper calls onOpen after onCreate or onUpgrade, so the schema files are
        // deleted only after they have been used.
        OfflineDataStore.deleteRecursively(this.schemaDir);
        // With synchronous off, SQLite does not wait for data to reach storage, trading durability
        // on power loss for write speed.
        db.execSQL("PRAGMA synchronous = off");
    }

    public final void onCreate(SQLiteDatabase db) {
        // Throwing makes SQLiteOpenHelper abandon its create transaction, so a partly applied base
        // schema is not kept.
        if (!runSchemaFile(db, new File(this.schemaDir, "base"))) {
            throw new IllegalStateException("Schema file could not be applied: base");
        }
    }

    /**
     * Executes one SQL statement per line; returns false if the file cannot be opened or a
     * statement fails, true otherwise.
     */
    private static boolean runSchemaFile(SQLiteDatabase db, File file) {
        InputStream schemaStream = openSchemaStream(file);
        if (schemaStream == null) {
            return false;
        }
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(schemaStream));
        while (true) {
            try {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                try {
                    // empty lines and lines starting with '#' are skipped
                    if (line.length() > 0 && line.charAt(0) != '#') {
                        db.execSQL(line);
                    }
                } catch (Exception e) {
                    try {
                        bufferedReader.close();
                    } catch (IOException closeException) {
                    }
                    return false;
                }
            } catch (IOException e) {
                // a read error ends the file; statements already run are kept
                break;
            } catch (Throwable th) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
                throw th;
            }
        }
        try {
            bufferedReader.close();
        } catch (IOException e) {
        }
        return true;
    }

    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        File file;
        // Example: oldVersion 4 and newVersion 6 run files 4_5 then 5_6, with Locale.US keeping
        // the digits ASCII. A missing or failing step throws, so later steps are not tried and the
        // upgrade is rolled back.
        for (int i = oldVersion; i < newVersion; i++) {
            file = new File(this.schemaDir, String.format(Locale.US, "%1$d_%2$d", new Object[]{Integer.valueOf(i), Integer.valueOf(i + 1)}));
            if (!runSchemaFile(db, file)) {
                throw new IllegalStateException("Schema file could not be applied: " + file.getName());
            }
        }
        // After a successful migration the stored state is saved and a sync is requested.
        DataManager.get().getStorage().saveState();
        SyncScheduler.requestSync();
    }
}
