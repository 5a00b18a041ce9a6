/*
 * Moves from naming the aura to placing it: disables the button against repeated taps, stores the
 * typed title in the naming state and starts PositionAuraActivity with request code 5.
 */
package com.rentatix.rentatix.addaura;

import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.EditorCompat;

final class ContinueClickListener implements OnClickListener {
    final Button button;
    final AddNameAndChannelActivity activity;

    ContinueClickListener(AddNameAndChannelActivity parent, Button button) {
        this.activity = parent;
        this.button = button;
    }

    public final void onClick(View v) {
        this.button.setEnabled(false);
        this.activity.namingState.setName(this.activity.nameView.getTitle());
        // Only for auras that are not anywhere auras, the chosen channel id is saved under
        // "lastChannelId" in the shared preferences before moving on.
        if (!this.activity.namingState.isAnywhere()) {
            Editor editor = DataManager.get().getPreferences().edit();
            editor.putString("lastChannelId", this.activity.namingState.getChannelName());
            EditorCompat.commitCompat(editor);
        }
        this.activity.startActivityForResult(new Intent(this.activity, PositionAuraActivity.class), 5);
    }
}
