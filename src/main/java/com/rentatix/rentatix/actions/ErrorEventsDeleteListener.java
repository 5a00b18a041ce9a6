/*
 * Final step of the error-event upload. Once the server accepts the batch, the events that were
 * sent are deleted from the repository and the UsageEventsUploadAction completes with a null
 * result.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.requests.ResponseListener;

final class ErrorEventsDeleteListener implements ResponseListener
{
    ErrorEventsDeleteListener(UsageEventsUploadAction action)
    {
        this.action = action;
    }

    @Override
    public void onError(int messageResId)
    {
        action.failWithMessage(messageResId);
    }

    @Override
    public void onSuccess(Object result)
    {
        action.repository.deleteEvents(action.events);
        action.deliverResult(null);
    }

    final UsageEventsUploadAction action;
}
