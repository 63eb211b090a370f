package com.zalsabex.askdr.common.socket.base;

/**
 * Outgoing frame head: the head bytes followed by the body length written as 4 base-36 digits,
 * left-padded with '0' (the heartbeat "h0001-" is head "h", length "0001", body "-").
 */
public abstract class BaseProtocol<T> {

    public static final int LENGTH_SIZE = 4;

    public abstract T execute(byte[] msg);

    public static byte[] convertLen(byte[] head, int len) {
        // Four base-36 digits hold lengths up to 1679615 ("zzzz"). Example: 100 becomes "2s", then
        // "002s". A longer length gets more digits and no padding.
        String lenStr = Integer.toString(len, 36);
        StringBuilder sb = new StringBuilder();
        for (int i = lenStr.length(); i < LENGTH_SIZE; i++) {
            sb.append('0');
        }
        sb.append(lenStr);
        // The digits are ASCII, so each takes one byte.
        byte[] lenBytes = sb.toString().getBytes();
        byte[] result = new byte[head.length + lenBytes.length];
        System.arraycopy(head, 0, result, 0, head.length);
        System.arraycopy(lenBytes, 0, result, head.length, lenBytes.length);
        return result;
    }
}
