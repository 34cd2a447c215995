/*
 * Callback through which a tapped cluster delivers its marker and items.
 */
package com.evbevio.cyrivel.activity.cluster;

import com.amap.api.maps.model.Marker;

import java.util.List;

interface ClusterClickListener {
  void onClick(Marker marker, List<ClusterItem> clusterItems);
}
