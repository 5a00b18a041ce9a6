/*
 * Callback through which a DownloadRequest hands over its parsed result or an error status code.
 */
package com.rentatix.rentatix.requests;

public interface ResponseListener<ResultType>
{
    public void onSuccess(ResultType result);

    public void onError(int statusCode);
}
