/*
 * A rate-channel action that is also its own callback. It passes the channel id and score to the
 * base action and closes the wait dialog when the action completes. On failure it also shows the
 * network error dialog.
 */
package com.rentatix.rentatix.happeningmap;

import android.app.ProgressDialog;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.RateChannelAction;

final class RatingSubmitCallback extends RateChannelAction {
    final RatingSubmitListener outer;
    final ProgressDialog progressDialog;

    RatingSubmitCallback(RatingSubmitListener ratingSubmitListener, String channelId,
            float userScore, ProgressDialog theProgressDialog) {
        super(channelId, userScore);
        outer = ratingSubmitListener;
        progressDialog = theProgressDialog;
    }

    @Override
    public final void onFailed(DataManagerAction<String> action, ActionErrorInfo errorInfo) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The error shown always says network, whatever errorInfo holds.
        outer.map.showDialog(R.string.rentatix_networkError);
    }

    @Override
    public final void onFinished(DataManagerAction action, Object result) {
        // Success only closes the dialog; nothing else on the map changes.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
