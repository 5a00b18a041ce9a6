package com.rentatix.rentatix.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.DataManager;

/**
 * Crop area helper class
 */
final class CropGuide
{
    /** rectangle to crop */
    private RectF cropRect;

    /** owner */
    final CropView cropView;

    /** margin around viewport */
    private static final int MARGIN = 50;

    /** extra distance around the rect that still counts as a touch on it */
    private static final float TOUCH_MARGIN = 65.0f;

    /** padding of the guide drawable around the rect */
    private static final int GUIDE_PADDING = 12;

    /** scale factors */
    private float scaleX, scaleY;

    /** intrinsic size of the drawable */
    private int drawableWidth, drawableHeight;

    /** drawable to render target rect */
    private Drawable drawable;

    /** viewport width */
    private int viewWidth;

    /** viewport height */
    private int viewHeight;

    /** center x */
    private float centerX;

    /** center y */
    private float centerY;

    /** min crop area */
    private int minArea;

    /** drawable resource id */
    private final int drawableResId;

    /**
     * Constructs a new CropGuide instance
     * @param cropView owner
     * @param drawableResId guide image
     */
    public CropGuide(CropView cropView, int drawableResId)
    {
        // The constructor needs the cropView fields to be set before the scale is computed.
        this.cropView = cropView;
        this.drawableResId = drawableResId;
        updateScale();
    }

    /**
     * clears rect by allowing it to fill the last viewport
     */
    public final void reset()
    {
        updateScale();
        centerRect();
    }

    /**
     * recomputes the view dimensions and the scale factors to the engine's size
     */
    private void updateScale()
    {
        // The larger crop side is taken as width and the smaller as height, so a portrait view is
        // treated as landscape.
        viewWidth = Math.max(cropView.getCropWidth(), cropView.getCropHeight());
        viewHeight = Math.min(cropView.getCropWidth(), cropView.getCropHeight());

        // For example, an 800x480 viewport gives 800*480/4 = 96000 px², a quarter of the viewport.
        minArea = viewWidth * viewHeight / 4;

        // Division by zero in float gives Infinity or NaN if a dimension is still 0 before layout.
        scaleX = DataManager.get().getStorage().getTrackerStatus() / (float) viewWidth;
        scaleY = DataManager.get().getStorage().getAugmentationCount() / (float) viewHeight;
    }

    /**
     * resets and loads drawable
     * @param resources to load drawable from
     */
    public final void load(Resources resources)
    {
        updateScale();

        drawable = resources.getDrawable(drawableResId);
        drawableWidth = drawable.getIntrinsicWidth();
        drawableHeight = drawable.getIntrinsicHeight();

        centerRect();
    }

    /**
     * calculates starting rect
     */
    private void centerRect()
    {
        float cx, cy;
        float horizontalScale, verticalScale;

        if (AppConfig.trackingEnabled)
        {
            // With tracking on, the axes are swapped: x runs along viewHeight and y along
            // viewWidth.
            cx = viewHeight / 2;
            cy = viewWidth / 2;
            horizontalScale = (viewHeight - 2 * MARGIN) / ((float) drawableHeight);
            verticalScale = (viewWidth - 2 * MARGIN) / ((float) drawableWidth);
        }
        else
        {
            cx = viewWidth / 2;
            cy = viewHeight / 2;
            horizontalScale = (viewWidth - 2 * MARGIN) / ((float) drawableWidth);
            verticalScale = (viewHeight - 2 * MARGIN) / ((float) drawableHeight);
        }

        // Integer division happens before the multiply, so an odd drawable size loses half a
        // pixel. For a 101-wide drawable, 101/2 = 50.
        float w = drawableWidth / 2 * horizontalScale;
        float h = drawableHeight / 2 * verticalScale;

        float cleft = cx - w;
        float cright = cx + w;
        float ctop = cy - h;
        float cbottom = cy + h;

        centerX = cx;
        centerY = cy;

        // The centre stays fixed after this, and all resize methods mirror the rect around it.
        applyCropRect(new RectF(cleft, ctop, cright, cbottom));
    }

    /**
     * frees temporary variables holding big drawables
     */
    public final void releaseDrawable()
    {
        drawable = null;
    }

