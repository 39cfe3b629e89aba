/*
 * Builds a TLS socket factory that checks server certificates against a key store holding only the
 * single X.509 certificate read from the given stream.
 */
package com.raltaro.framework.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * HTTPS证书
 */
public class SSLUtil {

    /**
     * 只信任给定X.509证书（如assets中的cer文件）的SSLSocketFactory
     */
    public static SSLSocketFactory getSSLSocketFactory(InputStream certificate) throws IOException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty in-memory key store; setCertificateEntry needs a
            // loaded store.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("server", CertificateFactory.getInstance("X.509").generateCertificate(certificate));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // Security-API failures are rethrown as IOException, so callers handle a single
            // exception type.
            throw new IOException(e);
        } finally {
            // The certificate stream is always closed here, whether the method succeeds or fails,
            // so the caller must not reuse it.
            certificate.close();
        }
    }
}
