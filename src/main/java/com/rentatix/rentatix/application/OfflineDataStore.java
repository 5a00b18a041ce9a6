/*
 * Unpacks bundled and downloaded data into the app's external files directory.
 * prepareAssetDirectory extracts a zip resource into rentatixAssets only when its checksum differs
 * from the one saved in preferences, and keeps the directory in a static field. installOfflineData
 * untars an archive into offlineData/temp and, when its signature differs from the installed one,
 * untars the signed bundle into offlineData and moves the new signature in. Both extraction
 * helpers check each entry path with entryFile; the other methods locate, read or delete files
 * under offlineData.
 */
package com.rentatix.rentatix.application;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.rentatix.rentatix.integrity.ChecksumVerifier;

import org.xeustechnologies.jtar.TarEntry;
import org.xeustechnologies.jtar.TarInputStream;

public final class OfflineDataStore {
  private static final TagLogger logger = new TagLogger("res");
  /**
   * Holds the extracted assets directory once prepared; failed extractions set it back to null so
   * a later call tries again.
   */
  private static File cachedDir = null;

  /**
   * @return the directory the bundled compressed resources are extracted to.
   */
  public static synchronized File prepareAssetDirectory(Context context,
      SharedPreferences settings, int resourceId) throws IOException {
    // The method is synchronized on the class, so concurrent callers extract at most once; later
    // calls return the cached directory without checking the checksum again.
    if (cachedDir == null) {
      File dir = context.getExternalFilesDir(null);
      // Without external storage nothing is cached, so a later call can find it again.
      if (dir == null) {
        throw new IOException("Unable to create external files directory");
      }
      File resDir = new File(dir, "rentatixAssets");
      // Cached before the checksum test, so an unchanged resource returns the existing extraction
      // without unpacking it.
      cachedDir = resDir;

      // A checksum never saved reads as -1, which makes the first call compare against that
      // default.
      long lastResourceChecksum = settings.getLong("CompressedResourceChecksum", -1);
      long resourceChecksum = new ChecksumVerifier(context).fileChecksum("res/raw/rentatix_res.zip");

      // extract if resource checksum has changed
      if (resourceChecksum != lastResourceChecksum) {
        deleteRecursively(resDir);
        if (dir.canWrite()) {
          try {
            unzipStream(new ZipInputStream(
                new BufferedInputStream(context.getResources().openRawResource(resourceId))), resDir);
          } catch (IOException e) {
            // A failed extraction removes the partial output and clears the cache; the stored
            // checksum stays old, so the next call extracts again.
            deleteRecursively(resDir);
            cachedDir = null;
            throw e;
          } catch (Exception e) {
            deleteRecursively(resDir);
            cachedDir = null;
            throw new IOException(e.getMessage());
          }
          // Saved only after a successful extraction, so an interrupted one is redone on the next
          // call.
          SharedPreferences.Editor editor = settings.edit();
          editor.putLong("CompressedResourceChecksum", resourceChecksum);
          EditorCompat.commitCompat(editor);
        } else {
          // Unwritable storage is reported the same way as missing storage, with nothing cached.
          cachedDir = null;
          throw new IOException("Unable to create external files directory");
        }
      }
    }
    return cachedDir;
  }

