/*
 * A ByteArrayInputStream over a region of a byte array that can hand out sub-streams sharing that
 * array. offset records where this stream's region starts in buf, so slice positions and
 * getPosition are relative to that start rather than to the array.
 */
package app.io;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import source.SliceableStream;

/* 引入Slice功能的ByteArrayInputStream */
public class SliceInputStream extends ByteArrayInputStream implements SliceableStream {
    protected int offset;

    public SliceInputStream(byte[] buf) {
        super(buf);
        offset = 0;
    }

    public SliceInputStream(byte[] buf, int offset, int len) {
        super(buf, offset, len);
        this.offset = offset;
    }

    @Override
    public InputStream slice(long start, long end) {
        if (start < 0) {
            throw new IllegalArgumentException("start < 0");
        }
        // An end of -1 means up to the end of this stream's region. Example: a 100-byte buf built
        // with offset 10 and len 50 gives count 60, so slice(5, -1) sets end to 50 and returns a
        // 45-byte stream over buf[15..60).
        if (end == -1) {
            end = count - offset;
        }
        // The new stream shares buf without copying it.
        return new SliceInputStream(buf, offset + (int) start, (int) (end - start));
    }

    @Override
    public long getPosition() {
        // Reading 4 bytes from a stream with offset 10 moves pos from 10 to 14, so this reports 4.
        return pos - offset;
    }
}
