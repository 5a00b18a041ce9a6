/*
 * Result callback used after logout: it calls onFinished on the ProgressListener it is given and
 * does nothing when that argument is null.
 */
package com.rentatix.rentatix.data;

import com.rentatix.rentatix.interfaces.ProgressListener;
import com.rentatix.rentatix.interfaces.ResultCallback;

final class LogoutListener
  implements ResultCallback
{
  final LogoutCallback callbackOwner;

  LogoutListener(LogoutCallback callback)
  {
    this.callbackOwner = callback;
  }

  @Override
  public final void onResult(Object result)
  {
    ProgressListener listener = (ProgressListener)result;
    if (listener != null)
      listener.onFinished();
  }
}
