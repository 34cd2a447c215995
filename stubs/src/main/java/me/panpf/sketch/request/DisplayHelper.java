// Stand-in for Sketch (me.panpf.sketch.request.DisplayHelper), which no registry serves: one request
// to show an image in a SketchImageView. commit() shows the loading image, then reads the URI on a
// worker thread (http(s) URLs over HttpURLConnection, local file paths, or "drawable://<id>" from
// displayResourceImage), decodes it within the view's maximum size, applies orientation correction,
// resize and processor, and sets it on the main thread, telling the view's DisplayListener.
package me.panpf.sketch.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import me.panpf.sketch.Configuration;
import me.panpf.sketch.SketchView;
import me.panpf.sketch.decode.ImageAttrs;
import me.panpf.sketch.process.GaussianBlurImageProcessor;

public class DisplayHelper {

    private static final String RESOURCE_SCHEME = "drawable://";

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Sketch");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * The request in progress for each view; touched on the main thread only.
     */
    private static final Map<ImageView, Request> RUNNING = new WeakHashMap<ImageView, Request>();

    private final Context context;
    private final Configuration configuration;
    private final String uri;
    private final SketchView sketchView;
    private final DisplayOptions options = new DisplayOptions();

    public DisplayHelper(Context context, Configuration configuration, String uri, SketchView sketchView) {
        this.context = context;
        this.configuration = configuration;
        this.uri = uri;
        this.sketchView = sketchView;
        if (sketchView.getOptions() != null) {
            options.copy(sketchView.getOptions());
        }
    }

    public DisplayHelper options(DisplayOptions displayOptions) {
        if (displayOptions != null) {
            options.copy(displayOptions);
        }
        return this;
    }

    public DisplayHelper loadingImage(int resId) {
        options.loadingImage = resId;
        return this;
    }

    public DisplayHelper errorImage(int resId) {
        options.errorImage = resId;
        return this;
    }

    public DisplayHelper processor(GaussianBlurImageProcessor processor) {
        options.processor = processor;
        return this;
    }

    public DisplayHelper correctImageOrientation() {
        options.correctImageOrientation = true;
        return this;
    }

    /**
     * Starts the request; call on the main thread. A request still running for the same view is
     * cancelled (its listener gets onCanceled).
     */
    public void commit() {
        ImageView imageView = (ImageView) sketchView;
        Request previous = RUNNING.remove(imageView);
        if (previous != null) {
            previous.cancelled = true;
            if (previous.listener != null) {
                previous.listener.onCanceled(CancelCause.BE_REPLACED);
            }
        }
        DisplayListener listener = sketchView.getDisplayListener();
        if (listener != null) {
            listener.onStarted();
        }
        if (uri != null && uri.startsWith(RESOURCE_SCHEME)) {
            showResource(imageView, listener);
            return;
        }
        if (options.loadingImage != 0) {
            imageView.setImageResource(options.loadingImage);
        }
        MaxSize maxSize = configuration.getSizeCalculator().calculateImageMaxSize(sketchView);
        Request request = new Request(imageView, listener, maxSize);
        RUNNING.put(imageView, request);
        EXECUTOR.execute(request);
    }

