/*
 * Image upload source that holds either a bitmap given directly or the path and orientation of a
 * media row picked through an Intent. The bitmap is decoded from the path on first use and then
 * cached. toContentBody re-encodes it as PNG bytes named after the file.
 */
package com.rentatix.rentatix.data;

import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

import org.apache.http.entity.mime.content.AbstractContentBody;
import org.apache.http.entity.mime.content.ByteArrayBody;

public final class ImageBody extends MediaSource
{
    private static BitmapFactory.Options decodeOptions;
    private final int orientation;
    private Bitmap bitmap = null;

    static
    {
        decodeOptions = new BitmapFactory.Options();
        // A sample size of 4 keeps one pixel in four along each side, so a 4000x3000 photo decodes
        // to about 1000x750.
        decodeOptions.inSampleSize = 4;
    }

    public ImageBody(ContextWrapper context, Intent intent)
    {
        Cursor cursor = queryFirstRow(context, intent);
        readPath(cursor);
        // The orientation column gives the rotation in degrees that getBitmap applies.
        this.orientation = cursor.getInt(cursor.getColumnIndex("orientation"));
    }

    public ImageBody(Bitmap image)
    {
        super("image.png");
        this.orientation = 0;
        this.bitmap = image;
    }

    @Override
	public final Bitmap getBitmap()
    {
        // Decode lazily, downsampled and rotated to the stored orientation
        if (this.bitmap == null)
        {
            Bitmap decoded = BitmapFactory.decodeFile(this.path, decodeOptions);
            Matrix matrix = new Matrix();
            matrix.postRotate(this.orientation);
            this.bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            // createBitmap can return its input unchanged, as with a rotation of 0, so the source
            // is recycled only when a new bitmap was made.
            if (decoded != this.bitmap)
                decoded.recycle();
        }
        return this.bitmap;
    }

    @Override
	public final AbstractContentBody toContentBody()
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect on the bytes.
        getBitmap().compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return new ByteArrayBody(outputStream.toByteArray(), getFileName());
    }
}
