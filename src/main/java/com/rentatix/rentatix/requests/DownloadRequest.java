/*
 * Base for HTTP requests. It holds the url, the method, named parameters, optional body
 * attachments, a listener and the parsed result. Subclasses fill result in readResponse,
 * deliverResult hands it to the listener, and deliverError passes on a status code instead.
 * Requests are ordered by priority and then by creation time, so sorted requests put low priority
 * values first and, within one priority, the oldest first.
 */
package com.rentatix.rentatix.requests;

import android.os.SystemClock;

import com.rentatix.rentatix.data.RequestBodySource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;

/**
 * A request whose response is read by the abstract method 
 * {@link #readResponse(org.apache.http.HttpResponse)}, which subclasses 
 * implement to parse the response to the appropriate subtype.
 */
public abstract class DownloadRequest<ResponseType> implements Comparable<Object>
{
    // sequence number counts the requests in the order they were created
    private final static AtomicInteger sequence = new AtomicInteger(0);
    /**
     * Each number comes from the shared atomic counter at construction, so numbers are unique
     * across threads and follow creation order: the first request gets 0, the next gets 1.
     */
    public final Integer sequenceNumber = sequence.getAndIncrement();
    
    public final String url;
    public final boolean post;
    /**
     * Each name maps to a list, so repeated addParam calls with one name keep every value in call
     * order.
     */
    private Map<String, List<String>> headers;
    /**
     * This stays null until the first putAttachment call.
     */
    public Map<String, RequestBodySource> attachments;
    /**
     * Subclasses set this in readResponse, and deliverResult passes it on as is, even if it is
     * still null.
     */
    protected ResponseType result;
    public ResponseListener listener;
    
    // creation date is used to determine the relative time order among the requests
    private final long creationTime;
    
    /**
     * Defaults to 3 in the constructor; see comparePriority for how it is used.
     */
    private int priority;
    /**
     * Both start false, and only markFinished and gzipBody set them to true.
     */
    private boolean bodyGzipped, finished;
    
    /** Lower priority values sort first; equal priorities sort by creation time. */
    public final int comparePriority(DownloadRequest<?> p_dr)
    {
        // A null argument fails here with NullPointerException, as the Comparable contract
        // requires.
        if (p_dr == null)
        {
            throw new NullPointerException();
        }
        
        // Example: two priority-3 requests created 40 ms apart give -40 when the older is compared
        // to the newer, so the older sorts first.
        if (priority == p_dr.priority)
        {
            return (int) (creationTime - p_dr.creationTime);
        }
        
        // Example: priority 1 compared with priority 3 gives -2, so priority 1 sorts first.
        return priority - p_dr.priority;
    }
    
    public DownloadRequest(String p_url) 
    {
        // The one-argument form makes a POST request.
        this(p_url, true);
    }
    
    public DownloadRequest(String p_url, boolean p_isPost) 
    {
        url = p_url;
        headers = new HashMap<String, List<String>>();
        post = p_isPost;
        // Uptime in milliseconds since boot does not jump when the wall clock changes, so creation
        // order stays consistent.
        creationTime = SystemClock.uptimeMillis();
        priority = 3;
        finished = false;
        bodyGzipped = false;
    }
    
    public final void addParam(String p_name, String p_value)
    {
        // A null value is stored as an empty string.
        if(p_value == null)
        {
            p_value = "";
        }
        
        // The value is appended to the existing list, and the put stores that same list object
        // back.
        if (headers.containsKey(p_name)) 
        {
            List<String> list = headers.get(p_name);
            list.add(p_value);
            headers.put(p_name, list);
        }
        else 
        {
            headers.put(p_name, new ArrayList<String>(Arrays.asList(new String[]{p_value})));
        }
    }
    
    public final void addParam(String p_name, double value) 
    {
        // Double.toString turns 2.5 into 2.5 and 0.0001 into 1.0E-4.
        String value_string = Double.toString(value);
        if (headers.containsKey(p_name))
        {
            List<String> list = headers.get(p_name);
            list.add(value_string);
            headers.put(p_name, list);
        }
        else 
        {
            headers.put(p_name, new ArrayList<String>(Arrays.asList(new String[]{value_string})));
        }
    }
 
    public final void addParam(String p_name, int p_value) 
    {
        // The value is stored as its decimal text, so -7 becomes -7.
        String value_string = Integer.toString(p_value);
        if (headers.containsKey(p_name))
        {
            List<String> list = headers.get(p_name);
            list.add(value_string);
            headers.put(p_name, list);
        }
        else 
        {
            headers.put(p_name, new ArrayList<String>(Arrays.asList(new String[]{value_string})));
        }
    }
    
    public final void addParam(String p_name, boolean p_value)
    {
        // The value is stored as the literal word true or false.
        String value_string = (p_value ? "true" : "false");
        if (headers.containsKey(p_name))
        {
            List<String> list = headers.get(p_name);
            list.add(value_string);
            headers.put(p_name, list);
        }
        else
        {
            headers.put(p_name, new ArrayList<String>(Arrays.asList(new String[]{value_string})));
        }
    }

    public final Map<String, List<String>> getParams() 
    {
        // This returns the live map, so any change a caller makes alters this request's
        // parameters.
        return headers; // TODO: clone?
    }

    public final void putAttachment(String p_name, RequestBodySource p_source)
    {
        // The map is created lazily. A second attachment under the same name replaces the first.
        if(attachments == null)
        {
            attachments = new HashMap<String, RequestBodySource>();
        }
        
        attachments.put(p_name, p_source);
    }

    @Override
    public String toString() 
    {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, List<String>> param : headers.entrySet()) 
        {
            for (String value : param.getValue()) 
            {
                if (!first) 
                {
                    sb.append("/");
                } else
                {
                    first = false;
                }
                sb.append(String.format("%1s=%2s", param.getKey(), value));
            }
        }
        sb.setLength(0);
        sb.trimToSize();
        return String.format("DownloadRequest: %1$s: %2$s: %3$s", url, sb.toString(), post ? "post" : "get");
    }

    public final void deliverResult() 
    {
        // With no listener set, the result is dropped silently.
        if (listener != null) 
        {
            listener.onSuccess(result);
        }
    }

    public final void deliverError(int p_statusCode) 
    {
        // With no listener set, the error is dropped silently.
        if (listener != null) 
        {
            listener.onError(p_statusCode);
        }
    }

    public final void setListener(ResponseListener p_listener) 
    {
        listener = p_listener;
    }
    
    public final void setPriority (int p_priority)
    {
        priority = p_priority;
    }
    
    /**
     * reads the response and stores the parsed result.
     * @param p_response the response. 
     * @throws Exception if the response cannot be read.
     */
    public abstract void readResponse(HttpResponse p_response) throws Exception;
    
    /**
     * @return if the request is finished
     */
    public final boolean isFinished()
    {
        return finished;
    }
    
    public final void markFinished()
    {
        // This flag is one-way: nothing in this class clears it again.
        finished = true;
    }
    
    public final boolean isBodyGzipped()
    {
        return bodyGzipped;
    }
    
    public final void gzipBody()
    {
        // This only sets a flag; the body is not compressed here.
        bodyGzipped = true;
    }

    @Override
    public int compareTo(Object other)
    {
        // Throws ClassCastException if other is not a DownloadRequest. A null other passes the
        // cast and then fails in comparePriority with NullPointerException.
        return comparePriority((DownloadRequest<?>) other);
    }    
}
