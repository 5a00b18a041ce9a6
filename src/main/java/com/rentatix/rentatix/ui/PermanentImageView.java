/*
 * Keeps an image on screen through the lifecycle: it reports VISIBLE, becomes visible on start and
 * ignores stop.
 */
package com.rentatix.rentatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.rentatix.rentatix.interfaces.LifecycleListener;

public class PermanentImageView extends ImageView implements LifecycleListener {
    
    public PermanentImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PermanentImageView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
    }

    @Override
    public final int getState() {
        // The state is constant, so the view never starts hidden, unlike views that report
        // INVISIBLE.
        return View.VISIBLE;
    }
    
    @Override
    public final void onStart() {
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onStop() {
        // Force the view to stay on the screen.
    }

}
