package com.rentatix.rentatix.requests;

import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.data.HttpUtils;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * concrete dr where the response is parsed as a json file into a java json object.
 *
 */
public final class JsonObjectRequest extends DownloadRequest<JSONObject> 
{
    private final TagLogger log = new TagLogger("ServerCalls");

    public JsonObjectRequest(String p_url) 
    {
        super(p_url);
    }

    @Override
    public final void readResponse(HttpResponse p_response) throws Exception 
    {
        InputStream source = HttpUtils.getResponseStream(p_response);
        String jsonContent = HttpUtils.readString(source);
        // Throws JSONException if the body is not a JSON object, for example a top-level array.
        result = new JSONObject(jsonContent);
    }
}
