package com.rentatix.rentatix.data;

import java.io.IOException;
import java.net.HttpRetryException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.protocol.HttpContext;

/**
 * Retry policy for the HTTP client; the session manager decides retries for HTTP errors.
 */
final class RetryHandler
  implements HttpRequestRetryHandler
{
  final SessionManager manager;

  RetryHandler(SessionManager paramSessionManager)
  {
    this.manager = paramSessionManager;
  }

  @Override
  public final boolean retryRequest(IOException paramIOException, int paramInt, HttpContext paramHttpContext)
  {
    // Gives up once three attempts have been made.
    if (paramInt >= 3)
      return false;
    if ((paramIOException instanceof HttpResponseException))
    {
      // The request URI is needed for the decision, so without a context there is no retry.
      if (paramHttpContext != null)
      {
        String str = ((HttpRequest)paramHttpContext.getAttribute("http.request")).getRequestLine().getUri();
        SessionManager localSessionManager = this.manager;
        HttpResponseException localHttpResponseException = (HttpResponseException)paramIOException;
        return localSessionManager.shouldRetry(localHttpResponseException, paramInt, str);
      }
      return false;
    }
    if ((paramIOException instanceof NoHttpResponseException))
      return true;
    // No response and connect timeouts may succeed on a second try.
    if ((paramIOException instanceof ConnectTimeoutException))
      return true;
    // DNS, socket and retry errors are treated as lasting and not retried.
    if ((paramIOException instanceof UnknownHostException))
      return false;
    if ((paramIOException instanceof SocketException))
      return false;
    if ((paramIOException instanceof HttpRetryException))
      return false;
    // Any other IOException is retried.
    return true;
  }
}
