/*
 * Key listener for AddChannelActivity that turns a D-pad center press into an Enter key event on
 * the same view; every other key is left unhandled.
 */
package com.rentatix.rentatix.addaura;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

final class AddChannelKeyListener implements OnKeyListener
{
    final AddChannelActivity activity;

    AddChannelKeyListener(final AddChannelActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent)
    {
        // The key code is read from the event, not the keyCode argument. The new event keeps the
        // original action, so the down and up halves each produce a matching Enter, and returning
        // true consumes the original.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
        {
            view.dispatchKeyEvent(new KeyEvent(keyEvent.getAction(), KeyEvent.KEYCODE_ENTER));
            return true;
        }
        return false;
    }
}
