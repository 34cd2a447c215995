// Stand-in for Umeng U-Share (com.umeng.socialize.media.UMImage), which no registry serves: an image
// to share (URL, resource, file or bitmap) with its thumbnail and compression settings.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {

    /**
     * The largest size, in pixels, a shared image is scaled to.
     */
    public static int MAX_WIDTH = 768;
    public static int MAX_HEIGHT = 1024;

    public CompressStyle compressStyle = CompressStyle.SCALE;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    private final Object source;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this.source = url;
    }

    public UMImage(Context context, int resId) {
        this.source = resId;
    }

    public UMImage(Context context, File file) {
        this.source = file;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.source = bitmap;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public enum CompressStyle {
        SCALE,
        QUALITY
    }
}
