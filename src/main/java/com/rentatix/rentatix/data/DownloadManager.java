/*
 * Runs one background thread that takes SessionRequest tasks from a priority queue and executes
 * them over a shared Apache HttpClient. Each task is told of success, or given a string resource
 * id describing the failure. The constructor loads or creates a persistent install id, configures
 * the client and only then starts the thread; the client uses 30 s timeouts, TrustingSocketFactory
 * for https, header and gzip interceptors, no automatic redirects, system proxies and a
 * preference-backed cookie store. Redirects and retries are decided by the task itself inside
 * executeTask. A fair lock guards the queue together with the cancelled list, and stop ends the
 * loop and shuts the connection manager down.
 */
package com.rentatix.rentatix.data;

import android.content.SharedPreferences;

import com.rentatix.rentatix.R;

import java.io.IOException;
import java.net.ProxySelector;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLProtocolException;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Handles {@link SessionRequest} retrieval over the network.
 * Capable of handling 401s, redirections, etc.
 *
 */
public final class DownloadManager implements Runnable
{
    private static final com.rentatix.rentatix.application.TagLogger logger = new com.rentatix.rentatix.application.TagLogger("down");

    // an interceptor for setting request headers || used by all clients
    private static final HttpRequestInterceptor requestInterceptor = new RequestHeaderInterceptor();

    // an interceptor for decompressing gzipped responses || used by all clients
    private static HttpResponseInterceptor responseInterceptor = new GzipResponseInterceptor();

    /**
     * Static so RequestHeaderInterceptor can stamp it on every request; the constructor sets it
     * before the client is built, so the first request already carries it.
     */
    static String installId;

    /**
     * Fair lock guarding queue and cancelledTasks together, so a cancel cannot interleave with the
     * purge-and-poll step in run.
     */
    private final Lock lock = new ReentrantLock(true);

    final private PriorityBlockingQueue<SessionRequest> queue;
    final private DefaultHttpClient httpClient;
    final private HttpContext httpContext;

    private boolean shutdownRequested = false;
    private boolean paused = false;
    private boolean busy = false;

    /**
     * Tasks marked by cancel; the worker removes them from the queue before its next poll and then
     * clears this list.
     */
    private final List<SessionRequest> cancelledTasks = new ArrayList<SessionRequest>();

    public DownloadManager(final org.apache.http.client.HttpRequestRetryHandler retryHandler, final SharedPreferences preferences)
    {
        queue = new PriorityBlockingQueue<SessionRequest>();

        //first, we check for an existing install id
        String iid = preferences.getString("InstallId", null);
        // A stored id is reused, so one install keeps the same id across restarts; otherwise a
        // UUID with its dashes stripped (32 hex characters) is generated and saved.
        if (iid != null)
        {
            installId = iid;
        } else
        {
            //if we don't have one stored, create one and save it
            iid = UUID.randomUUID().toString().replaceAll("-", "");
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putString("InstallId", iid);
            com.rentatix.rentatix.application.EditorCompat.commitCompat(editor);
            installId = iid;
        }

        //create a new http client
        final BasicHttpParams httpParams = new BasicHttpParams();
        // Both the connect and read timeouts are 30000 ms, i.e. 30 seconds.
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        httpClient = new DefaultHttpClient(httpParams);
        // Https on port 443 uses TrustingSocketFactory, whose TLS context checks server chains
        // with CertificateTrustManager.
        httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", new TrustingSocketFactory(), 443));

        httpClient.getParams().setParameter("http.useragent", HttpUtils.getUserAgent());
        // Extra date formats the client accepts when parsing cookie expiry values.
        httpClient.getParams().setParameter("http.protocol.cookie-datepatterns", java.util.Arrays.asList(new String[]
        { "EEEE, dd-MMM-yy HH:mm:ss 'UTC'", "EEE, dd MMM yyyy HH:mm:ss zzz", "EEEE, dd-MMM-yy HH:mm:ss zzz" }));

        //config so that the client never follows redirects
        HttpClientParams.setRedirecting(httpClient.getParams(), false);

        // configure client for retries
        httpClient.setHttpRequestRetryHandler(retryHandler);

        // configure client for request headers
        httpClient.addRequestInterceptor(requestInterceptor);

        // configure client for decompressing gzipped responses
        httpClient.addResponseInterceptor(responseInterceptor);

        // Routes follow the platform's default ProxySelector, so system proxy settings apply.
        final ProxySelectorRoutePlanner routePlanner = new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault());
        httpClient.setRoutePlanner(routePlanner);

        final PersistentCookieStore persistentCookieStore = new PersistentCookieStore(preferences);
        httpContext = new BasicHttpContext();
        // Cookies live in this one context, which every execute call passes, so session cookies
        // carry over between requests.
        httpContext.setAttribute("http.cookie-store", persistentCookieStore);

