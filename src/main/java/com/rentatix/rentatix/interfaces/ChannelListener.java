package com.rentatix.rentatix.interfaces;

import com.rentatix.rentatix.Channel;

/**
 * Receives channel add, update and remove events.
 */
public interface ChannelListener {

  /**
  * Will be called when a channel is added.
  *
  * @param channel Channel object
  */
  public void onChannelAdded(Channel channel);

  /**
   * Will be called when a Channel is updated
   *
   * @param channel Channel object
   */
  public void onChannelUpdated(Channel channel);

  /**
  * Will be called when a channel is removed.
  *
  * @param channel Channel object
  */
  public void onChannelRemoved(Channel channel);
}
