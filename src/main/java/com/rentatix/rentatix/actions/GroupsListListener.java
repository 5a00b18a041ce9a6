/*
 * Turns a mapped ChannelListing into the GroupsListAction result by asking the repository to load
 * it. An ActionResultForwarder passes the outcome of that load to the action. Errors from the
 * request become failure messages.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.repository.ChannelListing;
import com.rentatix.rentatix.repository.ChannelRepository;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

final class GroupsListListener implements ResponseListener {

  final GroupsListAction action;

  GroupsListListener(GroupsListAction action) {
    this.action = action;
  }

  @Override
  public void onError(int messageResId) {
    action.failWithMessage(messageResId);
  }

  @Override
  public void onSuccess(Object data) {
    final ChannelListing listing = (ChannelListing)data;

    // Counts for each category, where a null list counts as 0. The first entry applies the same
    // rule inline to the channels list.
    final Object[] params = { listing.channels == null ? 0 : listing.channels.size(),
        channelCount (listing.my),
        channelCount (listing.nearby),
        channelCount (listing.recent),
        channelCount (listing.recommended),
        channelCount (listing.subscribed)
    };

    final ActionResultForwarder<List<String>> forwarder
        = new ActionResultForwarder<List<String>>(action);
    final ChannelRepository repository = action.dataManager.getRepository();
    repository.loadByQuery(listing, forwarder);
  }

  private int channelCount(List<?> channels) {
    return channels == null ? 0 : channels.size();
  }
}
