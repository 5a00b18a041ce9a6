/*
 * Receives setup results for the initialisation activity. onLoaded passes the launch intent on,
 * then releases one ready-signal permit for each of the low-storage and settings dialogs that is
 * not pending, feeding the count AcquireTask waits for. onLoadWarning shows a dialog for codes 101
 * and 102 unless one is already showing. onLoadFail stops the splash video and shows error dialog
 * 1001, with a message chosen by error code.
 */
package com.rentatix.rentatix;

import android.os.Bundle;
import android.view.View;

import com.rentatix.rentatix.application.RentatixSetupCallback;

final class RentatixInitCallback
    implements RentatixSetupCallback
{

    RentatixInitCallback(RentatixInitialisationActivity initialisationActivity)
    {
        activity = initialisationActivity;
    }

    @Override
    public final void onLoaded()
    {
        RentatixInitialisationActivity.handleLaunchIntent(activity, activity.getIntent());
        // One permit for each dialog that is not pending
        if(activity.lowStorageDialog == null)
            activity.readySignal.release();
        if(activity.settingsDialog == null)
            activity.readySignal.release();
    }

    @Override
    public final void onLoadWarning(int warningCode)
    {
        Object args[] = new Object[1];
        args[0] = Integer.valueOf(warningCode);
        // A warning that arrives while another dialog is on screen is dropped, not queued.
        if(activity.pendingDialog != null && activity.pendingDialog.isShowing())
            return;
        switch(warningCode)
        {
        case 101:
            activity.showDialog(1004);
            return;
        case 102:
            activity.showDialog(1003);
            break;
        default:
            break;
        }
    }

    @Override
    public final void onLoadFail(int errorCode)
    {
        Object args[] = new Object[1];
        args[0] = Integer.valueOf(errorCode);
        // The chosen string resource goes into the bundle under msg, which showDialog passes to
        // the dialog callbacks for id 1001.
        Bundle bundle = new Bundle();
        switch(errorCode)
        {
        case 1:
            bundle.putInt("msg", R.string.rentatix_sdCardError);
            break;
        case 2:
            bundle.putInt("msg", R.string.rentatix_noSDCardSpaceError);
            break;
        case 3:
            bundle.putInt("msg", R.string.rentatix_noPreviewSizeError);
            break;
        case 4:
            bundle.putInt("msg", R.string.rentatix_cameraBeingUsedError);
            break;
        case 5:
            bundle.putInt("msg", R.string.rentatix_nativeCodeError);
            break;
        // Code 7 closes the activity with no dialog and leaves the splash video as it is.
        case 7:
            activity.finish();
            return;
        case 8:
            {
                new StringBuilder("Manifest Error: ").append(R.string.rentatix_noTrActInManifestError).toString();
            }
            // falls through to the generic error message
        default:
            bundle.putInt("msg", R.string.rentatix_error_dialog);
            break;
        }
        // Playback is stopped only if running, but the view is hidden in every case that reaches
        // this point.
        if(activity.splashVideo.isPlaying())
            activity.splashVideo.stopPlayback();
        activity.splashVideo.setVisibility(View.GONE);
        activity.showDialog(1001, bundle);
    }

    final RentatixInitialisationActivity activity;
}
