/*
 * Restyles the inherited location and geofence screen with a dark title bar, white title text, a
 * white back icon, a dark list background, a transparent list selector and no title divider. When
 * the launching intent has EXTRA_FROM set to true, initMap also switches the map to a custom style
 * file, copying it from assets into the app directory if it is not there yet.
 */
package com.evbevio.cyrivel.activity.mark;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LogUtil;

import java.io.File;
import java.io.IOException;

public class MarkerPoiActivity extends LocationMarkGeofenceActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so that the inherited views restyled below already exist.
        super.onCreate(savedInstanceState);
        titleBarLayout.setBackgroundColor(Color.parseColor("#002328"));
        titleText.setTextColor(Color.WHITE);
        titleBack.setText("");
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_white, 0, 0, 0);
        ((ImageView)findViewById(R.id.image_filter)).setImageResource(R.drawable.image_filter_marker);
        mListview.setBackgroundColor(Color.parseColor("#152a37"));
        mListview.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected int getStatusBarColor() {
        // Uses the same colour as the title bar so the status bar blends into it.
        return Color.parseColor("#002328");
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    public void initMap(Bundle savedInstanceState) {
        // super.initMap runs first so that mAMap is set up before a style is applied to it.
        super.initMap(savedInstanceState);
        if (getIntent().getBooleanExtra("EXTRA_FROM", false)) {
            // apply the custom map style, copying it from assets on first use
            File styleFile = new File(FileAccessUtils.getAPPPath(), "mystyle_sdk_1499323107_0100.data");
            // The asset is copied only when the file is missing, so later launches reuse the copy.
            if (!styleFile.exists()) {
                try {
                    FileUtils.assets2Sd(mContext, "mystyle_sdk_1499323107_0100.data", styleFile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.e(getClass().getSimpleName(), "拷贝地图样式文件出错");
                }
            }
            // The style path is set even when the copy above failed.
            mAMap.setCustomMapStylePath(styleFile.getAbsolutePath());
            mAMap.setMapCustomEnable(true);
        }

    }
}
