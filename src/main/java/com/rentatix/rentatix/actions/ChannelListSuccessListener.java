/*
 * Completes a ChannelSearchAction once the repository has stored the parsed channels. The data it
 * receives is cast to a channel list and delivered as the result, and errors become failure
 * messages.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

final class ChannelListSuccessListener implements ResponseListener {

  final ChannelSearchAction action;

  ChannelListSuccessListener(ChannelSearchAction action) {
    this.action = action;
  }

  @Override
  public void onError(int messageResId) {
    action.failWithMessage(messageResId);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onSuccess(Object data) {
    final List<Channel> channels = (List<Channel>)data;
    action.deliverResult(channels);
  }
}
