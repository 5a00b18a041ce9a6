/*
 * Runnable that finishes its HelpMainActivity; passed to the ErrorDialog for any other dialog id.
 */
package com.rentatix.rentatix.help;

final class FinishRunnable implements Runnable {

  FinishRunnable(HelpMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.finish();
  }

  final HelpMainActivity activity;
}
