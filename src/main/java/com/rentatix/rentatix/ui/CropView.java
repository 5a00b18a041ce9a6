/*
 * Touch-driven crop selector drawn over a content area that is inset from the view edges. A
 * CropGuide holds the crop rectangle and draws its handles. onDraw shades the four regions outside
 * that rectangle with a background paint. onTouchEvent picks a corner handle when a finger goes
 * down and resizes the rectangle through the guide as the finger moves. Touch points are shifted
 * by the left and top insets, so the guide works in content-relative coordinates; setInsets sets
 * those insets and resets the guide.
 */
package com.rentatix.rentatix.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.TagLogger;

public class CropView extends View
{
    private static final TagLogger LOG_TAG = new TagLogger("Cropper");
    private static final int RESIZE_HANDLE_DRAWABLE;
    private CropGuide cropHandler;
    /**
     * 0 when idle, 1 after a press inside the crop rectangle, 2 after a second finger lands far
     * enough away; only 1 drives resizing.
     */
    int dragState;
    /**
     * Corner picked on press: 3 top-left, 4 top-right, 5 bottom-left, 6 bottom-right. It is not
     * cleared, so a later press inside the rectangle but away from every corner keeps the previous
     * value.
     */
    int handleId;
    /**
     * offsetX and offsetY are the left and top insets; insetRight and insetBottom are the other
     * two, all set by setInsets.
     */
    int offsetX;
    int offsetY;
    private int insetRight;
    private int insetBottom;
    /**
     * touchStart, pinchCenter and pinchDistance are recorded on a press and on a second finger
     * going down.
     */
    PointF touchStart;
    PointF pinchCenter;
    float pinchDistance;
    private final Rect scratchRect;
    final Paint backgroundPaint;

    static {
        RESIZE_HANDLE_DRAWABLE = R.drawable.rentatix_resizesel;
    }

