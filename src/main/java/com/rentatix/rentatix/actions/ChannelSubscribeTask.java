/*
 * Subscribes to the channel that ChannelLoadTask found and, when that completes, delivers the
 * stored channel to the ChannelGetAction two levels out. Failures are forwarded there too. It
 * passes null as the set of ids to remove.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Channel;

import java.util.Set;

final class ChannelSubscribeTask extends UpdateSubscriptionsAction { 
  final ChannelLoadTask outer;
  final Channel channel;
  
  ChannelSubscribeTask(ChannelLoadTask outer, Set<String> add, Channel channel) {
    super(add, null);
    this.outer = outer;
    this.channel = channel;
  }

  @Override
  public final void onFailed(final DataManagerAction<Void> action, final ActionErrorInfo error) {
    outer.outer.deliverError(error);
  }

  @Override
  public final void onFinished(final DataManagerAction action, final Object data) {
    outer.outer.deliverResult(channel);
  }
}
