/*
 * Intercepts every link followed in the help index WebView and turns it into a ScrollHelpActivity
 * launch instead of a page load. The URL must equal helpBaseUrl plus one of twelve topic slugs
 * exactly. The matched slug sets the helpStartType extra, which ScrollHelpActivity maps to the
 * page it opens on.
 */
package com.rentatix.rentatix.help;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HelpWebViewClient  extends WebViewClient {

  HelpWebViewClient(HelpMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    Intent intent = new Intent(activity, ScrollHelpActivity.class);

    if ((activity.helpBaseUrl + "getting-started").equals(url)) {
      intent.putExtra("helpStartType", ScrollHelpActivity.helpTypeGettingStarted);
    } else if ((activity.helpBaseUrl + "video-tutorials").equals(url)) {
      intent.putExtra("helpStartType", ScrollHelpActivity.helpTypeVideoTutorials);
    } else if ((activity.helpBaseUrl + "aura").equals(url)) {
      intent.putExtra("helpStartType", ScrollHelpActivity.helpTypeAura);
    } else if ((activity.helpBaseUrl + "anywhere").equals(url)) {
      intent.putExtra("helpStartType", ScrollHelpActivity.helpTypeAnywhere);
    } else if ((activity.helpBaseUrl + "happening").equals(url)) {
      intent.putExtra("helpStartType", ScrollHelpActivity.helpTypeHappening);
    } else if ((activity.helpBaseUrl + "channel").equals(url)) {
      intent.putExtra("helpStartType", ScrollHelpActivity.helpTypeChannel);
    } else if ((activity.helpBaseUrl + "make-aura").equals(url)) {
      intent.putExtra("helpStartType", ScrollHelpActivity.helpTypeMakeAura);
    } else if ((activity.helpBaseUrl + "view-aura").equals(url)) {
      intent.putExtra("helpStartType", ScrollHelpActivity.helpTypeViewAura);
    } else if ((activity.helpBaseUrl + "deleting-aura").equals(url)) {
      intent.putExtra("helpStartType", ScrollHelpActivity.helpTypeDeletingAura);
    } else if ((activity.helpBaseUrl + "sharing-auras").equals(url)) {
      intent.putExtra("helpStartType", ScrollHelpActivity.helpTypeSharingAuras);
    } else if ((activity.helpBaseUrl + "wont-work").equals(url)) {
      intent.putExtra("helpStartType", ScrollHelpActivity.helpTypeWontWork);
    } else if ((activity.helpBaseUrl + "further-help").equals(url)) {
      intent.putExtra("helpStartType", ScrollHelpActivity.helpTypeFurtherHelp);
    } else {
      // Unmatched URLs reload the menu, and returning true keeps the WebView from loading them
      // itself.
      view.loadUrl(activity.helpBaseUrl + "main-menu.html");
      return true;
    }

    // Code 400 is what HelpMainActivity.onActivityResult checks before closing itself.
    activity.startActivityForResult(intent, 400);

    return true;
  }

  final HelpMainActivity activity;
}
