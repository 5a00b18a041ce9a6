/*
 * Calls the view's updateDoneButton after every change to the watched text; the hooks before and
 * during the change do nothing.
 */
package com.rentatix.rentatix.addaura;

import android.text.Editable;
import android.text.TextWatcher;

final class TitleTextWatcher implements TextWatcher {
    final AddNameAndChannelView addNameAndChannelView;

    TitleTextWatcher(AddNameAndChannelView view) {
        this.addNameAndChannelView = view;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable s) {
        this.addNameAndChannelView.updateDoneButton();
    }
}
