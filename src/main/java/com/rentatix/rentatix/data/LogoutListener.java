package com.rentatix.rentatix.data;

import com.rentatix.rentatix.interfaces.ProgressListener;
import com.rentatix.rentatix.interfaces.ResultCallback;

/**
 * Tells one progress listener that logout finished.
 */
final class LogoutListener
  implements ResultCallback
{
  final LogoutCallback callbackOwner;

  LogoutListener(LogoutCallback paramLogoutCallback)
  {
    this.callbackOwner = paramLogoutCallback;
  }

  @Override
  public final void onResult(Object paramObject)
  {
    ProgressListener localProgressListener = (ProgressListener)paramObject;
    // Null listeners are skipped.
    if (localProgressListener != null)
      localProgressListener.onFinished();
  }
}
