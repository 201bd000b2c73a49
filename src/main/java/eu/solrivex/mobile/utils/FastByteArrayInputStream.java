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

    /**
     * count must not exceed buf.length, or read throws past the end of the buffer.
     */
    public FastByteArrayInputStream(byte[] buf, int count) {
        this.buf = buf;
        this.count = count;
    }

    @Override
    public int read() {
        // The mask gives values from 0 to 255, so a byte of -1 is not taken as end of stream. From
        // count on, read returns -1.
        return pos < count ? (buf[pos++] & 0xff) : -1;
    }
}
