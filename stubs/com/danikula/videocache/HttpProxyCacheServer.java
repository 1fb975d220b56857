// Stand-in for AndroidVideoCache 2.x (com.danikula:videocache; the local proxy server is not rebuilt):
// only what the app calls. A cached copy in <cacheDir>/video-cache/<md5 of url> is played from disk,
// otherwise the original URL is played directly.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HttpProxyCacheServer {

    private final File cacheRoot;

    public HttpProxyCacheServer(Context context) {
        Context app = context.getApplicationContext();
        cacheRoot = new File((app != null ? app : context).getCacheDir(), "video-cache");
    }

    public String getProxyUrl(String url) {
        if (url == null) {
            return null;
        }
        File cached = new File(cacheRoot, md5(url));
        return cached.isFile() && cached.length() > 0 ? android.net.Uri.fromFile(cached).toString() : url;
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
