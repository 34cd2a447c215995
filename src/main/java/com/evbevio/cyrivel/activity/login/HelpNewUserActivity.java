/*
 * Shows a full-screen queue of one-time help overlays, one per tap. The caller passes a list of
 * ImageParams, and onCreate shows the first item. Each setImageParams call positions the tip image
 * from the item's key and margins, removes the item from the queue and records it in
 * SharedPreferences. onClick, also reached from back, shows the next queued item, or closes the
 * screen without animation once the queue is empty. The key-to-drawable map is filled in the
 * constructor, and every key shown must be present there or setImageParams throws.
 */
package com.evbevio.cyrivel.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.model.ImageParams;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class HelpNewUserActivity extends BaseActivity implements View.OnClickListener {

    private ArrayList<ImageParams> mImageParams;

    private RelativeLayout mLayout;
    private ImageView mImageView;
    private ImageView mImageTipSecond;
    private int mScreenWith;
    /**
     * Maps each help key to its drawable; a key missing here makes setImageParams throw
     * IllegalStateException.
     */
    private HashMap<String, Integer> mMapImageIds = new HashMap<>();

    public static final String HELP_PARAMS_KEY = "HELP_PARAMS_KEY";

    public static final String TAG = "HelpNewUserActivity";

    // the params key.
    public static final String HELP_TYPE_MARK = "HELP_TYPE_MARK";
    public static final String HELP_TYPE_CLOUD_PHOTO_GRAG_MANAGER = "HELP_TYPE_CLOUD_PHOTO_GRAG_MANAGER";
    public static final String HELP_TYPE_NEW_TRIP_ADD_MULTI_CITES = "HELP_TYPE_NEW_TRIP_ADD_MULTI_CITES";
    public static final String HELP_TYPE_CITY_TRIP_LIST = "HELP_TYPE_CITY_TRIP_LIST";
    public static final String HELP_TYPE_DISCOVERY_SHOULDER_BY_SHOULDER = "HELP_TYPE_DISCOVERY_SHOULDER_BY_SHOULDER";
    public static final String HELP_TYPE_TRIP_ADD_ATTENTION_CITY = "HELP_TYPE_TRIP_ADD_ATTENTION_CITY";
    public static final String HELP_TYPE_DISCOVERY_PHOTOGRAPHY = "HELP_TYPE_DISCOVERY_PHOTOGRAPHY";
    public static final String HELP_TYPE_DISCOVERY_SUBJECT = "HELP_TYPE_DISCOVERY_SUBJECT";
    public static final String HELP_TYPE_DISCOVERY_INTERESTING_SOCAIL_CONTACT = "HELP_TYPE_DISCOVERY_INTERESTING_SOCAIL_CONTACT";

    public HelpNewUserActivity(){
        // 每加一个新的图片，就需要在这里添加图片和key的对应关系。
        mMapImageIds.put(HELP_TYPE_NEW_TRIP_ADD_MULTI_CITES, R.drawable.help_tip_new_trip_add_multi_cites);
        mMapImageIds.put(HELP_TYPE_TRIP_ADD_ATTENTION_CITY, R.drawable.help_tip_add_attention_city);
        mMapImageIds.put(HELP_TYPE_CLOUD_PHOTO_GRAG_MANAGER, R.drawable.help_tip_cloud_photo_drag_manager);
        mMapImageIds.put(HELP_TYPE_CITY_TRIP_LIST, R.drawable.help_tip_city_trip_list);
        mMapImageIds.put(HELP_TYPE_DISCOVERY_SHOULDER_BY_SHOULDER, R.drawable.help_tip_discovery_shoulder_by_shoulder);
        mMapImageIds.put(HELP_TYPE_DISCOVERY_PHOTOGRAPHY ,R.drawable.help_tip_discovery_photography);
        mMapImageIds.put(HELP_TYPE_DISCOVERY_SUBJECT, R.drawable.help_tip_discovery_subject_top);
        mMapImageIds.put(HELP_TYPE_DISCOVERY_INTERESTING_SOCAIL_CONTACT, R.drawable.help_tip_discovery_interesting_social_contact);
        mMapImageIds.put(HELP_TYPE_MARK, R.drawable.help_tip_mark);
    }


    /**
     * The list order is the order the tips appear in; the zero transition animations make the
     * overlay appear over the current screen with no slide.
     */
    public static void actionActivity(Activity context, ArrayList<ImageParams> imageParamses){
        Intent intent = new Intent(context, HelpNewUserActivity.class);
        intent.putExtra(HELP_PARAMS_KEY, imageParamses);
        context.startActivity(intent);
        context.overridePendingTransition(0,0);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // A missing extra leaves this null, in which case onCreate shows nothing and the first tap
        // finishes the screen.
        mImageParams = (ArrayList<ImageParams>) getIntent().getSerializableExtra(HELP_PARAMS_KEY);
        initView();
        // Must be set before the first setImageParams call, because the full-width cases copy it
        // into the layout width.
        mScreenWith = Utils.getScreenWidth(mContext);

        if(mImageParams != null && mImageParams.size() > 0){
            setImageParams(mImageParams.get(0));
        }
    }


    private void initView(){
        mLayout = (RelativeLayout) findViewById(R.id.rl_help_container);
        mImageView = (ImageView) findViewById(R.id.image);
        mImageTipSecond = (ImageView) findViewById(R.id.image_tip_second);
        mLayout.setOnClickListener(this);
    }

    /***
     * 指定图片里面的元素位置
     * @param imageParams
     */
    public void setImageParams(ImageParams imageParams){
        // The key must be non-null, since a switch on a null String throws NullPointerException; a
        // key with no case keeps a plain WRAP_CONTENT layout with no rules.
        String key = imageParams.getKey();
        RelativeLayout.LayoutParams pams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
         // Each case anchors the tip to edges of the container and takes from imageParams only the
         // margins for those edges; for example, HELP_TYPE_MARK with top 120 and right 30 places
         // the image 120 px below the top and 30 px in from the right edge.
         switch (key){
             case HELP_TYPE_MARK: {
                 pams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                 pams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                 pams.topMargin = imageParams.getTop();
                 pams.rightMargin = imageParams.getRight();
                 break;
             }

             case HELP_TYPE_NEW_TRIP_ADD_MULTI_CITES: {
                 pams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                 pams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                 pams.topMargin = imageParams.getTop();
                 pams.leftMargin = imageParams.getLeft();
                 break;
             }
             case HELP_TYPE_TRIP_ADD_ATTENTION_CITY: {
                 pams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                 pams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                 pams.bottomMargin = imageParams.getBottom();
                 pams.leftMargin = imageParams.getLeft();
                 break;
             }
             case HELP_TYPE_CLOUD_PHOTO_GRAG_MANAGER: {

                 // This case shows its drawable as the background of the second image view,
                 // vertically centred against the right edge.
                 mImageView.setVisibility(View.GONE);
                 pams.addRule(RelativeLayout.CENTER_VERTICAL);
                 pams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                 mImageTipSecond.setLayoutParams(pams);
                 mImageTipSecond.setBackgroundResource(mMapImageIds.get(key));
                 break;
             }
             case HELP_TYPE_CITY_TRIP_LIST: {
                 pams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                 pams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                 mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                 // The full screen width combined with FIT_XY stretches the tip across the whole
                 // screen.
                 pams.width = mScreenWith;
                 pams.topMargin = imageParams.getTop();
                 break;
             }
             case HELP_TYPE_DISCOVERY_SHOULDER_BY_SHOULDER: {
                 pams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                 pams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                 pams.topMargin = imageParams.getTop();
                 pams.rightMargin = imageParams.getRight();
                 break;
             }

             case HELP_TYPE_DISCOVERY_PHOTOGRAPHY: {
                 pams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                 pams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                 pams.topMargin = imageParams.getTop();
                 pams.leftMargin = imageParams.getLeft();
                 break;
             }

             case HELP_TYPE_DISCOVERY_SUBJECT: {
                 pams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                 pams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                 pams.topMargin = imageParams.getTop();
                 pams.width = mScreenWith;
                 mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                 // Keeps the second view's existing layout params, adds only horizontal centring,
                 // and shows the bottom drawable of the subject tip.
                 RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mImageTipSecond.getLayoutParams();
                 layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                 mImageTipSecond.setLayoutParams(layoutParams);
                 mImageTipSecond.setImageResource(R.drawable.help_tip_discovery_subject_bottom);
                 mImageTipSecond.setVisibility(View.VISIBLE);
                 break;
             }

             case HELP_TYPE_DISCOVERY_INTERESTING_SOCAIL_CONTACT: {
                 pams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                 pams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                 pams.topMargin = imageParams.getTop();
                 break;
             }
         }
        // The check runs after the switch, so a key that has a case but no map entry can already
        // have changed the second view before this throws.
        if(!mMapImageIds.containsKey(key)) throw new IllegalStateException("该图片不存在");

        // The layout params built in the switch apply to the main image view.
        mImageView.setImageResource(mMapImageIds.get(key));
        mImageView.setLayoutParams(pams);

        // 显示完一次就不再显示
        mImageParams.remove(imageParams);
        // 显示完就在共享存储中记录，下次不在展示
        setHelpSPByKey(key);
    }

    /**
     * The stored flag key is the help key, then TAG, then the user id, in the "cyrivel"
     * preferences file; for HELP_TYPE_MARK and user id 42 it is
     * "HELP_TYPE_MARKHelpNewUserActivity42", so each account records its own shown tips.
     */
    private void setHelpSPByKey(String key){
        SharedPreferences sharedPreferences = getSharedPreferences("cyrivel", Context.MODE_PRIVATE);
        key+=TAG+ UserConfig.getInstance().getUserId();
        // commit writes synchronously, so the flag is stored before this method returns.
        sharedPreferences.edit().putBoolean(key, true).commit();
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    public void onClick(View v) {
        // Each setImageParams call removes the item it showed, so index 0 is always the next
        // unseen item.
        if(mImageParams != null && mImageParams.size() > 0){
            ImageParams imageParams = mImageParams.get(0);
            setImageParams(imageParams);
        }else{
            finish();
            // Matches the zero-animation entry used in actionActivity.
            overridePendingTransition(0,0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back advances the tips like a tap instead of closing at once, so leaving by back goes
        // through every queued tip.
        onClick(mLayout);
    }
}
