/*
 * Callback that reports bytes read, total content length and whether reading has finished.
 */
package com.evbevio.cyrivel.glide;

public interface ProgressListener {
    void progress(long bytesRead, long contentLength, boolean done);
}
