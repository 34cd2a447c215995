/*
 * Lets the user pick up to six images and write a short invitee description for an "about with"
 * entry, then uploads the images and submits the entry. The images start from the comma-separated
 * server URLs in the entry passed in through the arguments. New images come from the media chooser
 * or camera, pass through the clip screen and are compressed before they reach the grid. On
 * submit, local files are uploaded one at a time in grid order while server URLs pass through
 * unchanged. The collected paths are then joined into the entry, which is posted to the insert or
 * update endpoint depending on the edit flag.
 */
package com.evbevio.cyrivel.activity.page1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page4.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.plus.diary.cutimg.ClipImageActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.event.CloseNewAboutWithEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.AboutWithImageInfo;
import com.evbevio.cyrivel.model.AboutWithNewlInfo;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.util.KeyboardStatusDetector;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.ImageListView;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentAboutWithImage extends Fragment implements ImageListView.OnItemClickListener {

    /**
     * Request codes that tell onActivityResult whether a result came from the gallery chooser or
     * from the clip screen.
     */
    private static final int CHOOSE_IMAGE = 0x110;
    private static final int PHOTO_CLIP = 0x111;
    @BindView(R.id.gl_container)
    GridLayout mGridLayout;
    @BindView(R.id.ilv_image_info)
    ImageListView mIlvImageInfo;
    @BindView(R.id.tv_about_with_info_finish)
    TextView mTvsubmit;
    @BindView(R.id.et_invited_people)
    EditText mEtInvitedPeople;
    @BindView(R.id.rl_rootView)
    RelativeLayout mRlRoot;
    private Context mContext;
    /**
     * The entry being created or edited; doSubmit overwrites its description and background image
     * before posting it.
     */
    private AboutWithNewlInfo mAboutWithInfo;
    private View mRootView;
    private boolean mIsFromEdit;
    public static final String INFO_NEW_ABOUT_WITH = "FragmentAboutWithImage_INFO_NEW_ABOUT_WITH";
    private static final String KEY_IS_FROM_EDIT = "INFO_NEW_ABOUT_WITH_KEY_IS_FROM_EDIT";
    Unbinder unbinder;
    /**
     * Distance in pixels, set from 50dp in initData, by which the parent view is shifted up while
     * the keyboard is visible.
     */
    private int mInputScorllHeight;
    /**
     * Images built from the entry's background URLs; getImageData returns this list itself rather
     * than a copy.
     */
    private List<AboutWithImageInfo> mDataList;
    private OnPermissionRequest mOnPermissionRequest;
    private int addPosition = -1;
    /**
     * Grid index chosen for replacement; it is read only when isReplaceImage is true after the
     * clip result arrives.
     */
    private int changListPos = -1;
    private boolean isReplaceImage = false;
    /**
     * Server paths gathered by uploadFile in grid order; it is cleared at the start of each submit
     * and read by doSubmit.
     */
    private List<String> fileHttpPath = new ArrayList<>();
    /**
     * 10dp in pixels, added to the root width to set the grid height.
     */
    private int mDp2px;

    /**
     * The info must be non-null, because initData reads its background image without a null check;
     * isFromEdit switches the button label and the endpoint used by doSubmit.
     */
    public static FragmentAboutWithImage newInstance(AboutWithNewlInfo info, boolean isFromEdit) {
        FragmentAboutWithImage fragment = new FragmentAboutWithImage();
        Bundle bundle = new Bundle();
        bundle.putParcelable(INFO_NEW_ABOUT_WITH, info);
        bundle.putBoolean(KEY_IS_FROM_EDIT, isFromEdit);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation. A reused view is detached from its old
        // parent so it can be returned and attached again.
        boolean isNewView = null == mRootView;
        if (null == mRootView) {
            mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_about_with_image, null);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }

        mContext = getContext();
        mDp2px = Utils.getInstance().dp2px(10, mContext);

        // onCreateView can run more than once for one fragment instance, so it registers only if
        // not already registered; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView();
        initData();
        // Listeners are attached only to a freshly inflated view, so a reused view does not get
        // duplicate watchers and layout listeners.
        if (isNewView) {
            initEvent();
        }

        return mRootView;
    }

    private void initView() {
        // Binding runs on every onCreateView, including reuse, and onDestroyView releases it
        // through this unbinder.
        unbinder = ButterKnife.bind(this, mRootView);
        mIlvImageInfo.setRootView(mGridLayout);
    }

    private void initData() {
        mInputScorllHeight = Utils.getInstance().dp2px(50, mContext);
        // The arguments are read again on every view creation, so mDataList is rebuilt from the
        // original entry rather than from edits made in the grid.
        mAboutWithInfo = getArguments().getParcelable(INFO_NEW_ABOUT_WITH);
        mIsFromEdit = getArguments().getBoolean(KEY_IS_FROM_EDIT, false);
        mTvsubmit.setText(mIsFromEdit ? R.string.save : R.string.start_about_with);
        mDataList = new ArrayList<>();
        String backGroundImage = mAboutWithInfo.getBackGroundImage();
        if (!TextUtils.isEmpty(backGroundImage)) {
            // Each comma-separated piece becomes a server image whose id is its index. For
            // example, "a,b" gives ids 0 and 1, both marked as server URLs.
            String[] split = backGroundImage.split(",");
            AboutWithImageInfo imageInfo;
            for (int i = 0; i < split.length; i++) {
                imageInfo = new AboutWithImageInfo();
                imageInfo.setId(i);
                imageInfo.setImgUrl(split[i]);
                imageInfo.setSeverUrl(true);
                mDataList.add(imageInfo);
            }
            String travelDescribe = mAboutWithInfo.getTravelDescribe();
            // The saved description is restored only inside this branch, so an entry without
            // background images leaves the field empty.
            if (!TextUtils.isEmpty(travelDescribe)) {
                mEtInvitedPeople.setText(travelDescribe);
                mEtInvitedPeople.setSelection(travelDescribe.length());
            }
        }

        // Passing -1 and null adds nothing, so the grid shows the restored images padded to six
        // slots.
        loadImageList(6, getImageData(-1, null));
    }

    /**
     * A non-empty URL is appended with the given position as its id. Either way the shared
     * mDataList is returned, so callers see later changes to it.
     */
    private List<AboutWithImageInfo> getImageData(int position, String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            AboutWithImageInfo imageInfo = new AboutWithImageInfo();
            imageInfo.setImgUrl(imgUrl);
            imageInfo.setId(position);
            mDataList.add(imageInfo);
        }
        return mDataList;
    }

    private void initEvent() {
        mIlvImageInfo.setOnItemClickListener(this);

        mEtInvitedPeople.addTextChangedListener(new TextWatcher() {

            // Starts at 2000 so the first overlong input always shows the toast, because the
            // current time minus 2000 exceeds 2000.
            private long showTime = 2000;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input is cut to 30 characters. The toast appears at most once every two seconds,
                // so repeated typing past the limit does not stack toasts. Calling setText runs
                // this watcher again, but the length is then 30, so it does not loop.
                if (s.length() > 30) {
                    if (System.currentTimeMillis() - showTime > 2000) {
                        showTime = System.currentTimeMillis();
                        Utils.getInstance().showTextToast(R.string.input_num_count_30);
                    }
                    s.delete(30, s.length());
                    mEtInvitedPeople.setText(s);
                    mEtInvitedPeople.setSelection(mEtInvitedPeople.length());
                }
            }
        });

        mEtInvitedPeople.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is consumed; other editor actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    handled = true;
                    hideSoftInput();
                }
                return handled;
            }
        });

        mEtInvitedPeople.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter hides the keyboard and is consumed, which also stops a newline from being
                // typed into the field.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideSoftInput();
                    return true;
                }
                return false;
            }
        });


        mIlvImageInfo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so the distance is
                // computed once, after the view has a size.
                mIlvImageInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mIlvImageInfo.setComputeDistance();
            }
        });

        mRlRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRlRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int rootWidth = mRlRoot.getWidth();
                ViewGroup.LayoutParams layoutParams = mGridLayout.getLayoutParams();
                layoutParams.width = GridLayout.LayoutParams.MATCH_PARENT;
                // The grid becomes roughly square: its height is the root width plus 10dp. For
                // example, a 1080px root with 10dp as 30px gives a height of 1110px.
                layoutParams.height = rootWidth + mDp2px;
                mGridLayout.setLayoutParams(layoutParams);
            }
        });

        new KeyboardStatusDetector().registerView(mRootView).setVisibilityListener(
                new KeyboardStatusDetector.KeyboardVisibilityListener() {
                    @Override
                    public void onVisibilityChanged(boolean keyboardVisible) {
                        // Shifting the parent rather than the root moves the whole container up by
                        // mInputScorllHeight; hiding the keyboard resets the shift to zero.
                        if (keyboardVisible) {
                            View parent = (View) mRootView.getParent();
                            if (null != parent) {
                                parent.setTranslationY(-mInputScorllHeight);
                            }
                        } else {
                            View parent = (View) mRootView.getParent();
                            if (null != parent) {
                                parent.setTranslationY(0f);
                            }
                        }
                    }
                });
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding happens only when the input method is active and the activity is not finishing,
        // and only if some view currently holds focus, since its window token is needed.
        if (inputManager.isActive() && !getActivity().isFinishing()) {
            View focus = getActivity().getCurrentFocus();
            if (null != focus) {
                inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Copies data into a new list, then appends empty entries up to size. For example, two images
     * with size 6 give four empty slots; if data already has six or more entries, nothing is
     * added. A null list gives size empty slots.
     */
    public void loadImageList(int size, List<AboutWithImageInfo> data) {
        List<AboutWithImageInfo> imageInfos = new ArrayList<>();
        if (null != data) {
            imageInfos.addAll(data);
        }
        for (int i = null == data ? 0 : data.size(); i < size; i++) {
            AboutWithImageInfo imageInfo = new AboutWithImageInfo();
            imageInfos.add(imageInfo);
        }
        mIlvImageInfo.setImages(imageInfos);
    }


    @OnClick({R.id.tv_about_with_info_finish, R.id.tv_tag_info_1, R.id.tv_tag_info_2, R.id.tv_tag_info_3, R.id.tv_tag_info_4})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_about_with_info_finish:
                // First check: the grid must report at least one entry.
                if (mIlvImageInfo.getImages().size() < 1) {
                    Utils.getInstance().showTextToast("请上传至少一张图片");
                    return;
                }
                if (TextUtils.isEmpty(mEtInvitedPeople.getText().toString().trim())) {
                    Utils.getInstance().showTextToast("请填写想邀请的人");
                    return;
                }

                // Paths from an earlier, failed attempt are discarded so they are not submitted
                // twice.
                fileHttpPath.clear();
                List<AboutWithImageInfo> images = mIlvImageInfo.getImages();
                LinkedList<AboutWithImageInfo> imageInfos = new LinkedList<>();
                for (int i = 0; i < images.size(); i++) {
                    AboutWithImageInfo imageInfo = images.get(i);
                    // Server images keep their grid index. Local images are sent only when the
                    // path is an existing regular file.
                    if (imageInfo.isSeverUrl()) {
                        // The grid index of a server image is stored on it; local images are
                        // matched to their file instead.
                        imageInfo.setPosition(i);
                    } else {
                        String imgUrl = imageInfo.getImgUrl();
                        File file = new File(imgUrl);
                        if (file.isFile() && file.exists()) {
                            imageInfo.setFile(file);
                        } else {
                            continue;
                        }
                    }

                    imageInfos.add(imageInfo);
                }
                // Shows the same toast as the first check when every local path was skipped and no
                // server image remained.
                if (imageInfos.isEmpty()) {
                    Utils.getInstance().showTextToast("请上传至少一张图片");
                    return;
                }
                //上传图片
                uploadFile(imageInfos);

                break;
            //标签快捷输入
            case R.id.tv_tag_info_1:
            case R.id.tv_tag_info_2:
            case R.id.tv_tag_info_3:
            case R.id.tv_tag_info_4:
                // A tag is appended to the trimmed current text with a full-width comma, or used
                // alone when the field is empty. For example, "A" plus tag "B" gives "A，B". If the
                // result would exceed 30 characters, the field is left unchanged and the limit
                // toast is shown.
                String content = mEtInvitedPeople.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    content = "";
                } else {
                    content = content.trim();
                }
                if (view instanceof TextView) {
                    String newContent = ((TextView) view).getText().toString().trim();
                    String oldContent = content.trim();

                    if (!TextUtils.isEmpty(oldContent)) {
                        content = oldContent + "，" + newContent;
                    } else {
                        content = oldContent + newContent;
                    }

                    if (content.length() <= 30) {
                        mEtInvitedPeople.setText(content);
                        mEtInvitedPeople.setSelection(content.length());
                    } else {
                        Utils.getInstance().showTextToast(R.string.input_num_count_30);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Consumes the queue from the head one item per call, recursing after each step, so uploads
     * run one at a time and fileHttpPath keeps grid order. An empty queue hands off to doSubmit. A
     * failure stops the chain with the remaining items left in the queue, and the loading HUD is
     * shown again on every non-empty step.
     */
    private void uploadFile(final LinkedList<AboutWithImageInfo> imageInfos) {
        if (imageInfos.isEmpty()) {
            doSubmit();
            return;
        } else {
            SimpleHUD.showLoadingMessage(mContext, "发布中", true);
        }
        final AboutWithImageInfo imageInfo = imageInfos.getFirst();
        // Server images need no upload: their URL is recorded and the chain moves to the next
        // item.
        if (imageInfo.isSeverUrl()) {
            fileHttpPath.add(imageInfo.getImgUrl());
            imageInfos.removeFirst();
            uploadFile(imageInfos);
            return;
        }

        APIClient.upload("res", "jpg", new File(imageInfo.getFile().getAbsolutePath()), new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String strJson) {
                // A result that arrives after the host activity starts finishing is ignored, so no
                // further uploads or UI work follow.
                if (((Activity) mContext).isFinishing()) {
                    return;
                }
                HttpResp<Map<String, String>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, String>>>() {
                });

                // Only result code 10000 removes the head and continues. A response without a path
                // is still removed, but adds nothing to fileHttpPath.
                if (resp.getResultCode() == 10000) {
                    imageInfos.removeFirst();
                    Map<String, String> result = resp.getResult();
                    if (!TextUtils.isEmpty(result.get("path"))) {
                        fileHttpPath.add(result.get("path"));
                    }

                    uploadFile(imageInfos);
                } else {
                    SimpleHUD.dismiss();
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String errMsg) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.error_network);
                return;
            }
        });
    }

    private void doSubmit() {
        // An empty path list means nothing was collected, so no entry is posted.
        if (fileHttpPath.isEmpty()) {
            SimpleHUD.dismiss();
            Utils.getInstance().showTextToast("上传失败");
            return;
        }
        //提交格式数据
        mAboutWithInfo.setTravelDescribe(mEtInvitedPeople.getText().toString().trim());
        StringBuilder builder = new StringBuilder();
        for (String str : fileHttpPath) {
            builder.append(str);
            builder.append(",");
        }
        // The trailing comma is dropped. For example, paths "a" and "b" build "a,b," and the
        // substring keeps "a,b". The empty case was rejected above, so the length is at least 2.
        String imgUrl = builder.substring(0, builder.length() - 1);
        mAboutWithInfo.setBackGroundImage(imgUrl);
        // The edit flag chooses the update endpoint over the insert endpoint for the same entry
        // object.
        String url = mIsFromEdit ?
                "https://api.service.example/svc/app//v2/aboutwith/updateAboutwith"
                : "https://api.service.example/svc/app/v2/aboutwith/insertAboutwith";
        APIClient.post(url, mAboutWithInfo, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String strJson) {
                HttpResp<String> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {
                });
                SimpleHUD.dismiss();
                // On success, a new entry also opens the list screen. Both new and edited entries
                // post a close event carrying the edit flag for other screens.
                if (resp.getResultCode() == 10000) {
                    if (!mIsFromEdit) {
                        AboutWithListActivity.actionStart(mContext, true);
                    }
                    EventBus.getDefault().post(new CloseNewAboutWithEvent(mIsFromEdit));
                    APIClient.reportClick("2.1.2");
                } else {
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String errMsg) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    @Override
    public void onItemClick(View view, final int position, boolean isAddView) {
        if (isAddView) {
            List<String> strings = new ArrayList<>();
            strings.add("替换");
            strings.add("删除");
            strings.add("取消");
            BottomMenuListDialog dialog = new BottomMenuListDialog(mContext, strings);
            dialog.setTitle("替换或删除");
            dialog.setTitleTextColor(0xFF999999);
            dialog.setDanger(1, true);
            dialog.show();
            dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
                @Override
                public void onClick(int item) {
                    switch (item) {
                        case 0:
                            changListPos = position;
                            isReplaceImage = true;
                            addImage(position);
                            break;
                        case 1:
                            isReplaceImage = false;
                            List<AboutWithImageInfo> images = mIlvImageInfo.getImages();
                            // The bounds check keeps a stale position from removing past the end
                            // of the list.
                            if (!images.isEmpty() && position < images.size()) {
                                images.remove(position);
                                loadImageList(6, images);
                            }
                            break;
                    }
                }
            });
        } else {
            addImage(-1);
        }
    }


    /**
     * Position -1 marks an append and clears the replace flag. A replace keeps the flag that
     * onItemClick set. Camera results return through EventBus, tagged with this class's canonical
     * name, and gallery results return through onActivityResult with CHOOSE_IMAGE.
     */
    private void addImage(int position) {
        List<String> images = new ArrayList<>();
        if (position == -1) {
            addPosition = mDataList.size();
            isReplaceImage = false;
        }
        new CyrivelMediaChooseActivity.Builder()
                .from(getActivity())
                .createOption()
                .buildCameraIntent(1, this.getClass().getCanonicalName())
                .buildPhotoIntent(true, 1, CHOOSE_IMAGE)
                .setLimit(MediaChooseLimit.NOT_AUDIO)
                .actionStart();
    }

    /**
     * 相机拍照返回
     */
    @Subscribe
    public void onReceiveTakePhoto(ChatPreviewEvent event) {
        // Only camera events tagged with this class's canonical name are handled, so photos
        // requested by other screens are ignored.
        if (event == null || !this.getClass().getCanonicalName().equals(event.getFrom())) {
            return;
        }

        CloudAlbumDB albumDB = event.getCloudAlbumDB();
        if (!TextUtils.isEmpty(albumDB.getImagePath())) {
            gotoClimImage(albumDB.getImagePath());
        }
    }

    /**
     * Both camera and gallery images go through the clip screen, whose result returns as
     * PHOTO_CLIP.
     */
    private void gotoClimImage(String uri) {
        Intent intent = new Intent(mContext, ClipImageActivity.class);
        intent.putExtra("image_urls", uri);
        startActivityForResult(intent, PHOTO_CLIP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_CLIP:
                if (resultCode == Activity.RESULT_OK) {
                    // The clipped path is compressed before the grid changes; compression errors
                    // only show a toast and leave the grid as it was.
                    final String path = (String) data.getSerializableExtra("cutimage_bitmap");
                    LubanUtils.getInstance().compressWithLsSingle(path, new LubanUtils.OnImageCompressListener() {
                        @Override
                        public void onCompressSuccess(File results) {
                            if (null != results) {
                                AboutWithImageInfo imageInfo;
                                // In append mode the clipped path is added to the end of the grid
                                // list. In replace mode the compressed file replaces the entry at
                                // changListPos, or becomes the only entry if the list is empty.
                                if (!isReplaceImage) {
                                    List<AboutWithImageInfo> images = mIlvImageInfo.getImages();
                                    imageInfo = new AboutWithImageInfo();
                                    imageInfo.setImgUrl(path);
                                    images.add(imageInfo);
                                    loadImageList(6, images);
                                } else {
                                    imageInfo = new AboutWithImageInfo();
                                    imageInfo.setImgUrl(results.getAbsolutePath());
                                    imageInfo.setId(changListPos);
                                    List<AboutWithImageInfo> images = mIlvImageInfo.getImages();
                                    if (images.isEmpty()) {
                                        images.add(imageInfo);
                                    } else {
                                        images.set(changListPos, imageInfo);
                                    }
                                    loadImageList(6, images);
                                }
                            }
                        }

                        @Override
                        public void onCompressSuccessList(List<File> results) {

                        }

                        @Override
                        public void onCompressError(Throwable e) {
                            Utils.getInstance().showTextToast("图片处理失败，请重试");
                        }
                    });
                }
                break;
            case CHOOSE_IMAGE:
                if (data != null) {
                    // Only code 100 with at least one non-empty path continues; the first path is
                    // sent to the clip screen.
                    int code = data.getIntExtra("code", -1);
                    switch (code) {
                        case 100:
                            ArrayList<String> strings = data.getStringArrayListExtra("paths");
                            if (strings != null && strings.size() > 0 && !TextUtils.isEmpty(strings.get(0))) {
                                String imagePath = strings.get(0);
                                gotoClimImage(imagePath);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public interface OnPermissionRequest {
        void permissionRequest();
    }

    /**
     * Clearing empties mDataList first, so the reload shows six empty slots, and then the
     * description is cleared.
     */
    public void setClearData(boolean isClearData) {
        if (isClearData) {
            mDataList.clear();
            loadImageList(6, getImageData(-1, null));
            mEtInvitedPeople.setText("");
        }
    }

    /**
     * Stores the callback in mOnPermissionRequest; nothing else in this class reads it.
     */
    public void setOnPermissionRequest(OnPermissionRequest onPermissionRequest) {
        this.mOnPermissionRequest = onPermissionRequest;
    }
}
