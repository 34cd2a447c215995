// Stand-in for Banner 1.4 (com.youth.banner.listener.OnBannerListener), which no registry serves:
// told which image of a Banner was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
