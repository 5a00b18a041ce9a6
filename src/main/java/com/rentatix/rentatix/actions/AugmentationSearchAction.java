/*
 * Runs a paged augmentation search on the server and delivers the list of matching
 * AugmentationItems. The response is mapped to AugmentationSearchResponse, whose results list the
 * search listener unwraps. The callback passed to super is null.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.addaura.AugmentationItem;
import com.rentatix.rentatix.data.SessionManager;
import com.rentatix.rentatix.requests.MappedRequest;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

public class AugmentationSearchAction extends DataManagerAction<List<AugmentationItem>> {

  private final String searchText;
  private final String augType;
  /**
   * Always 10, because the constructor takes no limit, so callers choose only skip.
   */
  private final int limit;
  private final int skip;

  public AugmentationSearchAction(String searchText,
                                  String augType,
                                  int skip) {
    super(null);
    this.searchText = searchText;
    this.augType = augType;
    this.limit = 10;
    this.skip = skip;
  }

  @Override
  protected final void performRequest() {
    final String endPoint = "/augmentation/search";

    MappedRequest<AugmentationSearchResponse> request =
        new MappedRequest<AugmentationSearchResponse>(endPoint,
                                                      dataManager.getJsonMapper(),
                                                      AugmentationSearchResponse.class);

    // A null search text is left out of the request rather than sent.
    if (searchText != null) {
      request.addParam("searchText", searchText);
    }

    // Only an empty type is omitted; any other value, null included, is added as a parameter.
    if (!"".equals(augType)) {
      request.addParam("augType", augType);
    }

    request.addParam("limit", limit);
    request.addParam("includeImages", "true");
    request.addParam("skip", skip);

    request.setListener(listener);
    request.setPriority(2);

    final SessionManager sessionManager = dataManager.getSessionManager();
    sessionManager.sendRequest(id, request);
  }

  private final ResponseListener listener = new AugmentationSearchListener(this);

}
