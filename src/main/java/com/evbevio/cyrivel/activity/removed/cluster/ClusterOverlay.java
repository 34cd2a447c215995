package com.evbevio.cyrivel.activity.removed.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups map items that lie closer together on screen than the cluster size into one marker that
 * shows how many items it holds. The groups are made again whenever the camera stops moving, as
 * the zoom changes the distances. Tapping a marker reports it with its items.
 */
public class ClusterOverlay implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {
    private final AMap mAMap;
    private final List<ClusterItem> mClusterItems;
    private final int mClusterSize;
    private final Context mContext;
    private final List<Marker> mMarkers = new ArrayList<>();
    private ClusterClickListener mClusterClickListener;

    /**
     * @param clusterSize distance in pixels within which items are grouped
     */
    public ClusterOverlay(AMap amap, List<ClusterItem> clusterItems, int clusterSize, Context context) {
        mAMap = amap;
        mClusterItems = clusterItems == null ? new ArrayList<ClusterItem>() : clusterItems;
        mClusterSize = clusterSize;
        mContext = context;
        mAMap.setOnCameraChangeListener(this);
        mAMap.setOnMarkerClickListener(this);
        assignClusters();
    }

    public void setOnClusterClickListener(ClusterClickListener clusterClickListener) {
        mClusterClickListener = clusterClickListener;
    }

    public void onDestroy() {
        removeMarkers();
        mAMap.setOnCameraChangeListener(null);
        mAMap.setOnMarkerClickListener(null);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        assignClusters();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onMarkerClick(Marker marker) {
        if (mClusterClickListener != null && marker.getObject() instanceof List) {
            mClusterClickListener.onClick(marker, new ArrayList<>((List<ClusterItem>) marker.getObject()));
        }
        return true;
    }

    /**
     * Each item joins the first group whose first item is within the cluster distance, otherwise
     * it starts a group; every group gets a marker at its first item.
     */
    private void assignClusters() {
        removeMarkers();
        double distance = mAMap.getScalePerPixel() * mClusterSize;
        List<List<ClusterItem>> clusters = new ArrayList<>();
        for (ClusterItem item : mClusterItems) {
            LatLng latLng = item.getLatLng();
            List<ClusterItem> joined = null;
            for (List<ClusterItem> cluster : clusters) {
                if (AMapUtils.calculateLineDistance(latLng, cluster.get(0).getLatLng()) < distance) {
                    joined = cluster;
                    break;
                }
            }
            if (joined == null) {
                joined = new ArrayList<>();
                clusters.add(joined);
            }
            joined.add(item);
        }
        for (List<ClusterItem> cluster : clusters) {
            MarkerOptions options = new MarkerOptions()
                    .position(cluster.get(0).getLatLng())
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(countBitmap(cluster.size())));
            Marker marker = mAMap.addMarker(options);
            marker.setObject(cluster);
            mMarkers.add(marker);
        }
    }

    private void removeMarkers() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }

    /**
     * A round badge with the number of items.
     */
    private Bitmap countBitmap(int count) {
        float density = mContext.getResources().getDisplayMetrics().density;
        int size = (int) (40 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xCC1E88E5);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        float baseline = size / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(String.valueOf(count), size / 2f, baseline, paint);
        return bitmap;
    }
}
