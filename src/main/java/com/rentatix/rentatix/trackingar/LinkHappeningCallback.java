/*
 * Looks up the aura for a tracked link id and hands it to the activity. Both outcomes clear
 * actionHandle so that other code sees no lookup pending. If AttachedRunnable set isPaused while
 * the lookup was running, both outcomes then call onCameraStopped and reset isPaused.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.GetAuraAction;

final class LinkHappeningCallback extends GetAuraAction
{
  final TrackingEventHandler eventHandler;
  final String linkId;

  LinkHappeningCallback(TrackingEventHandler trackingEventHandler, String auraId, String requestedLinkId)
  {
    super(auraId);
    this.eventHandler = trackingEventHandler;
    this.linkId = requestedLinkId;
  }

  @Override
  public final void onFailed(DataManagerAction<Aura> action, ActionErrorInfo errorInfo)
  {
    new StringBuilder("Database error getting happenning for linkId: ").append(this.linkId).toString();
    // Cleared first, so that AttachedRunnable, which tests actionHandle for null, treats the
    // lookup as finished from this point on.
    this.eventHandler.activity.actionHandle = null;
    if (this.eventHandler.activity.isPaused)
    {
      this.eventHandler.activity.onCameraStopped();
      this.eventHandler.activity.isPaused = false;
    }
  }

  @Override
  public final void onFinished(DataManagerAction action, Object result)
  {
    Aura aura = (Aura)result;
    this.eventHandler.activity.actionHandle = null;
    if (aura == null)
    {
      new StringBuilder("Database returned null aura for linkId: ").append(this.linkId).toString();
    }
    // onAuraFound receives the aura even when the database returned null, so that method sees the
    // null case too.
    this.eventHandler.activity.onAuraFound(aura);
    if (this.eventHandler.activity.isPaused)
    {
      this.eventHandler.activity.onCameraStopped();
      this.eventHandler.activity.isPaused = false;
    }
  }
}