    private void showResource(ImageView imageView, DisplayListener listener) {
        try {
            int resId = Integer.parseInt(uri.substring(RESOURCE_SCHEME.length()));
            Drawable drawable = imageView.getContext().getDrawable(resId);
            imageView.setImageDrawable(drawable);
            if (listener != null) {
                listener.onCompleted(drawable, ImageFrom.LOCAL,
                        new ImageAttrs(null, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), 0));
            }
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(ErrorCause.URI_INVALID);
            }
        }
    }

    private final class Request implements Runnable {
        final ImageView imageView;
        final DisplayListener listener;
        final MaxSize maxSize;
        volatile boolean cancelled;

        Request(ImageView imageView, DisplayListener listener, MaxSize maxSize) {
            this.imageView = imageView;
            this.listener = listener;
            this.maxSize = maxSize;
        }

        @Override
        public void run() {
            byte[] data;
            ImageFrom from;
            try {
                if (uri == null || uri.isEmpty()) {
                    fail(ErrorCause.URI_INVALID);
                    return;
                }
                if (uri.startsWith("http://") || uri.startsWith("https://")) {
                    data = download(uri);
                    from = ImageFrom.NETWORK;
                } else {
                    String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
                    File file = new File(path);
                    if (!path.startsWith("/")) {
                        fail(ErrorCause.URI_INVALID);
                        return;
                    }
                    if (!file.isFile()) {
                        fail(ErrorCause.FILE_NOT_EXISTS);
                        return;
                    }
                    data = read(new FileInputStream(file));
                    from = ImageFrom.LOCAL;
                }
            } catch (IOException e) {
                fail(ErrorCause.DOWNLOAD_FAIL);
                return;
            }
            if (cancelled) {
                return;
            }
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
                BitmapFactory.Options decode = new BitmapFactory.Options();
                decode.inSampleSize = configuration.getSizeCalculator().calculateInSampleSize(bounds.outWidth,
                        bounds.outHeight, maxSize.getWidth(), maxSize.getHeight(), false);
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decode);
                if (bitmap == null) {
                    fail(ErrorCause.DECODE_FAIL);
                    return;
                }
                int orientation = exifOrientation(data);
                if (options.correctImageOrientation) {
                    bitmap = rotate(bitmap, orientation);
                }
                if (options.resize != null) {
                    bitmap = resize(bitmap, options.resize);
                }
                if (options.processor != null) {
                    bitmap = options.processor.process(bitmap);
                }
                succeed(bitmap, from, new ImageAttrs(bounds.outMimeType, bounds.outWidth, bounds.outHeight, orientation));
            } catch (RuntimeException | OutOfMemoryError e) {
                fail(ErrorCause.DECODE_FAIL);
            }
        }

        private void succeed(final Bitmap bitmap, final ImageFrom from, final ImageAttrs attrs) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (cancelled || RUNNING.get(imageView) != Request.this) {
                        return;
                    }
                    RUNNING.remove(imageView);
                    Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    imageView.setImageDrawable(drawable);
                    if (listener != null) {
                        listener.onCompleted(drawable, from, attrs);
                    }
                }
            });
        }

        private void fail(final ErrorCause cause) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (cancelled || RUNNING.get(imageView) != Request.this) {
                        return;
                    }
                    RUNNING.remove(imageView);
                    if (options.errorImage != 0) {
                        imageView.setImageResource(options.errorImage);
                    }
                    if (listener != null) {
                        listener.onError(cause);
                    }
                }
            });
        }
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static int exifOrientation(byte[] data) {
        try {
            return new ExifInterface(new ByteArrayInputStream(data))
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException | RuntimeException e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int orientation) {
        int degrees;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degrees = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degrees = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degrees = 270;
        } else {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Cuts the centre of bitmap to the resize's aspect ratio and scales it to the resize's size
     * (ASPECT_RATIO_SAME only scales down). FIT_XY stretches to the size instead.
     */
    private static Bitmap resize(Bitmap bitmap, Resize resize) {
        int targetWidth = resize.getWidth();
        int targetHeight = resize.getHeight();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (targetWidth <= 0 || targetHeight <= 0 || width <= 0 || height <= 0) {
            return bitmap;
        }
        boolean exactly = resize.getMode() == Resize.Mode.EXACTLY_SAME;
        if (exactly && resize.getScaleType() == ImageView.ScaleType.FIT_XY) {
            return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        }
        float targetRatio = targetWidth / (float) targetHeight;
        int cropWidth = width;
        int cropHeight = height;
        if (width / (float) height > targetRatio) {
            cropWidth = Math.max(1, Math.round(height * targetRatio));
        } else {
            cropHeight = Math.max(1, Math.round(width / targetRatio));
        }
        int outWidth = cropWidth;
        int outHeight = cropHeight;
        if (exactly || cropWidth > targetWidth) {
            outWidth = targetWidth;
            outHeight = targetHeight;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(outWidth / (float) cropWidth, outHeight / (float) cropHeight);
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight, matrix, true);
    }
}
