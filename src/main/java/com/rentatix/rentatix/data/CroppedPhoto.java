/*
 * Builds an RGB_565 bitmap from a raw pixel buffer, crops and rotates it once at construction, and
 * keeps only the cropped result. toContentBody later turns that result into an in-memory JPEG
 * multipart body named worldImage.jpg. A crop that runs past the bitmap, or running out of memory,
 * is reported as a RentatixNumberedException.
 */
package com.rentatix.rentatix.data;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.exceptions.RentatixNumberedException;

import java.io.ByteArrayOutputStream;

import org.apache.http.entity.mime.content.AbstractContentBody;
import org.apache.http.entity.mime.content.ByteArrayBody;

public final class CroppedPhoto extends RequestBodySource {

  private Bitmap sourceBitmap = null;
  private Bitmap croppedBitmap;
  private final boolean keepSource;
  private final String fileName;
  // rotation in degrees applied when cropping
  private final int rotation;

  protected static final TagLogger log = new TagLogger("CroppedPhoto"); //$NON-NLS-1$

  public CroppedPhoto(final int[] buffer, final int rotation, final Rect crop)
      throws RentatixNumberedException {
    this.rotation = rotation;
    this.keepSource = false;

    try {
      // The buffer is read with width getTrackerStatus() and height getAugmentationCount() from
      // storage, so it must hold at least width times height ints.
      Bitmap bitmap = Bitmap.createBitmap(buffer,
          DataManager.get().getStorage().getTrackerStatus(),
          DataManager.get().getStorage().getAugmentationCount(), Bitmap.Config.RGB_565);

      final Bitmap newBitmap;
      // For example, with a 640-wide bitmap, left 600 and width 100 end at 700 > 640 and are
      // rejected; this exception is not an OutOfMemoryError, so it passes the catch below.
      if (crop.left + crop.width() > bitmap.getWidth()
          || crop.top + crop.height() > bitmap.getHeight()) {
        throw new RentatixNumberedException(R.string.rentatix_auraWorldCropFailed);
      } else {
        final Matrix matrix = new Matrix();
        matrix.postRotate(this.rotation);

        // For 90 or 270 degrees the result's width and height come out swapped relative to the
        // crop rectangle.
        newBitmap = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(),
            crop.height(), matrix, true);

        if (this.keepSource) {
          this.sourceBitmap = bitmap;
        } else if (bitmap != newBitmap) {
          bitmap.recycle();
        }
      }
      this.croppedBitmap = newBitmap;
    } catch (OutOfMemoryError e) {
      throw new RentatixNumberedException(R.string.rentatix_auraWorldOutOfMemory);
    }
    this.fileName = "worldImage.jpg";
  }

  public final int getRotation() {
    return this.rotation;
  }

  @Override
  public final AbstractContentBody toContentBody() {
    final ByteArrayOutputStream fileOutputStream = new ByteArrayOutputStream();
    croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
    return new ByteArrayBody(fileOutputStream.toByteArray(), this.fileName);
  }

  /**
   * Only drops references; toContentBody must be called before this.
   */
  public final void recycle() {
    if (this.croppedBitmap != null) {
      this.croppedBitmap = null;
    }
    if (this.sourceBitmap != null) {
      this.sourceBitmap = null;
    }
  }
}
