/*
 * Result callback that passes the stored code to the ProgressListener it receives, through
 * onProgressChanged; any other argument type makes the cast throw.
 */
package com.rentatix.rentatix.data;

import com.rentatix.rentatix.interfaces.ProgressListener;
import com.rentatix.rentatix.interfaces.ResultCallback;

final class ErrorCallback
  implements ResultCallback
{
  final int code;
  final SessionManager manager;

  ErrorCallback(SessionManager sessionManager, int errorId)
  {
    this.manager = sessionManager;
    this.code = errorId;
  }

  @Override
  public final void onResult(Object listener)
  {
    ((ProgressListener)listener).onProgressChanged(this.code);
  }
}
