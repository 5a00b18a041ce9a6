/*
 * Receives the stored error events for UsageEventsUploadAction, keeps them on the action and posts
 * them to the server as one JSON array. The action's errorDeleteListener then deletes them locally
 * and completes the action.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.requests.ResponseListener;
import com.rentatix.rentatix.requests.VoidRequest;

import java.util.List;

import org.json.JSONArray;

final class ErrorEventsFetchListener implements ResponseListener
{
    ErrorEventsFetchListener(UsageEventsUploadAction action)
    {
        this.action = action;
    }

    // Fetch listener
    public void onError(int messageResId)
    {
        action.failWithMessage(messageResId);
    }

    @SuppressWarnings("unchecked")
    public void onSuccess(Object data)
    {
        action.events = (List<UsageEvent>)data;
        // No events means nothing to send, so the action completes at once with a null result.
        if (action.events.isEmpty())
        {
            action.deliverResult(null);
            return;
        }
        VoidRequest postRequest = new VoidRequest("/phone/saveErrorEvents");
        JSONArray eventsArray = new JSONArray();
        for (UsageEvent event: action.events)
            eventsArray.put(event.toJson());
        // Every event goes into one request as a single string parameter; for example, two events
        // become a two-element JSON array.
        postRequest.addParam("data", eventsArray.toString());
        postRequest.setListener(action.errorDeleteListener);
        postRequest.setPriority(4);
        action.dataManager.getSessionManager().sendRequest(action.id, postRequest);
    }

    final UsageEventsUploadAction action;
}
