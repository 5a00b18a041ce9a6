/*
 * TrackingEventHandler posts this to the UI thread when no app can open a link, and it shows the
 * cannot-load-link dialog.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.R;

final class ShowLinkErrorRunnable
  implements Runnable
{
  final TrackingEventHandler handler;

  ShowLinkErrorRunnable(TrackingEventHandler eventHandler)
  {
    this.handler = eventHandler;
  }

  public final void run()
  {
    this.handler.activity.showDialog(R.string.rentatix_cannotloadlinkerror);
  }
}
