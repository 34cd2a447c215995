/*
 * Supplies the map position used to place and bound each item.
 */
package com.evbevio.cyrivel.activity.cluster;

import com.amap.api.maps.model.LatLng;

/**
 * 聚合的点对象需要实现此接口
 */
public interface ClusterItem {
  LatLng getLatLng();
}
