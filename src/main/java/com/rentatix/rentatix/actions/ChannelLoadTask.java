/*
 * Loads a channel for ChannelGetAction and makes sure the user is subscribed before reporting it.
 * A channel that is already subscribed is delivered at once. Otherwise a ChannelSubscribeTask runs
 * with a set holding just the requested id, and that task delivers the channel to the outer action
 * when it finishes.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.addaura.AuraDownloadRequest;
import com.rentatix.rentatix.interfaces.DownloadObserverCallback;

import java.util.HashSet;
import java.util.Set;

final class ChannelLoadTask extends GetChannelAction { 
  
  final ChannelGetAction outer;
  
  ChannelLoadTask(ChannelGetAction outer, String channelId) {
    super(channelId);
    this.outer = outer;
  }

  @Override
  public final void onFailed(final DataManagerAction<Channel> action, final ActionErrorInfo error) {
    outer.deliverError(error);
  }

  @Override
  public final void onFinished(final DataManagerAction action, final Object data) {
    final Channel channel = (Channel)data;
    if (channel.isSubscribed()) {
      outer.deliverResult(channel);
    } else {
      final Set<String> add = new HashSet<String>();
      add.add(outer.id3);
      
      final ChannelSubscribeTask subscribeTask = new ChannelSubscribeTask(this, add, channel);
      
      // Tracking is registered under the requested channel id before the subscribe task runs.
      dataManager.getAddAuraRegistry().track(outer.id3, new AuraDownloadRequest("",
          DownloadObserverCallback.ObservableAuraType.TYPE_SHARED));
      
      dataManager.runAction(subscribeTask);
    }
  }
}
