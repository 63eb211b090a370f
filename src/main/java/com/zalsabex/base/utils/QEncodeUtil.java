package com.zalsabex.base.utils;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encoding helpers of the API protocol and of the encrypted preferences.
 * <ul>
 * <li>{@link #encript}/{@link #dencript}: AES/CBC/PKCS5Padding; the key is the UTF-8 bytes of the
 * given key string (16 characters for AES-128), the IV its first 16 bytes; the cipher text travels
 * as lower-case hex, so it is safe in form fields and in query strings and never starts with
 * "{" or "[" (ApiClient takes such data as plain JSON).</li>
 * <li>{@link #createSign}: MD5 of the UTF-8 bytes as 32 lower-case hex characters (callers
 * upper-case it for the request sign and take 16 characters of it as a key).</li>
 * <li>{@link #base64Encode}/{@link #base64Decode}: standard Base64 without line breaks.</li>
 * </ul>
 * encript, dencript and createSign use only the JDK, so the stand-in API server calls them in a
 * plain JVM.
 */
public class QEncodeUtil {

    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final String CHARSET = "UTF-8";
    /**
     * toHex always writes lower case; fromHex accepts both cases through Character.digit.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();
    private static final String RANDOM_CHARS =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Preference key read by ApiRequest/RequestHandler to decrypt the init key ("sp5").
     */
    private static final String SP_GENERAL_CODE = "SP_EXCETS";
    /**
     * The init reply picks a 16-character window at an offset 0..15 (one hex digit), so the code
     * needs at least 31 characters.
     */
    private static final int GENERAL_CODE_LENGTH = 32;

    private QEncodeUtil() {
    }

    /**
     * Encrypts UTF-8 text with the key; returns hex cipher text.
     */
    public static String encript(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER);
        // The key string must be 16, 24 or 32 bytes in UTF-8, otherwise init throws. A non-ASCII
        // character takes more than one byte.
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), ivSpec(key));
        // PKCS5 padding always adds 1 to 16 bytes. A 5-byte text becomes 16 bytes (32 hex
        // characters), and a 16-byte text becomes 32 bytes (64 hex characters).
        return toHex(cipher.doFinal(content.getBytes(CHARSET)));
    }

    /**
     * Reverses {@link #encript}: hex cipher text to UTF-8 text. Throws when the key does not fit.
     */
    public static String dencript(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key), ivSpec(key));
        // Trimming lets cipher text with surrounding whitespace or a trailing newline pass the
        // even-length check.
        return new String(cipher.doFinal(fromHex(content.trim())), CHARSET);
    }

    /**
     * MD5 digest of the text as 32 lower-case hex characters.
     */
    public static String createSign(String content) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return toHex(md5.digest(content.getBytes(CHARSET)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5 and UTF-8, so neither exception is expected
            // here.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String base64Encode(byte[] bytes) {
        // NO_WRAP keeps the output on one line.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String content) {
        // DEFAULT decoding also accepts input that contains line breaks.
        return Base64.decode(content, Base64.DEFAULT);
    }

    /**
     * The device's general code that the init call sends as "initStr": 32 random letters and
     * digits, made once and kept under "SP_EXCETS", where the request builders read it back to
     * decrypt the init reply (they take a 16-character window of it). Keeping it means a second
     * init call cannot leave "sp5" and "SP_EXCETS" out of step.
     */
    public static String generealRandomString(Context context) {
        // With a String default, a value stored under another type falls back to "" through
        // SPUtils.get.
        Object stored = SPUtils.get(context, SP_GENERAL_CODE, "");
        String general = stored == null ? "" : stored.toString();
        // A missing or shorter value is replaced and saved; a value of 32 or more characters is
        // kept as it is.
        if (general.length() < GENERAL_CODE_LENGTH) {
            general = randomString(GENERAL_CODE_LENGTH);
            SPUtils.put(context, SP_GENERAL_CODE, general);
        }
        return general;
    }

    static String randomString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from 62 letters and digits.
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    private static SecretKeySpec keySpec(String key) throws UnsupportedEncodingException {
        // An empty or null key is rejected here, before the cipher sees it.
        if (key == null || key.length() == 0) {
            throw new IllegalArgumentException("empty key");
        }
        return new SecretKeySpec(key.getBytes(CHARSET), "AES");
    }

    private static IvParameterSpec ivSpec(String key) throws UnsupportedEncodingException {
        byte[] keyBytes = key.getBytes(CHARSET);
        byte[] iv = new byte[16];
        // The IV is the first 16 key bytes, zero-padded for a shorter key. Equal plain text under
        // one key therefore always gives equal cipher text.
        System.arraycopy(keyBytes, 0, iv, 0, Math.min(16, keyBytes.length));
        return new IvParameterSpec(iv);
    }

    private static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // A byte sign-extends when shifted, so the mask is needed. (byte) 0xA5 >> 4 is -6, and
            // & 0x0f gives 10, which maps to 'a'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    private static byte[] fromHex(String hex) {
        // Each byte takes exactly two hex characters.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            // Character.digit returns -1 for a character that is not hex.
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex");
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
