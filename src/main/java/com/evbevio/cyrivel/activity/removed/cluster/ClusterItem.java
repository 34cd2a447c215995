/*
 * Anything placed on the cluster map gives its position through getLatLng.
 */
package com.evbevio.cyrivel.activity.removed.cluster;

import com.amap.api.maps.model.LatLng;

public interface ClusterItem {

	LatLng getLatLng();

}
