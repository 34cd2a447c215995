/*
 * Pages through a user's photo wall with one ImageFragment per photo, a title bar on top, and a
 * page indicator and delete button below. A tap on a photo slides both bars out of view or back,
 * and a long press opens the download dialog. Deleting asks for confirmation and posts the photo
 * id to the server. On success it drops the photo from both lists, rebuilds the pages and
 * broadcasts the id through EventBus, and the caller gets RESULT_OK. mPictureWallsBeanList and
 * mFragmentList must stay index-aligned, since mCurrentPosition indexes both.
 */
package com.evbevio.cyrivel.activity.imageBrower;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.PictureWallsBean;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：相册的Activity
 */
public class PhotoAlbumActivity extends ImageBaseActivity implements View.OnClickListener {
    private static final String EXTRA_PICTURE_WALLS = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_PICTURE_WALLS";
    private static final String EXTRA_USER_ID = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_USER_ID";

    /**
     * actionStart always uses this request code, so a caller's onActivityResult can tell this
     * screen's result apart.
     */
    public static final int REQUEST_CODE_PHOTOALBUM = 2000;
    /**
     * Photo data in page order; entry i backs fragment i in mFragmentList.
     */
    private ArrayList<PictureWallsBean> mPictureWallsBeanList;
    private String mUserId;
    private View mTopBar;
    private View mBottomBar;
    /**
     * The top bar's current translation: 0 while it is shown, minus the top bar height while it is
     * hidden. mediaClick toggles on this value.
     */
    private int mTopOffsetHeight;
    private int mTopBarHeight;
    private int mBottomBarHeight;
    private TextView mBackTV;
    private ImageButton mDeleteIB;
    private TextView mIndicatorTV;

    /**
     * Reads mFragmentList live, so removing an entry and then calling notifyDataSetChanged shrinks
     * the pager.
     */
    private FragmentStatePagerAdapter mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

        @Override
        public Fragment getItem(int position) {
            return position < mFragmentList.size() ? mFragmentList.get(position) : null;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * 删除照片后调用notifyDataSetChanged时让所有页面重新创建
         */
        @Override
        public int getItemPosition(Object object) {
            // With the default POSITION_UNCHANGED, existing pages would stay where they were, so
            // the deleted photo could still be shown.
            return POSITION_NONE;
        }
    };

