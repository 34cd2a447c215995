/*
 * Shows a sequence of full-screen help tip images, one tip per tap. The caller passes a list of
 * ImageParams through actionActivity or actionStartForResult, and onCreate reads it into
 * mImageParams and displays the first entry. setImageParams positions the shared ImageView from
 * the entry's key and margins, picks the drawable mapped to that key, removes the entry from the
 * list and records in shared preferences that this tip was shown for the current user. Each tap on
 * the container, or a back press, shows the next entry. Once the list is empty the activity
 * finishes with RESULT_OK and an "isFinish" extra.
 */
package com.evbevio.cyrivel.activity.welcome.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.ImageParams;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新用户帮助提示页面
 */

public class HelpNewUserActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which the ArrayList of ImageParams travels from the static launchers
     * to onCreate.
     */
    public static final String HELP_PARAMS_KEY = "HELP_PARAMS_KEY";
    /**
     * Tip keys that callers put in ImageParams.getKey(). setImageParams switches on the string
     * value, and the preference flag is built from the value, not from the constant's name.
     */
    public static final String HELP_TYPE_HELP_HOTEL_STATUS = "HELP_TYPE_HELP_HOTEL_STATUS";
    public static final String HELP_TYPE_HELP_HOTEL_MAIN = "HELP_TYPE_HELP_HOTEL_MAIN";
    public static final String HELP_TYPE_HELP_HOTEL_TITLE_RIGHT = "HELP_TYPE_HELP_HOTEL_TITLE_RIGHT";
    public static final String HELP_TYPE_HELP_HOTEL_MAIN_MESSAGE = "HELP_TYPE_HELP_HOTEL_MAIN_MESSAGE";
    public static final String HELP_TYPE_HELP_GROUP_LIST_COUNT = "HELP_TYPE_HELP_GROUP_LIST_COUNT";
    public static final String HELP_TYPE_HELP_GROUP_LIST_ADD = "HELP_TYPE_HELP_GROUP_LIST_ADD";
    public static final String HELP_TYPE_HELP_GROUP_BOOK_SETTING = "HELP_TYPE_HELP_GROUP_BOOK_SETTING";
    public static final String HELP_TYPE_HELP_ABOUT_WITH_LIST = "HELP_TYPE_HELP_ABOUT_WITH_LIST";
    public static final String HELP_TYPE_HELP_ABOUT_WITH_LIST_MAIN = "HELP_TYPE_HELP_ABOUT_WITH_LIST_MAIN";
    public static final String HELP_TYPE_HELP_ABOUT_WITH_NEW_IMPRESS = "HELP_TYPE_HELP_ABOUT_WITH_NEW_IMPRESS";
    /**
     * Its value is lower case, so a caller must pass this constant's value, not an upper-case
     * spelling of its name, for the switch and the map lookup to match.
     */
    public static final String HELP_TYPE_HELP_ABOUT_WITH_NEW_INFO_LIST = "help_type_help_about_with_new_info_list";
    public static final String HELP_TYPE_HELP_TRIP_FINISH_SHARED = "HELP_TYPE_HELP_TRIP_FINISH_SHARED";
    public static final String HELP_TYPE_HELP_TOGETHER_CREATE_NEW = "HELP_TYPE_HELP_TOGETHER_CREATE_NEW";
    public static final String HELP_TYPE_HELP_TOGETHER_EMPTRY_SETTING = "HELP_TYPE_HELP_TOGETHER_EMPTRY_SETTING";
    public static final String HELP_TYPE_HELP_TOGETHER_EMPTRY_SETTING_MANAGER = "HELP_TYPE_HELP_TOGETHER_EMPTRY_SETTING_MANAGER";
    public static final String HELP_TYPE_HELP_SINGAL_CHAT_TRIP = "HELP_TYPE_HELP_SINGAL_CHAT_TRIP";
    public static final String HELP_TYPE_HELP_GROUP_CHAT_TRIP = "HELP_TYPE_HELP_GROUP_CHAT_TRIP";
    public static final String HLEP_TYPE_HELP_GROUP_CHAT = "HLEP_TYPE_HELP_GROUP_CHAT";
    public static final String HELP_TYPE_HELP_FRAGMENT_MAIN_HOTEL = "HELP_TYPE_HELP_FRAGMENT_MAIN_HOTEL";
    public static final String HELP_TYPE_HELP_FRAGMENT_MAIN_ZHAOJI = "HELP_TYPE_HELP_FRAGMENT_MAIN_ZHAOJI";
    public static final String HELP_TYPE_HELP_MAIN_PLAN = "HELP_TYPE_HELP_MAIN_PLAN";
    public static final String HELP_TYPE_HELP_PLAN_TRIP = "HELP_TYPE_HELP_PLAN_TRIP";
    public static final String HELP_TYPE_HELP_PLAN_DIARY_USER = "HELP_TYPE_HELP_PLAN_DIARY_USER";
    public static final String HELP_TYPE_HELP_HOME_PAGE_TRIP = "HELP_TYPE_HELP_HOME_PAGE_TRIP";
    public static final String HELP_TYPE_HELP_MY_ALBUM_CREATE_MUSIC = "HELP_TYPE_HELP_MY_ALBUM_CREATE_MUSIC";
    /**
     * The stored preference flag uses this constant's value "USER_CONTER_SECURITY", so any reader
     * of the flag must build its key from the same value.
     */
    public static final String USER_CENTER_SECURITY = "USER_CONTER_SECURITY";
    public static final String DYNAMIC_CIRCLE_PUBLISH = "DYNAMIC_CIRCLE_PUBLISH";


    public static final String TOGETHER_HOME_GUIDE_ONE = "TOGETHER_HOME_GUIDE_ONE";
    public static final String TOGETHER_HOME_GUIDE_TWO = "TOGETHER_HOME_GUIDE_TWO";
    public static final String TOGETHER_HOME_GUIDE_THREE = "TOGETHER_HOME_GUIDE_THREE";

    public static final String TAG = "HelpNewUserActivity";
    /**
     * Container that receives taps; its click advances to the next tip or closes the screen.
     */
    private RelativeLayout mLayout;
    /**
     * One view reused for every tip: each setImageParams call replaces its drawable and its layout
     * params.
     */
    private ImageView mImageView;
    private ImageView mImageTipSecond;
    /**
     * Maps each tip key to its drawable resource. A key that is missing here makes setImageParams
     * throw.
     */
    private HashMap<String, Integer> mMapImageIds = new HashMap<>();
    /**
     * Queue of tips still to show, read from the intent. Each shown entry is removed, so index 0
     * is the next tip to display.
     */
    private ArrayList<ImageParams> mImageParams;
    private int mScreenWith;

    /**
     * Only resource ids are stored, and they need no Context, so the map can be filled before
     * onCreate runs.
     */
    public HelpNewUserActivity() {

        mMapImageIds.put(HELP_TYPE_HELP_FRAGMENT_MAIN_HOTEL, R.drawable.help_tip_fragment_main_hotel);
        mMapImageIds.put(HELP_TYPE_HELP_FRAGMENT_MAIN_ZHAOJI, R.drawable.help_tip_fragment_main_zhaoji);
        mMapImageIds.put(HELP_TYPE_HELP_HOTEL_STATUS, R.drawable.help_tip_hotel_status);
        mMapImageIds.put(HELP_TYPE_HELP_HOTEL_MAIN, R.drawable.help_tip_hotel_main);
        mMapImageIds.put(HELP_TYPE_HELP_HOTEL_TITLE_RIGHT, R.drawable.help_tip_hotel_title_right);
        mMapImageIds.put(HELP_TYPE_HELP_HOTEL_MAIN_MESSAGE, R.drawable.help_tip_hotel_main_message);
        mMapImageIds.put(HELP_TYPE_HELP_GROUP_LIST_COUNT, R.drawable.help_tip_group_list_count);
        mMapImageIds.put(HELP_TYPE_HELP_GROUP_LIST_ADD, R.drawable.help_tip_group_list_add);
        mMapImageIds.put(HELP_TYPE_HELP_GROUP_BOOK_SETTING, R.drawable.help_tip_group_book_setting);
        mMapImageIds.put(HELP_TYPE_HELP_ABOUT_WITH_LIST, R.drawable.help_tip_about_whit);
        mMapImageIds.put(HLEP_TYPE_HELP_GROUP_CHAT, R.drawable.help_tip_group_chat);
        mMapImageIds.put(HELP_TYPE_HELP_ABOUT_WITH_LIST_MAIN, R.drawable.help_type_help_about_with_list_main);
        mMapImageIds.put(HELP_TYPE_HELP_ABOUT_WITH_NEW_IMPRESS, R.drawable.help_type_help_about_with_new_impress);
        mMapImageIds.put(HELP_TYPE_HELP_ABOUT_WITH_NEW_INFO_LIST, R.drawable.help_type_help_about_with_new_info_list);
        mMapImageIds.put(HELP_TYPE_HELP_MAIN_PLAN, R.drawable.help_type_help_main_plan);
        mMapImageIds.put(HELP_TYPE_HELP_PLAN_TRIP, R.drawable.help_type_help_plan_trip);
        mMapImageIds.put(HELP_TYPE_HELP_PLAN_DIARY_USER, R.drawable.help_type_help_plan_diary_user);
        mMapImageIds.put(HELP_TYPE_HELP_TRIP_FINISH_SHARED, R.drawable.help_type_help_trip_finish_shared);
        mMapImageIds.put(HELP_TYPE_HELP_HOME_PAGE_TRIP, R.drawable.help_type_help_home_page_trip);
        mMapImageIds.put(HELP_TYPE_HELP_MY_ALBUM_CREATE_MUSIC, R.drawable.help_type_help_my_album_create_music);
        mMapImageIds.put(HELP_TYPE_HELP_SINGAL_CHAT_TRIP, R.drawable.help_type_help_singal_chat_trip);
        mMapImageIds.put(HELP_TYPE_HELP_GROUP_CHAT_TRIP, R.drawable.help_type_help_group_chat_trip);
        mMapImageIds.put(HELP_TYPE_HELP_TOGETHER_CREATE_NEW, R.drawable.help_type_help_together_create_new);
        mMapImageIds.put(HELP_TYPE_HELP_TOGETHER_EMPTRY_SETTING, R.drawable.help_type_help_together_emptry_setting);
        mMapImageIds.put(HELP_TYPE_HELP_TOGETHER_EMPTRY_SETTING_MANAGER, R.drawable.help_type_help_together_emptry_setting_manage);

        mMapImageIds.put(USER_CENTER_SECURITY, R.drawable.guide_user_center_security);
        mMapImageIds.put(DYNAMIC_CIRCLE_PUBLISH, R.drawable.guide_dynamic);

        mMapImageIds.put(TOGETHER_HOME_GUIDE_ONE, R.drawable.guide_together_1);
        mMapImageIds.put(TOGETHER_HOME_GUIDE_TWO, R.drawable.guide_together_2);
        mMapImageIds.put(TOGETHER_HOME_GUIDE_THREE, R.drawable.guide_together_3);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Unchecked cast. A missing extra leaves mImageParams null, and the guards here and in
        // onClick treat null as nothing to show, so the first tap finishes the activity.
        mImageParams = (ArrayList<ImageParams>) getIntent().getSerializableExtra(HELP_PARAMS_KEY);
        // Must run before setImageParams, which writes to mImageView.
        initView();
        mScreenWith = Utils.getScreenWidth(mContext);
        if (mImageParams != null && mImageParams.size() > 0) {
            setImageParams(mImageParams.get(0));
        }
    }

    private void initView() {
        mLayout = (RelativeLayout) findViewById(R.id.rl_help_container);
        mImageView = (ImageView) findViewById(R.id.image);
        mImageTipSecond = (ImageView) findViewById(R.id.image_tip_second);
        // A tap on the container calls onClick, which moves through the tip queue.
        mLayout.setOnClickListener(this);
    }

    /**
     * Lays out and shows one tip. Each case starts from WRAP_CONTENT params, adds parent-alignment
     * rules and copies only the margins that matter for that key, ignoring the rest of
     * ImageParams. For example, HELP_TYPE_HELP_HOTEL_MAIN with right 20 and bottom 80 pins the
     * image to the bottom-right corner, 20 px from the right edge and 80 px above the bottom edge.
     * A key with no case keeps the bare params, so the image sits at the parent's top-left.
     */
    public void setImageParams(ImageParams params) {
        String KEY = params.getKey();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // String switch matches by equality and is case-sensitive. A null key throws
        // NullPointerException here.
        switch (KEY) {
            case HELP_TYPE_HELP_HOTEL_STATUS:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.leftMargin = params.getLeft();
                layoutParams.topMargin = params.getTop();
                break;
            case HELP_TYPE_HELP_HOTEL_MAIN:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.rightMargin = params.getRight();
                layoutParams.bottomMargin = params.getBottom();
                break;
            case HELP_TYPE_HELP_HOTEL_TITLE_RIGHT:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.topMargin = params.getTop();
                layoutParams.rightMargin = params.getRight();
                break;
            case HELP_TYPE_HELP_HOTEL_MAIN_MESSAGE:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.rightMargin = params.getRight();
                layoutParams.topMargin = params.getTop();
                break;
            case HELP_TYPE_HELP_GROUP_LIST_COUNT:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.topMargin = params.getTop();
                layoutParams.rightMargin = params.getRight();
                break;
            case HELP_TYPE_HELP_GROUP_LIST_ADD:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.bottomMargin = params.getBottom();
                layoutParams.rightMargin = params.getRight();
                break;
            // No alignment rule, so RelativeLayout places the view at the top-left and the two
            // margins act as offsets from that corner.
            case HELP_TYPE_HELP_GROUP_BOOK_SETTING:
                layoutParams.topMargin = params.getTop();
                layoutParams.leftMargin = params.getLeft();
                break;
            case HELP_TYPE_HELP_ABOUT_WITH_LIST:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.topMargin = params.getTop();
                layoutParams.rightMargin = params.getRight();
                break;
            case HELP_TYPE_HELP_ABOUT_WITH_LIST_MAIN:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.leftMargin = params.getLeft();
                layoutParams.topMargin = params.getTop();
                break;
            case HELP_TYPE_HELP_ABOUT_WITH_NEW_IMPRESS:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.topMargin = params.getTop();
                layoutParams.leftMargin = params.getLeft();
                break;
            case HELP_TYPE_HELP_ABOUT_WITH_NEW_INFO_LIST:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.topMargin = params.getTop();
                layoutParams.leftMargin = params.getLeft();
                break;
            // Only the vertical position is set; horizontally the image stays at the parent's left
            // edge.
            case HELP_TYPE_HELP_TOGETHER_CREATE_NEW:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.topMargin = params.getTop();
                break;
            case HELP_TYPE_HELP_TOGETHER_EMPTRY_SETTING:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = params.getBottom();
                break;
            case HELP_TYPE_HELP_TOGETHER_EMPTRY_SETTING_MANAGER:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.topMargin = params.getTop();
                break;
            case HLEP_TYPE_HELP_GROUP_CHAT:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = params.getBottom();
                layoutParams.leftMargin = params.getLeft();
                break;
            case HELP_TYPE_HELP_FRAGMENT_MAIN_HOTEL:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.topMargin = params.getTop();
                layoutParams.rightMargin = params.getRight();
                break;
            case HELP_TYPE_HELP_FRAGMENT_MAIN_ZHAOJI:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.topMargin = params.getTop();
                layoutParams.rightMargin = params.getRight();
                break;
            case HELP_TYPE_HELP_MAIN_PLAN:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.bottomMargin = params.getBottom();
                layoutParams.rightMargin = params.getRight();
                break;
            case HELP_TYPE_HELP_PLAN_TRIP:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.leftMargin = params.getLeft();
                layoutParams.topMargin = params.getTop();
                // FIT_XY stretches the drawable across the full MATCH_PARENT width.
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                // The scale type is set on the shared ImageView and no other case resets it, so
                // later tips shown by this instance also use FIT_XY.
                if (mImageView != null)
                    mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case HELP_TYPE_HELP_PLAN_DIARY_USER:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.leftMargin = params.getLeft();
                layoutParams.bottomMargin = params.getBottom();
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                if (mImageView != null)
                    mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case HELP_TYPE_HELP_TRIP_FINISH_SHARED:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.rightMargin = params.getRight();
                layoutParams.topMargin = params.getTop();
                break;
            case HELP_TYPE_HELP_MY_ALBUM_CREATE_MUSIC:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = params.getBottom();
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                if (mImageView != null)
                    mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case HELP_TYPE_HELP_SINGAL_CHAT_TRIP:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.topMargin = params.getTop();
                layoutParams.rightMargin = params.getRight();
                break;
            case HELP_TYPE_HELP_GROUP_CHAT_TRIP:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.topMargin = params.getTop();
                layoutParams.rightMargin = params.getRight();
                break;
            case USER_CENTER_SECURITY:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.topMargin = params.getTop();
                break;
            case DYNAMIC_CIRCLE_PUBLISH:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.topMargin = params.getTop();
                layoutParams.rightMargin = params.getRight();
                break;
            case TOGETHER_HOME_GUIDE_ONE:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = params.getBottom();
                break;
            case TOGETHER_HOME_GUIDE_TWO:
                // Bottom-aligned with no margin; this entry's offsets are not read.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case TOGETHER_HOME_GUIDE_THREE:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.topMargin = params.getTop();
                break;
        }
        // The lookup comes after the layout is built. An unmapped key throws before the entry is
        // removed or the flag is stored, so that tip is not marked as shown.
        if (mMapImageIds.containsKey(KEY)) {
            mImageView.setImageResource(mMapImageIds.get(KEY));
            mImageView.setLayoutParams(layoutParams);
        } else
            throw new IllegalStateException("该图片不存在");
        // Removing the shown entry makes the next get(0) return the following tip. remove uses
        // equals and drops the first entry equal to params.
        mImageParams.remove(params);
        // Marks this tip as shown for the current user.
        setHelpSPByKey(KEY);
    }

    /**
     * Starts the tip screen without a result and with no transition animation, so the overlay
     * appears at once over the caller. The list is put in the intent as a Serializable extra.
     */
    public static void actionActivity(Activity activity, ArrayList<ImageParams> imageParams) {
        Intent intent = new Intent(activity, HelpNewUserActivity.class);
        intent.putExtra(HELP_PARAMS_KEY, imageParams);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0); //参数都为0  动画会不执行
    }

    /**
     * Same as actionActivity, but the caller gets RESULT_OK with "isFinish" set to true through
     * onActivityResult once all tips have been tapped through.
     */
    public static void actionStartForResult(Activity activity, int requestCode, ArrayList<ImageParams> imageParams) {
        Intent intent = new Intent(activity, HelpNewUserActivity.class);
        intent.putExtra(HELP_PARAMS_KEY, imageParams);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0); //参数都为0  动画会不执行
    }

    /**
     * Stores true under key + TAG + user id in the "cyrivel" preferences, so the flag is kept per
     * user. For example, key "HELP_TYPE_HELP_MAIN_PLAN" and user id "42" give
     * "HELP_TYPE_HELP_MAIN_PLANHelpNewUserActivity42". Code that reads the flag must build the
     * same string. apply() writes asynchronously.
     */
    private void setHelpSPByKey(String KEY) {
        SharedPreferences sPreferences = getSharedPreferences("cyrivel", Context.MODE_PRIVATE);
        String TempKey = KEY + TAG + UserConfig.getInstance().getUserId();
        sPreferences.edit().putBoolean(TempKey, true).apply();
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }


    @Override
    public void onClick(View v) {
        // With tips left, shows the next one. Otherwise it returns the result and closes. For
        // example, with three entries, onCreate shows the first, the first two taps show the
        // second and third, and the third tap finishes the activity.
        if (mImageParams != null && mImageParams.size() > 0) {
            setImageParams(mImageParams.get(0));
        }else {
            Intent intent = new Intent();
            intent.putExtra("isFinish", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
            // Called after finish() so the exit runs without animation, matching the entry.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like a tap: each press shows the next tip, and only a press with the list
        // empty closes the screen.
        onClick(mLayout);
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }
}
