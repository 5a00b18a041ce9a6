package com.rentatix.rentatix.addaura;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

/**
 * Maps DPAD centre (23) to Enter (66), keeping the action, so centre acts like Enter in the field.
 */
final class AddChannelKeyListener implements OnKeyListener
{
    final AddChannelActivity activity;

    AddChannelKeyListener(final AddChannelActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onKey(final View view, final int n, final KeyEvent keyEvent)
    {
        // keyEvent is used without a null check, so callers must pass a non-null event.
        if (keyEvent.getKeyCode() == 23)
        {
            view.dispatchKeyEvent(new KeyEvent(keyEvent.getAction(), 66));
            return true;
        }
        return false;
    }
}
