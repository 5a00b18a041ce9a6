/*
 * Result callback that calls onStarted on the ProgressListener it receives; any other argument
 * type makes the cast throw.
 */
package com.rentatix.rentatix.data;

import com.rentatix.rentatix.interfaces.ProgressListener;
import com.rentatix.rentatix.interfaces.ResultCallback;

final class StartCallback
  implements ResultCallback
{
  final SessionManager manager;

  StartCallback(SessionManager sessionManager)
  {
    this.manager = sessionManager;
  }

  @Override
  public final void onResult(Object listener)
  {
    ((ProgressListener)listener).onStarted();
  }
}
