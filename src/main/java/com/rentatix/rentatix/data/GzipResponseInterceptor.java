/*
 * Checks each response's entity for a gzip content encoding and swaps in a GzipResponseEntity
 * wrapping the original entity; every other response passes through untouched.
 */
package com.rentatix.rentatix.data;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Unwraps response bodies the server sent gzip-compressed (Content-Encoding: gzip).
 */
final class GzipResponseInterceptor implements HttpResponseInterceptor
{
    @Override
    public void process(final HttpResponse response, final HttpContext context) throws HttpException, IOException
    {
        final HttpEntity entity = response.getEntity();
        if (entity == null)
        {
            // A response without a body has nothing to unwrap.
            return;
        }
        final Header encoding = entity.getContentEncoding();
        // The match ignores case and accepts any value containing gzip, so "GZIP" and "x-gzip" are
        // both unwrapped.
        if (encoding != null && encoding.getValue().toLowerCase().contains("gzip"))
        {
            response.setEntity(new GzipResponseEntity(entity));
        }
    }
}
