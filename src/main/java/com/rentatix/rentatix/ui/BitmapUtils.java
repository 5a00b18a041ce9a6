package com.rentatix.rentatix.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * UI bitmap ops
 */
public final class BitmapUtils
{
    /**
     * round existing corners
     * @param srcBitmap to draw rounded corners on
     * @return new bitmap with rounded corners or null if the source is null
     * @throws OutOfMemoryError bubbles runtime OutOfMemoryError error if bitmap allocation fails
     */
    public static Bitmap roundCorners(Bitmap srcBitmap) throws OutOfMemoryError
    {
        Bitmap result = null;
        if (srcBitmap != null)
        {
            final int width = srcBitmap.getWidth();
            final int height = srcBitmap.getHeight();
            Canvas canvas;

            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(result);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
            final RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            // The canvas is cleared to fully transparent so the rounded corners come out empty.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xFF424242);
            // Only the alpha of this 10 px rounded mask matters. SRC_IN then keeps source pixels
            // only where the mask is drawn.
            canvas.drawRoundRect(rectF, 10, 10, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(srcBitmap, rect, rect, paint);
        }
        return result;
    }

    /**
     * scales to the target bitmap to fit target bounds rounding corners
     * @param context to load the resources from
     * @param input bitmap to be scaled
     * @param width width of target surface
     * @param height of target surface
     * @param recycle true to recycle passed in bitmap after operation
     * @return a drawable with a scaled bitmap that's roughly the size of the view or null if input is null
     * @throws OutOfMemoryError bubbles runtime OutOfMemoryError error if bitmap allocation fails
     */
    public static Drawable createFittedDrawable(Context context, Bitmap input, int width, int height, boolean recycle) throws OutOfMemoryError
    {
        if (null == input)
        {
            return null;
        }

        final Resources resources = context.getResources();
        return new BitmapDrawable(resources, fitBitmapToBounds(input, width, height, recycle));
    }

    /**
     * convert bitmap in bitmap that is no larger than w x h
     *
     * @param input bitmap to be converted
     * @param targetWidth bmp width
     * @param targetHeight bmp height
     * @param recycle if flag is set, recycles input bitmap
     * @return modified bitmap that fits bounds
     * @throws OutOfMemoryError if something goes wrong
     */
    private static Bitmap fitBitmapToBounds(Bitmap input, int targetWidth, int targetHeight, boolean recycle) throws OutOfMemoryError
    {
        if (null == input)
        {
             return null;
        }

        int width = input.getWidth();
        int height = input.getHeight();

        float scaleWidth = 1;
        float scaleHeight = 1;

        final Matrix matrix = new Matrix();

        // even if already smaller, the corners still get rounded
        if (width > targetWidth || height > targetHeight)
        {
            // Uses one scale for both axes to keep the aspect ratio. For example, 400x200 into
            // 100x100 gives 0.25, which is 100x50.
            final float scale = Math.min(targetWidth / (float) width, targetHeight / (float) height);
            scaleHeight = scaleWidth = scale;
        }

        // This is the offset that would centre the image. createBitmap trims the translation when
        // it sizes the result, so the output stays scaled only.
        final float translateX = (targetWidth - scaleWidth * width) * 0.5f;
        final float translateY = (targetHeight - scaleHeight * height) * 0.5f;
        matrix.setScale(scaleHeight, scaleWidth);
        matrix.postTranslate((int) (translateX + 0.5f), (int) (translateY + 0.5f));

        final Bitmap scaled = Bitmap.createBitmap(input, 0, 0, width, height, matrix, true);
        final Bitmap rounded = roundCorners(scaled);
        // The scaled copy is recycled unless it is the input itself, because roundCorners has
        // already copied it.
        if (scaled != input)
        {
            scaled.recycle();
        }
        if (recycle && input != rounded)
        {
            input.recycle();
        }
        return rounded;
    }

}
