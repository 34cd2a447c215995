package com.evbevio.cyrivel.util.gifHelper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Shows a GIF from the net in a GifImageView. Each GIF is downloaded once into the app's gif
 * folder (named by the MD5 of its url) and played from there. While it loads, the optional
 * progress view is shown and the optional text shows the percentage.
 */
public class AlxGifHelper {

    private static final String TAG = "AlxGifHelper";

    public interface OnPlayListener {
        /**
         * The GIF has played as many times as asked.
         */
        void onOneShotCompleted();
    }

    public static String getMd5(String url) {
        return MD5Util.string2MD5(url);
    }

    /**
     * Plays the GIF endlessly, scaled to the given width.
     */
    public static void displayImage(String url, GifImageView gifView, View progressView, TextView progressText,
                                    int displayWidth) {
        displayImage(url, gifView, progressView, progressText, displayWidth, 0, null);
    }

    /**
     * Plays the GIF loopCount times (0 for endlessly), scaled to the given width; the listener
     * hears when the last loop has ended.
     */
    public static void displayImage(final String url, final GifImageView gifView, final View progressView,
                                    final TextView progressText, final int displayWidth, final int loopCount,
                                    final OnPlayListener listener) {
        final File file = new File(FileAccessUtils.getGifPath(), getMd5(url) + ".gif");
        if (file.isFile() && file.length() > 0) {
            show(file, gifView, displayWidth, loopCount, listener);
            return;
        }
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        new AlxMultiTask<Void, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                File temp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    int total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        int done = 0;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (total > 0) {
                                publishProgress(done * 100 / total);
                            }
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    return temp.renameTo(file);
                } catch (IOException e) {
                    LogUtil.e(TAG, "gif not loaded from " + url + ": " + e.getMessage());
                    temp.delete();
                    return false;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                if (progressText != null) {
                    progressText.setText(values[0] + "%");
                }
            }

            @Override
            protected void onPostExecute(Boolean loaded) {
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                if (loaded) {
                    show(file, gifView, displayWidth, loopCount, listener);
                }
            }
        }.executeDependSDK();
    }

    private static void show(File file, GifImageView gifView, int displayWidth, final int loopCount,
                             final OnPlayListener listener) {
        try {
            GifDrawable drawable = new GifDrawable(file);
            if (loopCount > 0) {
                drawable.setLoopCount(loopCount);
                if (listener != null) {
                    drawable.addAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationCompleted(int loopNumber) {
                            if (loopNumber + 1 >= loopCount) {
                                listener.onOneShotCompleted();
                            }
                        }
                    });
                }
            }
            ViewGroup.LayoutParams params = gifView.getLayoutParams();
            if (params != null && displayWidth > 0 && drawable.getIntrinsicWidth() > 0) {
                params.width = displayWidth;
                params.height = displayWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                gifView.setLayoutParams(params);
            }
            gifView.setImageDrawable(drawable);
        } catch (IOException e) {
            LogUtil.e(TAG, "not a gif: " + file + ": " + e.getMessage());
        }
    }
}
