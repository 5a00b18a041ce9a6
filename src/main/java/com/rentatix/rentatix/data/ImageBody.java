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

/**
 * Media source for a still image, either picked through a content URI or wrapped around an
 * existing bitmap.
 */
public final class ImageBody extends MediaSource
{
    private static BitmapFactory.Options decodeOptions;
    private final int orientation;
    private Bitmap bitmap = null;

    static
    {
        decodeOptions = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, so a 4000x3000 photo loads as 1000x750.
        decodeOptions.inSampleSize = 4;
    }

    public ImageBody(ContextWrapper paramContextWrapper, Intent paramIntent)
    {
        Cursor localCursor = queryFirstRow(paramContextWrapper, paramIntent);
        readPath(localCursor);
        // Reads the rotation in degrees from the same row that supplied the path.
        this.orientation = localCursor.getInt(localCursor.getColumnIndex("orientation"));
    }

    public ImageBody(Bitmap paramBitmap)
    {
        // The file name given here is only the name sent with the upload; no file is read for this
        // source.
        super("image.png");
        this.orientation = 0;
        this.bitmap = paramBitmap;
    }

    @Override
	public final Bitmap getBitmap()
    {
        // Decode lazily, downsampled and rotated to the stored orientation
        if (this.bitmap == null)
        {
            Bitmap localBitmap = BitmapFactory.decodeFile(this.path, decodeOptions);
            Matrix localMatrix = new Matrix();
            localMatrix.postRotate(this.orientation);
            // Passing the downsampled bitmap through a rotation matrix keeps uploads upright; with
            // orientation 0 the platform may return the same bitmap.
            this.bitmap = Bitmap.createBitmap(localBitmap, 0, 0, localBitmap.getWidth(), localBitmap.getHeight(), localMatrix, true);
            // Only recycle the decoded copy when a new bitmap was produced, otherwise the cached
            // result would be freed.
            if (localBitmap != this.bitmap)
                localBitmap.recycle();
        }
        return this.bitmap;
    }

    @Override
	public final AbstractContentBody toContentBody()
    {
        // Overrides the file upload from MediaSource so the downsampled, rotated bitmap is sent,
        // not the original file.
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        getBitmap().compress(Bitmap.CompressFormat.PNG, 100, localByteArrayOutputStream);
        return new ByteArrayBody(localByteArrayOutputStream.toByteArray(), getFileName());
    }
}
