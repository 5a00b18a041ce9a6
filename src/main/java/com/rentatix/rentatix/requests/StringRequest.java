/*
 * POST request, because it uses the one-argument base constructor, whose result is the whole
 * response body read as one string through HttpUtils.
 */
package com.rentatix.rentatix.requests;

import com.rentatix.rentatix.data.HttpUtils;

import org.apache.http.HttpResponse;

/**
 * concrete dr that reads the result as a string
 *
 */
public final class StringRequest extends DownloadRequest<String> 
{
    public StringRequest(String p_url) 
    {
        super(p_url);
    }

    @Override
    public final void readResponse(HttpResponse p_response) throws Exception
    {
        result = HttpUtils.readString(HttpUtils.getResponseStream(p_response));
    }
    
}
