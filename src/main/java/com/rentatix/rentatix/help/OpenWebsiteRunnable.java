/*
 * Runnable that opens the rentatix_rentatixWebsiteUrl string resource in whatever app handles
 * ACTION_VIEW and then finishes the help activity; it is the web cache error dialog's other
 * action.
 */
package com.rentatix.rentatix.help;

import android.content.Intent;
import android.net.Uri;

import com.rentatix.rentatix.R;

final class OpenWebsiteRunnable implements Runnable {

  OpenWebsiteRunnable(HelpMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    Intent browser =
        new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.rentatix_rentatixWebsiteUrl)));
    activity.startActivity(browser);
    activity.finish();
  }

  final HelpMainActivity activity;
}
