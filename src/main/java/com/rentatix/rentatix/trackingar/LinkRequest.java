/*
 * Requests a shareable link for an aura. On success it passes the link and the chosen ShareAction
 * to openAuraLink. Both outcomes first dismiss managed dialog 0, and on failure the network error
 * dialog is shown instead of opening anything.
 */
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

  LinkRequest(TrackingActivity trackingActivity, String auraId, ShareAction shareAction)
  {
    super(auraId);
    this.activity = trackingActivity;
    this.item = shareAction;
  }

  @Override
  public final void onFailed(DataManagerAction<String> action, ActionErrorInfo errorInfo)
  {
    this.activity.dismissDialog(0);
    this.activity.showDialog(R.string.rentatix_networkError);
  }

  @Override
  public final void onFinished(DataManagerAction action, Object result)
  {
    // The action's result is the link string.
    String link = (String)result;
    this.activity.dismissDialog(0);
    this.activity.openAuraLink(link, this.item);
  }
}
