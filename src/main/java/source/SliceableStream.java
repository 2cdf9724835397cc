/*
 * Offers InputStreams over start-to-end ranges and reports a current read position.
 */
package source;

import java.io.InputStream;

/**
 * A stream that hands out slices of its content and reports its read position.
 */
public interface SliceableStream {
    InputStream slice(long start, long end);

    long getPosition();
}
