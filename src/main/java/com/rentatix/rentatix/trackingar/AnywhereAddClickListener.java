package com.rentatix.rentatix.trackingar;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.rentatix.rentatix.anywhereslist.ShareAction;

final class AnywhereAddClickListener
  implements View.OnClickListener
{
  final Dialog dialog;
  final TrackingActivity activity;

  AnywhereAddClickListener(TrackingActivity paramTrackingActivity, Dialog paramDialog)
  {
    this.activity = paramTrackingActivity;
    this.dialog = paramDialog;
  }

  public final void onClick(View paramView)
  {
    // Action code 1002 selects "add" in startShareAction; the dialog is closed after the action
    // starts.
    ShareAction localShareAction = new ShareAction(0, 1002);
    TrackingActivity.shareAura(this.activity, localShareAction);
    this.dialog.dismiss();
  }
}
