package com.rentatix.rentatix.requests;

import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.data.HttpUtils;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.json.JSONArray;

/**
 * concrete dr where the response is parsed as a json file into a java json array.
 */
public final class JsonArrayRequest extends DownloadRequest<JSONArray>
{
  private final TagLogger log = new TagLogger("ServerCalls");

  public JsonArrayRequest(String p_url)
  {
    super(p_url);
  }

  @Override
  public final void readResponse(HttpResponse p_response) throws Exception
  {
    // The whole body is read into a string first, so large arrays are held twice in memory.
    InputStream source = HttpUtils.getResponseStream(p_response);
    String jsonContent = HttpUtils.readString(source);
    // Malformed JSON throws JSONException to the caller of readResponse.
    result = new JSONArray(jsonContent);
  }
}
