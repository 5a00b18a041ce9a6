package com.rentatix.rentatix.application;

import android.os.Handler;
import android.os.Looper;

/**
 * Looper thread for tracker data loading; it publishes its handler into owner.useImageHandler.
 */
final class UseImageLooperThread extends Thread {

  final ThreadedTracker owner;

  /**
   * Constructs a background thread object associated with the given tracker.
   */
  UseImageLooperThread(ThreadedTracker threadedTracker, String threadName) {
    super(threadName);
    this.owner = threadedTracker;
  }

  @Override
  public final void run() {
    Looper.prepare();
    // A Handler created after Looper.prepare() binds to this thread's looper.
    owner.useImageHandler = new Handler();
    Looper.loop();
  }
}
