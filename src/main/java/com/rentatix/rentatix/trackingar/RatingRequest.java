package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.RateChannelAction;

/**
 * Rates the item and closes dialog 0 on either outcome.
 */
final class RatingRequest extends RateChannelAction
{
  final RatingSubmitClickListener parent;

  RatingRequest(RatingSubmitClickListener paramRatingSubmitClickListener, String paramString, float paramFloat)
  {
    super(paramString, paramFloat);
    this.parent = paramRatingSubmitClickListener;
  }

  @Override
  public final void onFailed(DataManagerAction<String> paramDataManagerAction, ActionErrorInfo paramActionErrorInfo)
  {
    // Dialog 0 must be closed before the network error dialog is shown.
    this.parent.activity.dismissDialog(0);
    this.parent.activity.showDialog(R.string.rentatix_networkError);
  }

  @Override
  public final void onFinished(DataManagerAction paramDataManagerAction, Object paramObject)
  {
    this.parent.activity.dismissDialog(0);
  }
}