  private static void unzipStream(ZipInputStream zis, File dataDir) throws IOException {
    dataDir.mkdir();
    try {
      ZipEntry ze = null;
      while ((ze = zis.getNextEntry()) != null) {
        int size;
        byte[] buffer = new byte[4096];
        // Entries resolving outside dataDir abort the extraction with an IOException.
        File targetFile = entryFile(dataDir, ze.getName());
        if (ze.isDirectory()) {
          targetFile.mkdirs();
        } else {
          // Archives may hold files without separate directory entries, so parent directories are
          // created for each file.
          targetFile.getParentFile().mkdirs();

          FileOutputStream fout = new FileOutputStream(targetFile);
          try {
            while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
              fout.write(buffer, 0, size);
            }
          } finally {
            fout.close();
            // The output file and the zip entry are closed even when a read or write throws,
            // before the exception leaves the loop.
            zis.closeEntry();
          }
        }
      }
    } finally {
      if (zis != null) {
        try {
          // Closing the zip stream also closes the raw resource stream it wraps; a close failure
          // is ignored so it cannot replace an extraction exception.
          zis.close();
        } catch (IOException e) {
          // ignored
        }
      }
    }
  }

  public static void installOfflineData(Context context, InputStream is) throws IOException {
    File dir = context.getExternalFilesDir(null);
    File offlineDataDir = new File(dir, "offlineData");
    // New archives go to a temp directory inside offlineData, so installed files are untouched
    // until the signature check.
    File targetDir = new File(offlineDataDir, "temp");

    try {
      // extract new file
      untarStream(new TarInputStream(new BufferedInputStream(is)), targetDir);
    } catch (IOException e) {
      // A failed untar removes the temp directory before rethrowing; non-IO exceptions become
      // IOException with their message.
      deleteRecursively(targetDir);
      throw e;
    } catch (Exception e) {
      deleteRecursively(targetDir);
      throw new IOException(e.getMessage());
    }

    // if the signature of the new file is different to the already installed version
    File installedSignature = new File(offlineDataDir, "signature");
    File newSignature = new File(targetDir, "signature");
    // A missing signature on either side compares as different, so a first install always unpacks
    // the bundle.
    if (!filesEqual(installedSignature, newSignature)) {
      // unarchive the signed bundle and replace the installed signature
      InputStream signedStream = CpuFeatures.readSignedBundle(targetDir);
      // Entries are written straight into offlineData, overwriting files of the same names from
      // earlier installs.
      untarStream(new TarInputStream(signedStream), offlineDataDir);
      
      // The signature is swapped only after the bundle has been extracted, so a failed extraction
      // leaves the old signature and the next install tries again.
      installedSignature.delete();
      newSignature.renameTo(installedSignature);
    }

    // delete temp files
    deleteRecursively(targetDir);
  }

  private static void untarStream(TarInputStream tis, File dataDir) throws IOException {
    dataDir.mkdir();
    try {
      TarEntry ze = null;
      while ((ze = tis.getNextEntry()) != null) {
        int size;
        byte[] buffer = new byte[4096];
        File targetFile = entryFile(dataDir, ze.getName());
        if (ze.isDirectory()) {
          targetFile.mkdirs();
        } else {
          targetFile.getParentFile().mkdirs();

          FileOutputStream fout = new FileOutputStream(targetFile);
          try {
            while ((size = tis.read(buffer, 0, buffer.length)) != -1) {
              fout.write(buffer, 0, size);
            }
          } finally {
            fout.close();
          }
        }
      }
    } finally {
      if (tis != null) {
        try {
          tis.close();
        } catch (IOException e) {
          // ignored
        }
      }
    }
  }

  private static File entryFile(File dataDir, String name) throws IOException {
    File target = new File(dataDir, name);
    // Canonical paths resolve .. and symbolic links; for dataDir /x/offlineData an entry ../other
    // resolves to /x/other and is rejected.
    String base = dataDir.getCanonicalPath();
    String path = target.getCanonicalPath();
    // Comparing against base plus a separator stops a sibling such as /x/offlineData2 passing the
    // prefix test; the directory itself is allowed.
    if (!path.equals(base) && !path.startsWith(base + File.separator)) {
      throw new IOException("Archive entry outside target directory: " + name);
    }
    return target;
  }

  private static boolean filesEqual(File file1, File file2) {
    // Different lengths end the comparison early; equal lengths also mean fin2 has a byte for
    // every byte read from fin1.
    if (file1.length() != file2.length()) {
      return false;
    }
    
    InputStream fin1 = null;
    InputStream fin2 = null;
    try {
      fin1 = new BufferedInputStream(new FileInputStream(file1));
      fin2 = new BufferedInputStream(new FileInputStream(file2));
      
      int ch, byte2;
      while ((ch = fin1.read()) != -1) {
        byte2 = fin2.read();
        
        if (ch != byte2) {
          return false;
        }
      }

      return true;
    } catch (FileNotFoundException e) {
      return false;
    } catch (IOException e) {
      return false;
    } finally {
      if (fin1 != null) {
        try {
          fin1.close();
        } catch (IOException e) {
          // ignored
        }
      }
      
      if (fin2 != null) {
        try {
          fin2.close();
        } catch (IOException e) {
          // ignored
        }
      }
    }
  }
  
  public static File getOfflineDataDir(Context context) {
    File dir = context.getExternalFilesDir(null);
    return new File(dir, "offlineData");
  }

  public static File getDataJsonFile(File offlineDataDir) {
    return new File(offlineDataDir, "data.json");
  }
  
  public static void deleteDataJson(File offlineDataDir) {
    File file = new File(offlineDataDir, "data.json");
    file.delete();
  }

  /**
   * Returns the overlay's absolute path under overlay-data, or null when no such file exists.
   */
  public static String getOverlayPath(File offlineDataDir, String image) {
    File overlayDir = new File(offlineDataDir, "overlay-data");
    File overlayFile = new File(overlayDir, image);
    return (overlayFile.exists()) ? overlayFile.getAbsolutePath() : null;
  }

  /**
   * Reads the whole overlay file into memory; any IOException, including a missing file, yields
   * null.
   */
  public static byte[] readOverlayBytes(File offlineDataDir, String image) {
    File overlayDir = new File(offlineDataDir, "overlay-data");
    File overlayFile = new File(overlayDir, image);
    ByteArrayOutputStream fileOutStream = null;
    InputStream fileInStream = null;
    try {
      fileOutStream = new ByteArrayOutputStream();
      fileInStream = new FileInputStream(overlayFile);

      byte[] buffer = new byte[2048];
      int numBytesRead = 0;
      while (-1 != (numBytesRead = fileInStream.read(buffer))) {
        fileOutStream.write(buffer, 0, numBytesRead);
      }
      return fileOutStream.toByteArray();
    } catch (IOException ex) {
      return null;
    } finally {
      try {
        if (fileOutStream != null) {
          fileOutStream.close();
        }
      } catch (IOException ex) {

      }
      try {
        if (fileInStream != null) {
          fileInStream.close();
        }
      } catch (IOException ex) {

      }
    }
  }
  
  /**
   * Returns true when the directory was deleted or was already missing; null input and plain files
   * return false.
   */
  public static boolean deleteRecursively(File fileOrDirectory) {
    if (fileOrDirectory == null) {
      return false;
    }
    
    // doesn't exist - don't need to delete
    if (!fileOrDirectory.exists()) {
      return true;
    }
    
    if (!fileOrDirectory.isDirectory()) {
      // plain files are not deleted here
      return false;
    }
    
    String[] children;
    // If the listing fails the children are skipped and the final delete fails on a non-empty
    // directory.
    if ((children = fileOrDirectory.list()) != null) {
      for (int i = 0; i < children.length; i++) {
        File child = new File(fileOrDirectory, children[i]);
        if (child.isDirectory()) {
          // remove all children from this directory
          if (!deleteRecursively(child)) {
            return false;
          }
        } else {
          // delete just this file
          if (!child.delete()) {
            return false;
          }
        }
      }
    }
    
    // delete this (now empty) directory
    return fileOrDirectory.delete();
  }

}
