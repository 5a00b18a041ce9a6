package com.rentatix.rentatix.trackingar;

import android.content.Intent;
import android.net.Uri;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.ActionCallback;
import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.addaura.SharedUrlBuilder;
import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.TagLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * After a screenshot upload, opens the web share page for the target chosen earlier.
 */
final class ScreenshotUploadCallback
  implements ActionCallback
{
  final ScreenshotActivity activity;

  ScreenshotUploadCallback(ScreenshotActivity paramScreenshotActivity)
  {
    this.activity = paramScreenshotActivity;
  }

  public final void onFailed(DataManagerAction paramDataManagerAction, ActionErrorInfo paramActionErrorInfo)
  {
    TagLogger localTagLogger = this.activity.log;
    // The progress dialog is closed before the failure dialog is shown.
    this.activity.dismissProgressDialog();
    this.activity.showDialog(R.string.rentatix_screenshotUploadFailed);
  }

  public final void onFinished(DataManagerAction paramDataManagerAction, Object paramObject)
  {
    // paramObject holds the uploaded URL; the action's result holds the share target name.
    String str1 = (String)paramObject;
    String str = (String)paramDataManagerAction.getResult();
    this.activity.dismissProgressDialog();
    Intent localIntent = null;
    if ("twitter".equals(str))
    {
      try
      {
        ScreenshotActivity localScreenshotActivity2 = this.activity;
        // Only the text is URL-encoded; the uploaded URL is added to the query as it is.
        String str4 = "http://www.twitter.com/share/?text=" + URLEncoder.encode(localScreenshotActivity2.getString(R.string.rentatix_twitterscreenshottext), "UTF-8") + "!&url=" + str1 + "&via=arviewer";
        Intent localIntent1 = new Intent("android.intent.action.VIEW", Uri.parse(str4));
        // 65536 is FLAG_ACTIVITY_NO_ANIMATION.
        localIntent1.setFlags(65536);
        localIntent = localIntent1;
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
      }
    }
    else if ("facebook".equals(str))
    {
      new SharedUrlBuilder(AppConfig.productId, AppConfig.shareHost);
      String str3 = "http://www.facebook.com/sharer.php?u=" + str1;
      Intent localIntent2 = new Intent("android.intent.action.VIEW", Uri.parse(str3));
      localIntent2.setFlags(65536);
      localIntent = localIntent2;
    }
    // Cleanup runs whether or not an intent was built.
    this.activity.shareTask = null;
    // An unknown target or an encoding failure leaves no intent, and the failure dialog is shown.
    if (localIntent != null)
    {
      this.activity.startActivity(localIntent);
      this.activity.finish();
      return;
    }
    this.activity.showDialog(R.string.rentatix_screenshotUploadFailed);
  }
}
