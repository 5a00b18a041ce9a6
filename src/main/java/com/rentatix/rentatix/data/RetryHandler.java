/*
 * Retry policy for HttpClient that decides by attempt count and exception type, and defers HTTP
 * status errors to the session manager.
 */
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

final class RetryHandler
  implements HttpRequestRetryHandler
{
  final SessionManager manager;

  RetryHandler(SessionManager sessionManager)
  {
    this.manager = sessionManager;
  }

  @Override
  public final boolean retryRequest(IOException exception, int executionCount, HttpContext context)
  {
    // executionCount counts attempts already made, so a call with 3 stops retrying whatever the
    // error, allowing at most three attempts.
    if (executionCount >= 3)
      return false;
    if ((exception instanceof HttpResponseException))
    {
      if (context != null)
      {
        // The failed request's URI is read from the http.request context attribute and passed to
        // shouldRetry along with the error and the count.
        String uri = ((HttpRequest)context.getAttribute("http.request")).getRequestLine().getUri();
        SessionManager sessionManager = this.manager;
        HttpResponseException responseException = (HttpResponseException)exception;
        return sessionManager.shouldRetry(responseException, executionCount, uri);
      }
      return false;
    }
    // No-response and connect-timeout errors are retried; unknown-host, socket and
    // HttpRetryException errors are not; any other IOException is retried.
    if ((exception instanceof NoHttpResponseException))
      return true;
    if ((exception instanceof ConnectTimeoutException))
      return true;
    if ((exception instanceof UnknownHostException))
      return false;
    if ((exception instanceof SocketException))
      return false;
    if ((exception instanceof HttpRetryException))
      return false;
    return true;
  }
}
