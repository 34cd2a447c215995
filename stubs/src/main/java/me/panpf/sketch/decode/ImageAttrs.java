// Stand-in for Sketch (me.panpf.sketch.decode.ImageAttrs), which no registry serves: the original
// type and size of a displayed image.
package me.panpf.sketch.decode;

public class ImageAttrs {

    private final String mimeType;
    private final int width;
    private final int height;
    private final int exifOrientation;

    public ImageAttrs(String mimeType, int width, int height, int exifOrientation) {
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.exifOrientation = exifOrientation;
    }

    public String getMimeType() {
        return mimeType;
    }
}
