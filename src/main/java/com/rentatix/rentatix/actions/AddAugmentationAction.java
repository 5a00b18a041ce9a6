/*
 * Uploads a named augmentation to the server and delivers the mapped AugmentationItem to the
 * callback given at construction. performRequest builds a MappedRequest for the add endpoint with
 * the name as a parameter and the body source as an attachment, then hands it to the session
 * manager under this action's id. The reply goes to an AugmentationDownloadListener that holds
 * this action.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.addaura.AugmentationItem;
import com.rentatix.rentatix.data.RequestBodySource;
import com.rentatix.rentatix.data.SessionManager;
import com.rentatix.rentatix.requests.MappedRequest;
import com.rentatix.rentatix.requests.ResponseListener;

public final class AddAugmentationAction extends
    DataManagerAction<AugmentationItem> {

  private final String augmentationName;
  /**
   * Package-visible, unlike the name, so other classes in this package can read the body source.
   */
  final RequestBodySource augmentationData;

  public AddAugmentationAction(String augmentationName,
                               RequestBodySource augmentationData,
                               ActionCallback<AugmentationItem> callback) {
    super(callback);
    this.augmentationName = augmentationName;
    this.augmentationData = augmentationData;
  }

  @Override
  protected final void performRequest() {
    final String endPoint = "/phone/addAugmentation";

    MappedRequest<AugmentationItem> request =
        new MappedRequest<AugmentationItem>(endPoint,
                                            dataManager.getJsonMapper(),
                                            AugmentationItem.class);

    request.addParam("name", augmentationName);
    // Sent as a file part of the multipart body.
    request.putAttachment("augData", augmentationData);
    request.setListener(listener);
    // The priority is set last, after all parameters and the listener.
    request.setPriority(1);

    final SessionManager sessionManager = dataManager.getSessionManager();
    sessionManager.sendRequest(id, request);
  }

  /**
   * Field initializers run right after super(callback) returns, so the listener already holds this
   * action when performRequest passes it to the request.
   */
  private final ResponseListener listener = new AugmentationDownloadListener(this);

}
