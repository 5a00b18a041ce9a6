/*
 * Builds and reads share links that carry an app URI inside an http URL. buildSubscribeUrl forms a
 * URI on the configured scheme with the channel id and a subscribe action. buildUrl Base64-encodes
 * that URI as the path after the host. decodeUri turns such an encoded string back into a Uri.
 */
package com.rentatix.rentatix.addaura;

import android.net.Uri;
import android.util.Base64;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.exceptions.RentatixNumberedException;

import java.net.MalformedURLException;
import java.net.URL;

public final class SharedUrlBuilder
{
    private static final TagLogger LOG;
    private final String host;
    private final String scheme;

    static {
        LOG = new TagLogger("sharedUrl");
    }

    public SharedUrlBuilder(final String scheme, final String host)
    {
        this.scheme = scheme;
        this.host = host;
    }

    private URL buildUrl(final String uriString)
    {
        final String encoded = Base64.encodeToString(uriString.getBytes(), Base64.NO_WRAP);
        final String urlString = "http://" + this.host + "/" + encoded;
        try
        {
            return new URL(urlString);
        }
        catch (MalformedURLException ex)
        {
            // A MalformedURLException yields null, so callers of buildSubscribeUrl get null rather
            // than an exception.
            return null;
        }
    }

    public static Uri decodeUri(final String encoded)
            throws RentatixNumberedException
    {
        try
        {
            // Base64.decode throws IllegalArgumentException for bad input. That is rethrown as a
            // RentatixNumberedException carrying the shared-link failure string id.
            return Uri.parse(new String(Base64.decode(encoded, Base64.NO_WRAP)));
        }
        catch (IllegalArgumentException ex)
        {
            throw new RentatixNumberedException(R.string.rentatix_receivedSharedAnywhereFailure);
        }
    }

    public final URL buildSubscribeUrl(final String channelId)
    {
        return this.buildUrl(this.scheme + "://?channelid=" + channelId + "&action=subscribe");
    }
}
