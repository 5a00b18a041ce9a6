package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.augmentationevents.AugmentationLogEvent;
import com.rentatix.rentatix.actions.LoadAugmentationAction;
import com.rentatix.rentatix.interfaces.AugmentationErrorCallback;

final class TrackerErrorListener
  implements AugmentationErrorCallback
{
  final MainActivity activity;

  TrackerErrorListener(MainActivity mainActivity)
  {
    this.activity = mainActivity;
  }

  /**
   * code is the event code, and level goes into the log JSON together with both strings.
   */
  public final void onTrackerError(int code, int level, String tag, String message)
  {
    Object[] arrayOfObject = new Object[2];
    arrayOfObject[0] = tag;
    arrayOfObject[1] = Integer.valueOf(code);
    String logJson = AugmentationLogEvent.buildLogJson(tag, message, level);
    DataManager dataManager = DataManager.get();
    // Each event carries the current user name, user ID and location at the time of the error.
    AugmentationLogEvent logEvent = new AugmentationLogEvent(code, logJson, dataManager.getSessionManager().getUserName(), dataManager.getSessionManager().getUserId(), dataManager.getTrackingManager().getLatLong());
    // The log event is queued through DataManager and is not sent on the calling thread.
    dataManager.execute(new LoadAugmentationAction(logEvent));
  }
}
