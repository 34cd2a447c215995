/*
 * Supplies the pages of a media chooser pager, picking photo or camera fragments according to the
 * MediaChooseLimit given at construction. getCount and getItem must agree: the one-page limits
 * serve only position 0, and the two-page limits serve PIC_INDEX and then CAMERA_INDEX.
 */
package com.evbevio.cyrivel.activity.recorderVideo.media;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MediaContentAdapter extends FragmentPagerAdapter {

    public static final int PIC_INDEX = 0;
    public static final int CAMERA_INDEX = 1;
    
    private MediaChooseLimit mLimit;

    public MediaContentAdapter(FragmentManager fm, MediaChooseLimit mLimit) {
        super(fm);
        this.mLimit = mLimit;
    }

    @Override
    public Fragment getItem(int position) {
        // ONLY_AUDIO also gets the camera fragment, which receives the limit so it can tell the
        // cases apart. Positions beyond what getCount reports fall through to the null return.
        if ( mLimit == MediaChooseLimit.ONLY_PIC) {
            if (position == PIC_INDEX) return ChoosePhotoFragment.newInstance(mLimit);
        } else if ( mLimit== MediaChooseLimit.ONLY_CAMERA) {
            if (position == 0) return ChooseCameraFragment.newInstance(mLimit);
        } else if ( mLimit== MediaChooseLimit.ONLY_AUDIO) {
            if (position == 0) return ChooseCameraFragment.newInstance(mLimit);
        } else if ( mLimit== MediaChooseLimit.NOT_AUDIO) {
            if (position == PIC_INDEX) return ChoosePhotoFragment.newInstance(mLimit);
            if (position == CAMERA_INDEX)return ChooseCameraFragment.newInstance(mLimit);
        } else if ( mLimit == MediaChooseLimit.ALL){
            if (position == PIC_INDEX) return ChoosePhotoFragment.newInstance(mLimit);
            if (position == CAMERA_INDEX)return ChooseCameraFragment.newInstance(mLimit);
        }
        return null;
    }

    @Override
    public int getCount() {
        // These counts mirror the branches in getItem; NOT_AUDIO, for example, yields two pages,
        // with photos at 0 and camera at 1.
        switch (mLimit) {
            case ONLY_PIC:
                return 1;
            case ONLY_CAMERA:
                return 1;
            case ONLY_AUDIO:
                return 1;
            case NOT_AUDIO:
                return 2;
            case ALL:
                return 2;
        }
        return 0;
    }
}
