package com.rentatix.rentatix.data;

import com.rentatix.rentatix.interfaces.ProgressListener;
import com.rentatix.rentatix.interfaces.ResultCallback;

/**
 * Passes an error code to one progress listener.
 */
final class ErrorCallback
  implements ResultCallback
{
  final int code;
  final SessionManager manager;

  ErrorCallback(SessionManager paramSessionManager, int paramInt)
  {
    this.manager = paramSessionManager;
    this.code = paramInt;
  }

  @Override
  public final void onResult(Object paramObject)
  {
    ((ProgressListener)paramObject).onProgressChanged(this.code);
  }
}
