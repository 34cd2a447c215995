/*
 * Lets the user build an ordered grid of impression images, seeded from a comma-separated URL list
 * in the launching intent and padded to six slots by loadImageList. Images come from the media
 * chooser, from a ChatPreviewEvent or from a server-fetched history strip; each chosen photo is
 * cropped, compressed and then either replaces the selected slot (selectPos) or is appended. A
 * bottom panel slides in when a slot is selected and slides out on drag release or cancel, while a
 * tip popup points at that slot. On complete, uploadFile walks the grid entries in order,
 * uploading local files one at a time, and returns the joined remote paths as the activity result.
 */
package com.evbevio.cyrivel.activity.page1.impression;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page4.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImagePreviewActivity;
import com.evbevio.cyrivel.activity.plus.diary.cutimg.ClipImageActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.ChooseImpressEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.MediaInfo;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomPopWindow;
import com.evbevio.cyrivel.view.ImageDragListView;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 于圈分享中填写Impression 列表新增图片 页面
 */

public class AboutWithAddImpressionActivity extends BaseActivity implements ImageDragListView.OnItemClickListener, Handler.Callback {
    /**
     * Result extra holding the remote paths of the grid images, joined with commas in grid order,
     * as built at the end of uploadFile.
     */
    public static final String RESULT_KEY_ABOUT_WITH_IMPRESS_LIST = "AboutWithAddImpressionActivity_RESULT_KEY_ABOUT_WITH_IMPRESS_LIST";
    /**
     * Intent extra with comma-separated image URLs; initData turns each URL into a server-side
     * entry, so submit reuses it without uploading.
     */
    private static final String EXTRA_KEY_CACHE_IMAGE_LIST = "AboutWithAddImpressionActivity_EXTRA_KEY_CACHE_IMAGE_LIST";

    /**
     * Request codes that onActivityResult uses to tell the chooser's photo result from the crop
     * result.
     */
    private static final int REQUEST_CHOOSE_PHOTO_IMPRESS = 272;
    private static final int REQUEST_IMPRESS_PHOTO_CLIP = 273;

    @BindView(R.id.rv_list_history)
    RecyclerView mRvListHistory;
    @BindView(R.id.tv_choose_photo)
    TextView mTvChoose;
    @BindView(R.id.view_divider)
    View mViewDivider;
    @BindView(R.id.gl_container)
    GridLayout mGridLayout;
    @BindView(R.id.ilv_images)
    ImageDragListView mIlvImages;
    @BindView(R.id.ll_pop_view)
    LinearLayout mLlPopView;
    @BindView(R.id.rl_rootView)
    RelativeLayout mRlRoot;

    /**
     * Backing list of the history strip, filled from the comma-separated server reply in
     * loadHistoryMediaData.
     */
    private ArrayList<String> mHistoryList;
    private CommonAdapter<String> mHistoryAdapter;
    /**
     * Right gap in pixels after each history item, computed once in initData from the value 8.
     */
    private int mOffset;
    /**
     * Grid index that the next crop result or history pick replaces; -1 means no slot is selected,
     * and a cropped photo is then appended instead.
     */
    private int selectPos = -1;
    private int addPosition;
    /**
     * Holds only the entries from the launch extra; later edits go through
     * mIlvImages.getMediaData().
     */
    private List<MediaInfo> mDataList;
    /**
     * Remote paths gathered during one submit, in grid order; submitData clears it before each
     * run, including retries.
     */
    private List<String> fileHttpPath = new ArrayList<>();
    /**
     * At most one tip popup is held, because showPopWindow dismisses the previous one before it
     * creates another.
     */
    private CustomPopWindow mPopWindow;
    private HttpHandler<String> mHttpHandler;
    /**
     * Runs its callback on this activity; message 1 re-runs submitData after an upload failure.
     */
    private Handler mHandler = new Handler(this);

