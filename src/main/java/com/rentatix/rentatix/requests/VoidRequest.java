package com.rentatix.rentatix.requests;

import org.apache.http.HttpResponse;

/**
 * concrete dr used when the answer is not read.
 *
 */
public final class VoidRequest extends DownloadRequest<Void> 
{

    /**
     * This constructor sends a post request.
     */
    public VoidRequest(String p_url) 
    {
        super(p_url);
    }
    
    // always a get request; the byte argument is not used
    public VoidRequest(String p_url, byte p_ignored)
    {
        super(p_url, false);
    }


    @Override
    public final void readResponse(HttpResponse p_response) throws Exception 
    {
       // The body is consumed so the connection can be reused; the result is always null.
       p_response.getEntity().consumeContent();
       result = null;
    }
}
