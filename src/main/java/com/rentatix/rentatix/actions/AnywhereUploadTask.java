/*
 * Uploads an augmentation's data through the inherited edit action, then asks the server to share
 * the outer ShareAnywhereAction's aura. That outer action is reached through the fetch listener. A
 * failure is forwarded to it as its error, and on success the share request is sent under its id,
 * with its shareListener handling the reply.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.data.RequestBodySource;
import com.rentatix.rentatix.requests.JsonObjectRequest;

final class AnywhereUploadTask extends EditAugmentationAction { 
  
  final ShareAnywhereFetchListener outer;
  
  AnywhereUploadTask(ShareAnywhereFetchListener outer,
                     Augmentation augmentation,
                     RequestBodySource augData) {
    super(augmentation, augData);
    this.outer = outer;
  }

  @Override
  public final void onFailed(final DataManagerAction<String> action, final ActionErrorInfo error) {
    outer.action.deliverError(error);
  }

  @Override
  public final void onFinished(final DataManagerAction action, final Object data) {
    final JsonObjectRequest request = new JsonObjectRequest("/phone/shareAnywhere");
    request.addParam("id", outer.action.id2);
    request.setListener(outer.action.shareListener);
    request.setPriority(1);
    outer.action.dataManager.getSessionManager().sendRequest(outer.action.id, request);
  }
}
