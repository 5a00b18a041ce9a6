package com.rentatix.rentatix.trackingar;

import android.widget.Toast;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.application.TagLogger;

final class AuraCreateCallback
  implements ActionCallback
{
  final TrackingActivity activity;

  AuraCreateCallback(TrackingActivity paramTrackingActivity)
  {
    this.activity = paramTrackingActivity;
  }

  /**
   * Logs the error info and tells the user that creating the aura failed.
   */
  public final void onFailed(DataManagerAction paramDataManagerAction, ActionErrorInfo paramActionErrorInfo)
  {
    TagLogger localTagLogger = TrackingActivity.log2;
    Object[] arrayOfObject = { paramActionErrorInfo };
    this.activity.showDialog(R.string.rentatix_auraCreateFailed);
  }

  public final void onFinished(DataManagerAction paramDataManagerAction, Object paramObject)
  {
    // On success only a long toast is shown; creation goes on elsewhere.
    Toast.makeText(this.activity, R.string.rentatix_auraCreatingToast, 1).show();
  }
}
