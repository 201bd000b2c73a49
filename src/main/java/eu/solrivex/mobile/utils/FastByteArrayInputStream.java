package eu.solrivex.mobile.utils;

import java.io.InputStream;

/**
 * Reads the first count bytes of a buffer without copying it; the reading side of
 * FastByteArrayOutputStream.
 */
public class FastByteArrayInputStream extends InputStream {
    protected byte[] buf;
    protected int count;
    protected int pos = 0;

    public FastByteArrayInputStream(byte[] buf, int count) {
        this.buf = buf;
        this.count = count;
    }

    @Override
    public int available() {
        return count - pos;
    }

    @Override
    public int read() {
        return pos < count ? (buf[pos++] & 0xff) : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if (pos >= count) return -1;
        len = Math.min(len, count - pos);
        System.arraycopy(buf, pos, b, off, len);
        pos += len;
        return len;
    }
}
