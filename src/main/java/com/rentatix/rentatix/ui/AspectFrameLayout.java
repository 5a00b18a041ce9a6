/*
 * Sizes each visible child to the largest rectangle that fits inside the layout's own measured
 * size while keeping a nominal aspect ratio read from the storage engine. onLayout then places
 * every child at that size, with optional centering. onMeasure computes childWidth and childHeight
 * and onLayout reuses them, so measuring must come before layout. The space left on each side is
 * written to a four-element array that callers can read after layout.
 */
package com.rentatix.rentatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.interfaces.AugmentationEngine;

public class AspectFrameLayout extends ViewStackController {
    private static final TagLogger LOG_TAG = new TagLogger("aspectFrame");
    /**
     * Left, top, right and bottom space around the children, rewritten on every layout;
     * getChildMargins hands out this same array instance.
     */
    private final int[] childMargins;
    int childWidth;
    int childHeight;

    public AspectFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.childMargins = new int[] { 0, 0, 0, 0 };
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.childMargins = new int[] { 0, 0, 0, 0 };
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int parentWidth;
        final int parentHeight;
        // With tracking disabled and a spec taller than wide, the sides are swapped so the
        // measured size is landscape, e.g. 720x1280 becomes 1280x720.
        if (height > width && !AppConfig.trackingEnabled) {
            parentWidth = height;
            parentHeight = width;
        } else {
            parentWidth = width;
            parentHeight = height;
        }
        this.setMeasuredDimension(parentWidth, parentHeight);
        final AugmentationEngine storage = DataManager.get().getStorage();
        // Tracker status and augmentation count serve as nominal width and height, swapped when
        // tracking is enabled.
        int nominalWidth = storage.getTrackerStatus();
        int nominalHeight = storage.getAugmentationCount();
        if (AppConfig.trackingEnabled) {
            int tmp = nominalWidth;
            nominalWidth = nominalHeight;
            nominalHeight = tmp;
        }
        // Cross-multiplying compares aspect ratios: a relatively wider parent fits the child to
        // its height, otherwise to its width. E.g. parent 1280x720 with nominal 640x480: 1280*480
        // > 720*640, so the child is 960x720.
        if (parentWidth * nominalHeight > parentHeight * nominalWidth) {
            this.childWidth = parentHeight * nominalWidth / nominalHeight;
            this.childHeight = parentHeight;
        } else {
            this.childWidth = parentWidth;
            this.childHeight = parentWidth * nominalHeight / nominalWidth;
        }
        // GONE children are skipped; every other child is measured exactly at the computed child
        // size.
        for (int i = 0; i < this.getChildCount(); ++i) {
            final View child;
            if ((child = this.getChildAt(i)).getVisibility() == GONE) {
                continue;
            }
            final int widthSpec = MeasureSpec.makeMeasureSpec(this.childWidth, MeasureSpec.EXACTLY);
            final int heightSpec = MeasureSpec.makeMeasureSpec(this.childHeight, MeasureSpec.EXACTLY);
            this.measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int parentWidth = r - l;
        final int parentHeight = b - t;
        int xoffset = 0;
        int yoffset = 0;
        // Horizontal centering happens only with debugEnabled and vertical centering only with
        // gestureEnabled; otherwise the offset stays 0 and children sit at the left or top edge.
        if (AppConfig.debugEnabled) {
            xoffset = (parentWidth - this.childWidth) / 2;
        }
        if (AppConfig.gestureEnabled) {
            yoffset = (parentHeight - this.childHeight) / 2;
        }
        int left;
        int top;
        // Margins are the leftover space on each side; e.g. a parent 1280 wide with a child 960
        // wide, centered, gives 160 left and 160 right.
        this.childMargins[0] = (left = xoffset);
        this.childMargins[1] = (top = yoffset);
        this.childMargins[2] = parentWidth - xoffset - this.childWidth;
        this.childMargins[3] = parentHeight - yoffset - this.childHeight;
        for(int i = 0; i < this.getChildCount(); ++i) {
            final View child = this.getChildAt(i);
            new StringBuilder("child ").append(i).append(" has been updated with childWidth ").append(this.childWidth)
                    .append(" and childHeight ").append(this.childHeight).toString();
            // Every child, GONE ones included, gets the same rectangle.
            child.layout(left, top, this.childWidth + left, this.childHeight + top);
        }
    }

    /**
     * Measures and lays the children out again, e.g. after the camera size changed on resume.
     */
    public void refreshLayout() {
        this.requestLayout();
    }

    public final int[] getChildMargins() {
        return this.childMargins;
    }
}
