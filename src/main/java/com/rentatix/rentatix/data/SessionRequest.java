/*
 * Wraps one DownloadRequest as a network call tracked by the session manager. It registers in
 * pendingRequests under its id and builds the HTTP request against either the fixed server or the
 * current base URL. It checks each response, follows redirects through a replacement registered
 * under the same id, and removes itself on success or failure. checkResponse returns true to ask
 * for a retry and false to accept, or throws. A 301 from the fixed server changes
 * SessionManager.baseUrl for later relative requests.
 */
package com.rentatix.rentatix.data;

import android.net.Uri;

import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.requests.DownloadRequest;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;

public final class SessionRequest
  implements Comparable
{
  private final DownloadRequest<?> spec;
  final SessionManager manager;
  private final String path;
  /**
   * Redirect copies share this id, so one logical request keeps a single key in pendingRequests.
   */
  private final int requestId;
  private final boolean useServerRoot;

  SessionRequest(SessionManager sessionManager, DownloadRequest request, int id)
  {
    this(sessionManager, request, false, id);
  }

  SessionRequest(SessionManager sessionManager, DownloadRequest request, boolean serverRoot, int id)
  {
    this.manager = sessionManager;
    this.spec = request;
    this.useServerRoot = serverRoot;
    this.path = request.url;
    this.requestId = id;
    sessionManager.pendingRequests.put(this.requestId, this);
  }

  // Copy of a request that follows a redirect to a new location
  private SessionRequest(SessionManager sessionManager, SessionRequest original, String location)
  {
    this.manager = sessionManager;
    this.spec = original.spec;
    this.requestId = original.requestId;
    this.useServerRoot = original.useServerRoot;
    this.path = location;
    sessionManager.pendingRequests.put(this.requestId, this);
  }

  private boolean isRelativePath()
  {
    // A path starting with '/' is relative to a server URL; an empty path makes charAt throw.
    char c = this.path.charAt(0);
    boolean relative = false;
    if (c == '/')
      relative = true;
    return relative;
  }

  public final HttpUriRequest buildRequest()
  {
    boolean relative = isRelativePath();
    // Requests flagged for the server root always go to the fixed host; others use the base URL,
    // which a redirect can change.
    // The system property rentatix.server (scheme://host:port) points both at another server.
    String serverUrl = this.useServerRoot ? System.getProperty("rentatix.server", "https://phone.server.example") : SessionManager.baseUrl;
    // A relative path such as /items gets the server URL prepended; an absolute path, such as a
    // full redirect location, is used as it is.
    return HttpUtils.createRequest(relative ? serverUrl + this.path : this.path, this.spec.getParams(), this.spec.attachments, this.spec.post, this.spec.isBodyGzipped());
  }

  @Override
  public final int compareTo(Object other)
  {
    return this.spec.comparePriority(((SessionRequest)other).spec);
  }

  public final boolean checkResponse(int attemptCount, HttpResponse response)
    throws HttpResponseException
  {
    int statusCode = response.getStatusLine().getStatusCode();
    HttpResponseException error;
    if (statusCode != 200)
    {
      Object[] arrayOfObject = new Object[1];
      arrayOfObject[0] = this.path;
      error = new HttpResponseException(statusCode, "Unexpected HTTP response for " + this.path);
    }
    else
    {
      // A 200 is accepted when it carries the X-Rentatix-User header, the spec is already
      // finished, the path is absolute, or the session is a guest. Otherwise it is treated as a
      // 403 error.
      if ((response.getFirstHeader("X-Rentatix-User") != null) || (this.spec.isFinished()) || (!isRelativePath()) || (this.manager.userMode == UserMode.GUEST))
        return false;
      error = new HttpResponseException(403, "Guest data retrieved but not permitted for " + this.path);
    }
    try
    {
      // The body is consumed before throwing or retrying so the connection can be reused.
      if (response.getEntity() != null)
        response.getEntity().consumeContent();
    }
    catch (IOException e)
    {
    }
    if (this.useServerRoot)
    {
      // For server-root requests, any status below 500 logs the session out before the error is
      // thrown, including a 200 turned into a 403; these requests are never retried here.
      if (statusCode < 500)
        this.manager.logout();
      throw error;
    }
    // Other requests let the session manager decide; true tells the caller to send again.
    if (this.manager.shouldRetry(error, attemptCount, this.path))
      return true;
    throw error;
  }

  public final void handleResponse(HttpResponse response)
    throws Exception
  {
    this.spec.readResponse(response);
  }

  public final void invokeCallback()
  {
    this.spec.setListener(null);
  }

  public final DownloadRequest<?> getSpec()
  {
    return this.spec;
  }

  public final void onFailure(int errorResId)
  {
    // Drops the tracking entry, reports that no server was reached, and passes the error resource
    // to the spec.
    this.manager.pendingRequests.remove(Integer.valueOf(this.requestId));
    Object[] arrayOfObject = new Object[1];
    arrayOfObject[0] = this.path;
    DataManager.get().getConnectionNotifier().notifyNoServer();
    this.spec.deliverError(errorResId);
  }

  public final void onSuccess()
  {
    this.manager.pendingRequests.remove(Integer.valueOf(this.requestId));
    DataManager.get().getConnectionNotifier().onNetworkRestored();
    this.spec.deliverResult();
  }

  public final SessionRequest redirect(HttpResponse response, int responseCount)
  {
    int statusCode = response.getStatusLine().getStatusCode();
    Header locationHeader = response.getFirstHeader("location");
    // Only 301, 302, 303 and 307 with a location header are followed, and none once responseCount
    // passes 5; null means the caller should not follow the response.
    if ((locationHeader != null) && (responseCount <= 5) && ((statusCode == 301) || (statusCode == 302) || (statusCode == 303) || (statusCode == 307)))
    {
      String location = locationHeader.getValue();
      try
      {
        if (response.getEntity() != null)
          response.getEntity().consumeContent();
      }
      catch (IOException e)
      {
      }
      // A permanent redirect from the fixed server moves the base URL for later requests
      if ((this.useServerRoot) && (statusCode == 301))
      {
        try
        {
          URI locationUri = new URI(location);
          // Only the scheme and authority are kept, so a location on some host at port 8443 with
          // any path sets the base URL to just that scheme, host and port. An unparsable location
          // leaves the base URL unchanged.
          Uri baseUri = new Uri.Builder().scheme(locationUri.getScheme()).encodedAuthority(locationUri.getRawAuthority()).build();
          SessionManager.baseUrl = baseUri.toString();
        }
        catch (URISyntaxException e)
        {
        }
      }
      Object[] arrayOfObject = new Object[2];
      arrayOfObject[0] = this.path;
      arrayOfObject[1] = location;
      // The copy keeps the spec, id and server-root flag but takes the location as its path, and
      // is registered again under the same id.
      return new SessionRequest(this.manager, this, location);
    }
    return null;
  }
}
