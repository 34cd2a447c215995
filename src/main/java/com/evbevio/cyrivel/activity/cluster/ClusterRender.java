/*
 * Supplies a drawable for a cluster given its item count.
 */
package com.evbevio.cyrivel.activity.cluster;

import android.graphics.drawable.Drawable;

interface ClusterRender {
  Drawable getDrawAble(int clusterNum);
}
