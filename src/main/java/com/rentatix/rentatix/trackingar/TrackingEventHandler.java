/*
 * Dispatches tracking events from the AR layer to MainActivity by event type. A start event
 * triggers a one-time aura lookup and reports the event. A resign cancels that lookup and resets
 * the camera. An attach marks a tap pending. A load-URL event is reported and then opened
 * according to the kind of link. An error stops tracking. Work that touches views is posted with
 * runOnUiThread rather than done inline.
 */
package com.rentatix.rentatix.trackingar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.rentatix.rentatix.CTA.ActionLoadURL;
import com.rentatix.rentatix.actions.UsageEventsUploadAction;
import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.DataManager;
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

final class TrackingEventHandler
  implements AugmentationEventHandler
{
  final MainActivity activity;

  TrackingEventHandler(MainActivity mainActivity)
  {
    this.activity = mainActivity;
  }

  public final void onAugmentationEvent(AugmentationEvent event)
  {
    String augmentationId = event.getAugID();
    if ((event instanceof AugmentationStarted))
    {
      // While isStarted stays true, later start events skip the lookup and are only reported.
      if (!this.activity.isStarted)
      {
        this.activity.isStarted = true;
        // The augmentation id serves as both the aura id and the link id, and actionHandle keeps
        // the action so that a resign event can cancel it.
        this.activity.actionHandle = new LinkHappeningCallback(this, augmentationId, augmentationId);
        DataManager.get().execute(this.activity.actionHandle);
      }
      // If a JSONException is thrown, the remaining fields are left out, but the event is still
      // reported.
      JSONObject eventData = new JSONObject();
      try
      {
        eventData.put("linkId", augmentationId);
        eventData.put("triggerEventId", this.activity.tag);
      }
      catch (JSONException e)
      {
      }
      MainActivity.reportEvent(event.getType(), eventData.toString());
      return;
    }
    if ((event instanceof AugmentationResigned))
    {
      // Cancels the pending aura lookup, if there is one, before the camera state is reset.
      if (this.activity.actionHandle != null)
        this.activity.actionHandle.cancel();
      this.activity.runOnUiThread(new ClearTrackingRunnable(this));
      // Each resign also uploads the collected usage events.
      DataManager.get().execute(new UsageEventsUploadAction());
      return;
    }
    if ((event instanceof AugmentationAttached))
    {
      // Set here before the UI-thread runnable runs; ClearTrackingRunnable clears it again on
      // resign.
      this.activity.tapPending = true;
      this.activity.runOnUiThread(new AttachedRunnable(this));
      return;
    }
    if ((event instanceof ActionLoadURL))
    {
      String url = ((ActionLoadURL)event).getUrl();
      String encodedUrl = null;
      try
      {
        // If encoding fails, encodedUrl stays null and the "url" field is left out of the event.
        encodedUrl = URLEncoder.encode(url, "UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
      }
      JSONObject eventData = new JSONObject();
      try
      {
        eventData.put("linkId", augmentationId);
        eventData.put("url", encodedUrl);
        eventData.put("triggerEventId", this.activity.tag);
      }
      catch (JSONException e)
      {
      }
      MainActivity.reportEvent(event.getType(), eventData.toString());
      try
      {
        // Links on the app's own share host are handled inside the activity, before any other
        // routing.
        if (url.startsWith("http://" + AppConfig.shareHost + "/"))
        {
          this.activity.handleShareLink(Uri.parse(url));
          return;
        }
        // Plain web links open in the in-app browser; store and video links go to external apps
        if ((!url.contains("market.android.com")) && (!url.contains("youtube.")) && (!url.contains("youtu.be")) && ((url.startsWith("http://")) || (url.startsWith("https://"))))
        {
          Intent intent = new Intent(this.activity, WebActivity.class);
          intent.putExtra("webUrl", url);
          this.activity.startActivity(intent);
          return;
        }
        // SMS links become a messaging intent, and any other link is tried with a plain VIEW
        // intent.
        if ((url.startsWith("sms:")) || (url.startsWith("smsto:")))
        {
          this.activity.startActivity(SmsIntentFactory.createSmsIntent(url));
          return;
        }
        this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        return;
      }
      catch (ActivityNotFoundException e)
      {
        // When no app handles the intent, the error dialog is shown on the UI thread instead of
        // letting the exception escape.
        this.activity.runOnUiThread(new ShowLinkErrorRunnable(this));
        return;
      }
    }
    if ((event instanceof AugmentationErrorEvent))
    {
      this.activity.runOnUiThread(new TrackerErrorRunnable(this));
    }
  }
}
