/*
 * Encrypts and decrypts UTF-8 text with AES/CBC/PKCS5Padding, carrying the ciphertext as Base64.
 * decryptString undoes encryptString only when both are given the same key and IV strings.
 */
package app.common;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    /**
     * Takes Base64 text as bytes and decodes it before decrypting. The key must come to 16, 24 or
     * 32 bytes and the IV to 16, or init throws.
     */
    public static byte[] decryptBytes(byte[] encrypted, String key, String iv) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));

        byte[] decryptEnc = Base64.decode(encrypted, Base64.NO_WRAP);

        byte[] original = cipher.doFinal(decryptEnc);
        return original;
    }


    public static String encryptString(String content, String sKey, String sIv) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes(StandardCharsets.UTF_8), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(sIv.getBytes(StandardCharsets.UTF_8)));

        byte[] encrypt = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        byte[] byteEncode = Base64.encode(encrypt, Base64.DEFAULT);
        // Base64.DEFAULT wraps its output into lines; stripping the whitespace leaves one unbroken
        // string.
        return new String(byteEncode, StandardCharsets.UTF_8).replaceAll("[\\s*\t\n\r]", "");
    }

    public static String decryptString(String encryptStrBase64, String sKey, String sIv) throws Exception {
        byte[] byteContent = decryptBytes(encryptStrBase64.getBytes(StandardCharsets.UTF_8), sKey, sIv);
        String origin = new String(byteContent, Charset.forName("UTF-8"));
        return origin;
    }
}
