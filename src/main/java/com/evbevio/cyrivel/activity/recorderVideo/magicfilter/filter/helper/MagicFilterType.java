package com.evbevio.cyrivel.activity.recorderVideo.magicfilter.filter.helper;

/**
 * The filters offered on the camera screen, in the order of its filter pager.
 */
public enum MagicFilterType {
    NONE,
    NATURELIGHT,
    MOONLIGHT,
    SOFTLIGHT,
    LOMO
}
