/*
 * Builds TLS material from streams. getKeyManagers loads a BKS client keystore whose keys the
 * connection can present, and getSSLSocketFactory trusts exactly the X.509 certificates read from
 * the given streams, optionally paired with such key managers. Checked failures are printed and
 * turned into a null return, so callers must check for null.
 */
package com.priredor.kkadvertise.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SSLUtil {
    public static KeyManager[] getKeyManagers(InputStream inputStream, String browserPassword) {
        try {
            KeyStore clientStore = KeyStore.getInstance("BKS");
            // The same password opens the store and unlocks its private keys in kmf.init. A null
            // password throws NullPointerException, which none of the catches below handles.
            clientStore.load(inputStream, browserPassword.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(clientStore, browserPassword.toCharArray());
            return kmf.getKeyManagers();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e2) {
            e2.printStackTrace();
        } catch (CertificateException e3) {
            e3.printStackTrace();
        } catch (NoSuchAlgorithmException e4) {
            e4.printStackTrace();
        } catch (IOException e5) {
            e5.printStackTrace();
        }
        return null;
    }

    public static SSLSocketFactory getSSLSocketFactory(InputStream... inputStreams) {
        // Delegates with null key managers, which leaves the key manager choice to SSLContext.
        return getSSLSocketFactory(null, inputStreams);
    }

    public static SSLSocketFactory getSSLSocketFactory(KeyManager[] keyManagers, InputStream... inputStreams) {
        try {
            CertificateFactory clientCertFact = CertificateFactory.getInstance("X.509");
            KeyStore clientStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading null creates an empty store, so only the supplied certificates end up
            // trusted, and no streams means nothing is trusted.
            clientStore.load(null);
            int i = 0;
            for (InputStream tmpInput : inputStreams) {
                int finalI = i;
                i++;
                InputStream tmpInput2 = tmpInput;
                // Entries are named by position: the third stream becomes alias 2. A stream
                // without a parseable certificate aborts the whole build.
                clientStore.setCertificateEntry(Integer.toString(finalI), clientCertFact.generateCertificate(tmpInput2));
                // A stream is closed once its certificate is parsed; on failure all are closed below.
                if (tmpInput2 != null) {
                    try {
                        tmpInput2.close();
                    } catch (IOException e) {
                    }
                }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory clientTmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            clientTmf.init(clientStore);
            // The trust managers accept only chains anchored in the certificates loaded above, not
            // the platform's default authorities.
            sslContext.init(keyManagers, clientTmf.getTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        } finally {
            // Closes every stream after both success and failure. Streams already closed in the
            // loop are closed again, which Closeable allows.
            if (inputStreams != null) {
                for (InputStream tmpInput : inputStreams) {
                    if (tmpInput != null) {
                        try {
                            tmpInput.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }
}
