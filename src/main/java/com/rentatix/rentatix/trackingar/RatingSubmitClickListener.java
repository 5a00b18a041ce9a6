/*
 * Submits the rating picked on the RatingBar for one channel. It cancels the rating dialog, shows
 * managed dialog 0, and then runs a RatingRequest through DataManager, whose callbacks dismiss
 * dialog 0 again.
 */
package com.rentatix.rentatix.trackingar;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RatingBar;

import com.rentatix.rentatix.application.DataManager;

final class RatingSubmitClickListener
  implements View.OnClickListener
{
  final TrackingActivity activity;
  final Dialog dialog;
  final RatingBar ratingBar;
  final String text;

  RatingSubmitClickListener(TrackingActivity trackingActivity, Dialog ratingDialog, String channelId, RatingBar bar)
  {
    this.activity = trackingActivity;
    this.dialog = ratingDialog;
    this.text = channelId;
    this.ratingBar = bar;
  }

  public final void onClick(View view)
  {
    this.dialog.cancel();
    // Shown before execute, so this dialog is already up when either request callback dismisses
    // it.
    this.activity.showDialog(0);
    RatingRequest request = new RatingRequest(this, this.text, this.ratingBar.getRating());
    DataManager.get().execute(request);
  }
}
