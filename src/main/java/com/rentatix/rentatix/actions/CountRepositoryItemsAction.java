/*
 * Pushes pending subscription changes held in the repository and delivers how many ids were
 * involved. With nothing pending it delivers 0 at once without running anything. Otherwise
 * DeleteAllItemsTask sends the pending subscribe and unsubscribe sets and reports their combined
 * size.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.repository.ChannelRepository;

import java.util.Set;

public class CountRepositoryItemsAction extends DataManagerAction<Integer> {
  
  // Constructor
  
  public CountRepositoryItemsAction() {
    super(null);
  }
  
  @Override
  protected final void performRequest() {
    final ChannelRepository repository = dataManager.getRepository();
    final Set<String> pendingSubscribedIds = repository.getPendingSubscribedIds();
    final Set<String> pendingUnsubscribedIds = repository.getPendingUnsubscribedIds();
    
    // The early return needs both sets empty; a single pending id in either set is enough to run
    // the task.
    if (pendingSubscribedIds.isEmpty() && pendingUnsubscribedIds.isEmpty()) {
      deliverResult(Integer.valueOf(0));
      return;
    }
    
    final DeleteAllItemsTask task = new DeleteAllItemsTask(CountRepositoryItemsAction.this,
                                             pendingSubscribedIds,
                                             pendingUnsubscribedIds, repository, pendingSubscribedIds, pendingUnsubscribedIds);
    
    dataManager.runAction(task);
  }
}
