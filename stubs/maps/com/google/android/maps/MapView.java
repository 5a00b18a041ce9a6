// Plain stand-in for the maps add-on (com.google.android.maps), which can't be had here: only the
// members this app calls. It draws no map tiles: it keeps the centre and zoom, draws its overlays
// and lays out its child views at their points, and pans when dragged.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The map is a plain projection: at zoom level z the whole world, 360 degrees, is 256 * 2^z pixels
 * wide, and a degree of latitude is as many pixels as a degree of longitude.
 */
public class MapView extends ViewGroup {

    private static final int MIN_ZOOM = 1;
    private static final int MAX_ZOOM = 21;

    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoomLevel = MIN_ZOOM;
    /** Spans asked for by zoomToSpan before the view had a size; {latitude, longitude}. */
    private int[] pendingSpan;

    private final int touchSlop;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MapController getController() {
        return controller;
    }

    public void setBuiltInZoomControls(boolean on) {
        // no built-in controls in this stand-in
    }

    public void setSatellite(boolean on) {
        // no tiles, so no satellite view either
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    /**
     * The add-on's map is Mercator, so its latitude span also depends on the centre; here it
     * depends only on height and zoom.
     */
    public int getLatitudeSpan() {
        return (int) Math.round(getHeight() * microdegreesPerPixel(zoomLevel));
    }

    public int getLongitudeSpan() {
        return (int) Math.round(getWidth() * microdegreesPerPixel(zoomLevel));
    }

    private static double microdegreesPerPixel(int zoom) {
        return 360E6 / (256.0 * (1L << zoom));
    }

    void setZoom(int zoom) {
        zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        requestLayout();
        invalidate();
    }

    void setCenter(GeoPoint point) {
        center = point;
        requestLayout();
        invalidate();
    }

    void zoomToSpan(int latitudeSpanE6, int longitudeSpanE6) {
        if (getWidth() == 0 || getHeight() == 0) {
            pendingSpan = new int[] { latitudeSpanE6, longitudeSpanE6 };
            return;
        }
        int zoom = MAX_ZOOM;
        while (zoom > MIN_ZOOM && (getHeight() * microdegreesPerPixel(zoom) < latitudeSpanE6
                || getWidth() * microdegreesPerPixel(zoom) < longitudeSpanE6)) {
            zoom--;
        }
        setZoom(zoom);
    }

    /**
     * The view pixel at which the point shows.
     */
    Point toPixels(GeoPoint point) {
        double perPixel = microdegreesPerPixel(zoomLevel);
        int x = getWidth() / 2
                + (int) Math.round((point.getLongitudeE6() - center.getLongitudeE6()) / perPixel);
        int y = getHeight() / 2
                - (int) Math.round((point.getLatitudeE6() - center.getLatitudeE6()) / perPixel);
        return new Point(x, y);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingSpan != null && w > 0 && h > 0) {
            int[] span = pendingSpan;
            pendingSpan = null;
            zoomToSpan(span[0], span[1]);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
    }

    /**
     * Each child sits at its layout point, placed by its alignment (gravity bits) around it.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            Point at = toPixels(params.point);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int left = at.x;
            // Only horizontal centring and bottom alignment are applied; any other gravity leaves
            // the child's top left at the point, and the mode is ignored.
            if ((params.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                left -= width / 2;
            }
            int top = at.y;
            if ((params.alignment & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                top -= height;
            }
            child.layout(left, top, left + width, top + height);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // This is only the non-shadow pass; the add-on calls each overlay's draw twice, shadow
        // first.
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, false);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Overlays see the event first, topmost first. Otherwise a drag pans the map and a tap goes to
     * the overlays.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onTouchEvent(event, this)) {
                return true;
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    double perPixel = microdegreesPerPixel(zoomLevel);
                    setCenter(new GeoPoint(center.getLatitudeE6() + (int) Math.round(dy * perPixel),
                            center.getLongitudeE6() - (int) Math.round(dx * perPixel)));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    for (int i = overlays.size() - 1; i >= 0; i--) {
                        if (overlays.get(i).tapAt((int) event.getX(), (int) event.getY(), this)) {
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onTrackballEvent(event, this)) {
                return true;
            }
        }
        return super.onTrackballEvent(event);
    }

    /**
     * Places a child view at a point of the map.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public static final int MODE_MAP = 0;
        public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        public int mode = MODE_MAP;
        final GeoPoint point;
        final int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }
}
