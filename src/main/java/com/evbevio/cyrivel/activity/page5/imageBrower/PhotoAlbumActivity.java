/*
 * Shows a user's photo wall as a full-screen pager, built from a serialized list in the launching
 * intent, with one image fragment per entry kept in step with that list. Selecting a page sets the
 * shared current position, counts a view for that image's URL and refreshes the top and bottom
 * bars. The page owner can edit descriptions, delete photos and open the like list; visitors can
 * only like. Server calls broadcast PictureWallEven events on EventBus, and closing returns the
 * per-URL view counts as the activity result. onCreate must run initData, then initViews, then
 * setListeners, since each step uses what the one before built.
 */
package com.evbevio.cyrivel.activity.page5.imageBrower;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.UserLikeListActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.DynamicImgCountVO;
import com.evbevio.cyrivel.model.PictureWallDescVO;
import com.evbevio.cyrivel.model.PictureWallEven;
import com.evbevio.cyrivel.model.PictureWallGreateVO;
import com.evbevio.cyrivel.model.PictureWallsBean;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.PhotoAlbumEditTextDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册页
 */
public class PhotoAlbumActivity extends ImageBaseActivity implements View.OnClickListener {
    private static final String TAG = PhotoAlbumActivity.class.getCanonicalName();// 类名

    /**
     * Keys for the photo list and the viewed user's id; startForResult writes them and initData
     * reads them back.
     */
    private static final String EXTRA_PICTURE_WALLS = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_PICTURE_WALLS";
    private static final String EXTRA_USER_ID = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_USER_ID";
    /**
     * Key under which exitActivity returns the per-URL view counts to the caller.
     */
    public static final String EXTRA_DYNAMIC_IMG_COUNT = "com.evbevio.cyrivel.EXTRA_DYNAMIC_IMG_COUNT";

