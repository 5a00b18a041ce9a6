/*
 * After the server saves the usage batch, deletes those same events from the repository and
 * unregisters the action's deleteListener. It delivers no result itself.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.requests.ResponseListener;

final class UsageEventsSaveListener implements ResponseListener
{
    UsageEventsSaveListener(UsageEventsUploadAction action)
    {
        this.action = action;
    }

    // Save listener

    @Override
    public void onError(int messageResId)
    {
        action.failWithMessage(messageResId);
    }

    @Override
    public void onSuccess(Object result)
    {
        action.repository.deleteEvents(action.events);
        action.repository.removeListener(action.deleteListener);
    }

    final UsageEventsUploadAction action;
}
