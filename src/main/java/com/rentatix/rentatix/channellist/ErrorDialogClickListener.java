package com.rentatix.rentatix.channellist;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Shows the channel info error dialog when clicked.
 *
 */
final class ErrorDialogClickListener implements OnClickListener {

    final ChannelInfoActivity activity;

    ErrorDialogClickListener(ChannelInfoActivity activity) {
        this.activity = activity;

    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public final void onClick(final View view) {
        // Id 2 must match the activity's onCreateDialog cases.
        activity.showDialog(2);

    }

}
