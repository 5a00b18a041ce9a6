/*
 * Supplies TLS sockets for HttpClient's https scheme, checking chains through
 * CertificateTrustManager and the host name with a browser-compatible verifier. The SSLContext is
 * created lazily on first use and reused for every socket from this instance. connectSocket
 * handles direct connections. The layered createSocket wraps an already connected socket, and both
 * paths verify the host before returning.
 */
package com.rentatix.rentatix.data;

import com.rentatix.rentatix.application.TagLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Socket factory for https connections whose certificates are checked by {@link CertificateTrustManager}
 *
 */
public class TrustingSocketFactory implements LayeredSocketFactory, SocketFactory
{
    private static SSLContext createTrustingContext() throws IOException
    {
        try
        {
            final SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; the single trust manager
            // decides on server chains.
            context.init(null, new X509TrustManager[]
            { new CertificateTrustManager() }, new SecureRandom());
            return context;
        } catch (final Exception e)
        {
            // Only the message is carried over, so callers see one IOException type for any
            // context setup failure.
            throw new IOException(e.getMessage());
        }
    }

    static final TagLogger LOG = new TagLogger("sslFact");

    /**
     * Shared verifier that compares the requested host with the names in the server's certificate.
     */
    private static final X509HostnameVerifier HOSTNAME_VERIFIER = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

    private static void verifyHostname(final SSLSocket socket, final String host) throws IOException
    {
        try
        {
            HOSTNAME_VERIFIER.verify(host, socket);
        } catch (final IOException e)
        {
            try
            {
                // The socket is closed before rethrowing, so a socket for the wrong host is not
                // left open.
                socket.close();
            } catch (final IOException ignored)
            {
            }
            throw e;
        }
    }

    private SSLContext sslContext = null;

    private SSLContext getSslContext() throws IOException
    {
        // The context is built once per factory instance and reused for every later socket.
        if (sslContext == null)
        {
            sslContext = createTrustingContext();
        }
        return sslContext;
    }

    @Override
    public Socket connectSocket(Socket socket, final String host, final int port, final InetAddress localAddress,
            final int localPort, final HttpParams params) throws IOException, UnknownHostException, ConnectTimeoutException
    {
        final int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        final int soTimeout = HttpConnectionParams.getSoTimeout(params);

        final InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        // A socket passed in is reused, cast to SSLSocket; otherwise an unconnected one is made
        // from the TLS context.
        SSLSocket sslsocket = (SSLSocket) ((socket != null) ? socket : createSocket());

        // Binding is needed only when a local address or port is requested; a port of 0 lets the
        // system pick one.
        if (localAddress != null || localPort > 0)
        {
            // we need to bind explicitly
            final int port2 = (localPort > 0) ? localPort : 0;
            final InetSocketAddress isa = new InetSocketAddress(localAddress, port2);
            sslsocket.bind(isa);
        }

        // The connect and read timeouts come from the client params; for DownloadManager's client
        // these are 30000 ms each.
        sslsocket.connect(remoteAddress, connTimeout);
        sslsocket.setSoTimeout(soTimeout);
        // Runs after connect, so a mismatched host closes the socket before any request is
        // written.
        verifyHostname(sslsocket, host);
        return sslsocket;
    }

    @Override
    public Socket createSocket() throws IOException
    {
        final SSLContext sslcontext = this.getSslContext();
        final SSLSocketFactory factory = sslcontext.getSocketFactory();
        return factory.createSocket();
    }

    @Override
    public boolean isSecure(final Socket socket) throws IllegalArgumentException
    {
        // Every socket from this factory is TLS, so all connections are reported as secure.
        return true;
    }

    @Override
    public Socket createSocket(final Socket socket, final String host, final int port, boolean autoClose)
            throws IOException, UnknownHostException
    {
        final SSLContext sslcontext = this.getSslContext();
        final SSLSocketFactory factory = sslcontext.getSocketFactory();
        // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
        // socket also closes the underlying one.
        final SSLSocket sslSocket = (SSLSocket) factory.createSocket(socket, host, port, autoClose);
        verifyHostname(sslSocket, host);
        return sslSocket;
    }

    @Override
    public boolean equals(final Object obj)
    {
        // All instances compare equal, with a matching hashCode, so any two factories count as the
        // same.
        return ((obj != null) && obj.getClass().equals(TrustingSocketFactory.class));
    }

    @Override
    public int hashCode()
    {
        return TrustingSocketFactory.class.hashCode();
    }
}
