/*
 * Represents a picked video file on top of MediaSource. It reads the height-to-width ratio from
 * the media RESOLUTION column, lazily builds and caches a micro thumbnail, copies the file into a
 * tmp folder on external storage, and checks the size limit and supported types from the file
 * extension.
 */
package com.rentatix.rentatix.data;

import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class VideoFile extends MediaSource {

  private Bitmap thumbnail;

  /**
   * -1 means unknown. It stays -1 for the path-only constructor or when the resolution cannot be
   * parsed.
   */
  private double aspectRatio = -1;

  public VideoFile(final ContextWrapper context, final Intent intent) {
    final Cursor cursor;
    cursor = queryFirstRow(context, intent);
    readPath(cursor);
    final int resolutionAsXBySColIdx = cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION);
    if (resolutionAsXBySColIdx >= 0){
      final String resolutionAsXBySString = cursor.getString(resolutionAsXBySColIdx);
      // A value such as "1280x720" gives width 1280 and height 720, so the ratio is 720 / 1280 =
      // 0.5625. A null value gives an empty array, which fails at index 0 and is caught below.
      final String[] xAndSAsStrings = resolutionAsXBySString == null ? new String[0] : resolutionAsXBySString.split("x");
      try{
        final int width = Integer.parseInt(xAndSAsStrings[0]);
        final int height = Integer.parseInt(xAndSAsStrings[1]);
        // The division is done in double, so a width of 0 yields Infinity or NaN instead of
        // throwing.
        aspectRatio = ((double)height) / width;
      }catch(final NumberFormatException e){
        //ok, no aspect ratio available for the video
      }catch(final ArrayIndexOutOfBoundsException e){
        //ok, no aspect ratio available for the video
      }
    }
  }

  @Override
  public final Bitmap getBitmap() {
    if (this.thumbnail == null) {
      // A null result is not cached, so the next call tries again.
      this.thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
    }
    return this.thumbnail;
  }

  public VideoFile(final String path){
    super(path);
  }

  public final double getAspectRatio(){
    return aspectRatio;
  }

  /**
   * Save the content of the selected video into a temporary file.
   * Returns the absolute path of the temporary video file.
   */
  @SuppressWarnings("nls")
  public final String saveToTempFile(final String tmpName) throws IOException {

    final File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp/");

    if (!mediaStorageDir.exists()) {
      mediaStorageDir.mkdir();
    }

    final File tempVideo = new File(mediaStorageDir, tmpName);
    FileChannel in = null;
    FileChannel out = null;
    try {
      in = new FileInputStream(path).getChannel();
      out = new FileOutputStream(tempVideo).getChannel();
      final long size = in.size();
      out.transferFrom(in, 0, size);
    } finally {
      if (in != null){
        in.close();
      }
      if (out != null){
        out.close();
      }
    }
    return tempVideo.getAbsolutePath();
  }

  /**
   * @return True if the length of the file is above 10 MB.
   */
  public final boolean isOversized() {
    final File f = new File(this.path);
    // 10485760 bytes is 10 × 1024 × 1024. A missing file has length 0, so it counts as not
    // oversized.
    return f.length() > 10485760L;
  }


  /**
   * @return True if the file extension maps to a supported video MIME type.
   */
  public final boolean isSupportedVideo() {
    boolean isSupportedVideo = false;

    final String[] splitString = this.path.split("\\.");
    // Takes the text after the last dot, lowercased. A path with no dot uses the whole path and
    // matches no type.
    final String extension = splitString[splitString.length  - 1].toLowerCase();

    final MimeTypeMap mime = MimeTypeMap.getSingleton();
    final String mimeType = mime.getMimeTypeFromExtension(extension);

    // Only these five MIME types are accepted.
    if ("video/mp4".equals(mimeType) || "video/3gpp".equals(mimeType)
        || "video/mpeg".equals(mimeType) || "video/m4v".equals(mimeType)
        || "video/x-ms-wmv".equals(mimeType)) {
      isSupportedVideo = true;
    }

    return isSupportedVideo;
  }
}