    /**
     * Serves fragments straight from mFragmentList, so the pager only reflects a change to that
     * list after notifyDataSetChanged, as deletePhoto does after removing an entry.
     */
    private FragmentStatePagerAdapter mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            if (position < mFragmentList.size()) {
                return mFragmentList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and rebuild every page on each
            // notifyDataSetChanged; without it the fragment of a deleted photo could stay on
            // screen at its old index.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    };

    private LinearLayout mLikeLL;
    private FrameLayout mLikeFL;
    private TextView mIndicatorTV, mDescribeTV;
    private ImageView mLikeIV;
    private TextView mLikeTV;
    private TextView mLikeNewTV;
    private ImageButton mDeleteIB;

    /**
     * Index-aligned with mFragmentList: entry i is the photo shown on page i. Every handler checks
     * mCurrentPosition against its size before reading.
     */
    private ArrayList<PictureWallsBean> mPictureWallsBeanList;

    private String mUserId;
    private String mLoginUserId;

    private PhotoAlbumEditTextDialog mEditTextDialog;

    /**
     * Keyed by image URL, so two entries with the same URL share one count.
     */
    private HashMap<String, Integer> mCountMap;

    /**
     * 启动相册页
     * @param activity
     * @param position
     * @param pictureWallsBeanList
     * @param userId
     */
    public static void startForResult(Activity activity, int position,
                                             ArrayList<PictureWallsBean> pictureWallsBeanList, String userId, String systemAccount, int requestCode) {
        // The position and system-account extras use literal keys rather than the constants above;
        // this class does not read them itself.
        Intent intent = new Intent(activity, PhotoAlbumActivity.class);
        intent.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_POSITION", position);
        intent.putExtra(EXTRA_PICTURE_WALLS, pictureWallsBeanList);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_SYSTEM_ACCOUNT", systemAccount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
        setListeners();
    }

    /**
     * Creates one ImageFragment per photo, in list order, so page indexes match list indexes. A
     * null or empty list yields no pages.
     */
    private void initData() {
        mCountMap = new HashMap<>();
        Intent intent = getIntent();
        mPictureWallsBeanList = (ArrayList<PictureWallsBean>) intent.getSerializableExtra(EXTRA_PICTURE_WALLS);
        mUserId = intent.getStringExtra(EXTRA_USER_ID);
        mLoginUserId = UserConfig.getInstance().getUserId();
        if (mPictureWallsBeanList != null && mPictureWallsBeanList.size() > 0) {
            for (PictureWallsBean pictureWallsBean : mPictureWallsBeanList) {
                mFragmentList.add(ImageFragment.newInstance(pictureWallsBean.getPictureUrl()));
            }
        }
    }

    /**
     * Each ViewStub gets its layout resource and height before inflate(), because the stub hands
     * its layout params to the inflated bar; this fixes both bars at 50dp.
     */
    private void initViews() {
        // 顶部栏
        mTopBarVS.setLayoutResource(R.layout.item_image_photo_album_top_bar);
        // 底部栏
        mBottomBarVS.setLayoutResource(R.layout.item_image_photo_album_bottom_bar);

        updateViewHeight(mTopBarVS, 50);
        updateViewHeight(mBottomBarVS, 50);

        View topView = mTopBarVS.inflate();

        View bottomView = mBottomBarVS.inflate();

        mIndicatorTV = (TextView) topView.findViewById(R.id.tv_item_image_photo_album_indicator);

        mDescribeTV = (TextView) bottomView.findViewById(R.id.tv_item_image_photo_describe);
        mDeleteIB = (ImageButton) bottomView.findViewById(R.id.ib_item_image_photo_delete);
        mLikeLL = (LinearLayout) bottomView.findViewById(R.id.ll_item_image_photo_like);
        mLikeIV = (ImageView) bottomView.findViewById(R.id.iv_item_image_photo_like);
        mLikeTV = (TextView) bottomView.findViewById(R.id.tv_item_image_photo_like);
        mLikeNewTV = (TextView) bottomView.findViewById(R.id.tv_item_image_photo_like_new);
        mLikeFL = (FrameLayout) bottomView.findViewById(R.id.fl_item_image_photo_like);

        // Owner mode applies only when the viewed user id is non-empty and equals the logged-in
        // id. An empty id always gives visitor mode, with no delete button and no edit icon.
        if (!TextUtils.isEmpty(mUserId) && mUserId.equals(mLoginUserId)) {
            mDeleteIB.setVisibility(View.VISIBLE);
            mLikeNewTV.setVisibility(View.VISIBLE);
            mDescribeTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_photo_alubm_edit, 0, 0, 0);
            mDescribeTV.setCompoundDrawablePadding(Utils.dip2px(PhotoAlbumActivity.this, 7f));
            mLikeLL.setBackgroundResource(R.drawable.corner_item_homepage_album_wall_like_bg_normal);
            mLikeIV.setImageResource(R.drawable.icon_home_page_photo_wall_big_normal);
        } else {
            mDescribeTV.setCompoundDrawablePadding(0);
            mDescribeTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mLikeNewTV.setVisibility(View.GONE);
            mDeleteIB.setVisibility(View.GONE);
        }

        initViewPager(); //ViewPager
        // The pager does not call onPageSelected when setCurrentItem targets the page it already
        // shows, which is page 0. Without this call, the first image opened at position 0 would
        // never be counted.
        if (mCurrentPosition == 0) {
            addImgCount();
        }
        updateUI();
        mEditTextDialog = new PhotoAlbumEditTextDialog(this);
    }

