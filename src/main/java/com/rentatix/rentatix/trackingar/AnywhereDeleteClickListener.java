/*
 * Builds a ShareAction from 0 and 1003 on click, hands it with the activity to
 * TrackingActivity.shareAura, then dismisses the dialog; apart from that code it matches the other
 * Anywhere click listeners.
 */
package com.rentatix.rentatix.trackingar;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.rentatix.rentatix.anywhereslist.ShareAction;

final class AnywhereDeleteClickListener
  implements View.OnClickListener
{
  final Dialog dialog;
  final TrackingActivity activity;

  AnywhereDeleteClickListener(TrackingActivity trackingActivity, Dialog shareDialog)
  {
    this.activity = trackingActivity;
    this.dialog = shareDialog;
  }

  public final void onClick(View view)
  {
    ShareAction shareAction = new ShareAction(0, 1003);
    TrackingActivity.shareAura(this.activity, shareAction);
    this.dialog.dismiss();
  }
}
