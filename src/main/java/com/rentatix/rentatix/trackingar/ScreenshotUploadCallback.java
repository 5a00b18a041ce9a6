/*
 * Completes a screenshot share once the upload action reports back. On success it builds a Twitter
 * or Facebook web share intent from the uploaded URL and the target name stored in the action,
 * clears shareTask, then opens the intent and finishes the activity. An unknown target or a failed
 * encoding of the tweet text leaves the intent null and shows the upload-failed dialog instead. On
 * failure it dismisses the progress dialog and shows that same dialog.
 */
package com.rentatix.rentatix.trackingar;

import android.content.Intent;
import android.net.Uri;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.addaura.SharedUrlBuilder;
import com.rentatix.rentatix.application.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class ScreenshotUploadCallback
  implements ActionCallback
{
  final ScreenshotActivity activity;

  ScreenshotUploadCallback(ScreenshotActivity screenshotActivity)
  {
    this.activity = screenshotActivity;
  }

  public final void onFailed(DataManagerAction action, ActionErrorInfo errorInfo)
  {
    this.activity.dismissProgressDialog();
    this.activity.showDialog(R.string.rentatix_screenshotUploadFailed);
  }

  public final void onFinished(DataManagerAction action, Object result)
  {
    // result holds the uploaded URL; the action's result holds the share target name.
    String url = (String)result;
    String target = (String)action.getResult();
    this.activity.dismissProgressDialog();
    Intent intent = null;
    if ("twitter".equals(target))
    {
      try
      {
        ScreenshotActivity screenshotActivity = this.activity;
        // Only the tweet text is URL-encoded; the uploaded url is appended to the link as given.
        String shareUrl = "http://www.twitter.com/share/?text=" + URLEncoder.encode(screenshotActivity.getString(R.string.rentatix_twitterscreenshottext), "UTF-8") + "!&url=" + url + "&via=arviewer";
        Intent twitterIntent = new Intent("android.intent.action.VIEW", Uri.parse(shareUrl));
        twitterIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent = twitterIntent;
      }
      catch (UnsupportedEncodingException e)
      {
      }
    }
    else if ("facebook".equals(target))
    {
      new SharedUrlBuilder(AppConfig.productId, AppConfig.shareHost);
      String shareUrl = "http://www.facebook.com/sharer.php?u=" + url;
      Intent facebookIntent = new Intent("android.intent.action.VIEW", Uri.parse(shareUrl));
      facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      intent = facebookIntent;
    }
    // Cleared before the branch, so DialogCancelListener finds no task to cancel on either the
    // success path or the error path.
    this.activity.shareTask = null;
    if (intent != null)
    {
      this.activity.startActivity(intent);
      this.activity.finish();
      return;
    }
    this.activity.showDialog(R.string.rentatix_screenshotUploadFailed);
  }
}
