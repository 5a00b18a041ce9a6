/*
 * Looks up a channel by the id received with a shared link and reports the outcome on the given
 * activity. A failure posts a dialog runnable to the UI thread. A success shows a toast with the
 * channel name, saying either that the user is already subscribed or that the channel is pending.
 */
package com.rentatix.rentatix.trackingar;

import android.net.Uri;
import android.view.WindowManager.BadTokenException;
import android.widget.Toast;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.ChannelGetAction;
import com.rentatix.rentatix.actions.DataManagerAction;

final class SharedChannelJobCallback extends ChannelGetAction {
    final MainActivity activity;
    final Uri uri;

    SharedChannelJobCallback(MainActivity activity, String channelInstId, Uri uri) {
        super(channelInstId);
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void onFailed(final DataManagerAction<Channel> action, final ActionErrorInfo actionErrorInfo) {
        // Builds a message with the link's query string and throws it away, so the line has no
        // effect.
        new StringBuilder("receivedSharedAnywhereFailure: JobAbandoned").append(this.uri.getQuery()).toString();
        try {
            // The dialog is shown on the UI thread; a BadTokenException thrown from this call is
            // swallowed.
            this.activity.runOnUiThread(new SharedChannelFailureDialogRunnable(this));
        }
        catch (BadTokenException e) {}
    }

    @Override
    public final void onFinished(final DataManagerAction<?> action, final Object result) {
        final Channel channel = (Channel) result;
        final Toast text;
        // An already-subscribed channel gets a short toast; otherwise the pending message gets a
        // long toast so it stays up longer.
        if (channel.isSubscribed()) {
            text = Toast.makeText(this.activity, String.format(this.activity.getString(R.string.rentatix_sharedChannelAlreadySubscribed), channel.getName()), Toast.LENGTH_SHORT);
        }
        else {
            text = Toast.makeText(this.activity, String.format(this.activity.getString(R.string.rentatix_sharedChannelPending), channel.getName()), Toast.LENGTH_LONG);
        }
        text.show();
    }
}
