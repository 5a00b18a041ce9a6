/*
 * Handles taps on a channel row's subscription checkbox. By the time onClick runs, the button has
 * already flipped its own checked state. So each refusal case toggles it back: the list is
 * disabled, there is no network, the user is not logged in, or an unsubscribe is pending. Only
 * when every check passes does the new state reach the enclosing row layout and the activity.
 */
package com.rentatix.rentatix.channellist;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.rentatix.rentatix.CustomAlertDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.interfaces.CompletionListener;
import com.rentatix.rentatix.ui.CheckableLinearLayout;

final class ChannelCheckClickListener implements View.OnClickListener
{
    /**
     * The list position this row was bound to, fixed when the adapter created this listener.
     */
    final int position;
    final ChannelListAdapter adapter;

    ChannelCheckClickListener( final ChannelListAdapter adapter, final int position )
    {
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick( final View view )
    {
        final CompoundButton compoundButton = (CompoundButton) view;
        if ( !adapter.activity.getListView().isEnabled() )
        {
            compoundButton.toggle();
        }
        else if ( !DataManager.get().isNetworkAvailable() )
        {
            // A CompletionListener activity is also told the attempt has ended, even though
            // nothing was sent.
            adapter.activity.showDialog( R.string.rentatix_networkError );
            compoundButton.toggle();
            ChannelsListActivity activity = adapter.activity;
            if ( activity instanceof CompletionListener )
            {
                ( (CompletionListener) activity ).onComplete();
            }
        }
        else if ( !DataManager.get().getSessionManager().isLoggedIn() )
        {
            final Context context = compoundButton.getContext();
            // The sign-in dialog is built once and cached on the activity, so its runnables stay
            // bound to the first listener and context that created it.
            if ( adapter.activity.dialog == null )
            {
                adapter.activity.dialog =
                        new CustomAlertDialog( context, R.string.rentatix_SignInRequiredForChannelSubscription,
                                               new LoginRedirectRunnable( this, context ),
                                               new ClearTabFieldRunnable( this ) );
            }
            adapter.activity.dialog.show();
            compoundButton.toggle();
        }
        else if ( adapter.activity.unsubscribePending )
        {
            // A click made while an unsubscribe is still pending is undone.
            compoundButton.toggle();
        }
        else
        {
            ( (CheckableLinearLayout) compoundButton.getParent().getParent().getParent() )
            .setChecked( compoundButton.isChecked() );
            // The cast above assumes the checkbox sits three view levels below the row's
            // CheckableLinearLayout.
            adapter.activity.onSubscriptionToggled( compoundButton, position );
        }
    }
}
