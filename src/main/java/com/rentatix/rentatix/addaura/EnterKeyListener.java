/*
 * Key listener that holds an AddNameAndChannelActivity but only works on the view that receives
 * the key.
 */
package com.rentatix.rentatix.addaura;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

final class EnterKeyListener implements OnKeyListener {
    final AddNameAndChannelActivity activity;

    EnterKeyListener(AddNameAndChannelActivity parent) {
        this.activity = parent;
    }

    // Turns the D-pad centre key into an Enter key press
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER) {
            return false;
        }
        // The new event keeps the original action, so both the press and the release are sent as
        // Enter; returning true consumes the centre key, and false lets every other key be handled
        // normally.
        v.dispatchKeyEvent(new KeyEvent(event.getAction(), KeyEvent.KEYCODE_ENTER));
        return true;
    }
}
