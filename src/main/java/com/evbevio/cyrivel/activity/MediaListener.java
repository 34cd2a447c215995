package com.evbevio.cyrivel.activity;

/**
 * Callbacks for click and long click on a media item by position, plus a switch for pager
 * scrolling; the constants tag image and video.
 */
public interface MediaListener {
    int MEDIA_TYPE_IMAGE = 0;
    int MEDIA_TYPE_VIDEO = 1;

    void mediaClick(int position);

    void mediaLongClick(int position);

    void setViewPagerScrollable(boolean scrollable);
}
