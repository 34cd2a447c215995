/*
 * Base for full-screen image pagers. Inside onCreate it makes the window full-screen, inflates a
 * shared layout, reads position, URL array, account, placeholder id and a DynamicInfoDB from the
 * intent, and builds one ImageFragment per URL. Subclasses then attach an adapter to mViewPager
 * and may inflate the top or bottom ViewStub. They must keep mCurrentPosition matching the visible
 * page, because showDownloadDialog saves the fragment at that index. Touch dispatch swallows
 * runtime exceptions so a failing child view does not end the activity.
 */
package com.evbevio.cyrivel.activity.imageBrower;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.MediaListener;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * item基类activity
 */
public abstract class ImageBaseActivity extends BaseActivity implements MediaListener {
    /**
     * Extra keys shared with the subclasses' launch helpers; the package prefix keeps them apart
     * from other extras in the same intent.
     */
    protected static final String EXTRA_IMAGE_POSITION = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_POSITION";
    protected static final String EXTRA_IMAGE_URLS = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_URLS";
    protected static final String EXTRA_SYSTEM_ACCOUNT = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_SYSTEM_ACCOUNT";
    protected static final String EXTRA_DYNAMIC = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_DYNAMIC";
    protected static final String EXTRA_DEFAULT_IMAGE_ID = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_DEFAULT_IMAGE_ID";

    /**
     * One fragment per URL, in mImgUrls order; after onCreate the list exists even when there are
     * no URLs.
     */
    protected List<ImageFragment> mFragmentList;
    /**
     * Index of the page on screen; it starts at the intent value (default 0) and is not checked
     * against the list size here.
     */
    protected int mCurrentPosition;
    protected String[] mImgUrls;
    protected String mSystemAccount;
    protected DynamicInfoDB mDynamicInfoDB;
    protected ViewPager mViewPager;
    private int mDefaultImageId;

    /**
     * 顶部Bar vs
     */
    protected ViewStub mTopBarVS;

    /**
     * 底部bar vs
     */
    protected ViewStub mBottomBarVS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, since requestWindowFeature
        // throws once content has been added, so this comes before super.onCreate and
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_image);

        // Both run inside super.onCreate, so a subclass can use mFragmentList and mViewPager as
        // soon as its own super call returns.
        initData();
        initViews();

    }

    private void initData() {
        getDataForIntent();

        mFragmentList = new ArrayList<>();
        // A null or empty URL array leaves the list empty, so the pager gets no pages.
        if (mImgUrls != null && mImgUrls.length > 0){
            for (String url : mImgUrls) {
                mFragmentList.add(ImageFragment.newInstance(url,mDefaultImageId));
            }
        }


    }

    private void getDataForIntent() {
        Intent intent = getIntent();

        mCurrentPosition = intent.getIntExtra(EXTRA_IMAGE_POSITION,0);
        mImgUrls = (String[]) intent.getStringArrayExtra(EXTRA_IMAGE_URLS);
        mSystemAccount = intent.getStringExtra(EXTRA_SYSTEM_ACCOUNT);
        // Falls back to loading_pic when the caller sets no placeholder.
        mDefaultImageId = intent.getIntExtra(EXTRA_DEFAULT_IMAGE_ID, R.drawable.loading_pic);
        final Serializable serializableExtra = intent.getSerializableExtra(EXTRA_DYNAMIC);
        // A non-null extra of another type is ignored. The record's account is used only when the
        // explicit extra is null or empty; for example, an account extra of "" with a record
        // holding "A" gives "A".
        if (serializableExtra != null && serializableExtra instanceof DynamicInfoDB){
            mDynamicInfoDB = (DynamicInfoDB) serializableExtra;
            if (TextUtils.isEmpty(mSystemAccount)){
                mSystemAccount = mDynamicInfoDB.getSystemAccount();
            }
        }
    }

    private void initViews() {

        mViewPager = (ViewPager) findViewById(R.id.vp_activity_base_image);

        mTopBarVS = (ViewStub) findViewById(R.id.vs_activity_base_image_top_bar);
        mBottomBarVS = (ViewStub) findViewById(R.id.vs_activity_base_image_bottom_bar);

        // A 20 dp gap between pages, converted to pixels for the current screen density.
        mViewPager.setPageMargin(Utils.dip2px(this,20));
    }

    /**
     * 下载方式
     */
    protected void showDownloadDialog() {

        // The order fixes the positions the callback receives: 0 is save, 1 is cancel.
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.dialog_btn_save_image_text));
        list.add(getString(R.string.cancel));
        BottomMenuListDialog menuListDialog = new BottomMenuListDialog(this,list);

        menuListDialog.setClickListener(new BottomMenuListDialog.OnClickListener() {
            @Override
            public void onClick(int position) {

                switch (position){
                    case 0:
                        // Skips saving when the index lies past the list, for example position 2
                        // with two fragments, which would otherwise throw from get().
                        if (mCurrentPosition < mFragmentList.size())
                            mFragmentList.get(mCurrentPosition).saveToLocal(mSystemAccount);
                        break;
                    default:
                        break;
                }
            }
        });
        menuListDialog.show();
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation (0); activity_close plays for the closing screen.
        overridePendingTransition(0,R.anim.activity_close);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        boolean result;
        // A RuntimeException thrown anywhere during touch dispatch is printed, and the event is
        // reported as consumed, instead of crashing the activity.
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (RuntimeException e) {
            e.printStackTrace();
            result = true;
        }
        return result;
    }
}
