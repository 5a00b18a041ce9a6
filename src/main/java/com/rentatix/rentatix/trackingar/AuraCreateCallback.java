/*
 * Receives the result of an aura-creation action for TrackingActivity. A failure shows the dialog
 * keyed by the rentatix_auraCreateFailed string id, and success shows only a long toast, because
 * the result object is never read.
 */
package com.rentatix.rentatix.trackingar;

import android.widget.Toast;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;

final class AuraCreateCallback
  implements ActionCallback
{
  final TrackingActivity activity;

  AuraCreateCallback(TrackingActivity trackingActivity)
  {
    this.activity = trackingActivity;
  }

  public final void onFailed(DataManagerAction action, ActionErrorInfo errorInfo)
  {
    this.activity.showDialog(R.string.rentatix_auraCreateFailed);
  }

  public final void onFinished(DataManagerAction action, Object result)
  {
    Toast.makeText(this.activity, R.string.rentatix_auraCreatingToast, Toast.LENGTH_LONG).show();
  }
}