    /**
     * Converts the dp height to pixels. It edits existing params in place, or creates full-width
     * params when the view has none.
     */
    private void updateViewHeight(View view, float height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = Utils.dip2px(PhotoAlbumActivity.this, height);
            view.requestLayout();
        } else {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(PhotoAlbumActivity.this, height)));
        }
    }

    private void initViewPager() {
        mViewPager.setAdapter(mAdapter);
        // Each page change updates the shared position, counts a view and redraws the bars, in
        // that order, so addImgCount and updateUI both read the new index.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                addImgCount();
                updateUI();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Setting the item after the listener is attached means a non-zero start position fires
        // onPageSelected and is counted there.
        mViewPager.setCurrentItem(mCurrentPosition);

        mIndicatorTV.setText(getString(R.string.viewpager_indicator, (mCurrentPosition + 1), mFragmentList.size()));
    }

    private void addImgCount() {
        // Adds one to the current image's count on every selection, revisits included. For
        // example, opening at page 0, swiping to 1 and back to 0 gives {url0: 2, url1: 1}.
        if (mCurrentPosition < mPictureWallsBeanList.size()) {
            String imageUrl = mPictureWallsBeanList.get(mCurrentPosition).getPictureUrl();
            if (mCountMap.containsKey(imageUrl)) {
                mCountMap.put(imageUrl, mCountMap.get(imageUrl) + 1);
            } else {
                mCountMap.put(imageUrl, 1);
            }
        }
    }

    /**
     * 私有方法,更新ui
     */
    private void updateUI() {
        // The indicator shows a 1-based position over the page count, such as "2/5", and shrinks
        // after a deletion.
        if (mIndicatorTV != null) {
            mIndicatorTV.setText(getString(R.string.viewpager_indicator, (mCurrentPosition + 1), mFragmentList.size()));
        }
        // 更新点赞和描述信息
        if (mCurrentPosition < mPictureWallsBeanList.size()) {
            PictureWallsBean pictureWallsBean = mPictureWallsBeanList.get(mCurrentPosition);
            // The mLikeTV check skips the refresh until initViews has bound the bottom bar.
            if (mLikeTV != null) {
                if (!TextUtils.isEmpty(mUserId) && mUserId.equals(mLoginUserId)) {
                    if (pictureWallsBean.getNotRead() > 0) {
                        mLikeNewTV.setVisibility(View.VISIBLE);
                        mLikeNewTV.setText("+" + pictureWallsBean.getNotRead());
                    } else {
                        mLikeNewTV.setVisibility(View.GONE);
                    }
                    // The owner sees read likes and unread likes separately. With sum 5 and
                    // notRead 2, the count shows "3" and the badge "+2". With sum 3 and notRead 3,
                    // sumLike is 0 and the count is left blank. With sum 0 it shows "0".
                    int sumLike = pictureWallsBean.getSum() - pictureWallsBean.getNotRead();
                    if (pictureWallsBean.getSum() > 0 && sumLike < 1) {
                        mLikeTV.setText("");
                    } else {
                        mLikeTV.setText(String.valueOf(sumLike));
                    }
                    // An owner with no description sees a prompt text, which invites tapping to
                    // edit.
                    if (!TextUtils.isEmpty(pictureWallsBean.getImgDesc())) {
                        mDescribeTV.setText(pictureWallsBean.getImgDesc());
                    } else {
                        mDescribeTV.setText(R.string.photo_browser_describe_prompt);
                    }
                } else {
                    // Visitors see the raw description and the full like total, with the icon
                    // reflecting whether they already liked this photo.
                    mLikeNewTV.setVisibility(View.GONE);
                    mDescribeTV.setText(pictureWallsBean.getImgDesc());
                    updateGreatLikeUI(pictureWallsBean);
                }
            }
        }
    }

    /**
     * 更新点赞数据，用于浏览他人相册时点赞
     * @param pictureWallsBean
     */
    private void updateGreatLikeUI(PictureWallsBean pictureWallsBean) {
        // A greatState of 1 means liked; any other value draws the unliked style.
        mLikeTV.setText(String.valueOf(pictureWallsBean.getSum()));
        if (pictureWallsBean.getGreatState() == 1) {
            mLikeIV.setImageResource(R.drawable.icon_home_page_photo_wall_big_pressed);
            mLikeLL.setBackgroundResource(R.drawable.corner_item_homepage_album_wall_like_bg_pressed);
        } else {
            mLikeIV.setImageResource(R.drawable.icon_home_page_photo_wall_big_normal);
            mLikeLL.setBackgroundResource(R.drawable.corner_item_homepage_album_wall_like_bg_normal);
        }
    }

    /**
     * Only mLikeFL handles like clicks, so taps on mLikeLL outside that frame do nothing. The
     * dialog listener relies on mEditTextDialog, which initViews creates.
     */
    private void setListeners() {
        mLikeFL.setOnClickListener(this);
        mDeleteIB.setOnClickListener(this);
        mDescribeTV.setOnClickListener(this);
        // 描述窗口的内容发生变化时候
        mEditTextDialog.setClickListener(new PhotoAlbumEditTextDialog.OnClickListener() {
            @Override
            public void onClick(String editStr) {
                // Re-checks ownership and the index, and sends a request only when the text really
                // changed. TextUtils.equals treats two nulls as equal, so an unchanged empty
                // description is not resent.
                if (!TextUtils.isEmpty(mUserId) && mUserId.equals(mLoginUserId)) {
                    if (mCurrentPosition < mPictureWallsBeanList.size()) {
                        PictureWallsBean pictureWallsBean = mPictureWallsBeanList.get(mCurrentPosition);
                        if (!TextUtils.equals(pictureWallsBean.getImgDesc(), editStr)) {
                            // 提交给服务器端
                            updatePictureWallDesc(pictureWallsBean, editStr);
                        }
                    }
                }
            }
        });
    }

    /**
     * A tap on an image closes the browser through exitActivity, so the view counts are still
     * returned.
     */
    @Override
    public void mediaClick(int position) {
        // 关闭浏览页面
        exitActivity();
    }

    /**
     * 长按事件
     * @param position
     */
    @Override
    public void mediaLongClick(int position) {
        // 展示下载到手机的对话框
        showDownloadDialog();
    }

    /**
     * Left empty, so requests to lock paging are ignored and the pager stays swipeable.
     */
    @Override
    public void setViewPagerScrollable(boolean scrollable) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_item_image_photo_like:
                if (mCurrentPosition < mPictureWallsBeanList.size()) {
                    PictureWallsBean pictureWallsBean = mPictureWallsBeanList.get(mCurrentPosition);
                    // The owner's tap opens the like list and marks this photo's likes as read.
                    // Other screens get a type-3 event carrying the old unread count, so they can
                    // lower their totals before the local count is cleared.
                    if (!TextUtils.isEmpty(mUserId) && mUserId.equals(mLoginUserId) ) {
                        UserLikeListActivity.actionStart(this, 1, pictureWallsBean.getId(), mUserId);
                        // 去除外部的取新状态，同时更新照片墙和个人主页的个人中心界面的数目
                        if (pictureWallsBean.getNotRead() > 0) {
                            PictureWallEven pictureWallEven = new PictureWallEven(pictureWallsBean.getId(), 3);
                            pictureWallEven.setNotRead(pictureWallsBean.getNotRead());
                            EventBus.getDefault().post(pictureWallEven);
                        }
                        // Once unread likes are cleared, the full sum is shown with no split. A
                        // negative sum is shown as 0.
                        pictureWallsBean.setNotRead(0);
                        mLikeNewTV.setVisibility(View.GONE);
                        mLikeTV.setText(String.valueOf(pictureWallsBean.getSum() >= 0 ? pictureWallsBean.getSum(): 0));
                        // 数据统计
                        APIClient.reportClick("6.10.4");
                    } else {
                        // A visitor's like is applied locally first: state, total, UI and a type-0
                        // event. The request is sent after that. An already-liked photo is not
                        // unliked; a second tap only reports the click.
                        if (pictureWallsBean.getGreatState() != 1) {
                            pictureWallsBean.setGreatState(1);
                            pictureWallsBean.setSum(pictureWallsBean.getSum() + 1);
                            updateGreatLikeUI(pictureWallsBean);
                            PictureWallEven pictureWallEven = new PictureWallEven(pictureWallsBean.getId(), 0);
                            pictureWallEven.setGreatState(pictureWallsBean.getGreatState());
                            pictureWallEven.setGreatSum(pictureWallsBean.getSum());
                            EventBus.getDefault().post(pictureWallEven);
                            insertPictureWallGreate(pictureWallsBean);
                        }
                        // 数据统计
                        APIClient.reportClick("6.10.2");
                    }

                }
                break;
            case R.id.tv_item_image_photo_describe:
                // Only the owner can open the description editor; for visitors the text is
                // display-only.
                if (!TextUtils.isEmpty(mUserId) && mUserId.equals(mLoginUserId)) {
                    if (mCurrentPosition < mPictureWallsBeanList.size()) {
                        PictureWallsBean pictureWallsBean = mPictureWallsBeanList.get(mCurrentPosition);
                        showEditTextDialog(pictureWallsBean);
                        // 数据统计
                        APIClient.reportClick("6.10.1");
                    }
                }
                break;
            case R.id.ib_item_image_photo_delete:
                // The delete button is visible only in owner mode, so this branch is reached only
                // by the owner.
                showDeleteDialog();
                // 数据统计
                APIClient.reportClick("6.10.3");
                break;
        }
    }

    /**
     * 展示编辑框
     * @param pictureWallsBean
     */
    private void showEditTextDialog(PictureWallsBean pictureWallsBean) {
        // Skips the call when the dialog is already open, so a double tap does not reset text
        // being edited. The dialog is seeded with the current description each time.
        if (mEditTextDialog != null && !mEditTextDialog.isShowing()) {
            // 显示内容
            mEditTextDialog.setDesc(pictureWallsBean.getImgDesc());
            mEditTextDialog.show();
        }
    }

    /**
     * 插入照片墙的点赞
     * @param pictureWallsBean
     */
    private void insertPictureWallGreate(PictureWallsBean pictureWallsBean) {
        PictureWallGreateVO pictureWallGreateVO = new PictureWallGreateVO();
        pictureWallGreateVO.setId(pictureWallsBean.getId());
        try {
            // If the logged-in id is not numeric, the parse exception is swallowed and the request
            // goes out without a user id.
            pictureWallGreateVO.setUserId(Integer.parseInt(mLoginUserId));
        } catch (Exception e) {

        }

        // The response is ignored. The like shown locally stays in place whether or not the server
        // accepts it.
        APIClient.post("https://api.photowall.example/cyrivel/app/v2/userInfo/insertPictureWallGreate", pictureWallGreateVO, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String type) {

            }
        });
    }

    /**
     * 更新照片墙描述信息
     * @param pictureWallsBean
     */
    private void updatePictureWallDesc(final PictureWallsBean pictureWallsBean, final String desc) {
        // The loading HUD is dismissed on both success and failure, so it does not stay on screen.
        SimpleHUD.showLoadingMessage(this, true);
        PictureWallDescVO pictureWallDescVO = new PictureWallDescVO();
        pictureWallDescVO.setDesc(desc);
        pictureWallDescVO.setId(pictureWallsBean.getId());
        try {
            pictureWallDescVO.setUserId(Integer.parseInt(mLoginUserId));
        } catch (Exception e) {

        }
        APIClient.post("https://api.photowall.example/cyrivel/app/v2/userInfo/updatePictureWallDesc", pictureWallDescVO, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String type) {
                SimpleHUD.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int result = jsonObject.optInt("resultCode");
                    // Only resultCode 10000 counts as success. Anything else, or a body that fails
                    // to parse, shows the failure toast and leaves the description unchanged.
                    if (result == 10000) {
                        // A type-1 event carries the new description to other screens, and the
                        // shared bean is updated so returning to this page shows it.
                        PictureWallEven pictureWallEven = new PictureWallEven(pictureWallsBean.getId(), 1);
                        pictureWallEven.setDesc(desc);
                        EventBus.getDefault().post(pictureWallEven);
                        pictureWallsBean.setImgDesc(desc);
                        // The user may have swiped while the request ran. The label is rewritten
                        // only if the shown photo still has the edited id, so another photo's text
                        // is not overwritten.
                        if (mCurrentPosition < mPictureWallsBeanList.size() && mPictureWallsBeanList.get(mCurrentPosition).getId() == pictureWallsBean.getId()) {
                            if (!TextUtils.isEmpty(desc)) mDescribeTV.setText(desc);
                            else mDescribeTV.setText(R.string.photo_browser_describe_prompt);
                            Utils.getInstance(). showTextToast("更改成功");
                        }
                    } else {
                        Utils.getInstance(). showTextToast("更改失败");
                    }
                } catch (Exception e) {
                    LogUtil.i(TAG, e.toString());
                    Utils.getInstance(). showTextToast("更改失败");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                SimpleHUD.dismiss();
                Utils.getInstance(). showTextToast("更改失败");
            }
        });
    }

    /**
     * 显示删除的对话框
     */
    private void showDeleteDialog() {
        // Here the positive button is labelled cancel and only dismisses; the negative button,
        // labelled sure, confirms the deletion.
        new CustomDialog.Builder(PhotoAlbumActivity.this).setMessage(R.string.delete_image_dialog_message)
                .setTitle(R.string.title_alert).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Deletes the photo shown when the user confirms, read at that moment from the
                // current position.
                if (mCurrentPosition < mPictureWallsBeanList.size()) {
                    PictureWallsBean pictureWallsBean = mPictureWallsBeanList.get(mCurrentPosition);
                    deletePhoto(pictureWallsBean);
                }
            }
        }).setEditTextVisible(false).create().show();
    }

    /**
     * The HUD is shown with false here, while updatePictureWallDesc passes true.
     */
    private void deletePhoto(final PictureWallsBean pictureWallsBean) {
        SimpleHUD.showLoadingMessage(this, getString(R.string.load_prompt), false);
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        // 照片ID
        requestParams.addBodyParameter("id", String.valueOf(pictureWallsBean.getId()));
        httpUtils.send(HttpRequest.HttpMethod.POST,  "https://api.photowall.example/cyrivel/app/userInfo/deletePictureWall", requestParams, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                SimpleHUD.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int result = jsonObject.optInt("resultCode");
                    // On success, the photo is removed from both parallel lists at the same index,
                    // so pages and data stay aligned.
                    if (result == 10000) {

                        //告诉上一界面，可能删了图片
                        setResult(RESULT_OK);

                        Utils.getInstance().showTextToast(getString(R.string.delete_succeed));
                        int size = mPictureWallsBeanList.size();
                        // With more than one photo, the pager rebuilds its pages and the position
                        // is re-read from it, since the old index may now be past the end. For
                        // example, deleting the last of three pages leaves the pager on index 1.
                        if (size > 1) {
                            mPictureWallsBeanList.remove(mCurrentPosition);
                            mFragmentList.remove(mCurrentPosition);
                            mAdapter.notifyDataSetChanged();
                            mCurrentPosition = mViewPager.getCurrentItem();
                            updateUI();
                        } else {
                            // Deleting the only photo closes the screen. The event below is still
                            // posted, because finish() does not stop this method.
                            finish();
                        }

                        // 更新状态
                        PictureWallEven pictureWallEven = new PictureWallEven(pictureWallsBean.getId(), 2);
                        pictureWallEven.setNotRead(pictureWallsBean.getNotRead());
                        EventBus.getDefault().post(pictureWallEven);

                    } else {
                        Utils.getInstance().showTextToast(getString(R.string.delete_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
                SimpleHUD.dismiss();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through exitActivity so the view counts are returned. Other keys keep their
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 退出当前页面
     */
    private void exitActivity() {
        // Turns the URL-to-count map into a list of items, one per distinct URL, in the map's
        // iteration order.
        DynamicImgCountVO dynamicImgCountVO = new DynamicImgCountVO();
        List<DynamicImgCountVO.ItemsBean> itemsBeanList = new ArrayList<>();
        for(Map.Entry<String, Integer> entry : mCountMap.entrySet()) {
            DynamicImgCountVO.ItemsBean itemsBean = new DynamicImgCountVO.ItemsBean();
            itemsBean.setUrl(entry.getKey());
            itemsBean.setCount(entry.getValue());
            itemsBeanList.add(itemsBean);
        }
        dynamicImgCountVO.setItems(itemsBeanList);
        // A missing or non-numeric viewed-user id is swallowed, and the result goes back without a
        // user id.
        try {
            dynamicImgCountVO.setUsreId(Integer.parseInt(mUserId));
        } catch (Exception e) {
        }

        Intent data = new Intent();
        data.putExtra(EXTRA_DYNAMIC_IMG_COUNT, dynamicImgCountVO);
        // The result must be set before onBackPressed finishes the activity, or the caller would
        // not receive it.
        setResult(RESULT_OK, data);
        onBackPressed();
    }
}
