package app.common;

import com.priredor.kkadvertise.utils.SSLUtil;

import java.io.InputStream;

import javax.net.ssl.SSLSocketFactory;

/**
 * TLS that trusts only the given certificates; the code is the ad module's SSLUtil.
 */
public final class SslUtils {

    private SslUtils() {
    }

    /**
     * A socket factory trusting the X.509 certificate(s) read from the stream, or null on
     * failure.
     */
    public static SSLSocketFactory createSslSocketFactory(InputStream certificate) {
        return SSLUtil.getSSLSocketFactory(certificate);
    }
}
