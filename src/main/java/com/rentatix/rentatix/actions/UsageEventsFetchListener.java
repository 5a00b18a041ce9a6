/*
 * Receives stored usage events for UsageEventsUploadAction, keeps them on the action and posts
 * them to the usage endpoint as one JSON array. The saveListener then deletes them locally. This
 * request sets no priority, unlike the error-event post.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.requests.ResponseListener;
import com.rentatix.rentatix.requests.VoidRequest;

import java.util.List;

import org.json.JSONArray;

final class UsageEventsFetchListener implements ResponseListener
{
    UsageEventsFetchListener(UsageEventsUploadAction action)
    {
        this.action = action;
    }

    // Fetch listeners
    public void onError(int messageResId)
    {
        action.failWithMessage(messageResId);
    }

    @SuppressWarnings("unchecked")
    public void onSuccess(Object data)
    {
        action.events = (List<UsageEvent>)data;
        // With no events, it unregisters the action's deleteListener from the repository and
        // returns without delivering a result.
        if (action.events.isEmpty())
        {
            action.repository.removeListener(action.deleteListener);
            return;
        }
        VoidRequest postRequest = new VoidRequest("/phone/saveUsageEvents");
        JSONArray eventsArray = new JSONArray();
        for (UsageEvent event: action.events)
            eventsArray.put(event.toJson());
        postRequest.addParam("data", eventsArray.toString());
        postRequest.setListener(action.saveListener);
        action.dataManager.getSessionManager().sendRequest(action.id, postRequest);
    }

    final UsageEventsUploadAction action;
}