    /**
     * check if a point is within the current rect, extended by a touch margin
     * @param x coordinate in
     * @param y coordinate in
     * @return true if it fits in the internal rect
     */
    public final boolean containsPoint(float x, float y)
    {
        // For example, with a left edge at 100, a touch at x=35 still counts (100-65).
        if (x >= cropRect.left - TOUCH_MARGIN && x <= cropRect.right + TOUCH_MARGIN
         && y >= cropRect.top - TOUCH_MARGIN && y <= cropRect.bottom + TOUCH_MARGIN)
        {
            return true;
        }
        return false;
    }

    /**
     * @param canvas to draw to
     */
    public final void draw(Canvas canvas)
    {
        // The padding enlarges the drawable by 12 px on each side so its frame sits outside the
        // crop rect. Calling this after releaseDrawable throws NullPointerException.
        drawable.setBounds((int) cropRect.left + cropView.offsetX - GUIDE_PADDING,
                (int) cropRect.top + cropView.offsetY - GUIDE_PADDING, (int) cropRect.right
                        + cropView.offsetX + GUIDE_PADDING, (int) cropRect.bottom + cropView.offsetY
                        + GUIDE_PADDING);
        drawable.draw(canvas);
    }

    /**
     * sets the rect to the given one if it is a valid one
     * @param l left
     * @param t top
     * @param r right
     * @param b bottom
     */
    private void setRectIfValid(float l, float t, float r, float b)
    {
        RectF tempRect = new RectF(l, t, r, b);

        // The rect is rejected when it is inverted, goes inside the 50 px margin, or falls under a
        // quarter of the viewport area. The margin check swaps axes when tracking is on, matching
        // centerRect.
        if (tempRect.left < tempRect.right && tempRect.top < tempRect.bottom
         && (AppConfig.trackingEnabled ? tempRect.top : tempRect.left) >= MARGIN
         && (AppConfig.trackingEnabled ? tempRect.left : tempRect.top) >= MARGIN
         && (AppConfig.trackingEnabled ? tempRect.bottom : tempRect.right) <= (viewWidth - MARGIN)
         && (AppConfig.trackingEnabled ? tempRect.right : tempRect.bottom) <= (viewHeight - MARGIN)
         && tempRect.width() * tempRect.height() >= minArea)
        {
            applyCropRect(tempRect);
        }
    }

    /**
     * resize to topLeft corner
     * @param touchX horizontal touch
     * @param touchY vertical touch
     */
    public final void resizeTopLeft(float touchX, float touchY)
    {
        // The opposite corner is the mirror of the touch around the centre. For example, with
        // centerX 400 and touch 300, right = 300+200 = 500.
        setRectIfValid(touchX, touchY, touchX + 2 * (centerX - touchX),
                touchY + 2 * (centerY - touchY));
    }

    /**
     * resize to bottomRight corner
     * @param touchX horizontal touch
     * @param touchY vertical touch
     */
    public final void resizeBottomRight(float touchX, float touchY)
    {
        setRectIfValid(touchX - 2 * (touchX - centerX),
                touchY - 2 * (touchY - centerY), touchX, touchY);
    }

    /**
     * resize to bottomLeft corner
     * @param touchX horizontal touch
     * @param touchY vertical touch
     */
    public final void resizeBottomLeft(float touchX, float touchY)
    {
        setRectIfValid(touchX, touchY - 2 * (touchY - centerY), touchX + 2
                * (centerX - touchX), touchY);
    }

    /**
     * resize to topRight corner
     * @param touchX horizontal touch
     * @param touchY vertical touch
     */
    public final void resizeTopRight(float touchX, float touchY)
    {
        setRectIfValid(touchX - 2 * (touchX - centerX), touchY, touchX,
                touchY + 2 * (centerY - touchY));
    }

    /**
     * applies given rect to internal param and the target viewport
     * @param rect to apply
     */
    private void applyCropRect(RectF rect)
    {
        // The stored rect stays in screen pixels, and only the engine viewport is scaled.
        cropRect = rect;
        RectF viewport;

        // move from physical screen to gl coordinates
        if (AppConfig.trackingEnabled)
        {
            // With tracking on, x and y are swapped in the engine space.
            viewport = new RectF(cropRect.top * scaleY, cropRect.left * scaleX,
                    cropRect.bottom * scaleY, cropRect.right * scaleX);
        }
        else
        {
            viewport = new RectF(cropRect.left * scaleX, cropRect.top * scaleY,
                    cropRect.right * scaleX, cropRect.bottom * scaleY);
        }
        DataManager.get().getStorage().setViewport(viewport);
    }

    /**
     * @return current target rect
     */
    public final RectF getCropRect()
    {
        return cropRect;
    }
}
