/*
 * Base for full-screen image pagers. onCreate hides the title and status bar, then reads the start
 * position, URL array, account and an optional DynamicInfoDB from the intent, builds one
 * ImageFragment per URL, and finds the pager, the two ViewStub bars and the cover tip. Subclasses
 * call super.onCreate, attach an adapter over mFragmentList and keep mCurrentPosition current.
 * showDownloadDialog uses that position to pick the fragment whose image is saved. The
 * MediaListener callbacks from the pages are left to subclasses.
 */
package com.evbevio.cyrivel.activity.page5.imageBrower;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.tools.MediaListener;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class ImageBaseActivity extends BaseActivity
        implements MediaListener{
    protected static final String EXTRA_DYNAMIC = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_DYNAMIC";
    protected static final String EXTRA_IMAGE_POSITION = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_POSITION";
    protected static final String EXTRA_IMAGE_URLS = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_URLS";
    protected static final String EXTRA_DEFAULT_IMAGE_ID = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_DEFAULT_IMAGE_ID";
    protected static final String EXTRA_SYSTEM_ACCOUNT = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_SYSTEM_ACCOUNT";
    protected ViewPager mViewPager;
    protected ViewStub mTopBarVS;
    protected ViewStub mBottomBarVS;
    protected List<ImageFragment> mFragmentList;
    protected int mCurrentPosition;
    protected String[] mImgUrls;
    private int mDefaultImageId;
    protected TextView mTvCoverTip;
    protected DynamicInfoDB mDynamicInfoDB;
    protected String mSystemAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_image);
        initData();
        initViews();
    }

    private void initData() {
        getDataForIntent();
        mFragmentList = new ArrayList<>();
        // A null or empty URL array leaves the list empty, so the pager gets no pages.
        if(mImgUrls != null && mImgUrls.length > 0){
            for(String url : mImgUrls){
                mFragmentList.add(ImageFragment.newInstance(url, mDefaultImageId));
            }
        }
    }

    private void getDataForIntent() {
        Intent intent = getIntent();
        mCurrentPosition = intent.getIntExtra(EXTRA_IMAGE_POSITION, 0);
        mImgUrls = intent.getStringArrayExtra(EXTRA_IMAGE_URLS);
        mSystemAccount = intent.getStringExtra(EXTRA_SYSTEM_ACCOUNT);
        mDefaultImageId = intent.getIntExtra(EXTRA_DEFAULT_IMAGE_ID, R.drawable.loading_pic);
        Serializable serializable = intent.getSerializableExtra(EXTRA_DYNAMIC);
        // An account passed as an extra wins; the dynamic's account is used only when that extra
        // is null or empty.
        if(serializable != null && serializable instanceof DynamicInfoDB){
            mDynamicInfoDB = (DynamicInfoDB)serializable;
            if(TextUtils.isEmpty(mSystemAccount)){
                mSystemAccount = mDynamicInfoDB.getSystemAccount();
            }
        }
    }

    private void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.vp_activity_base_image);
        mTopBarVS = (ViewStub) findViewById(R.id.vs_activity_base_image_top_bar);
        mBottomBarVS = (ViewStub) findViewById(R.id.vs_activity_base_image_bottom_bar);
        mTvCoverTip = (TextView) findViewById(R.id.tv_cover_tip);
        // Adds a 20dp gap, converted to pixels, between neighbouring pages.
        mViewPager.setPageMargin(Utils.dip2px(this, 20));
    }

    protected void showDownloadDialog() {
        ArrayList<String> menuList = new ArrayList<>();
        menuList.add(getString(R.string.dialog_btn_save_image_text));
        menuList.add(getString(R.string.cancel));
        BottomMenuListDialog dialog = new BottomMenuListDialog(this, menuList);
        dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Indexes follow the order of menuList: 0 saves and 1 cancels.
                switch (position) {
                    case 0: //保存到本地
                        // Guards against a position beyond the list, for example when the list is
                        // empty.
                        if (mCurrentPosition < mFragmentList.size()) {
                            mFragmentList.get(mCurrentPosition).saveToLocal(mSystemAccount);
                        }
                        break;
                    case 1:
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    public void finish() {
        super.finish();
        // An enter animation of 0 means only the closing animation of the leaving screen plays.
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A RuntimeException thrown while dispatching is printed and the event is reported as
        // handled, so the activity keeps running.
        boolean isPass = true;
        try {
            isPass = super.dispatchTouchEvent(ev);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return isPass;
    }

}
