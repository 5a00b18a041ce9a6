/*
 * Turns aura download events into messages on the main activity. When an anywhere or happening
 * aura starts downloading, a long toast shows the created-aura text filled with the request URL. A
 * shared aura gets a fixed received-shared toast instead. When an anywhere or happening download
 * finishes, the create-failed dialog is shown.
 */
package com.rentatix.rentatix.trackingar;

import android.widget.Toast;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.addaura.AuraDownloadRequest;
import com.rentatix.rentatix.interfaces.DownloadObserverCallback;

final class AuraCreateCallback2
    implements DownloadObserverCallback
{
    final MainActivity activity;

    AuraCreateCallback2(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    public final void onDownloadStarted(AuraDownloadRequest request)
    {
        switch (request.getAuraType())
        {
        case TYPE_ANYWHERE:
        case TYPE_HAPPENING:
            Toast.makeText(activity, String.format(activity.getString(R.string.rentatix_auraCreated), new Object[] {
                request.getUrl()
            }), Toast.LENGTH_LONG).show();
            break;
        case TYPE_SHARED:
            Toast.makeText(activity, R.string.rentatix_receivedSharedAnywhere, Toast.LENGTH_LONG).show();
            break;
        }
    }

    /**
     * Only anywhere and happening types react here; shared auras and any other type end with no
     * message.
     */
    public final void onDownloadFinished(AuraDownloadRequest request)
    {
        switch (request.getAuraType())
        {
        case TYPE_ANYWHERE:
        case TYPE_HAPPENING:
            activity.showDialog(R.string.rentatix_auraCreateFailed);
            break;
        }
    }
}
