/*
 * Handles tracker events for the main activity. World found and world dropped events are reported
 * with JSON that holds the world id and a trigger id, while attach and detach events stop or
 * restart tracking on the UI thread. Other event types are ignored.
 */
package com.rentatix.rentatix.trackingar;

import com.rentatix.rentatix.trackerevents.FinishedAttachingEvent;
import com.rentatix.rentatix.trackerevents.StartedDetachingEvent;
import com.rentatix.rentatix.trackerevents.TrackerEvent;
import com.rentatix.rentatix.trackerevents.TrackerEventHandler;
import com.rentatix.rentatix.trackerevents.WorldDropped;
import com.rentatix.rentatix.trackerevents.WorldFound;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

final class TrackerEventListener
    implements TrackerEventHandler
{
    final MainActivity activity;

    TrackerEventListener(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    public final void onTrackerEvent(TrackerEvent event)
    {
        if (event instanceof WorldFound)
        {
            // Each found world gets a fresh 32-character id: a random UUID with its dashes
            // removed.
            activity.tag = UUID.randomUUID().toString().replaceAll("-", "");
            activity.isStarted = false;
            JSONObject worldData = new JSONObject();
            try
            {
                worldData.put("worldId", ((WorldFound)event).getWorldId());
                worldData.put("triggerEventId", activity.tag);
            }
            catch (JSONException e)
            {
                // send whatever was put so far
            }
            activity.reportEvent((short)1005, worldData.toString());
        } else
        if (event instanceof WorldDropped)
        {
            JSONObject worldData = new JSONObject();
            try
            {
                worldData.put("worldId", ((WorldDropped)event).getWorldId());
                // This reuses the trigger id from the latest found event, so the drop report can
                // be matched to that report.
                worldData.put("triggerEventId", activity.tag);
            }
            catch (JSONException e)
            {
                // send whatever was put so far
            }
            activity.reportEvent((short)1006, worldData.toString());
        } else
        if (event instanceof FinishedAttachingEvent)
            activity.runOnUiThread(new StopTrackingRunnable(this));
        else
        if (event instanceof StartedDetachingEvent)
            activity.runOnUiThread(new StartTrackingRunnable(this));
    }
}
