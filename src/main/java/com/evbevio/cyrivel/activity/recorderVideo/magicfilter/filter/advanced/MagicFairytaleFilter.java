/*
 * Lookup colour filter that passes the base lookup filter the image path filter/fairy_tale.png to
 * use as its table.
 */
package com.evbevio.cyrivel.activity.recorderVideo.magicfilter.filter.advanced;

import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.filter.base.MagicLookupFilter;

public class MagicFairytaleFilter extends MagicLookupFilter {
    public MagicFairytaleFilter() {
        super("filter/fairy_tale.png");
    }
}
