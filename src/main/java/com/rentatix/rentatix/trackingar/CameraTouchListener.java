/*
 * Handles touches on the camera view. A finger-down asks the controller to autofocus and updates
 * the focus hint, but only once the preview surface is ready. Every touch event is consumed either
 * way.
 */
package com.rentatix.rentatix.trackingar;

import android.view.MotionEvent;
import android.view.View;

final class CameraTouchListener implements View.OnTouchListener
{
    final RentatixMainView view;
    
    final CameraPreview preview;

    CameraTouchListener(RentatixMainView view, CameraPreview preview)
    {
        this.view = view;
        this.preview = preview;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        if (preview.isSurfaceReady() && event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            view.controller.requestAutoFocus();
            view.updateAutoFocusHint();
        }
        return true;
    }
}
