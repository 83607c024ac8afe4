/*
 * Reads or writes a whole byte array through a buffered stream in chunks of bufferSize bytes, and
 * after each chunk asks an optional test object whether to continue. Both methods share the static
 * bufferSize. A reader returns null when its test refuses, and a writer returns false.
 */
package app.io;

import net.ellazo.endpoints.ProgressTest;
import net.ellazo.endpoints.Threshold;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    /**
     * This is public and mutable, and both methods read it on each call, so changing it alters the
     * chunk size everywhere. It must stay above zero: a zero-length read buffer ends the read loop
     * at once.
     */
    public static int bufferSize = 4096;

    /**
     * Read the stream regarding the expected size threashold: return null if
     * the test fails.
     * 
     * @param stream
     * @param test
     * @return the byte array containing the stream data
     * @throws IOException
     */
    public static byte[] readWithProgress(InputStream stream, Threshold test)
            throws IOException {
        byte[] data, buffer = new byte[bufferSize];

        if (!(stream instanceof BufferedInputStream))
            stream = new BufferedInputStream(stream);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // expected stays 0 when there is no test, and a test may also report 0; either way the
        // ratio passed on is 0.0.
        int size, expected = 0;

        if (test != null)
            expected = test.getThreshold();
        double received = 0.0;

        // read returns -1 at end of stream, which ends the loop, and each chunk is copied before
        // the test runs.
        while ((size = stream.read(buffer)) > 0) {
            baos.write(buffer, 0, size);

            if (test != null) {
                received += size;
                // The ratio is bytes received so far over the threshold. With a threshold of 8192
                // and 4096-byte reads, the test sees 0.5 and then 1.0. It can exceed 1.0 when the
                // stream is longer than the threshold.
                if (!test
                        .test((expected > 0 ? (received / expected) : 0.0)))
                    return null;
            }
        }

        data = baos.toByteArray();
        return data;
    }

    public static boolean writeWithProgress(OutputStream stream, byte[] data,
            ProgressTest test) throws IOException {
        int index = 0, size = data.length;

        if (!(stream instanceof BufferedOutputStream))
            stream = new BufferedOutputStream(stream);

        // Only full chunks are written in the loop while more than bufferSize bytes remain. For
        // 10000 bytes and 4096, chunks end at 4096 and 8192, and the test sees 0.4096 and 0.8192.
        // The last 1808 bytes are written below without a test call.
        while (index + bufferSize < size) {
            stream.write(data, index, bufferSize);
            index += bufferSize;

            // On a false return the stream is neither flushed nor closed.
            if (test != null && !test.test((double) index / (double) size))
                return false;
        }

        int remaining = data.length - index;
        if (remaining > 0)
            stream.write(data, index, remaining);
        stream.flush();
        // Closing the buffered wrapper also closes the stream the caller passed in.
        stream.close();
        return true;
    }
}
