/*
 * Sends a text search to the searchBlinkx endpoint and delivers the matching AuraDetails list. The
 * response arrives as a raw string, and SearchBlinkxListener parses it with the data manager's
 * JSON mapper.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.addaura.AuraDetails;
import com.rentatix.rentatix.data.SessionManager;
import com.rentatix.rentatix.requests.ResponseListener;
import com.rentatix.rentatix.requests.StringRequest;

import java.util.List;

public class SearchBlinkxAction extends DataManagerAction<List<AuraDetails>> {
  
  private final String searchText;
  /**
   * Fixed at 20 per request; callers cannot change it.
   */
  private final int maxResults;
  ResponseListener listener;
  
  public SearchBlinkxAction(String searchText) {
    super(null);
    this.listener = new SearchBlinkxListener(this);
    this.searchText = searchText;
    maxResults = 20;
  }
  
  @Override
  protected final void performRequest() {
    final String endPoint = "/phone/searchBlinkx";
    
    StringRequest request = new StringRequest(endPoint);
    
    // A null search text is omitted, while maxResults is always sent.
    if (searchText != null) {
      request.addParam("searchText", searchText);
    }
    
    request.addParam("maxResults", maxResults);
    
    request.setListener(listener);
    request.setPriority(2);
    
    final SessionManager sessionManager = dataManager.getSessionManager();
    sessionManager.sendRequest(id, request);
  }
}
