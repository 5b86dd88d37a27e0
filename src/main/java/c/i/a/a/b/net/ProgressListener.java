package c.i.a.a.b.net;

/**
 * Told, while an upload's request body is written, how many bytes have gone out so far.
 * contentLength is -1 when the body's length is unknown.
 */
public interface ProgressListener {
    void update(long bytesWritten, long contentLength);
}
