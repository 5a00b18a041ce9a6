/*
 * Adds default headers to each outgoing request. Accept-Language and gzip Accept-Encoding are set
 * only when the request lacks them. The capability flags and install id are always set,
 * overwriting any value already there.
 */
package com.rentatix.rentatix.data;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Sets headers on outgoing http requests
 *
 */
final class RequestHeaderInterceptor implements HttpRequestInterceptor
{
    @Override
    public void process(final HttpRequest request, final HttpContext context) throws HttpException, IOException
    {
        // insert accept-language header if one is not already set
        if (!request.containsHeader("Accept-Language"))
        {
            request.setHeader("Accept-Language", HttpUtils.getAcceptLanguage());
        }

        // insert accept-encoding for gzip
        if (!request.containsHeader("Accept-Encoding"))
        {
            request.addHeader("Accept-Encoding", "gzip");
        }

        request.setHeader("X-Rentatix-Capabilities", FeatureFlags.getInstance().encodeFlags());
        // Reads the static id set in the DownloadManager constructor, which runs before the client
        // carrying this interceptor exists.
        request.setHeader("X-Rentatix-InstallID", DownloadManager.installId);

    }
}
