package com.rentatix.rentatix.data;

import android.net.Uri;

import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.requests.DownloadRequest;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * One queued download, ordered by request priority and tracked by id in the pending map.
 */
public final class SessionRequest
  implements Comparable
{
  private final DownloadRequest<?> spec;
  final SessionManager manager;
  private final String path;
  private final int requestId;
  private final boolean useServerRoot;

  SessionRequest(SessionManager paramSessionManager, DownloadRequest paramDownloadRequest, int paramInt)
  {
    this(paramSessionManager, paramDownloadRequest, false, paramInt);
  }

  SessionRequest(SessionManager paramSessionManager, DownloadRequest paramDownloadRequest, boolean paramBoolean, int paramInt)
  {
    this.manager = paramSessionManager;
    this.spec = paramDownloadRequest;
    this.useServerRoot = paramBoolean;
    this.path = paramDownloadRequest.url;
    this.requestId = paramInt;
    // Registration makes the request visible to the manager from the moment it is built.
    paramSessionManager.pendingRequests.put(this.requestId, this);
  }

  // Copy of a request that follows a redirect to a new location
  private SessionRequest(SessionManager paramSessionManager, SessionRequest paramSessionRequest, String paramString)
  {
    this.manager = paramSessionManager;
    this.spec = paramSessionRequest.spec;
    this.requestId = paramSessionRequest.requestId;
    this.useServerRoot = paramSessionRequest.useServerRoot;
    this.path = paramString;
    // Reuses the original id, so the redirected copy replaces the original in the pending map.
    paramSessionManager.pendingRequests.put(this.requestId, this);
  }

  private boolean isRelativePath()
  {
    // Throws on an empty path; a leading slash means the path is relative to a server.
    char c = this.path.charAt(0);
    boolean bool = false;
    if (c == '/')
      bool = true;
    return bool;
  }

  public final HttpUriRequest buildRequest()
  {
    boolean bool = isRelativePath();
    // Requests flagged for the server root always go to the fixed host; others use the base URL,
    // which a redirect can change.
    // The system property rentatix.server (scheme://host:port) points both at another server.
    String str = this.useServerRoot ? System.getProperty("rentatix.server", "https://phone.server.example") : SessionManager.baseUrl;
    return HttpUtils.createRequest(bool ? str + this.path : this.path, this.spec.getParams(), this.spec.attachments, this.spec.post, this.spec.isBodyGzipped());
  }

  @Override
  public final int compareTo(Object paramObject)
  {
    // Ordering follows the request's priority, not its id.
    return this.spec.comparePriority(((SessionRequest)paramObject).spec);
  }

  public final boolean checkResponse(int paramInt, HttpResponse paramHttpResponse)
    throws HttpResponseException
  {
    int i = paramHttpResponse.getStatusLine().getStatusCode();
    HttpResponseException localHttpResponseException;
    // Any status other than 200, redirects included, becomes an error here.
    if (i != 200)
    {
      TagLogger localTagLogger = SessionManager.log;
      String str = "Error occured for %1$s. Unexpected HTTP response: " + i;
      Object[] arrayOfObject = new Object[1];
      arrayOfObject[0] = this.path;
      localHttpResponseException = new HttpResponseException(i, "Unexpected HTTP response for " + this.path);
    }
    else
    {
      // A 200 is accepted unless a logged-in user asked for a relative path and no user header
      // came back, which suggests the session was lost.
      if ((paramHttpResponse.getFirstHeader("X-Rentatix-User") != null) || (this.spec.isFinished()) || (!isRelativePath()) || (this.manager.userMode == UserMode.GUEST))
        return false;
      // A guest response to a logged-in request is turned into a 403 so it goes through the same
      // retry handling.
      localHttpResponseException = new HttpResponseException(403, "Guest data retrieved but not permitted for " + this.path);
    }
    try
    {
      // The body is consumed so the connection can be reused.
      if (paramHttpResponse.getEntity() != null)
        paramHttpResponse.getEntity().consumeContent();
    }
    catch (IOException localIOException)
    {
      TagLogger localTagLogger = SessionManager.log;
    }
    if (this.useServerRoot)
    {
      // A client-side error from the fixed server ends the session; server errors of 500 and up do
      // not.
      if (i < 500)
        this.manager.logout();
      TagLogger localTagLogger = SessionManager.log;
      throw localHttpResponseException;
    }
    // Returns true to ask the caller to send again; otherwise the error goes up to the caller.
    if (this.manager.shouldRetry(localHttpResponseException, paramInt, this.path))
      return true;
    throw localHttpResponseException;
  }

  public final void handleResponse(HttpResponse paramHttpResponse)
    throws Exception
  {
    this.spec.readResponse(paramHttpResponse);
  }

  public final void invokeCallback()
  {
    // Drops the listener so no more callbacks reach it.
    this.spec.setListener(null);
  }

  public final DownloadRequest<?> getSpec()
  {
    return this.spec;
  }

  public final void onFailure(int paramInt)
  {
    // Completion in either direction removes the entry from the pending map.
    this.manager.pendingRequests.remove(Integer.valueOf(this.requestId));
    TagLogger localTagLogger = SessionManager.log;
    Object[] arrayOfObject = new Object[1];
    arrayOfObject[0] = this.path;
    DataManager.get().getConnectionNotifier().notifyNoServer();
    this.spec.deliverError(paramInt);
  }

  public final void onSuccess()
  {
    this.manager.pendingRequests.remove(Integer.valueOf(this.requestId));
    DataManager.get().getConnectionNotifier().onNetworkRestored();
    this.spec.deliverResult();
  }

  public final SessionRequest redirect(HttpResponse paramHttpResponse, int paramInt)
  {
    int i = paramHttpResponse.getStatusLine().getStatusCode();
    Header localHeader = paramHttpResponse.getFirstHeader("location");
    // Follows at most five hops and only for 301, 302, 303 and 307 with a location header.
    if ((localHeader != null) && (paramInt <= 5) && ((i == 301) || (i == 302) || (i == 303) || (i == 307)))
    {
      String str = localHeader.getValue();
      try
      {
        // The body is consumed before the new request so the connection is free for it.
        if (paramHttpResponse.getEntity() != null)
          paramHttpResponse.getEntity().consumeContent();
      }
      catch (IOException localIOException)
      {
        TagLogger localTagLogger = SessionManager.log;
      }
      // A permanent redirect from the fixed server moves the base URL for later requests
      if ((this.useServerRoot) && (i == 301))
      {
        try
        {
          URI localURI = new URI(str);
          Uri localUri = new Uri.Builder().scheme(localURI.getScheme()).encodedAuthority(localURI.getRawAuthority()).build();
          SessionManager.baseUrl = localUri.toString();
          TagLogger localTagLogger = SessionManager.log;
          String str2 = "Set new server URL: " + SessionManager.baseUrl;
        }
        catch (URISyntaxException localURISyntaxException)
        {
          TagLogger localTagLogger = SessionManager.log;
        }
      }
      TagLogger localTagLogger = SessionManager.log;
      Object[] arrayOfObject = new Object[2];
      arrayOfObject[0] = this.path;
      arrayOfObject[1] = str;
      // The new request goes to the location as given; a relative location keeps using the base
      // URL.
      return new SessionRequest(this.manager, this, str);
    }
    // Null means the response is not a redirect to follow.
    return null;
  }
}
