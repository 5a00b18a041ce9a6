/*
 * GET request whose result is the full response body as a byte array, read through HttpUtils.
 */
package com.rentatix.rentatix.requests;

import com.rentatix.rentatix.data.HttpUtils;

import org.apache.http.HttpResponse;

/**
 * concrete dr that downloads a byte array as response
 *
 */
public final class BytesRequest extends DownloadRequest<byte[]> 
{

    public BytesRequest(String p_url) 
    {
        // Passing false selects GET; the one-argument base constructor would make this a POST.
        super(p_url, false);
    }

    @Override
    public final void readResponse(HttpResponse p_response) throws Exception 
    {
        result = HttpUtils.readBytes(HttpUtils.getResponseStream(p_response));
    }
    
}
