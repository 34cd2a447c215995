package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import net.zalvovan.util.LubanUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The image compression the uploads rest on (LubanUtils): a photo's short side is brought down to
 * 1080 px and its long side to 1920 px; a long picture (sides 4:1 or more) keeps its length; the
 * file ends up under the size asked for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LubanRulesTest {

    @Test
    public void photoIsScaledToTheScreenAndSize() throws Exception {
        File out = compress(picture(2160, 1440), 300);
        BitmapFactory.Options o = bounds(out);
        assertEquals(1620, o.outWidth);
        assertEquals(1080, o.outHeight);
        assertTrue(out.length() <= 300 * 1024);
    }

    @Test
    public void tallPhotoIsBoundedByItsLength() throws Exception {
        BitmapFactory.Options o = bounds(compress(picture(1000, 3000), 300));
        assertEquals(640, o.outWidth);
        assertEquals(1920, o.outHeight);
    }

    @Test
    public void longPictureKeepsItsLength() throws Exception {
        BitmapFactory.Options o = bounds(compress(picture(1000, 5000), 1024));
        assertEquals(1000, o.outWidth);
        assertEquals(5000, o.outHeight);
    }

    private static File compress(File in, int maxKb) throws Exception {
        File[] result = new File[1];
        Throwable[] error = new Throwable[1];
        LubanUtils.getInstance().setOnImageCompressListener(new LubanUtils.OnImageCompressListener() {
            @Override
            public void onCompressSuccess(File file) {
                result[0] = file;
            }

            @Override
            public void onCompressSuccessList(List<File> files) {
            }

            @Override
            public void onCompressError(Throwable e) {
                error[0] = e;
            }
        });
        LubanUtils.getInstance().compressWithRxSingle(in.getPath(), LubanUtils.LONG_IMG_MINIMUM_RATIO, maxKb);
        Screens.waitUntil("the compression", () -> result[0] != null || error[0] != null);
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
        return result[0];
    }

    private static File picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y += 10) {
            for (int x = 0; x < width; x += 10) {
                bitmap.setPixel(x, y, Color.rgb(x % 256, y % 256, (x * y) % 256));
            }
        }
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    private static BitmapFactory.Options bounds(File file) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        return o;
    }
}
