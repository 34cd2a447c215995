/*
 * Launches the trip-creation screen and supplies its presenter. Each static actionStart helper
 * encodes one creation mode as intent extras for the receiving side: a plain start with no extras,
 * a start seeded with a recommendation, a start tied to an extension id and type, and a diary
 * start that also asks for a result. Every helper does nothing when given a null context or
 * activity.
 */
package com.evbevio.cyrivel.activity.page3.trip.create.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evbevio.cyrivel.activity.page3.trip.create.TripCreatePresenter;
import com.evbevio.cyrivel.activity.page3.trip.create.base.TripCreateBaseActivity;
import com.evbevio.cyrivel.activity.page3.trip.create.base.TripCreateBasePresenter;
import com.evbevio.cyrivel.model.GetRecommendTripEntity;

/**
 * 旅行创建界面
 */

public class TripCreateActivity extends TripCreateBaseActivity {

    /**
     * Boolean flag set true by both id-and-type starters; the diary starter sets
     * EXTRA_CREATE_DIARYSTORY as well, which tells the two apart.
     */
    public static final String EXTRA_CREATE = "extra_diarystory";
    public static final String EXTRA_CREATE_DIARYSTORY = "extra_create_diarystory";
    public static final String EXTRA_CREATE_EXTTYPE = "extra_diarystory_exttype";
    public static final String EXTRA_CREATE_REFID = "extra_diarystory_refid";//扩展id
    public static final String EXTRA_SYSTEM_CREATE = "extra_system_create";


    /**
     * Each screen gets a fresh TripCreatePresenter.
     */
    @Override
    protected TripCreateBasePresenter createPresenter() {
        return new TripCreatePresenter();
    }


    /**
     * 直接创建
     */
    public static void actionStart(Context from) {
        // A null context launches nothing and reports nothing.
        if (from != null) {
            Intent intent = new Intent(from, TripCreateActivity.class);
            from.startActivity(intent);
        }
    }


    /**
     * 指导创建旅程
     */
    public static void actionStart(Context from, GetRecommendTripEntity recommend) {
        if (from != null) {
            Intent intent = new Intent(from, TripCreateActivity.class);
            // Without a recommendation this behaves like the plain start, since no extra is added.
            if (recommend != null) {
                intent.putExtra(EXTRA_SYSTEM_CREATE, recommend);
            }
            from.startActivity(intent);
        }
    }


    /**
     * 根据扩展id和扩展类型创建
     */
    public static void actionStart(Context from, int extRefId, int extType) {
        if (from != null) {
            Intent intent = new Intent(from, TripCreateActivity.class);
            // The ref id and type only make sense together with this flag, so all three are always
            // written as a set.
            intent.putExtra(EXTRA_CREATE, true);
            intent.putExtra(EXTRA_CREATE_REFID, extRefId);
            intent.putExtra(EXTRA_CREATE_EXTTYPE, extType);
            from.startActivity(intent);
        }
    }


    /**
     * 通过日记创建
     */
    public static void actionStartForResultFromDiary(Activity activity, int extRefId, int extType, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, TripCreateActivity.class);
            intent.putExtra(EXTRA_CREATE, true);
            intent.putExtra(EXTRA_CREATE_REFID, extRefId);
            intent.putExtra(EXTRA_CREATE_EXTTYPE, extType);
            intent.putExtra(EXTRA_CREATE_DIARYSTORY, true);
            // The only starter that waits for a result, which returns to the calling activity's
            // onActivityResult under the given requestCode.
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
