/*
 * Callbacks for media clicks, typed as MEDIA_TYPE_IMAGE or MEDIA_TYPE_VIDEO, and for pager
 * scrolling.
 */
package com.evbevio.cyrivel.tools;

public interface MediaListener {

    int MEDIA_TYPE_IMAGE = 0;

    int MEDIA_TYPE_VIDEO = 1;

    void mediaClick(int type);

    void mediaLongClick(int type);

    void setViewPagerScrollable(boolean b);

}
