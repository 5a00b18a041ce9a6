package com.rentatix.rentatix.trackingar;

import android.widget.Toast;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.addaura.AuraDownloadRequest;
import com.rentatix.rentatix.interfaces.DownloadObserverCallback;

final class AuraCreateCallback2
    implements DownloadObserverCallback
{
    final MainActivity activity;

    AuraCreateCallback2(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public final void onDownloadStarted(AuraDownloadRequest auradownloadrequest)
    {
        switch (auradownloadrequest.getAuraType())
        {
        case TYPE_ANYWHERE:
        case TYPE_HAPPENING:
            // 1 is Toast.LENGTH_LONG. The URL fills the format placeholder.
            Toast.makeText(activity, String.format(activity.getString(R.string.rentatix_auraCreated), new Object[] {
                auradownloadrequest.getUrl()
            }), 1).show();
            break;
        case TYPE_SHARED:
            Toast.makeText(activity, R.string.rentatix_receivedSharedAnywhere, 1).show();
            break;
        }
    }

    public final void onDownloadFinished(AuraDownloadRequest auradownloadrequest)
    {
        // A finished download of these types shows the "create failed" dialog.
        switch (auradownloadrequest.getAuraType())
        {
        case TYPE_ANYWHERE:
        case TYPE_HAPPENING:
            activity.showDialog(R.string.rentatix_auraCreateFailed);
            break;
        }
    }
}
