/*
 * Callback through which ClusterBaseActivity receives the tapped marker and the items it groups.
 */
package com.evbevio.cyrivel.activity.removed.cluster;

import com.amap.api.maps.model.Marker;

import java.util.List;

 interface ClusterClickListener {
     /**
      * 点击事件回调方法
      */
     void onClick(Marker marker, List<ClusterItem> clusterItemList);
}
