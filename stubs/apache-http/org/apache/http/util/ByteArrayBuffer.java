// Stand-in for Apache HttpCore's org.apache.http.util.ByteArrayBuffer (the Apache HTTP classes
// that Android no longer carries): a growable byte buffer.
package org.apache.http.util;

public final class ByteArrayBuffer {

    private byte[] buffer;
    private int len;

    public ByteArrayBuffer(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("Buffer capacity may not be negative");
        }
        buffer = new byte[capacity];
    }

    public void append(byte[] b, int off, int length) {
        if (b == null) {
            return;
        }
        if (off < 0 || length < 0 || off + length > b.length) {
            throw new IndexOutOfBoundsException("off: " + off + " len: " + length + " b.length: " + b.length);
        }
        int newLen = len + length;
        if (newLen > buffer.length) {
            byte[] grown = new byte[Math.max(buffer.length << 1, newLen)];
            System.arraycopy(buffer, 0, grown, 0, len);
            buffer = grown;
        }
        System.arraycopy(b, off, buffer, len, length);
        len = newLen;
    }

    public byte[] toByteArray() {
        byte[] b = new byte[len];
        System.arraycopy(buffer, 0, b, 0, len);
        return b;
    }
}
