/*
 * Runnable that finishes its HelpMainActivity; used as the web cache error dialog's finish action.
 */
package com.rentatix.rentatix.help;

final class FinishActivityRunnable implements Runnable {

  FinishActivityRunnable(HelpMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.finish();
  }

  final HelpMainActivity activity;
}
