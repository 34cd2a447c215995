/*
 * Builds demo clusters from posts passed in the intent. Each post with an image is added eight
 * times, on a worker thread, at seeded random offsets around one fixed coordinate. The list is
 * then posted to mHandler and given to loadedData. Tapping a cluster zooms the camera to the
 * bounds of its items.
 */
package com.evbevio.cyrivel.activity.cluster;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.activity.removed.cluster.ClusterBaseActivity;
import com.evbevio.cyrivel.activity.removed.cluster.ClusterItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ClusterDemoActivity extends ClusterBaseActivity {

    public static final String EXTRA_LIST = "com.evbevio.cyrivel.activity.cluster.EXTRA_LIST";

    public static void actionStart(Context context, ArrayList<DynamicInfoDB> datas) {
        Intent intent = new Intent(context, ClusterDemoActivity.class);
        intent.putExtra(EXTRA_LIST, datas);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void loadData() {
        Serializable extra = getIntent().getSerializableExtra(EXTRA_LIST);
        // A missing or non-list extra returns before the loading HUD is shown, so there is nothing
        // to dismiss.
        if (extra == null || !(extra instanceof List)) {
            return;
        }
        ArrayList<DynamicInfoDB> list = (ArrayList<DynamicInfoDB>) getIntent().getSerializableExtra(EXTRA_LIST);
        if (list == null) return;
        SimpleHUD.showLoadingMessage(this, true);
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {

                ArrayList<DemoClusterItem> items = new ArrayList<>();
                // Seed 1 makes the scattered positions the same on every run.
                Random random = new Random(1);
                // Eight passes over the same posts, each with fresh offsets: 10 posts with images
                // give 80 items.
                addData(items, random);
                addData(items, random);
                addData(items, random);
                addData(items, random);
                addData(items, random);
                addData(items, random);
                addData(items, random);
                addData(items, random);

                mHandler.obtainMessage(MSG_LOADED_DATA, items).sendToTarget();
            }

            private void addData(ArrayList<DemoClusterItem> items, Random random) {
                for (int i = 0; i < list.size(); i++) {
                    DynamicInfoDB db = list.get(i);
                    LatLng latLng;
                    // i % 4 picks the quadrant around the base point. Case 0 adds to both latitude
                    // and longitude, 1 subtracts from longitude, 2 from latitude and 3 from both.
                    // Each offset is under 0.1 degrees.
                    switch (i % 4) {
                        case 0:
                            latLng = new LatLng(22.543157 + random.nextDouble() / 10, 113.959097 + random.nextDouble() / 10, false);
                            break;
                        case 1:
                            latLng = new LatLng(22.543157 + random.nextDouble() / 10, 113.959097 - random.nextDouble() / 10, false);
                            break;
                        case 2:
                            latLng = new LatLng(22.543157 - random.nextDouble() / 10, 113.959097 + random.nextDouble() / 10, false);
                            break;
                        default:
                            latLng = new LatLng(22.543157 - random.nextDouble() / 10, 113.959097 - random.nextDouble() / 10, false);
                            break;
                    }
                    // The position is drawn before this check, so skipped posts still consume
                    // random numbers and shift later positions; any exception while reading a post
                    // skips just that post.
                    try {
                        if (TextUtils.isEmpty(db.getImageCollection())) {
                            continue;
                        }
                        String[] split = db.getImageCollection().split(",");
                        if (split.length <= 0) continue;
                        // Only the first image URL is used.
                        DemoClusterItem regionItem = new DemoClusterItem(db.getId(), db.getDynamicType(), split[0], latLng);
                        items.add(regionItem);
                    } catch (Exception e) {
                        continue;
                    }
                }
            }
        });
    }

    @Override
    protected void clusterClick(Marker marker, List<ClusterItem> clusterItems) {
        // Fits every item of the tapped cluster with zero padding; a one-item cluster gives bounds
        // of a single point.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (ClusterItem clusterItem : clusterItems) {
            builder.include(clusterItem.getLatLng());
        }
        LatLngBounds latLngBounds = builder.build();
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOADED_DATA:
                // Unlike the city screen, no further camera move follows, so the view stays where
                // loadedData puts it.
                SimpleHUD.dismiss();

                if (msg.obj != null && msg.obj instanceof List) {
                    List<ClusterItem> result = (List<ClusterItem>) msg.obj;
                    loadedData(result);
                }

                break;
        }
        return super.handleMessage(msg);
    }
}
