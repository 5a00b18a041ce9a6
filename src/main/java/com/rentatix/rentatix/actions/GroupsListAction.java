/*
 * Fetches the server's channel group listing, optionally near a location, and delivers a list of
 * strings that the repository builds from it. The response is mapped to ChannelListing.
 * GroupsListListener passes it to the repository's loadByQuery, whose result is forwarded to the
 * callback given at construction.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.data.SessionManager;
import com.rentatix.rentatix.repository.ChannelListing;
import com.rentatix.rentatix.requests.MappedRequest;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

public final class GroupsListAction extends
    DataManagerAction<List<String>> {

  private final LatLong location;

  public GroupsListAction(LatLong location, ActionCallback<List<String>> callback) {
    super(callback);
    this.location = location;
  }

  @Override
  protected final void performRequest() {
    final String endPoint = "/channels/getAllGroups";

    MappedRequest<ChannelListing> request =
        new MappedRequest<ChannelListing>(endPoint,
                                          dataManager.getJsonMapper(),
                                          ChannelListing.class);

    // Without a location, latitude and longitude are both left out of the request.
    if (location != null) {
      request.addParam("latitude", location.getLatitude());
      request.addParam("longitude", location.getLongitude());
    }

    // Images are explicitly excluded here, while the search actions in this package ask for them.
    request.addParam("includeImages", "false");
    request.setListener(listener);
    request.setPriority(4);

    final SessionManager sessionManager = dataManager.getSessionManager();
    sessionManager.sendRequest(id, request);
  }

  private final ResponseListener listener = new GroupsListListener(this);

}
