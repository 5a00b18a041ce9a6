/*
 * Applies pending subscription additions and removals through the inherited update action. On
 * success it clears the repository's pending state, requests a sync and delivers a count to
 * CountRepositoryItemsAction. Failures are forwarded to that action as its error.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.application.SyncScheduler;
import com.rentatix.rentatix.repository.ChannelRepository;

import java.util.Set;

final class DeleteAllItemsTask extends UpdateSubscriptionsAction { 
  
  final ChannelRepository repository;
  final Set<String> sets;
  final Set<String> otherSets;
  final CountRepositoryItemsAction action;
  
  DeleteAllItemsTask(CountRepositoryItemsAction action,
                     Set<String> add,
                     Set<String> remove,
                     ChannelRepository repository,
                     Set<String> sets,
                     Set<String> otherSets) {
    super(add, remove);
    this.action = action;
    this.repository = repository;
    this.sets = sets;
    this.otherSets = otherSets;
  }

  @Override
  public final void onFailed(final DataManagerAction<Void> action, final ActionErrorInfo error) {
    this.action.deliverError(error);
  }

  @Override
  public final void onFinished(final DataManagerAction action, final Object data) {
    repository.clearPending();
    SyncScheduler.requestSync();
    // Read after clearPending, these sizes come from the set objects that
    // CountRepositoryItemsAction handed in, added together.
    this.action.deliverResult(sets.size() + otherSets.size());
  }
}
