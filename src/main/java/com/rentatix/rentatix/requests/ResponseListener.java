package com.rentatix.rentatix.requests;

/**
 * Called by DownloadRequest.deliverResult and deliverError.
 */
public interface ResponseListener 
{
    public void onSuccess(Object result);

    public void onError(int statusCode);
}
