/*
 * Submit button of the rating dialog. It cancels that dialog, shows a wait dialog and starts a
 * rating action carrying the channel uuid and the bar's current score. That action closes the wait
 * dialog when it completes.
 */
package com.rentatix.rentatix.happeningmap;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.RatingBar;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;

final class RatingSubmitListener implements View.OnClickListener {
    final HappeningMap map;
    final Dialog dialog;
    final String channelUuid;
    final RatingBar ratingBar;

    RatingSubmitListener(HappeningMap happeningMap, Dialog ratingDialog, String theChannelUuid,
            RatingBar theRatingBar) {
        map = happeningMap;
        dialog = ratingDialog;
        channelUuid = theChannelUuid;
        ratingBar = theRatingBar;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();

        ProgressDialog progressDialog;

        progressDialog = map.createProgressDialog(map.getString(R.string.rentatix_wait_message));
        // The wait dialog is shown before the action runs, so it is already visible by the time
        // completion dismisses it.
        progressDialog.show();

        RatingSubmitCallback rating;
        rating = new RatingSubmitCallback(this, channelUuid, ratingBar.getRating(), progressDialog);
        DataManager.get().execute(rating);
    }
}
