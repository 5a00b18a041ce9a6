/*
 * Reads the share response. The new channel's _id becomes the action's result. If the response
 * includes a link, the link's id and revision are recorded in the repository first.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.repository.ChannelRepository;
import com.rentatix.rentatix.requests.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

final class ShareAnywhereResponseListener implements ResponseListener 
{
  final ShareAnywhereAction action;
  
  ShareAnywhereResponseListener(ShareAnywhereAction action) {
    this.action = action;
  }
  
  @Override
  public void onError(int messageResId) {
    action.failWithMessage(messageResId);
  }
  
  @Override
  public void onSuccess(Object data) {
    try {
      final JSONObject result = (JSONObject) data;
      final JSONObject channel = result.getJSONObject("channel");
      final String channelId = channel.getString("_id");
      
      // The link is optional; without it, only the channel id is needed.
      if (result.has("link")) {
        final JSONObject link = result.getJSONObject("link");
        final ChannelRepository repository = action.dataManager.getRepository();
        repository.updateLinkRevision(link.getString("_id"), link.getString("_rev"));
      }
      
      action.deliverResult(channelId);
    } catch (JSONException e) {
      action.fail(R.string.rentatix_basicDownloadManagerError);
    }
  }
}