    /**
     * android 启动相册的Activity
     * @param activity
     * @param position 启动的位置
     * @param imgUrls  图片详情列表
     * @param userId   用户Id
     */
    public static void actionStart(Activity activity, int position, ArrayList<PictureWallsBean> imgUrls, String userId, String systemAccount) {
        Intent intent = new Intent(activity, PhotoAlbumActivity.class);
        intent.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_POSITION", position);
        intent.putExtra(EXTRA_PICTURE_WALLS, imgUrls);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_SYSTEM_ACCOUNT", systemAccount);
        activity.startActivityForResult(intent, REQUEST_CODE_PHOTOALBUM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
        // setListeners needs mBackTV and mDeleteIB, which initViews finds.
        setListeners();
    }

    private void initData() {
        Intent intent = getIntent();
        mPictureWallsBeanList = intent.getParcelableArrayListExtra(EXTRA_PICTURE_WALLS);
        mUserId = intent.getStringExtra(EXTRA_USER_ID);
        // A null or empty list yields no fragments, so the pager starts with zero pages.
        if (mPictureWallsBeanList != null && mPictureWallsBeanList.size() > 0) {
            for (PictureWallsBean b : mPictureWallsBeanList) {
                mFragmentList.add(ImageFragment.newInstance(b.getPictureUrl()));
            }
        }
    }

    private void initViews() {
        mTopBarVS.setLayoutResource(R.layout.item_image_base_top_bar);
        mBottomBarVS.setLayoutResource(R.layout.item_image_base_bottom_bar);
        mTopBar = mTopBarVS.inflate();
        mBottomBar = mBottomBarVS.inflate();
        mTopBar.setBackgroundColor(0xff333333);
        mBottomBar.setBackgroundColor(0xff333333);
        // The heights come from the inflated layout params; mediaClick later uses them as slide
        // distances.
        mTopBarHeight = mTopBar.getLayoutParams().height;
        mBottomBarHeight = mBottomBar.getLayoutParams().height;
        //top bar
        mBackTV = (TextView) mTopBar.findViewById(R.id.tv_item_image_back);
        TextView titleTV = (TextView) mTopBar.findViewById(R.id.tv_item_image_title);
        mBackTV.setTextColor(0xffffffff);
        titleTV.setTextColor(0xffffffff);
        mBackTV.setVisibility(View.VISIBLE);
        titleTV.setVisibility(View.VISIBLE);
        titleTV.setText(R.string.photo_album_title);
        //bottom bar
        mIndicatorTV = (TextView) mBottomBar.findViewById(R.id.tv_item_image_indicator);
        mDeleteIB = (ImageButton) mBottomBar.findViewById(R.id.ib_item_image_delete_photo);
        mIndicatorTV.setTextColor(0xffffffff);
        mDeleteIB.setImageResource(R.drawable.delete);
        // The delete button is hidden only when a non-empty id differs from the logged-in user; an
        // empty or missing id keeps it visible.
        if (!TextUtils.isEmpty(mUserId) && !mUserId.equals(UserConfig.getInstance().getUserId())) {//不是自己的时候不可以删除
            mDeleteIB.setVisibility(View.GONE);
        }

        initViewPager();
    }



    private void initViewPager() {
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Kept in step with the pager, because the delete flow uses it to pick which photo
                // to remove.
                mCurrentPosition = position;
                if(mIndicatorTV != null){
                    mIndicatorTV.setText(getString(R.string.viewpager_indicator, mCurrentPosition + 1, mFragmentList.size()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(mCurrentPosition);
        // Set directly because setting the initial item may not fire onPageSelected, for example
        // when it is already 0. Position 2 of 5 photos gives the arguments 3 and 5.
        mIndicatorTV.setText(getString(R.string.viewpager_indicator, mCurrentPosition + 1, mFragmentList.size()));
    }

    private void setListeners(){
        mBackTV.setOnClickListener(PhotoAlbumActivity.this);
        mDeleteIB.setOnClickListener(PhotoAlbumActivity.this);
    }

    @Override
    public void mediaClick(int mediaType) {
        int bottomOffsetHeight;
        // Toggle: with a 120px top bar and a 96px bottom bar, the first tap moves them to -120 and
        // +96, off the screen edges, and the next tap moves both back to 0.
        if (mTopOffsetHeight == 0) {
            mTopOffsetHeight = -mTopBarHeight;
            bottomOffsetHeight = mBottomBarHeight;
        } else {
            mTopOffsetHeight = 0;
            bottomOffsetHeight = 0;
        }
        ObjectAnimator oa = ObjectAnimator.ofFloat(mTopBar, "translationY", mTopOffsetHeight);
        // Both animations start together and run for 500 ms.
        oa.setDuration(500);
        oa.start();

        oa = ObjectAnimator.ofFloat(mBottomBar, "translationY", bottomOffsetHeight);
        oa.setDuration(500);
        oa.start();
    }

    @Override
    public void mediaLongClick(int mediaType) {
        showDownloadDialog();
    }

    @Override
    public void setViewPagerScrollable(boolean isScrollable) {
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the back text and the delete button, so it switches on the view
        // id.
        switch (v.getId()) {
            case R.id.ib_item_image_delete_photo://删除照片
                showDeleteDialog();
                break;
            case R.id.tv_item_image_back:
                onBackPressed();
                break;
        }
    }

    private void showDeleteDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // The positive slot is labeled cancel and only dismisses. The negative slot, labeled sure,
        // runs the delete.
        builder.setMessage(R.string.delete_image_dialog_message).setTitle(R.string.title_alert).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Checks that the position is inside the list before looking up the photo to
                // delete.
                if (mCurrentPosition < mPictureWallsBeanList.size()) {
                    deletePhoto(mPictureWallsBeanList.get(mCurrentPosition));
                }
            }
        }).setEditTextVisible(false).create().show();
    }

    private void deletePhoto(final PictureWallsBean bean) {
        // Both request callbacks dismiss this loading HUD.
        SimpleHUD.showLoadingMessage(this, getString(R.string.load_prompt), false);
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // The server receives only the photo's id, as a POST body field.
        params.addBodyParameter("id", String.valueOf(bean.getId()));
        String url = "https://api.service.example/app/userInfo/deletePictureWall";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
                SimpleHUD.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                // Dismissed before parsing so a bad body cannot leave the HUD showing. A
                // JSONException is only logged, with no toast.
                SimpleHUD.dismiss();
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    int code = obj.optInt("resultCode");
                    // resultCode 10000 counts as success. Any other code, or a missing one read as
                    // 0, shows the failure toast.
                    if (code == 10000) {
                        PhotoAlbumActivity.this.setResult(RESULT_OK);
                        Utils.getInstance().showTextToast(getString(R.string.delete_succeed));
                        // Deleting index 2 of 3 photos removes entry 2 from both lists. The pager,
                        // now with 2 pages, settles on a valid page, and mCurrentPosition is
                        // re-read from it rather than assumed. With one photo left, the screen
                        // just closes.
                        if (mPictureWallsBeanList.size() > 1) {
                            mPictureWallsBeanList.remove(mCurrentPosition);
                            mFragmentList.remove(mCurrentPosition);
                            mAdapter.notifyDataSetChanged();
                            mCurrentPosition = mViewPager.getCurrentItem();
                            if(mIndicatorTV != null){
                                mIndicatorTV.setText(getString(R.string.viewpager_indicator, mCurrentPosition + 1, mFragmentList.size()));
                            }
                        } else {
                            finish();
                        }
                        //通过EventBus通知已删除的照片
                        PictureWallsBean postBean = new PictureWallsBean();
                        postBean.setId(bean.getId());
                        EventBus.getDefault().post(postBean);
                    } else {
                        Utils.getInstance().showTextToast(getString(R.string.delete_failed));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // The 0 means no enter animation; this screen leaves with out_from_right.
        overridePendingTransition(0, R.anim.out_from_right);
    }
}
