/*
 * Re-skins the inherited mark and geofence screen with a dark title bar, status bar and list. When
 * the launching intent sets EXTRA_FROM to true, it also gives the map a custom style read from a
 * file that is copied from assets into app storage if it is not there yet.
 */
package com.evbevio.cyrivel.activity.page3.mark;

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

/**
 * 标记poi界面
 */

public class MarkerPoiActivity extends LocationMarkGeofenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent onCreate must run first, since it sets up the title bar views and mListview
        // that are restyled below.
        super.onCreate(savedInstanceState);
        titleBarLayout.setBackgroundColor(Color.parseColor("#002328"));
        titleText.setTextColor(Color.WHITE);
        // The back button keeps only a white arrow icon and no text.
        titleBack.setText("");
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_left_white_back, 0, 0, 0);
        ImageView imageFilter = (ImageView) findViewById(R.id.image_filter);
        imageFilter.setImageResource(R.drawable.image_filter_marker);
        mListview.setBackgroundColor(Color.parseColor("#152a37"));
        mListview.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#002328");
    }

    @Override
    public void initMap(Bundle savedInstanceState) {
        // The parent creates mAMap here, so the styling below can only be applied after this call.
        super.initMap(savedInstanceState);
        boolean isFromSign = getIntent().getBooleanExtra("EXTRA_FROM", false);
        if (isFromSign) {
            File file = new File(FileAccessUtils.getAPPPath(), "mystyle_sdk_1499323107_0100.data");
            // The style file is copied only once; later launches reuse the copy already in
            // storage.
            if (!file.exists()) {
                try {
                    FileUtils.assets2Sd(mContext, "mystyle_sdk_1499323107_0100.data", file.getAbsolutePath());
                } catch (IOException e) {
                    // A failed copy is only logged, and the steps below still run.
                    e.printStackTrace();
                    LogUtil.e(getClass().getSimpleName(), "拷贝地图样式文件出错");
                }
            }
            //参数为样式文件在sd卡上的路径
            mAMap.setCustomMapStylePath(file.getAbsolutePath());
            //启用设置的个性化地图样式，在设置样式文件中参数后，需要重新启用才能看到效果
            mAMap.setMapCustomEnable(true);
        }
    }

    @Override
    protected boolean showTitleBarDivider() {
        // The divider under the title bar is hidden so it does not show against the dark bar.
        return false;
    }
}
