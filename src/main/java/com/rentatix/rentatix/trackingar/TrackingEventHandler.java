package com.rentatix.rentatix.trackingar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.rentatix.rentatix.CTA.ActionLoadURL;
import com.rentatix.rentatix.actions.UsageEventsUploadAction;
import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.augmentationevents.AugmentationAttached;
import com.rentatix.rentatix.augmentationevents.AugmentationErrorEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationEventHandler;
import com.rentatix.rentatix.augmentationevents.AugmentationResigned;
import com.rentatix.rentatix.augmentationevents.AugmentationStarted;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns tracker augmentation events into usage events, link handling and UI updates on the owning
 * MainActivity.
 */
final class TrackingEventHandler
  implements AugmentationEventHandler
{
  final MainActivity activity;

  TrackingEventHandler(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  public final void onAugmentationEvent(AugmentationEvent paramAugmentationEvent)
  {
    // The augmentation ID doubles as the link ID in every usage event sent from here.
    String str = paramAugmentationEvent.getAugID();
    if ((paramAugmentationEvent instanceof AugmentationStarted))
    {
      // Only the first AugmentationStarted starts a lookup; later starts still send a usage event
      // below.
      if (!this.activity.isStarted)
      {
        this.activity.isStarted = true;
        // actionHandle stays non-null until the lookup finishes or fails, and AttachedRunnable
        // reads it to tell whether the lookup is still running.
        this.activity.actionHandle = new LinkHappeningCallback(this, str, str);
        DataManager.get().execute(this.activity.actionHandle);
      }
      JSONObject localJSONObject1 = new JSONObject();
      try
      {
        localJSONObject1.put("linkId", str);
        localJSONObject1.put("triggerEventId", this.activity.tag);
      }
      catch (JSONException localJSONException1)
      {
        TagLogger localTagLogger1 = MainActivity.log;
      }
      MainActivity.reportEvent(paramAugmentationEvent.getType(), localJSONObject1.toString());
      return;
    }
    if ((paramAugmentationEvent instanceof AugmentationResigned))
    {
      // Cancels any lookup still running so that its callback does not act after the augmentation
      // has gone.
      if (this.activity.actionHandle != null)
        this.activity.actionHandle.cancel();
      // UI state is reset on the UI thread because this handler may be called from another thread.
      this.activity.runOnUiThread(new ClearTrackingRunnable(this));
      DataManager.get().execute(new UsageEventsUploadAction());
      return;
    }
    if ((paramAugmentationEvent instanceof AugmentationAttached))
    {
      // Set here, before the UI runnable is posted, so the flag is already true when
      // AttachedRunnable runs.
      this.activity.tapPending = true;
      this.activity.runOnUiThread(new AttachedRunnable(this));
      return;
    }
    if ((paramAugmentationEvent instanceof ActionLoadURL))
    {
      String str8 = ((ActionLoadURL)paramAugmentationEvent).getUrl();
      String str9 = null;
      try
      {
        // If encoding fails, str9 stays null and the "url" field is left out of the event.
        str9 = URLEncoder.encode(str8, "UTF-8");
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
        TagLogger localTagLogger2 = MainActivity.log;
        Object[] arrayOfObject = { str8 };
      }
      JSONObject localJSONObject2 = new JSONObject();
      try
      {
        localJSONObject2.put("linkId", str);
        localJSONObject2.put("url", str9);
        localJSONObject2.put("triggerEventId", this.activity.tag);
      }
      catch (JSONException localJSONException2)
      {
        TagLogger localTagLogger3 = MainActivity.log;
      }
      MainActivity.reportEvent(paramAugmentationEvent.getType(), localJSONObject2.toString());
      try
      {
        // Share links on this host are handled inside the app and take priority over all other
        // rules.
        if (str8.startsWith("http://" + AppConfig.shareHost + "/"))
        {
          this.activity.handleShareLink(Uri.parse(str8));
          return;
        }
        // Plain web links open in the in-app browser; store and video links go to external apps
        if ((!str8.contains("market.android.com")) && (!str8.contains("youtube.")) && (!str8.contains("youtu.be")) && ((str8.startsWith("http://")) || (str8.startsWith("https://"))))
        {
          Intent localIntent = new Intent(this.activity, WebActivity.class);
          localIntent.putExtra("webUrl", str8);
          this.activity.startActivity(localIntent);
          return;
        }
        // SMS links need extras built from the URI (address, body), so a plain VIEW intent is not
        // used.
        if ((str8.startsWith("sms:")) || (str8.startsWith("smsto:")))
        {
          this.activity.startActivity(SmsIntentFactory.createSmsIntent(str8));
          return;
        }
        // Anything left over, including store and video links, goes to whatever app handles the
        // URI.
        this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str8)));
        return;
      }
      catch (ActivityNotFoundException localActivityNotFoundException)
      {
        TagLogger localTagLogger4 = MainActivity.log;
        this.activity.runOnUiThread(new ShowLinkErrorRunnable(this));
        return;
      }
    }
    if ((paramAugmentationEvent instanceof AugmentationErrorEvent))
    {
      this.activity.runOnUiThread(new TrackerErrorRunnable(this));
    }
  }
}
