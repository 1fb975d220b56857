// Stand-in for the in-house game signer com.gm.commonlib.gpvm (JNI over libnative-gamesdk.so, not in the tree and
// not loadable here). It does not reproduce the native algorithm or any key: stringFromJNI returns a plain MD5 hex
// of the first `length` characters of the body (UTF-8).
package com.gm.commonlib;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class gpvm {

    public static String stringFromJNI(String body, int length) {
        String text = body.substring(0, Math.max(0, Math.min(length, body.length())));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
