/*
 * Handles the result of fetching a shared channel by id during initialisation. Either outcome
 * first releases the activity's readySignal so that anything waiting on it can proceed. Success
 * then picks one of four toast texts, depending on whether the channel has a location and whether
 * the user is already subscribed. Failure shows an error dialog instead. The uri is used only on
 * the failure path.
 */
package com.rentatix.rentatix;

import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;

import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.ChannelGetAction;
import com.rentatix.rentatix.actions.DataManagerAction;

/**
 * Callback for data manager when downloading information necessary to display a toast 
 * about a shared channel.
*/
final class SharedChannelCallback extends ChannelGetAction
{
    final RentatixInitialisationActivity activity;
    final Uri uri;
    
    SharedChannelCallback(RentatixInitialisationActivity p_activity, String p_id, Uri p_uri)
    {
        super(p_id);
        activity = p_activity;
        uri = p_uri;
    }
    
    @Override
    public final void onFinished(DataManagerAction<?> p_action, Object p_result)
    {            
        Channel result = (Channel) p_result;
        // finished shared channel callback
        activity.readySignal.release();
        
        String message = null;
        
        // A channel with a location gets a text formatted with its name, while one without a
        // location gets a fixed text. For example, a subscribed channel named Cafe with a location
        // gets the already-subscribed text with Cafe in its placeholder.
        if (result.getLocation() != null)
        {
            String pending = activity.getString(R.string.rentatix_sharedChannelPending);
            String already = activity.getString(R.string.rentatix_sharedChannelAlreadySubscribed);
            
            message = String.format(result.isSubscribed() ? already : pending, result.getName());
        }
        else
        {
            String pending = activity.getString(R.string.rentatix_receivedSharedAnywherePending);
            String already = activity.getString(R.string.rentatix_sharedAuraAlreadySubscribed);
            
            message = result.isSubscribed() ? already : pending;
        }
        
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
    
    @Override
    public final void onFailed(DataManagerAction<Channel> p_action, ActionErrorInfo p_errorInfo)
    {
        activity.readySignal.release();
        
        new StringBuilder("receivedSharedAnywhereFailure: JobAbandoned").append(uri.getQuery()).toString();
        
        try {
            // showDialog throws BadTokenException when the activity's window is no longer valid,
            // and in that case no dialog appears.
            activity.showDialog(R.string.rentatix_receivedSharedAnywhereFailure);
        } catch (WindowManager.BadTokenException bte) {
            activity.readySignal.release();
        }
    }
}
