/*
 * Sends a channel rating and then closes managed dialog 0, which RatingSubmitClickListener shows
 * just before it executes this request. On failure it also shows the network error dialog. It
 * reaches the activity through its parent listener.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.RateChannelAction;

final class RatingRequest extends RateChannelAction
{
  final RatingSubmitClickListener parent;

  RatingRequest(RatingSubmitClickListener listener, String channelId, float rating)
  {
    super(channelId, rating);
    this.parent = listener;
  }

  @Override
  public final void onFailed(DataManagerAction<String> action, ActionErrorInfo errorInfo)
  {
    this.parent.activity.dismissDialog(0);
    this.parent.activity.showDialog(R.string.rentatix_networkError);
  }

  @Override
  public final void onFinished(DataManagerAction action, Object result)
  {
    this.parent.activity.dismissDialog(0);
  }
}