    /**
     * The context must be an Activity because of the cast; mediaList is the comma-separated URL
     * list that seeds the grid.
     */
    public static void actionStartForResult(Context context, String mediaList, int requestCode) {
        Intent intent = new Intent(context, AboutWithAddImpressionActivity.class);
        intent.putExtra(EXTRA_KEY_CACHE_IMAGE_LIST, mediaList);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Starts without the seed extra, so initData finds null and the grid holds only blank slots.
     */
    public static void actionStartForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, AboutWithAddImpressionActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Order matters: views are bound before use, the EventBus subscription is active before any
     * event arrives, and initEvent needs the history adapter that initData creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_with_add_impress);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    /**
     * Turns the title bar into cancel/complete; the complete button is routed to onClick, which
     * starts the submit.
     */
    protected void initView() {
        mIlvImages.setRootView(mGridLayout);
        titleBack.setText(R.string.cancel);
        titleBack.setTextColor(getResources().getColor(R.color.color_5a5a5d));
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        titleText.setText(R.string.about_with_title_mine_impress);
        titleNext.setVisibility(View.VISIBLE);
        titleNext.setText(R.string.complete);
        titleNext.setTextColor(getResources().getColor(R.color.color_5a5a5d));
        titleNext.setOnClickListener(this);
    }