        // startup the thread
        Thread thread = new Thread(this);
        thread.setName("DownloadThread");
        // The worker thread starts here, so a constructed manager is already consuming the queue.
        thread.start();
    }

    @Override
    public final void run()
    {
        SessionRequest task = null;
        shutdownRequested = false;
        paused = false;
        busy = false;

        // Each pass purges cancelled tasks, waits up to one second for work and runs at most one
        // task; the timeout lets the loop notice shutdownRequested at least once a second.
        while (!shutdownRequested)
        {
            lock.lock();
            try
            {
                queue.removeAll(cancelledTasks);
                cancelledTasks.clear();

                // The poll happens while the lock is held, so cancel and clearQueue may wait up to
                // a second.
                task = queue.poll(1, TimeUnit.SECONDS);
            } catch (final InterruptedException e)
            {
                // interrupted so re-check shutdown
            } finally
            {
                lock.unlock();
            }

            if (task != null)
            {
                try
                {
                    executeTask(task);
                    task.onSuccess();
                } catch (final org.apache.http.client.HttpResponseException e)
                {
                    // 401/403 map to an authentication error, 500–505 to a network error, 409 to
                    // username taken and 400 to invalid credentials, with anything else a network
                    // error. The client returns responses without throwing on status codes, so
                    // this exception comes from the task's own methods.
                    if (e.getStatusCode() == 401 || e.getStatusCode() == 403)
                    {
                        task.onFailure(R.string.rentatix_loginAuthenticationError);
                    } else if (e.getStatusCode() == 500 || e.getStatusCode() == 501 || e.getStatusCode() == 502 || e.getStatusCode() == 503 || e.getStatusCode() == 504 || e.getStatusCode() == 505)
                    {
                        task.onFailure(R.string.rentatix_networkError);
                    } else if (e.getStatusCode() == 409)
                    {
                        task.onFailure(R.string.rentatix_usernameTakenError);
                    } else if (e.getStatusCode() == 400)
                    {
                        task.onFailure(R.string.rentatix_InvalidUsernameOrPassword);
                    } else
                    {
                        task.onFailure(R.string.rentatix_networkError);
                    }
                } catch (final UnknownHostException e)
                {
                    task.onFailure(R.string.rentatix_networkError);
                } catch (final java.net.SocketException e)
                {
                    task.onFailure(R.string.rentatix_networkError);
                }
                catch (final ConnectTimeoutException e)
                {
                    task.onFailure(R.string.rentatix_networkError);
                }
                catch (final java.net.SocketTimeoutException e)
                {
                    task.onFailure(R.string.rentatix_networkError);
                } catch (final IOException e)
                {
                    // An IOException whose message mentions a null authentication challenge is
                    // treated as an authentication failure; any other IOException gets the generic
                    // error.
                    if (e.getMessage() != null && e.getMessage().contains("Received authentication challenge is null"))
                    {
                        task.onFailure(R.string.rentatix_loginAuthenticationError);
                    } else
                    {
                        task.onFailure(R.string.rentatix_error_dialog);
                    }
                } catch (final Exception e)
                {
                    task.onFailure(R.string.rentatix_error_dialog);
                } catch (final OutOfMemoryError e)
                {
                    task.onFailure(R.string.rentatix_out_of_memory_error);
                }

                busy = false;
            }
        }
        // Reached only once shutdownRequested is set; it releases the client's connections.
        httpClient.getConnectionManager().shutdown();
    }

    /**
     * Executes an http request and calls the handler method to process it
     *
     * @param initialTask
     * @throws Exception
     */
    private void executeTask(final SessionRequest initialTask) throws Exception
    {
        // task may be replaced by redirect targets, so the task that handles the final response
        // can differ from initialTask.
        SessionRequest task = initialTask;

        int responseCount = 0;
        HttpResponse response = null;

        try
        {
            boolean repeat;
            int attemptCount = 0;
            do
            {
                final HttpUriRequest request = task.buildRequest();
                // this is a potentially lengthy call
                response = httpClient.execute(request, httpContext);
                // responseCount counts every response across redirects and is passed to redirect,
                // so the task can bound the length of a redirect chain.
                responseCount++;

                final SessionRequest next = task.redirect(response, responseCount);
                if (next != null)
                {
                    repeat = true;
                    task = next;
                    // A new redirect target starts with a fresh attempt count.
                    attemptCount = 0;
                } else
                {
                    attemptCount++;
                    // checkResponse returns true to ask for another request by the same task;
                    // attemptCount is 1 on its first response.
                    repeat = task.checkResponse(attemptCount, response);
                }

                if (!repeat)
                {
                    try
                    {
                        task.handleResponse(response);
                    } catch (final SSLProtocolException ex)
                    {
                        // An SSLProtocolException while handling the response is retried: with
                        // attemptCount 1 to 3 the request repeats, and at 4 it is rethrown, giving
                        // at most four tries per target.
                        if (attemptCount > 3)
                            throw ex;
                        repeat = true;
                    }
                }
            } while (repeat);
        } catch (final Exception e)
        {
            throw e;
        } finally
        {
            if (response != null && response.getEntity() != null)
            {
                // Drains the last response body so its connection can go back to the connection
                // manager.
                response.getEntity().consumeContent();
            }
        }
    }

    /**
     * Runs a request synchronously on the caller's thread, bypassing the queue; errors propagate
     * to the caller instead of going to onFailure.
     */
    public final void download(final SessionRequest req) throws Exception
    {
        executeTask(req);
    }

    /**
     * The queue is unbounded, so put does not block; any exception from put yields false.
     */
    public final boolean enqueue(final SessionRequest task)
    {
        if (task == null)
        {
            return false;
        }

        try
        {
            queue.put(task);

            return true;
        } catch (final Exception ex)
        {
            return false;
        }
    }

    /**
     * Only a task still queued can be cancelled, and it is removed on the worker's next pass, so a
     * task already taken by poll still runs.
     */
    final boolean cancel(final SessionRequest task)
    {
        lock.lock();
        try
        {
            if (queue.contains(task))
            {
                return cancelledTasks.add(task);
            } else
            {
                return false;
            }
        } finally
        {
            lock.unlock();
        }
    }

    final void clearQueue()
    {
        lock.lock();
        try
        {
            queue.clear();
            cancelledTasks.clear();
        } finally
        {
            lock.unlock();
        }
    }

    public final void pause()
    {
        paused = true;
    }

    public final void resume()
    {
        paused = false;
    }

    /**
     * The loop ends after the current task and at most one more poll timeout, and the thread then
     * shuts down the connection manager.
     */
    public final void stop()
    {
        shutdownRequested = true;
        clearQueue();
    }

}
