package com.evbevio.cyrivel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;

import pl.droidsonroids.gif.GifError;
import pl.droidsonroids.gif.GifIOException;

/**
 * Stands in for android-gif-drawable's native decoder (libpl_droidsonroids_gif.so), which has no
 * build for this host: the library is not loaded and every source fails to open, so GifImageView
 * and GifViewUtils fall back to the plain ImageView image, as they do for a source that is not a GIF.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int createTempNativeFileDescriptor() throws IOException {
        throw unavailable();
    }

    @Implementation
    protected static int extractNativeFileDescriptor(FileDescriptor fd, boolean close) throws IOException {
        throw unavailable();
    }

    @Implementation
    protected static long openByteArray(byte[] bytes) throws IOException {
        throw unavailable();
    }

    @Implementation
    protected static long openDirectByteBuffer(ByteBuffer buffer) throws IOException {
        throw unavailable();
    }

    @Implementation
    protected static long openStream(InputStream stream) throws IOException {
        throw unavailable();
    }

    @Implementation
    protected static long openFile(String path) throws IOException {
        throw unavailable();
    }

    private static IOException unavailable() {
        try {
            Constructor<GifIOException> c = GifIOException.class.getDeclaredConstructor(int.class, String.class);
            c.setAccessible(true);
            return c.newInstance(GifError.OPEN_FAILED.getErrorCode(), "no GIF decoder on this host");
        } catch (ReflectiveOperationException e) {
            return new IOException(e);
        }
    }
}
