package com.evbevio.cyrivel.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the system gallery about a picture or video that was saved, so it shows there.
 */
public class AlbumNotifyHelper {

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
