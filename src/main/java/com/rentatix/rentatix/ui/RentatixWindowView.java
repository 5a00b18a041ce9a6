/*
 * Wraps its children in an inflated modal content layout: the first child added is that layout,
 * and every later child is moved into it. On displays wider or taller than 800 dp, the content is
 * shrunk to a centered square and the background becomes the storage's last frame. Attaching to a
 * window starts the repository manager and detaching stops it.
 */
package com.rentatix.rentatix.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.PhoneType;
import com.rentatix.rentatix.application.TagLogger;

public class RentatixWindowView extends RelativeLayout
{
    protected static final TagLogger TAG = new TagLogger(RentatixWindowView.class.getSimpleName());
    private LinearLayout contentLayout;
    private boolean isResized;

    public RentatixWindowView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public RentatixWindowView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    private void initView(final Context context) {
        // Inflated without a parent so it can take explicit MATCH_PARENT params before being added
        // as the first child.
        this.contentLayout = (LinearLayout)((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.rentatix_aurasmamodalview, null);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.isResized = false;
        this.contentLayout.setLayoutParams(layoutParams);
        this.addView(this.contentLayout);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Runs until the large-screen resize has happened once; on smaller displays the check
        // repeats on every measure.
        if (this.contentLayout != null && !this.isResized) {
            final DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            final int width = metrics.widthPixels;
            final int height = metrics.heightPixels;
            // Size in dp is pixels divided by density; e.g. 2560 px at density 2.0 is 1280 dp,
            // over 800, so each side becomes min(1000 px, spec width). Both sides use the width
            // spec, which makes a square.
            if (width / metrics.density > 800.0f || height / metrics.density > 800.0f) {
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.min((int)(500.0f * metrics.density), MeasureSpec.getSize(widthMeasureSpec)), Math.min((int)(500.0f * metrics.density), MeasureSpec.getSize(widthMeasureSpec)));
                this.isResized = true;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.contentLayout.setLayoutParams(layoutParams);
                this.setBackgroundFromFrame();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        // Only the first child, the content layout from initView, goes into this view; later ones,
        // XML children included, go into the content layout, where the index is dropped and they
        // are appended.
        if (this.getChildCount() != 0) {
            this.contentLayout.addView(child, params);
        }
        else {
            super.addView(child, index, params);
        }
    }

    @Override
    public void addView(final View child, final ViewGroup.LayoutParams params) {
        if (this.getChildCount() != 0) {
            this.contentLayout.addView(child, params);
        }
        else {
            super.addView(child, params);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching starts the repository manager obtained through DataManager.restore with the
        // application context; detaching stops it through DataManager.get.
        DataManager.restore(this.getContext().getApplicationContext()).getRepositoryManager().start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DataManager.get().getRepositoryManager().stop();
    }

    public final void setTitleText(final CharSequence text) {
        ((TextView)this.findViewById(R.id.rentatix_titleBarText)).setText(text);
    }

    public final void hideTitleBar() {
        this.findViewById(R.id.rentatix_titleBarContainer).setVisibility(GONE);
    }

    /**
     * Does nothing until the large-screen resize has happened. It builds an RGB_565 bitmap from
     * the last frame, with tracker status and augmentation count as width and height, halved when
     * the phone type reports a broken YCC driver. It then rotates the bitmap by the display
     * rotation, with -1 treated as 0.
     */
    public final void setBackgroundFromFrame() {
        if (isResized) {
            final DataManager dataManager = DataManager.restore(this.getContext());
            final int[] lastFrame = dataManager.getStorage().getLastFrame();
            int width = dataManager.getStorage().getTrackerStatus();
            int height = dataManager.getStorage().getAugmentationCount();
            if (PhoneType.detectPhoneType().hasBrokenYccDriver()) {
                width /= 2;
                height /= 2;
            }
            try {
                final int rotation = dataManager.getRepositoryManager().getDisplayRotation();
                Bitmap bitmap = Bitmap.createBitmap(lastFrame, width, height, Bitmap.Config.RGB_565);
                int imageRotation = rotation;
                if (rotation == -1) {
                    imageRotation = 0;
                }
                if (bitmap == null) {
                    throw new NullPointerException("Image is null");
                }
                final Matrix imageMatrix = new Matrix();
                imageMatrix.postRotate(imageRotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), imageMatrix, true);
                this.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
            catch (OutOfMemoryError error) {
                this.setBackgroundDrawable(null);
            }
        }
    }
}
