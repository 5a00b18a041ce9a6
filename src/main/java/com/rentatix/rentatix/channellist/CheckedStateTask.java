package com.rentatix.rentatix.channellist;

import android.widget.CompoundButton;

import com.rentatix.rentatix.ui.CheckableLinearLayout;

/**
 * Runnable that marks a checkbox and its enclosing row layout as checked, then clears the
 * activity's pending unsubscribe.
 */
final class CheckedStateTask implements Runnable
{
    final CompoundButton checkBox;
    final ChannelsListActivity activity;

    CheckedStateTask( final ChannelsListActivity activity, final CompoundButton checkBox )
    {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public final void run()
    {
        checkBox.setChecked( true );
        ( (CheckableLinearLayout)checkBox.getParent().getParent().getParent() ).setChecked( true );
        activity.unsubscribePending = false;
    }
}
