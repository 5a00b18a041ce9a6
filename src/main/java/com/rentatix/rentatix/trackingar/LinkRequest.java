package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.ShareAnywhereAction;
import com.rentatix.rentatix.anywhereslist.ShareAction;

final class LinkRequest extends ShareAnywhereAction
{
  final TrackingActivity activity;
  final ShareAction item;

  LinkRequest(TrackingActivity paramTrackingActivity, String paramString, ShareAction paramShareAction)
  {
    super(paramString);
    this.activity = paramTrackingActivity;
    this.item = paramShareAction;
  }

  @Override
  public final void onFailed(DataManagerAction<String> paramDataManagerAction, ActionErrorInfo paramActionErrorInfo)
  {
    // Dialog 0 is closed on both outcomes before the next UI step.
    this.activity.dismissDialog(0);
    this.activity.showDialog(R.string.rentatix_networkError);
  }

  @Override
  public final void onFinished(DataManagerAction paramDataManagerAction, Object paramObject)
  {
    String str = (String)paramObject;
    this.activity.dismissDialog(0);
    // The returned link is opened with the chosen ShareAction.
    this.activity.openAuraLink(str, this.item);
  }
}
