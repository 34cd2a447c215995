// Stand-in for Banner 1.4 (com.youth.banner.loader.ImageLoader), which no registry serves: makes the
// image view of each Banner page and loads an image into it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
