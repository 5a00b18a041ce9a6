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

    TrackerEventListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public final void onTrackerEvent(TrackerEvent trackerevent)
    {
        if (trackerevent instanceof WorldFound)
        {
            // Each found world gets a new tag with the dashes removed. A dropped event reuses the
            // tag so the two can be paired.
            activity.tag = UUID.randomUUID().toString().replaceAll("-", "");
            activity.isStarted = false;
            JSONObject worlddata = new JSONObject();
            try
            {
                worlddata.put("worldId", ((WorldFound)trackerevent).getWorldId());
                worlddata.put("triggerEventId", activity.tag);
            }
            catch (JSONException jsonexception)
            {
                // send whatever was put so far
            }
            // 1005 marks found and 1006 marks dropped. The JSON may be partial if put failed.
            activity.reportEvent((short)1005, worlddata.toString());
        } else
        if (trackerevent instanceof WorldDropped)
        {
            JSONObject worlddata1 = new JSONObject();
            try
            {
                worlddata1.put("worldId", ((WorldDropped)trackerevent).getWorldId());
                worlddata1.put("triggerEventId", activity.tag);
            }
            catch (JSONException jsonexception1)
            {
                // send whatever was put so far
            }
            activity.reportEvent((short)1006, worlddata1.toString());
        } else
        if (trackerevent instanceof FinishedAttachingEvent)
            activity.runOnUiThread(new StopTrackingRunnable(this));
        else
        if (trackerevent instanceof StartedDetachingEvent)
            activity.runOnUiThread(new StartTrackingRunnable(this));
    }
}
