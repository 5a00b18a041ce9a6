/*
 * Searches channels by text, stores the parsed results in the repository and then delivers them.
 * The raw response string goes to responseListener, which parses it and calls saveChannels with
 * successListener. That second listener delivers the list to the callback given at construction.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Channel;
import com.rentatix.rentatix.data.SessionManager;
import com.rentatix.rentatix.requests.ResponseListener;
import com.rentatix.rentatix.requests.StringRequest;

import java.util.List;

public final class ChannelSearchAction extends
    DataManagerAction<List<Channel>> {

  private final String searchText;

  public ChannelSearchAction(String searchText,
                                    ActionCallback<List<Channel>> callback) {
    super(callback);
    this.searchText = searchText;
  }

  @Override
  protected final void performRequest() {
    final String endPoint = "/channels/search";

    StringRequest request = new StringRequest(endPoint);

    // Added without a null check, unlike the optional parameters in the other searches.
    request.addParam("searchText", searchText);

    request.addParam("includeImages", "true");

    request.setListener(responseListener);
    request.setPriority(2);

    final SessionManager sessionManager = dataManager.getSessionManager();
    sessionManager.sendRequest(id, request);
  }

  /**
   * Created before the constructor body assigns searchText; the listener reads the action only
   * when a response arrives.
   */
  private final ResponseListener responseListener = new ChannelSearchResponseListener(this);

  /*** A listener for the store operation -- we deliver our result when it returns */
  final ResponseListener successListener = new ChannelListSuccessListener(this);

}
