package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.augmentationevents.AugmentationLogEvent;
import com.rentatix.rentatix.actions.LoadAugmentationAction;
import com.rentatix.rentatix.interfaces.AugmentationErrorCallback;

final class TrackerErrorListener
  implements AugmentationErrorCallback
{
  final MainActivity activity;

  TrackerErrorListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  /**
   * paramInt1 is the event code, and paramInt2 goes into the log JSON together with both strings.
   */
  public final void onTrackerError(int paramInt1, int paramInt2, String paramString1, String paramString2)
  {
    TagLogger localTagLogger = MainActivity.log;
    Object[] arrayOfObject = new Object[2];
    arrayOfObject[0] = paramString1;
    arrayOfObject[1] = Integer.valueOf(paramInt1);
    String str = AugmentationLogEvent.buildLogJson(paramString1, paramString2, paramInt2);
    DataManager localDataManager = DataManager.get();
    // Each event carries the current user name, user ID and location at the time of the error.
    AugmentationLogEvent localAugmentationLogEvent = new AugmentationLogEvent(paramInt1, str, localDataManager.getSessionManager().getUserName(), localDataManager.getSessionManager().getUserId(), localDataManager.getTrackingManager().getLatLong());
    // The log event is queued through DataManager and is not sent on the calling thread.
    localDataManager.execute(new LoadAugmentationAction(localAugmentationLogEvent));
  }
}
