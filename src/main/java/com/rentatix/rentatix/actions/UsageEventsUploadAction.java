/*
 * Uploads stored usage and error events to the server. performRequest registers fetchListener with
 * the repository. The listeners share this action's repository and events fields as each batch
 * moves from fetch, to post, to local deletion.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.UsageEvent;
import com.rentatix.rentatix.repository.ChannelRepository;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

public final class UsageEventsUploadAction extends DataManagerAction<Void> {
  
  // Constructor
  
  public UsageEventsUploadAction() {
    super(null);
  }
  
  // API
  
  @Override
  protected final void performRequest() {
    repository = dataManager.getRepository();
    repository.addListener(fetchListener);
  }
  
  @Override
  public final void onFailed(DataManagerAction<Void> action, ActionErrorInfo error) {}
  
  @Override
  public final void onFinished(DataManagerAction action, Object data) {}
  
  // State shared with the listeners.
  ChannelRepository repository;
  /**
   * Events of the current batch. A fetch listener sets them, and the save or delete listener reads
   * them again to remove exactly what was sent.
   */
  List<UsageEvent> events;
  
  // Listeners.
  private final ResponseListener fetchListener = new UsageEventsFetchListener(this);
  final ResponseListener saveListener = new UsageEventsSaveListener(this);
  final ResponseListener deleteListener = new ErrorEventsFetchListener(this);
  final ResponseListener errorDeleteListener = new ErrorEventsDeleteListener(this);
}
