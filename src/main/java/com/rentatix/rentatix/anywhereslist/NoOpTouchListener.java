/*
 * Touch listener that returns false, so Android goes on dispatching each touch to the view's own
 * handling, such as clicks.
 */
package com.rentatix.rentatix.anywhereslist;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class NoOpTouchListener implements OnTouchListener {

    final AuraListAdapter adapter;
    
    NoOpTouchListener(AuraListAdapter adapter) {
        this.adapter = adapter;
    }
    
    // Never consumes the touch event
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
