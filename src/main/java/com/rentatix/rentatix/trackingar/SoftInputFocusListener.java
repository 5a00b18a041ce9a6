/*
 * When the watched view gains focus, sets the activity window's soft input mode to keep the
 * on-screen keyboard hidden. Losing focus leaves the mode unchanged.
 */
package com.rentatix.rentatix.trackingar;

import android.view.View;
import android.view.WindowManager;

final class SoftInputFocusListener implements View.OnFocusChangeListener
{
    final TrackingActivity activity;

    SoftInputFocusListener(TrackingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }
}