    /**
     * Example: a seed of "u1,u2" gives two server-side entries, and loadImageList pads them with
     * four blank ones to fill six slots.
     */
    private void initData() {
        mDataList = new ArrayList<>();
        mOffset = Utils.dip2px(mContext, 8);

        String cachePhotoList = getIntent().getStringExtra(EXTRA_KEY_CACHE_IMAGE_LIST);
        if (cachePhotoList != null) {
            String[] mediaUrls = cachePhotoList.split(",");
            for (String url : mediaUrls) {
                MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.setType(0);
                mediaInfo.setServerData(true);
                mediaInfo.setImageUrl(url);
                mDataList.add(mediaInfo);
            }
        }

        loadHistoryMediaData();
        loadImageList(6, mDataList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRvListHistory.setLayoutManager(linearLayoutManager);
        mHistoryList = new ArrayList<>();
        mHistoryAdapter = new CommonAdapter<String>(mContext, R.layout.item_about_with_history_image, mHistoryList) {
            @Override
            protected void convert(ViewHolder holder, String imageUrl, int position) {
                ImageView ivPhoto = holder.getView(R.id.iv_image_impress);
                ImgLoader.display(mContext, true, imageUrl, ivPhoto);
            }
        };
        mRvListHistory.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the right side gets a gap, so items are spaced by mOffset with a trailing
                // gap after the last one.
                outRect.right = mOffset;
            }
        });

        mRvListHistory.setAdapter(mHistoryAdapter);

        // A 10 ms translation moves the panel down by the converted 200 value at once, so it
        // starts out of sight while still VISIBLE; onItemSelect slides it back to 0.
        mLlPopView.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mLlPopView, "translationY", Utils.dip2px(mContext, 200));
        objectAnimator.setDuration(10);
        objectAnimator.start();
    }

    private void loadHistoryMediaData() {
        mHttpHandler = APIClient.queryAboutWithHistoryImages(mContext, UserConfig.getInstance().getUserId(), new CallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // An empty reply hides the history strip together with its divider.
                if (TextUtils.isEmpty(t)) {
                    mViewDivider.setVisibility(View.GONE);
                    mRvListHistory.setVisibility(View.GONE);
                } else {
                    // Example: "a,b" gives two URIs and shows the strip; "," gives an empty array
                    // because trailing empty strings are dropped, so the else branch hides the
                    // strip just as for an empty reply.
                    String[] uris = t.split(",");
                    if (uris.length >= 1) {
                        mLlPopView.setVisibility(View.VISIBLE);
                        Collections.addAll(mHistoryList, uris);
                        mHistoryAdapter.notifyDataSetChanged();
                    } else {
                        mViewDivider.setVisibility(View.GONE);
                        mRvListHistory.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void initEvent() {
        mRlRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the grid is resized only on the first
                // layout pass; -1 is MATCH_PARENT for both width and height.
                mRlRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams params = mGridLayout.getLayoutParams();
                params.width = -1;
                params.height = -1;
                mGridLayout.setLayoutParams(params);
            }
        });

        mIlvImages.setOnItemClickListener(this);

        mHistoryAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Opens the preview at the tapped index with the whole history list.
                ImagePreviewActivity.actionStart(mContext, position, mHistoryList, true, 100);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // After 500 ms the tip is shown for slot 0, anchored on the second child of the first grid
        // cell; this expects that cell to be a RelativeLayout with at least two children.
        mIlvImages.postDelayed(new Runnable() {
            @Override
            public void run() {
                View itemView = ((RelativeLayout) mIlvImages.getChildAt(0)).getChildAt(1);
                showPopWindow(itemView, 0, mIlvImages.getSingleItemWidth());
            }
        }, 500);
    }

    /**
     * Returns early when the activity is finishing or the anchor is missing. Slots 0 and 5 get
     * left-pointing backgrounds, every other slot a right-pointing one, and each case uses its own
     * offset.
     */
    private void showPopWindow(final View anchor, final int pos, final int selectWidth) {
        if (mContext == null || ((Activity) mContext).isFinishing() || anchor == null) {
            //View not avilable
            return;
        }
        if (mPopWindow != null) {
            mPopWindow.dismiss();
            mPopWindow = null;
        }
        final View popView = View.inflate(this, R.layout.tip_about_with_impress_photo, null);
        mPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(popView)
                .setFocusable(false)
                .setOutsideTouchable(true)
                .enableBackgroundDark(false)
                .setBgDarkAlpha(0.95f)
                .create();
        TextView tipText = (TextView) popView.findViewById(R.id.tv_tip);
        if (pos == 0 || pos == 5) {
            if (pos == 0) {
                tipText.setText(R.string.tip_about_with_first);
                tipText.setBackgroundResource(R.drawable.bg_impress_add_tip_left);
                // Example: with selectWidth 300 and dp2px(20) giving 60, the y offset is -600 + 60
                // = -540, which lifts the tip well above the anchor's bottom edge.
                mPopWindow.showAsDropDown(anchor, Utils.dip2px(mContext, 10), -2 * selectWidth + Utils.getInstance().dp2px(20, mContext));
            } else {
                tipText.setText(R.string.tip_about_with_second);
                tipText.setBackgroundResource(R.drawable.bg_impress_add_tip_left_small);
                mPopWindow.showAsDropDown(anchor, Utils.dip2px(mContext, 10), -selectWidth - Utils.getInstance().dp2px(10, mContext));
            }
        } else {
            tipText.setText(R.string.tip_about_with_second);
            tipText.setBackgroundResource(R.drawable.bg_impress_add_tip_right);
            if (pos == 4) {
                // Integer arithmetic: with selectWidth 300, -4*300/3 is -400; with 301 it is
                // -1204/3 = -401, as the division truncates toward zero.
                mPopWindow.showAsDropDown(anchor, -4 * selectWidth / 3 + Utils.getInstance().dp2px(20, mContext), -selectWidth - Utils.getInstance().dp2px(15, mContext));
            } else {
                mPopWindow.showAsDropDown(anchor, -Utils.getInstance().dp2px(10, mContext), -selectWidth - Utils.getInstance().dp2px(10, mContext));
            }
        }
    }

    /**
     * 加载编辑的图片 并控制 GridImageView size
     */
    public void loadImageList(int maxCount, List<MediaInfo> uploadInfos) {
        // Works on a copy of the caller's list, padded with blank MediaInfo up to maxCount.
        // Example: 2 entries with maxCount 6 give 4 blanks; 7 entries get no padding and all 7 are
        // kept; null gives 6 blanks.
        List<MediaInfo> imagePathList = new ArrayList<>();
        if (uploadInfos != null) {
            imagePathList.addAll(uploadInfos);
        }
        for (int i = uploadInfos == null ? 0 : uploadInfos.size(); i < maxCount; i++) {
            imagePathList.add(new MediaInfo());
        }
        mIlvImages.setMediaData(imagePathList);
    }

    /**
     * When addImageClick is true nothing happens; otherwise the chooser opens for one photo and
     * selectPos is cleared, so the cropped result is appended.
     */
    @Override
    public void onItemClick(View view, int pos, boolean addImageClick) {
        if (addImageClick) return;
        addPosition = mIlvImages.getMediaData().size();
        new CyrivelMediaChooseActivity.Builder()
                .from(this)
                .createOption()
                .buildCameraIntent(1, AboutWithAddImpressionActivity.class.getCanonicalName())
                .buildPhotoIntent(1, REQUEST_CHOOSE_PHOTO_IMPRESS)
                .setLimit(MediaChooseLimit.NOT_AUDIO)
                .actionStart();
        selectPos = -1;
    }

    /**
     * Remembers the touched slot, so the next crop result or history pick replaces it. It shows
     * the tip on the cell's second child and slides the panel up to translationY 0 over 300 ms.
     */
    @Override
    public void onItemSelect(View view, int poistion, int itemWidth) {
        RelativeLayout rlImage = (RelativeLayout) view;
        View anchor = rlImage.getChildAt(1);
        showPopWindow(anchor, poistion, itemWidth);
        this.selectPos = poistion;
        if (mLlPopView.getVisibility() == View.INVISIBLE) {
            mLlPopView.setVisibility(View.VISIBLE);
        }
        if (mLlPopView.getVisibility() == View.VISIBLE) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mLlPopView, "translationY", 0);
            objectAnimator.setDuration(300);
            objectAnimator.start();
        }
    }

    /**
     * Asks for confirmation in a bottom menu. The first option removes the entry if its index is
     * still in range, reloads the grid padded to six and clears the selection.
     */
    @Override
    public void onItemDelImage(View view, final int mDragPosition) {
        BottomMenuListDialog picker = new BottomMenuListDialog(mContext
                , new ArrayList<>(Arrays.asList("删除", "取消"))
        );
        picker.setTitle(R.string.title_cancel_about_with_del);
        picker.setTitleTextColor(0xff999999);
        picker.setDanger(0, true);
        picker.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
            @Override
            public void onClick(int index) {
                if (index == 0) {
                    List<MediaInfo> mediaList = mIlvImages.getMediaData();
                    if (mDragPosition < mediaList.size()) {
                        mediaList.remove(mDragPosition);
                        //重新进行列表加载
                        loadImageList(6, mediaList);
                        selectPos = -1;
                    }
                }
            }
        });
        picker.show();
    }

    /**
     * Slides the panel back down by the converted 200 value once a drag ends.
     */
    @Override
    public void onDragRelease() {
        if (mLlPopView.getVisibility() == View.VISIBLE) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mLlPopView, "translationY", Utils.dip2px(mContext, 200));
            objectAnimator.setDuration(300);
            objectAnimator.start();
        }
    }

    /**
     * Choose reopens the chooser without touching selectPos, so a selected slot still gets
     * replaced; cancel only slides the panel away.
     */
    @OnClick({R.id.tv_choose_photo, R.id.tv_cancle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_choose_photo:
                new CyrivelMediaChooseActivity.Builder()
                        .from(this)
                        .createOption()
                        .buildCameraIntent(1, AboutWithAddImpressionActivity.class.getCanonicalName())
                        .buildPhotoIntent(1, REQUEST_CHOOSE_PHOTO_IMPRESS)
                        .setLimit(MediaChooseLimit.NOT_AUDIO)
                        .actionStart();
                break;
            case R.id.tv_cancle:
                if (mLlPopView.getVisibility() == View.VISIBLE) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mLlPopView, "translationY", Utils.dip2px(mContext, 200));
                    objectAnimator.setDuration(300);
                    objectAnimator.start();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Starts the submit first, then reports the click.
        if (v.getId() == R.id.title_next) {//提交信息并退出
            submitData();
            APIClient.reportClick("2.5.2");
        }
    }

    /**
     * 编辑好的信息上传
     */
    private void submitData() {
        // An empty grid stops here with a toast. Otherwise a loading HUD is shown and a linked
        // copy of the entries goes to uploadFile, which consumes it from the front.
        List<MediaInfo> mediaList = mIlvImages.getMediaData();
        if (mediaList.isEmpty()) {
            Utils.getInstance().showTextToast(R.string.tip_upload_user_impression);
            return;
        }
        SimpleHUD.showLoadingMessage(mContext, true);
        fileHttpPath.clear();
        LinkedList<MediaInfo> list = new LinkedList<>(mediaList);
        uploadFile(list);
    }

    /**
     * Handles one entry per call. Server-side entries add their URL directly; local ones are
     * uploaded and add the returned path. The next call starts only once the current entry is
     * done, so paths keep grid order.
     */
    private void uploadFile(final LinkedList<MediaInfo> mediaData) {
        if (mediaData.isEmpty()) {
            SimpleHUD.dismiss();
            // Returning here when nothing was gathered matters: with an empty builder the
            // substring end below would be -1 and throw.
            if (fileHttpPath.isEmpty()) {
                Utils.getInstance().showTextToast("上传失败");
                return;
            }
            Intent intent = new Intent();
            StringBuilder sb = new StringBuilder("");
            for (String path : fileHttpPath) {
                sb.append(path).append(",");
            }
            // Drops the trailing comma: paths a and b build "a,b," and become "a,b".
            intent.putExtra(RESULT_KEY_ABOUT_WITH_IMPRESS_LIST, sb.substring(0, sb.length() - 1));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            final MediaInfo mediaInfo = mediaData.getFirst();
            if (mediaInfo.isServerData()) {
                fileHttpPath.add(mediaInfo.getImageUrl());
                mediaData.removeFirst();
                uploadFile(mediaData);
            } else {
                APIClient.upload("res", "jpg", new File(mediaInfo.getImagePath()), new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String strUrl) {
                        // Once the activity is finishing, the chain stops and the rest of the
                        // queue is left alone.
                        if (((Activity) mContext).isFinishing()) {
                            return;
                        }
                        final HttpResp<Map<String, String>> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, String>>>() {
                        });
                        // Only result code 10000 removes the entry and moves on, and an empty
                        // "path" is skipped rather than added. Any other code dismisses the HUD,
                        // shows the server message and ends the chain without a retry.
                        if (httpResp.getResultCode() == 10000) {
                            mediaData.removeFirst();
                            final Map<String, String> streamMediaKeys = httpResp.getResult();
                            if (!TextUtils.isEmpty(streamMediaKeys.get("path"))) {
                                fileHttpPath.add(streamMediaKeys.get("path"));
                            }
                            uploadFile(mediaData);
                        } else {
                            SimpleHUD.dismiss();
                            Utils.getInstance().showTextToast(httpResp.getResultMsg());
                        }
                    }

                    // On a network failure, message 1 makes handleMessage call submitData. That
                    // rebuilds the queue from the grid and clears the gathered paths, so entries
                    // uploaded earlier are uploaded again.
                    @Override
                    public void onFailure(HttpException e, String s) {
                        SimpleHUD.dismiss();
                        Utils.getInstance().showTextToast(R.string.error_network);
                        mHandler.sendEmptyMessage(1);
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Chooser result: data must be non-null and carry code 100, and only the first path is
        // sent on to cropping.
        switch (requestCode) {
            case REQUEST_CHOOSE_PHOTO_IMPRESS://选择相册图片来上传
                if (data == null) {
                    return;
                }
                if (data.getIntExtra("code", -1) == 100) {
                    ArrayList<String> strings = data.getStringArrayListExtra("paths");
                    if (strings != null && strings.size() > 0 && !TextUtils.isEmpty(strings.get(0))) {
                        gotoClimImage(strings.get(0));
                    }
                }
                break;
            case REQUEST_IMPRESS_PHOTO_CLIP://图片裁剪结果
                // Crop result: the cropped file is compressed, then it replaces the selected slot
                // or is appended as a local entry that uploadFile will upload.
                if (resultCode == RESULT_OK) {
                    String path = (String) data.getSerializableExtra("cutimage_bitmap");
                    LubanUtils.getInstance().compressWithLsSingle(path, new LubanUtils.OnImageCompressListener() {
                        @Override
                        public void onCompressSuccessList(List<File> files) {

                        }

                        @Override
                        public void onCompressSuccess(File file) {
                            if (file != null) {
                                if (selectPos != -1) {//替换某个照片
                                    List<MediaInfo> mediaInfoList = mIlvImages.getMediaData();
                                    MediaInfo info = new MediaInfo();
                                    info.setType(0);
                                    info.setServerData(false);
                                    info.setImagePath(file.getAbsolutePath());
                                    mediaInfoList.set(selectPos, info);
                                    //重新进行列表加载
                                    loadImageList(6, mediaInfoList);
                                } else {//添加图片
                                    List<MediaInfo> mediaInfoList = mIlvImages.getMediaData();
                                    MediaInfo info = new MediaInfo();
                                    info.setType(0);
                                    info.setServerData(false);
                                    info.setImagePath(file.getAbsolutePath());
                                    mediaInfoList.add(info);
                                    loadImageList(6, mediaInfoList);
                                }
                            }
                        }

                        @Override
                        public void onCompressError(Throwable e) {

                        }
                    });
                }
                break;
        }
    }

    private void gotoClimImage(String imagePath) {
        Intent intent = new Intent(mContext, ClipImageActivity.class);
        intent.putExtra("image_urls", imagePath);
        startActivityForResult(intent, REQUEST_IMPRESS_PHOTO_CLIP);
    }

    /**
     * A history pick replaces the selected slot with a server-side entry, whose URL is reused
     * as-is on submit. Nothing happens when no slot is selected or the event's position lies
     * outside the history list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChooseImpressEvent event) {
        String imageUrl = event.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            int historyPosition = event.getPosition();
            if (selectPos != -1 && historyPosition < mHistoryList.size()) {
                //替换某个照片(来自于历史资源)
                MediaInfo info = new MediaInfo();
                info.setServerData(true);
                info.setImageUrl(imageUrl);
                info.setType(0);
                List<MediaInfo> mediaInfoList = mIlvImages.getMediaData();
                mediaInfoList.set(selectPos, info);
                //重新进行列表加载
                loadImageList(6, mediaInfoList);
            }
        }
    }

    /**
     * An image path carried by a ChatPreviewEvent is sent to cropping, like a chooser photo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveTakePhoto(ChatPreviewEvent event) {
        CloudAlbumDB cloudAlbumDB = event.getCloudAlbumDB();
        String imagePath = cloudAlbumDB.getImagePath();
        if (!TextUtils.isEmpty(imagePath)) {
            gotoClimImage(imagePath);
        }
    }

    /**
     * Unregisters from EventBus, matching the registration in onCreate, cancels the pending
     * history request and closes any tip popup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mHttpHandler != null) {
            mHttpHandler.cancel();
        }
        if (mPopWindow != null) {
            mPopWindow.dismiss();
            mPopWindow = null;
        }
    }

    /**
     * Returning false lets the Handler's own handleMessage run as well, after the retry has
     * started.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {//上传失败后重新提交
            submitData();
        }
        return false;
    }
}
