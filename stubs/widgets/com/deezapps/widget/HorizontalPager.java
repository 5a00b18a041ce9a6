// Plain stand-in for a third-party widget that can't be had here (com.deezapps.widget): only the
// members this app calls.
package com.deezapps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Shows its child views as pages side by side, each as wide as the pager. A horizontal drag
 * scrolls them; on release the pager snaps to the nearest page and tells its listener.
 */
public class HorizontalPager extends ViewGroup {

    private final int touchSlop;
    private a listener;
    private int currentPage;
    private float downX;
    private float downY;
    private int downScrollX;

    public HorizontalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sets the listener told of each page change.
     */
    public void a(a pageListener) {
        listener = pageListener;
    }

    /**
     * Moves to the given page.
     */
    public void a(int page) {
        int last = Math.max(0, getChildCount() - 1);
        int target = Math.max(0, Math.min(page, last));
        boolean changed = target != currentPage;
        currentPage = target;
        scrollTo(currentPage * getWidth(), 0);
        if (changed && listener != null) {
            listener.a(currentPage);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        scrollTo(currentPage * width, 0);
    }

    /**
     * Takes the touch from the page once the finger moves sideways further than the touch slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downScrollX = getScrollX();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                return dx > touchSlop && dx > Math.abs(event.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downScrollX = getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                int max = Math.max(0, (getChildCount() - 1) * width);
                int x = downScrollX + (int) (downX - event.getX());
                scrollTo(Math.max(0, Math.min(x, max)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (width > 0) {
                    // Snaps at once to the nearest page and ignores fling speed. The real
                    // HorizontalPager animates the snap with a Scroller and moves on a page after
                    // a fast swipe.
                    a((getScrollX() + width / 2) / width);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
