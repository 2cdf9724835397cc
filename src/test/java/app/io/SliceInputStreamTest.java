/*
 * Checks SliceInputStream slices over a byte array: a slice reads only its range, positions count
 * from the slice's start, slices nest, and a negative start is refused.
 */
package app.io;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.InputStream;

public class SliceInputStreamTest {

    private static String read(InputStream in, int n) throws Exception {
        byte[] b = new byte[n];
        // read returns -1 at the end, so Math.max keeps the length at zero and yields an empty
        // string.
        return new String(b, 0, Math.max(in.read(b), 0), "US-ASCII");
    }

    @Test
    public void slicesNestAndReportPositionsRelativeToTheirStart() throws Exception {
        SliceInputStream slice = (SliceInputStream) new SliceInputStream("0123456789".getBytes()).slice(2, 8);
        // An end of -1 reaches the parent's end, so inner covers bytes 3 to 7 of the original,
        // reading 34567.
        SliceInputStream inner = (SliceInputStream) slice.slice(1, -1);
        assertEquals("23", read(slice, 2));
        assertEquals(2, slice.getPosition());
        assertEquals("4567", read(slice, 10));
        // Reading the outer slice leaves inner at position 0, so each slice keeps its own
        // position.
        assertEquals(0, inner.getPosition());
        assertEquals("34567", read(inner, 10));
        assertEquals(5, inner.getPosition());
        // inner is fully read, yet slice(2, 4) of it still yields 56, so a new slice works from
        // its parent's range, not from the parent's position.
        assertEquals("56", read(inner.slice(2, 4), 10));
    }

    @Test(expected = IllegalArgumentException.class)
    public void negativeStartIsRefused() {
        new SliceInputStream(new byte[4]).slice(-1, 2);
    }
}
