/*
 * Runs the tracker thread's message loop and hands its Handler to ThreadedTracker, whose
 * constructor waits for it.
 */
package com.rentatix.rentatix.application;

import android.os.Handler;
import android.os.Looper;

final class TrackerLooperThread extends Thread {

  final ThreadedTracker owner;

  TrackerLooperThread(ThreadedTracker threadedTracker, String threadName) {
    super(threadName);
    this.owner = threadedTracker;
  }

  @Override
  public final void run() {
    Looper.prepare();
    // Created after Looper.prepare, so it posts to this thread.
    owner.mainHandler = new Handler();
    Looper.loop();
  }
}
