package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Channel;

/**
 * This action downloads a channel and subscribes to it if it is not already subscribed.
 */
public class ChannelGetAction extends DataManagerAction<Channel> {
  
  final String id3;
  
  public ChannelGetAction(String channelId) {
    super(null);
    this.id3 = channelId;
  }
  
  @Override
  protected final void performRequest() {
    // All work happens in the submitted task, which delivers through this action.
    final ChannelLoadTask channelLoadTask = new ChannelLoadTask(this, id3);
    dataManager.runAction(channelLoadTask);
  }
  
}
