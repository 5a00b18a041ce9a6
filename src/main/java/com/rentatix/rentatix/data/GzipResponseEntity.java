/*
 * Wraps a response entity so that readers receive its body gunzipped, with the length reported as
 * unknown.
 */
package com.rentatix.rentatix.data;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

final class GzipResponseEntity extends HttpEntityWrapper
{
    public GzipResponseEntity(final HttpEntity entity)
    {
        super(entity);
    }

    @Override
    public InputStream getContent() throws IOException, IllegalStateException
    {
        final InputStream wrappedInput = wrappedEntity.getContent();
        return new GZIPInputStream(wrappedInput);
    }

    @Override
    public long getContentLength()
    {
        // -1 means unknown, because the decompressed size differs from the compressed length in
        // the header.
        return -1;
    }
}
