package com.zalsabex.askdr.common.pay.taobao;

/**
 * Standard Base64 (RFC 4648 alphabet, padded, no line breaks).
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * NO_WRAP keeps the result on one line, so it fits inside one quoted request value.
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Malformed input throws IllegalArgumentException.
     */
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