    public CropView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.cropHandler = null;
        this.dragState = 0;
        this.handleId = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.insetRight = 0;
        this.insetBottom = 0;
        this.touchStart = new PointF();
        this.pinchCenter = new PointF();
        this.pinchDistance = 1.0f;
        this.scratchRect = new Rect();
        this.backgroundPaint = new Paint();
        context.getResources();
        this.cropHandler = new CropGuide(this, CropView.RESIZE_HANDLE_DRAWABLE);
        this.backgroundPaint.setColor(context.getResources().getColor(R.color.rentatix_cropview_background));
    }

    public final void updateResources(final Context context) {
        final Resources res = context.getResources();
        this.cropHandler.load(res);
    }

    public final void resetCrop() {
        this.cropHandler.reset();
    }

    /**
     * Width available to the crop: the view width minus the left and right insets.
     */
    protected final int getCropWidth() {
        return this.getWidth() - this.offsetX - this.insetRight;
    }

    protected final int getCropHeight() {
        return this.getHeight() - this.offsetY - this.insetBottom;
    }

    /**
     * Needs at least four values in left, top, right, bottom order, the same order
     * AspectFrameLayout.getChildMargins fills; the guide is reset afterwards.
     */
    public final void setInsets(final int[] insets) {
        this.offsetX = insets[0];
        this.offsetY = insets[1];
        this.insetRight = insets[2];
        this.insetBottom = insets[3];
        this.cropHandler.reset();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        new StringBuilder("padding: ").append(this.getPaddingLeft()).append(", ").append(this.getPaddingTop()).append(", ")
                .append(this.getPaddingRight()).append(", ").append(this.getPaddingBottom()).toString();
        this.cropHandler.draw(canvas);
        final RectF rect = this.cropHandler.getCropRect();
        // Shades four strips: left of the crop, right of it, above it and below it. The far edges
        // use the display size minus the insets rather than the view size, and the strip above
        // starts at the top padding.
        this.scratchRect.set(this.offsetX, this.offsetY, this.offsetX + Math.round(rect.left), this.getResources().getDisplayMetrics().heightPixels - this.insetBottom);
        canvas.drawRect(this.scratchRect, this.backgroundPaint);
        this.scratchRect.set(this.offsetX + Math.round(rect.right), this.offsetY, this.getResources().getDisplayMetrics().widthPixels - this.insetRight, this.getResources().getDisplayMetrics().heightPixels - this.insetBottom);
        canvas.drawRect(this.scratchRect, this.backgroundPaint);
        this.scratchRect.set(this.offsetX + Math.round(rect.left), this.getPaddingTop(), this.offsetX + Math.round(rect.right), this.offsetY + Math.round(rect.top));
        canvas.drawRect(this.scratchRect, this.backgroundPaint);
        this.scratchRect.set(this.offsetX + Math.round(rect.left), this.offsetY + Math.round(rect.bottom), this.offsetX + Math.round(rect.right), this.getResources().getDisplayMetrics().heightPixels - this.insetBottom);
        canvas.drawRect(this.scratchRect, this.backgroundPaint);
    }

    /**
     * True when the point is within 65 px of the corner on both axes, a 131x131 hit square; e.g.
     * (100,100) against corner (160,150) differs by 60 and 50, so it hits.
     */
    private static boolean isNearPoint(final float x, final float y, final float cornerX, final float cornerY) {
        final float absDiffX = Math.abs(x - cornerX);
        final float absDiffY = Math.abs(y - cornerY);
        return absDiffX >= 0.0f && absDiffX <= 65.0f && absDiffY >= 0.0f && absDiffY <= 65.0f;
    }

    public boolean onTouchEvent(final MotionEvent event) {
        final PointerSnapshot snapshot = PointerSnapshot.from(event);
        // Builds a description of the action and of each pointer, but the finished string is
        // thrown away and nothing else uses it.
        final String[] actions = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
        final StringBuilder sb = new StringBuilder();
        final int action;
        sb.append("event ACTION_").append(actions[(action = snapshot.getAction()) & MotionEvent.ACTION_MASK]);
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN || (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            sb.append(")");
        }
        sb.append("[");
        for (int i = 0; i < snapshot.getPointerCount(); ++i) {
            sb.append("#").append(i);
            sb.append("(pid ").append(snapshot.getPointerId(i));
            sb.append(")=").append((int)snapshot.getX(i));
            sb.append(",").append((int)snapshot.getY(i));
            if (i + 1 < snapshot.getPointerCount()) {
                sb.append(";");
            }
        }
        sb.append("]");
        sb.toString();
        // Subtracting the left and top insets puts the touch in the guide's content-relative
        // coordinates.
        final float pointX = snapshot.getX() - this.offsetX;
        final float pointY = snapshot.getY() - this.offsetY;
        switch (snapshot.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                this.touchStart.set(pointX, pointY);
                // Corners are tried bottom-right, bottom-left, top-right, top-left and the first
                // one in reach wins, which decides the handle when the rectangle is smaller than
                // the hit square.
                if (this.cropHandler.containsPoint(pointX, pointY)) {
                    this.dragState = 1;
                    final RectF rect = this.cropHandler.getCropRect();
                    if (isNearPoint(pointX, pointY, rect.right, rect.bottom)) {
                        this.handleId = 6;
                        break;
                    }
                    if (isNearPoint(pointX, pointY, rect.left, rect.bottom)) {
                        this.handleId = 5;
                        break;
                    }
                    if (isNearPoint(pointX, pointY, rect.right, rect.top)) {
                        this.handleId = 4;
                        break;
                    }
                    if (isNearPoint(pointX, pointY, rect.left, rect.top)) {
                        this.handleId = 3;
                        break;
                    }
                    break;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture, including the second finger of a pinch.
            case MotionEvent.ACTION_POINTER_UP: {
                this.dragState = 0;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                final float dX = snapshot.getX(0) - snapshot.getX(1);
                final float dY = snapshot.getY(0) - snapshot.getY(1);
                // Pinch mode starts only when the first two pointers are more than 10 px apart;
                // its center is their midpoint in raw view coordinates, without the inset shift.
                this.pinchDistance = FloatMath.sqrt(dX * dX + dY * dY);
                if (this.pinchDistance > 10.0f) {
                    this.pinchCenter.set((snapshot.getX(0) + snapshot.getX(1)) / 2.0f, (snapshot.getY(0) + snapshot.getY(1)) / 2.0f);
                    this.dragState = 2;
                    break;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Only handle drags resize, so pinch mode is ignored here; each move triggers a
                // redraw.
                if (this.dragState == 1) {
                    if (this.handleId == 6) {
                        this.cropHandler.resizeBottomRight(pointX, pointY);
                    }
                    else if (this.handleId == 3) {
                        this.cropHandler.resizeTopLeft(pointX, pointY);
                    }
                    else if (this.handleId == 4) {
                        this.cropHandler.resizeTopRight(pointX, pointY);
                    }
                    else if (this.handleId == 5) {
                        this.cropHandler.resizeBottomLeft(pointX, pointY);
                    }
                    this.invalidate();
                    break;
                }
                break;
            }
            default:
                break;
        }
        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
