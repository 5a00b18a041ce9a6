/*
 * Handles the raw channel search response. It parses the string into channels with the action's
 * JSON mapper and hands them to the repository to save, passing the action's successListener so
 * that delivery waits until the store finishes.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.repository.ChannelManager;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

final class ChannelSearchResponseListener implements ResponseListener {

  final ChannelSearchAction action;

  ChannelSearchResponseListener(ChannelSearchAction action) {
    this.action = action;
  }

  @Override
  public void onError(int messageResId) {
    action.failWithMessage(messageResId);
  }

  @Override
  public void onSuccess(Object data) {
    final String response = (String)data;
    try {
      final List<Channel> channels = ChannelManager.parseChannels(response, action.dataManager.getJsonMapper());

      action.dataManager.getRepository().saveChannels(channels,
          action.successListener);
    } catch (IllegalArgumentException e) {
      action.failWithMessage(R.string.rentatix_basicDownloadManagerError);
    }
  }
}
