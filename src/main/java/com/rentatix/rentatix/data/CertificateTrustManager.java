/*
 * Validates server certificate chains for TLS. The chain first goes to the platform's default
 * trust manager, which is built over the system trust store. Then each certificate's validity
 * dates are checked and an SHA-1 fingerprint is computed. Any failure surfaces as a
 * CertificateException, which aborts the handshake. Client chains are not inspected.
 */
package com.rentatix.rentatix.data;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A Trust Manager that checks server certificates against the system trust store and their validity dates
 *
 */
final class CertificateTrustManager implements X509TrustManager
{
    @Override
    public final void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException
    {
    }

    @Override
    public final void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException
    {
        // A null or empty chain is rejected before delegation, so the loop below always has at
        // least one certificate.
        if (chain == null || chain.length == 0)
        {
            throw new CertificateException("Empty certificate chain");
        }
        // Throws if the chain does not lead to a root in the system trust store; only chains that
        // pass this go on to the date checks.
        systemTrustManager().checkServerTrusted(chain, authType);
        for (int i = 0; i < chain.length; i++)
        {
            // Every certificate is checked, not just the leaf: CertificateExpiredException or
            // CertificateNotYetValidException is thrown when the current time lies outside its
            // notBefore/notAfter range.
            chain[i].checkValidity();
            String fingerprint = "";
            try
            {
                final MessageDigest md = MessageDigest.getInstance("SHA1");
                md.update(chain[i].getEncoded());
                final byte[] digest = md.digest();
                // Signum 1 reads the 20 digest bytes as a positive number, and leading zero
                // nibbles vanish, so a digest starting 0x0a gives a hex string starting with 'a'.
                fingerprint = new BigInteger(1, digest).toString(16);
            } catch (NoSuchAlgorithmException e)
            {
            } catch (CertificateException e)
            {
                // A certificate that cannot be encoded is rejected.
                throw e;
            }
        }
    }

    // the platform's default trust manager, backed by the system trust store
    private static X509TrustManager systemTrustManager() throws CertificateException
    {
        try
        {
            // A new factory is built on every call, so each server check creates its own trust
            // manager.
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore selects the platform's default system trust store.
            factory.init((KeyStore) null);
            for (final TrustManager manager : factory.getTrustManagers())
            {
                if (manager instanceof X509TrustManager)
                {
                    return (X509TrustManager) manager;
                }
            }
        } catch (final GeneralSecurityException e)
        {
            // Setup failures are wrapped so the caller sees the same exception type as for a
            // rejected chain.
            throw new CertificateException(e);
        }
        throw new CertificateException("No system trust manager");
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers()
    {
        return new X509Certificate[0];
    }
}
