package com.rentatix.rentatix.data;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public final class HttpUtils
{
    private static final com.rentatix.rentatix.application.TagLogger logger = new com.rentatix.rentatix.application.TagLogger("dutils");


    public static InputStream getResponseStream(final HttpResponse httpResponse) throws IOException
    {
        // The entity is assumed non-null; a response without a body throws NullPointerException
        // here.
        final InputStream response = httpResponse.getEntity().getContent();
        return response;
    }

    /**
     * Builds either an HttpPost carrying the form fields and files (multipart when files are given, url-encoded
     * otherwise) or an HttpGet with the form fields appended to the query string.
     *
     * @param url         the request url
     * @param params      the form fields
     * @param files       the files to upload, may be null
     * @param post        whether to build a POST request
     * @param accept_gzip whether to gzip the url-encoded form body
     *
     * @return the request
     */
    public static HttpUriRequest createRequest(final String url, final Map<String, List<String>> params, final Map<String, RequestBodySource> files, final boolean post, final boolean accept_gzip)
    {
        // Assigned exactly once on each branch, so callers always get a request back.
        final HttpUriRequest request;
        if (post)
        {
            request = new HttpPost(url);
            final Collection<Map.Entry<String, List<String>>> form = params.entrySet();

            final HttpPost postRequest = (HttpPost) request;
            final Map<String, RequestBodySource> fileData = files;
            final Collection<Map.Entry<String, List<String>>> otherData = form;
            // Files force a multipart body; form fields then ride along as text parts instead of a
            // url-encoded body.
            if (fileData != null && !fileData.isEmpty())
            {
                // We're uploading a file here...
                final MultipartEntity entity = new MultipartEntity();
                addFileParts(fileData, entity);
                if (otherData != null)
                {
                    // otherData is a view of params, so a null params map has already thrown
                    // before this check is reached.
                    addFormParts(otherData, entity);
                }
                postRequest.setEntity(entity);
            } else if (otherData != null && !otherData.isEmpty())
            {
                postRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
                try
                {
                    // The body is gzipped and marked with Content-Encoding, so the server must
                    // accept compressed request bodies when this flag is set.
                    if (accept_gzip)
                    {
                        postRequest.setEntity(createGzipEntity(otherData));
                        postRequest.setHeader("Content-Encoding", "gzip");
                    } else
                    {
                        postRequest.setEntity(new StringEntity(encodeForm(otherData), "UTF-8"));
                    }
                } catch (final IOException e)
                {
                    // If gzipping fails the request falls back to a plain UTF-8 form body rather
                    // than failing.
                    try
                    {
                        postRequest.setEntity(new StringEntity(encodeForm(otherData), "UTF-8"));
                    } catch (final java.nio.charset.UnsupportedCharsetException ue)
                    {
                        // Do not expect to get this exception
                    }
                }

            }
        } else
        {
            // A GET carries params in the query, so files are ignored on this path.
            request = new HttpGet(buildUrl(url, params));
        }
        return request;
    }

    /**
     * Returns a user agent string to identify this client
     *
     * @return the user agent
     */
    public static String getUserAgent()
    {
        final String clientName = urlEncode(com.rentatix.rentatix.application.AppConfig.appName) + "/" + com.rentatix.rentatix.application.AppConfig.version;
        final String kitName = urlEncode("RentatixKit") + "/1.2.11";

        final String httpAgent = System.getProperty("http.agent");
        // Keeps everything from the first space of the platform agent, leading space included; an
        // agent with no space makes indexOf return -1 and substring throws.
        final String device = httpAgent.substring(httpAgent.indexOf(" "));

        // Example: appName "My App", version 3 and agent "Dalvik/1.6 (Linux)" give "My%20App/3
        // (Linux) RentatixKit/1.2.11".
        final String userAgent = clientName + " " + device + " " + kitName;
        return userAgent;
    }

    /**
     * Returns the User's locale for http requests
     *
     * @return the accept language string
     */
    public static String getAcceptLanguage()
    {
        final Locale l = Locale.getDefault();
        // With no country only the bare language is sent; otherwise the regional form is preferred
        // and the plain language given weight 0.8, e.g. "en-GB, en;q=0.8".
        if (!"".equals(l.getCountry()))
        {
            return l.getLanguage() + "-" + l.getCountry() + ", " + l.getLanguage() + ";q=0.8";
        }
        return l.getLanguage();
    }

    /**
     * Url-encodes the given string
     *
     * @param in  the string to encode
     * @return the url-encoded string
     */
    private static String urlEncode(final String in)
    {
        // Null and empty both encode to "", so a null form value is sent as an empty value.
        if (in == null || "".equals(in))
        {
            return "";
        }
        final int len = in.length();
        // percentencoding a string can expand the size dramatically
        // for non latin languages
        final StringBuilder out = new StringBuilder(len * 3);
        try
        {
            final String unreserved = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_.!~*'()";
            for (int i = 0; i < len; i += Character.charCount(in.codePointAt(i)))
            {
                // Works per code point, so a surrogate pair is kept together and encoded as one
                // character.
                final String ch = in.substring(i, i + Character.charCount(in.codePointAt(i)));
                if (unreserved.indexOf(ch) == -1)
                {
                    // A non-unreserved char becomes its UTF-8 bytes as %XX, e.g. space gives "%20"
                    // and "é" gives "%C3%A9".
                    final byte[] utf8 = ch.getBytes("utf-8");
                    out.append(percentEncode(utf8));
                } else
                {
                    out.append(ch);
                }
            }
            return out.toString();
        } catch (final UnsupportedEncodingException uee)
        {
            uee.printStackTrace();
        }
        // Reached only if UTF-8 is unsupported; the input is then returned unencoded.
        return in;
    }

    private static String percentEncode(final byte[] bytes)
    {
        final StringBuilder b = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++)
        {
            // Masking with 0xff turns a negative byte into 0..255, so 0xC3 prints as C3 and not a
            // negative number.
            final int hex = bytes[i] & 0xff;
            b.append("%");
            // Pads to two hex digits, e.g. 10 becomes "%0A".
            if (hex < 16)
                b.append("0");
            final String hexstr = Long.toString(hex, 16).toUpperCase();
            b.append(hexstr);
        }
        return b.toString();
    }

    private static void addFileParts(final Map<String, RequestBodySource> files, final MultipartEntity entity)
    {

        for (final Map.Entry<String, RequestBodySource> entry : files.entrySet())
        {
            entity.addPart(entry.getKey(), entry.getValue().toContentBody());
        }
    }

    /**
     * Each value of a multi-valued field becomes its own part under the same name.
     */
    private static void addFormParts(final Collection<Map.Entry<String, List<String>>> otherData, final MultipartEntity entity)
    {
        for (final Map.Entry<String, List<String>> entry : otherData)
        {
            try
            {
                for (final String val : entry.getValue())
                {
                    entity.addPart(entry.getKey(), new StringBody(val, Charset.forName("UTF8")));
                }
            } catch (final UnsupportedEncodingException ex)
            {
                // UTF8 is surely supported...
            }
        }
    }

    private static HttpEntity createGzipEntity(final Collection<Map.Entry<String, List<String>>> data) throws IOException
    {
        final String formString = encodeForm(data);
        GZIPOutputStream out = null;
        ByteArrayOutputStream baos = null;
        try
        {
            baos = new ByteArrayOutputStream();
            out = new GZIPOutputStream(baos);
            out.write(formString.getBytes("UTF8"));
            // finish() writes the gzip trailer before the bytes are taken; without it the body
            // would be truncated.
            out.finish();
            final HttpEntity entity = new ByteArrayEntity(baos.toByteArray());
            return entity;
        } finally
        {
            try
            {
                if (out != null)
                    out.close();
            } catch (final IOException ex)
            {
            }
            try
            {
                if (baos != null)
                    baos.close();
            } catch (final IOException ex)
            {
            }
        }

    }

    /**
     * Encodes the given entries as an application/x-www-form-urlencoded string
     *
     * @param data the form fields
     * @return the encoded form
     */
    private static String encodeForm(final Collection<Map.Entry<String, List<String>>> data)
    {
        final StringBuilder sb = new StringBuilder();
        final Iterator<Map.Entry<String, List<String>>> itr = data.iterator();
        while (itr.hasNext())
        {
            final Map.Entry<String, List<String>> e = itr.next();
            final String keyEncoded = urlEncode(e.getKey());
            final Iterator<String> valItr = e.getValue().iterator();
            while (valItr.hasNext())
            {
                final String value = valItr.next();
                sb.append(keyEncoded).append("=").append(urlEncode(value));
                if (valItr.hasNext())
                {
                    sb.append("&");
                }
            }
            if (itr.hasNext())
                sb.append("&");
        }
        return sb.toString();
    }

    /**
     * Builds the url with the given fields as its query; fields already in the url's query are kept unless the
     * given fields contain the same name
     *
     * @param baseUrl the url
     * @param getData the query fields
     * @return the built url, or the given url if it is badly formed
     */
    public static String buildUrl(final String baseUrl, final Map<String, List<String>> getData)
    {
        // Copying keeps the caller's map unchanged; given fields take precedence over same-named
        // fields already in the url.
        final HashMap<String, List<String>> data = new HashMap<String, List<String>>();
        data.putAll(getData);
        try
        {
            final URI uri = new URI(baseUrl);
            List<NameValuePair> values = null;
            values = URLEncodedUtils.parse(uri, "UTF-8");
            for (final NameValuePair nvp : values)
            {
                if (!data.containsKey(nvp.getName()))
                {
                    // Only the first value of a repeated existing query field is kept, since later
                    // ones find the key already present.
                    data.put(nvp.getName(), new ArrayList<String>(Arrays.asList(nvp.getValue())));
                }
            }

            final Uri.Builder ub = Uri.parse(baseUrl).buildUpon();
            ub.encodedQuery(encodeForm(data.entrySet()));

            // The query is already encoded, so it is set as is and the url is returned without
            // further decoding.
            return ub.build().toString();

        } catch (final URISyntaxException e)
        {
            // badly formed url, return it unchanged
        }
        return baseUrl;
    }

    /**
     * Decodes with the platform default charset, and always closes the stream, even when reading
     * fails.
     */
    public static String readString(final InputStream ip) throws IOException
    {
        final InputStreamReader in = new InputStreamReader(ip);
        final StringBuilder strB = new StringBuilder();
        try
        {
            final char buffer[] = new char[4096];
            int read = 0;
            while ((read = in.read(buffer)) != -1)
            {
                strB.append(buffer, 0, read);
            }
        } catch (final IOException e)
        {
            throw e;
        } finally
        {
            try
            {
                in.close();
            } catch (final IOException e)
            {
                throw e;
            }
        }
        return strB.toString();
    }

    /**
     * Reads to end of stream in 1 KB chunks; the input stream is not closed here.
     */
    public static byte[] readBytes(final InputStream ip) throws IOException
    {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final byte[] b = new byte[1024];
        try
        {
            int bytesRead = -1;
            while (-1 != (bytesRead = ip.read(b)))
            {
                bos.write(b, 0, bytesRead);
            }
            final byte[] buffer = bos.toByteArray();
            bos.close();
            return buffer;
        } catch (final IOException e)
        {
            throw e;
        }
    }
}
