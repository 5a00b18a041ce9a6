/*
 * Keeps a button on screen through the lifecycle: it reports VISIBLE as its state, shows itself on
 * start and leaves its visibility alone on stop.
 */
package com.rentatix.rentatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.rentatix.rentatix.interfaces.LifecycleListener;

public class PermanentButton extends Button implements LifecycleListener {
    
    public PermanentButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PermanentButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
    
    @Override
    public final int getState() {
        // Fixed at VISIBLE, so whatever reads this state never hides the button.
        return View.VISIBLE;
    }
    
    @Override
    public final void onStart() {
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onStop() {
        // Force the button to stay on the screen.
    }

}
