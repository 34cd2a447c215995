package com.evbevio.cyrivel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evbevio.cyrivel.activity.page5.shop.BaseWebActivty;

import java.util.Locale;

/**
 * A user's travel data (出行数据): the H5 report for the user, titled with the user's nick name.
 * The page is the one a travel-data share links to.
 */
public class FlyDataActivity extends BaseWebActivty {

    private static Intent buildIntent(Context context, String nickName, String userId) {
        Intent intent = new Intent(context, FlyDataActivity.class);
        intent.putExtra(INTENT_TITLE, String.format(Locale.getDefault(), "%s的出行数据", nickName));
        intent.putExtra(INTENT_URL, "https://h5.travelapp.example/v2/myTest/dist/index.html?userId=" + userId);
        return intent;
    }

    public static void actionStart(Context context, String nickName, String userId) {
        context.startActivity(buildIntent(context, nickName, userId));
    }

    public static void startForResult(Activity activity, String nickName, String userId, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, nickName, userId), requestCode);
    }
}
