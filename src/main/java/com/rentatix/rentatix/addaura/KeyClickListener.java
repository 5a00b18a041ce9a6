/*
 * Key listener that clicks the activity's search button for a D-pad center or Search key press.
 */
package com.rentatix.rentatix.addaura;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

final class KeyClickListener implements OnKeyListener
{
    final SelectAugmentationActivity activity;

    KeyClickListener(final SelectAugmentationActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onKey(final View view, final int keyCode,
                                final KeyEvent keyEvent)
    {
        // A null event is ignored, and only the down half acts, so one press gives one click; the
        // matching up event is left unhandled.
        if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH))
        {
            this.activity.searchButton.performClick();
            return true;
        }
        return false;
    }
}
