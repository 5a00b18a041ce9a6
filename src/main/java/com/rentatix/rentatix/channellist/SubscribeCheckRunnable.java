/*
 * Sets the given toggle and the activity's rentatix_checkable_info_layout to checked, keeping both
 * in step as SubscribeToggleListener does on a normal click. It then clears unsubscribePending, so
 * that listener accepts the next toggle instead of switching it back.
 */
package com.rentatix.rentatix.channellist;

import android.widget.CompoundButton;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.ui.CheckableLinearLayout;

/**
 * Marks the subscribe toggle and its layout as checked and refreshes the
 * subscribe state.
 */
final class SubscribeCheckRunnable implements Runnable {
    SubscribeCheckRunnable(
        ChannelInfoActivity activity,
        CompoundButton toggleButton
    ) {
        this.activity = activity;
        this.button = toggleButton;
    }

    public final void run() {
        button.setChecked(true);
        final CheckableLinearLayout layout = (CheckableLinearLayout)activity.findViewById(
            R.id.rentatix_checkable_info_layout
        );
        layout.setChecked(true);
        activity.unsubscribePending = false;
    }

    final CompoundButton button;
    final ChannelInfoActivity activity;
}
