/*
 * Editor action handler for a text field that clicks the activity's search button.
 */
package com.rentatix.rentatix.addaura;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener
{
    final SelectAugmentationActivity activity;

    EditorActionListener(final SelectAugmentationActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onEditorAction(final TextView textView, final int actionId,
                                        final KeyEvent keyEvent)
    {
        // A null event clicks at once, and for a key event only the down half clicks, so one key
        // press searches once.
        if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN)
        {
            this.activity.searchButton.performClick();
            // Returning keyEvent != null reports a key event as handled but an editor action with
            // no event as not handled.
            return keyEvent != null;
        }
        return false;
    }
}
