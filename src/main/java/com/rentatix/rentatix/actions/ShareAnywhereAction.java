/*
 * Shares an aura anywhere and delivers the id of the resulting channel. It first fetches the aura
 * through the repository. ShareAnywhereFetchListener decides whether its video must be uploaded
 * first, and shareListener parses the final share response.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.repository.ChannelRepository;
import com.rentatix.rentatix.requests.ResponseListener;

public class ShareAnywhereAction extends DataManagerAction<String> {
  
  final String id2;
  ResponseListener shareListener;
  
  public ShareAnywhereAction(String auraId) {
    super(null);
    this.id2 = auraId;
    this.shareListener = new ShareAnywhereResponseListener(this);
  }
  
  @Override
  protected final void performRequest() {
    final ResponseListener fetchAuraListener = fetchListener;
    final ChannelRepository repository = dataManager.getRepository();
    repository.fetchAura(id2, fetchAuraListener);
  }
  
  private final ResponseListener fetchListener = new ShareAnywhereFetchListener(this);
  
}
