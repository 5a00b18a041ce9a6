/*
 * Calls AddNameAndChannelView.handleKeyChange on its view for every key event and returns false,
 * so the view still handles the key normally.
 */
package com.rentatix.rentatix.addaura;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

final class ViewKeyListener implements OnKeyListener {
    final AddNameAndChannelView addNameAndChannelView;

    ViewKeyListener(AddNameAndChannelView view) {
        this.addNameAndChannelView = view;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        AddNameAndChannelView.handleKeyChange(this.addNameAndChannelView);
        return false;
    }
}
