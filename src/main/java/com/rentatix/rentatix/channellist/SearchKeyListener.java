package com.rentatix.rentatix.channellist;

import android.view.KeyEvent;
import android.view.View;

/**
 * Handles enter, D-pad centre and search key presses in the search field.
 * The key is consumed, and the search is submitted only if the field isn't empty.
 */
final class SearchKeyListener implements View.OnKeyListener {
    SearchKeyListener(SearchActivity activity) {
        this.activity = activity;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down event acts. The matching key-up returns false and is not consumed.
        if (
                event.getAction() == KeyEvent.ACTION_DOWN &&
                (
                    keyCode == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ||
                    event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
                )
           )
        {
            // An empty field gives no search, but the key is still consumed.
            if(activity.searchField.getText().length() > 0) {
                activity.loadChannels();
            }
            return true;
        }
        return false;
    }

    private final SearchActivity activity;
}
