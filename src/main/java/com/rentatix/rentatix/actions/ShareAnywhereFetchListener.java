/*
 * Chooses how to share the fetched aura. The first fetched id names an augmentation in storage. If
 * that augmentation's first URL equals the share placeholder, the local video at its second URL is
 * uploaded through AnywhereUploadTask before sharing; otherwise the share request is sent straight
 * away. Both paths end with shareListener handling the share response.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.data.VideoFile;
import com.rentatix.rentatix.interfaces.AugmentationEngine;
import com.rentatix.rentatix.requests.JsonObjectRequest;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

final class ShareAnywhereFetchListener implements ResponseListener 
{
  final ShareAnywhereAction action;
  
  ShareAnywhereFetchListener(ShareAnywhereAction action) {
    this.action = action;
  }
  
  @Override
  public void onError(int messageResId) {
    action.failWithMessage(messageResId);
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public void onSuccess(Object data) {
    final List<String> results = (List<String>)data;
    // Only the first returned id is used.
    final String augmentationId = results.get(0);
    final AugmentationEngine engine = action.dataManager.getStorage();
    final Augmentation augmentation = engine.getAugmentation(augmentationId);
    final String urls[] = engine.getAugmentationIds(augmentationId);
    
    if (urls[0].equals(Augmentation.shareplaceholderURL)) {
      final VideoFile augData = new VideoFile(urls[1]);
      
      // An oversized video ends the action with a size error before any upload starts.
      if (augData.isOversized()) {
        action.failWithMessage(R.string.rentatix_anywhereUploadTooLarge);
        return;
      }
      AnywhereUploadTask uploadTask = new AnywhereUploadTask(this, augmentation, augData);
      action.dataManager.runAction(uploadTask);
      
    } else {
      // Same request that AnywhereUploadTask sends after its upload, made here directly because no
      // upload is needed.
      final JsonObjectRequest request = new JsonObjectRequest("/phone/shareAnywhere");
      request.addParam("id", action.id2);
      request.setListener(action.shareListener);
      request.setPriority(1);
      action.dataManager.getSessionManager().sendRequest(action.id, request);
    }
  }
}
