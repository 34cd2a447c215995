/*
 * Builds and sends a post ("dynamic") of text plus up to six images or a video, taking attachments
 * from a screenshot file, cloud-album entries, gallery picks, camera captures and the image
 * editor. Attachments live in two parallel lists, mDynamicFileList and mFilePath, kept at the same
 * index: every adder appends to both, deleteFile removes from both, and an edit replaces both at
 * one position. Gallery and cloud-album inputs run through recursive chains that take one item off
 * the front of a list, compress it if it exceeds a size limit, append it, and then call themselves
 * on the rest until the list is empty, which dismisses the loading HUD and refreshes the adapter.
 * sendDynamic checks location, text length and attachments, packs a DynamicInfoDB and hands it to
 * SendDycService before finishing. Copies made by compression or editing are flagged isDelete and
 * removed from disk on delete, re-edit or cleanData.
 */
package com.evbevio.cyrivel.activity.plus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.activity.page4.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImagePreviewActivity;
import com.evbevio.cyrivel.activity.recorderVideo.PlayVideoActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.OnMediaChooseCallback;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.adapter.DynamicSendFileAdapter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudAlbumFileInfo;
import com.evbevio.cyrivel.model.DynamicFile;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.services.SendDycService;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.GridForScrollView;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DynamicSendActivity extends DynamicBaseActivity {

    /**
     * Carries an ArrayList<CloudAlbumDB>; initData reads it with getSerializableExtra and accepts
     * it only if it is an ArrayList.
     */
    private static final String EXTRA_CLOUD_ALBUM_DB_LIST = "com.evbevio.cyrivel.activity.plus.EXTRA_CLOUD_ALBUM_DB_LIST";

    /**
     * Cap on attachments; showMenuDialog offers IMAGE_MAX_COUNT minus the current count as photo
     * slots, e.g. with 2 attached the picker allows 4 more.
     */
    public static final int IMAGE_MAX_COUNT = 6;

    /**
     * 307200 bytes is 300 × 1024; gallery images larger than this go through compressWithLsSingle,
     * smaller ones are added unchanged.
     */
    private final int DYNAMIC_IMAGE_MAX = 307200;

    /**
     * 1048576 bytes is 1024 × 1024; cloud-album images above this are compressed, the rest are
     * added as they are.
     */
    private final int CLOUD_ALBUM_IMAGE_MAX = 1048576;

    /**
     * Carries a File, which is Serializable, so initData reads it back with getSerializableExtra.
     */
    private static final String SCREEN_SHOT_FILE_KEY = "SCREEN_SHOT_FILE_KEY";

    private GridForScrollView mFileGFSV;

    private DynamicSendFileAdapter mAdapter;

    /**
     * Preview paths, index-aligned with mDynamicFileList; ImagePreviewActivity gets this list plus
     * a position, so a gap or extra entry would open the wrong image.
     */
    private ArrayList<String> mFilePath;

    /**
     * The attachments shown in the grid and sent with the post; it is handed to the adapter in
     * setAdapter and each change is followed by notifyDataSetChanged.
     */
    private List<DynamicFile> mDynamicFileList;

    /**
     * Passes only a POI title, so initData preloads no attachment.
     */
    public static void actionStart(Context context, String poiTitle) {
        Intent intent = new Intent(context, DynamicSendActivity.class);
        intent.putExtra("com.evbevio.cyrivel.activity.plus.EXTRA_POI_TITLE", poiTitle);
        context.startActivity(intent);
    }

    /**
     * initData turns this screenshot into a type-1 image entry whose file is not flagged for
     * deletion.
     */
    public static void actionStart(Context context, File file) {
        Intent intent = new Intent(context, DynamicSendActivity.class);
        intent.putExtra(SCREEN_SHOT_FILE_KEY, file);
        context.startActivity(intent);
    }

    /**
     * Wraps one entry in a one-element list so both cloud-album overloads use the same extra.
     */
    public static void actionStart(Context context, CloudAlbumDB albumDB) {
        ArrayList<CloudAlbumDB> data = new ArrayList<>();
        data.add(albumDB);
        actionStart(context, data);
    }

    public static void actionStart(Context context, ArrayList<CloudAlbumDB> list) {
        Intent intent = new Intent(context, DynamicSendActivity.class);
        intent.putExtra(EXTRA_CLOUD_ALBUM_DB_LIST, list);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before setAdapter, which hands the lists it creates to the adapter;
        // cloud-album work started here can finish before mAdapter exists.
        initData();
        initView();
        setAdapter();
    }

    private void initData() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mFilePath = new ArrayList<>();
        mDynamicFileList = new ArrayList<>();
        // 截屏图片
        File shotScreen = (File) getIntent().getSerializableExtra(SCREEN_SHOT_FILE_KEY);
        // A screenshot becomes a type-1 image; the same absolute path goes to both lists to keep
        // them aligned.
        if (null != shotScreen) {
            DynamicFile dynamicFile = new DynamicFile();
            dynamicFile.setCloudAlbumFile(false);
            dynamicFile.setType(1);
            dynamicFile.setName(shotScreen.getName());
            dynamicFile.setImagePath(shotScreen.getAbsolutePath());
            mDynamicFileList.add(dynamicFile);
            mFilePath.add(shotScreen.getAbsolutePath());
        }

        // 云相册
        try {
            Serializable serializable = getIntent().getSerializableExtra(EXTRA_CLOUD_ALBUM_DB_LIST);
            // The element cast below is unchecked; the surrounding try/catch logs any exception
            // raised while the chain runs synchronously instead of crashing onCreate.
            if (null != serializable && serializable instanceof ArrayList) {
                ArrayList<CloudAlbumDB> list = (ArrayList<CloudAlbumDB>) serializable;
                // No HUD is shown on this path, although the chain still calls SimpleHUD.dismiss
                // when it drains the list.
                compressImageForCloudAlbum(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int inflateLayout() {
        return R.layout.activity_dynamic_send;
    }

    private void initView() {
        mFileGFSV = (GridForScrollView) findViewById(R.id.gfsv_dynamic_image_send);
    }

    private void setAdapter() {
        // Routes the four grid callbacks: tapping a tile opens the picker, the delete button asks
        // for confirmation, a preview opens the viewer, and edit starts the image editor.
        mAdapter = new DynamicSendFileAdapter(this, mDynamicFileList);
        mAdapter.setListener(new DynamicSendFileAdapter.ImageClickListener() {

            @Override
            public void clickImage(int position) {
                showMenuDialog();
                APIClient.reportClick("10.1.3");
            }

            @Override
            public void clickDel(int position) {
                showDelDialog(position);
            }

            @Override
            public void clickImageForLook(int position) {
                previewFile(position);
            }

            @Override
            public void onItemImageEdit(int position) {
                // The position is sent along and comes back in the result, so onActivityResult can
                // replace the same index in both lists.
                ImageBeautifyActivity.actionStartForResult(DynamicSendActivity.this, REQUEST_RESULT_IMAGEEDIT, position, mDynamicFileList.get(position));
            }
        });
        mFileGFSV.setAdapter(mAdapter);
    }

    private void previewFile(int position) {
        // Ignores positions at or past the list size.
        if (position >= mDynamicFileList.size()) return;
        DynamicFile dynamicFile = mDynamicFileList.get(position);
        if (dynamicFile.getType() == 1) {
            // Images are previewed from mFilePath at the same index, which relies on the two lists
            // staying aligned.
            ImagePreviewActivity.actionStart(this, position, mFilePath);
        } else {
            // A local video file that still exists plays with imagePath as its cover; otherwise
            // the url is read as "video,cover", so "v.mp4,c.jpg" plays v.mp4 with cover c.jpg, and
            // a url with fewer than two parts plays nothing.
            if (!TextUtils.isEmpty(dynamicFile.getVideoPath()) && new File(dynamicFile.getVideoPath()).exists()) {
                PlayVideoActivity.actionStart(this, true, false, false, dynamicFile.getImagePath(), dynamicFile.getVideoPath());
            } else if (!TextUtils.isEmpty(dynamicFile.getUrl())) {
                String[] split = dynamicFile.getUrl().split(",");
                if (split.length > 1) {
                    PlayVideoActivity.actionStart(this, false, false, false, split[1], split[0]);
                }
            }
        }
    }

    /**
     * 弹出上传文件选择对话框
     */
    private void showMenuDialog() {
        // The chooser depends on the current count: camera argument 0 and limit ALL when nothing
        // is attached, otherwise 1 and NOT_AUDIO; photo slots are 6 minus the count.
        new CyrivelMediaChooseActivity.Builder().from(this)
                .createOption()
                .buildCameraIntent(mDynamicFileList.size() == 0 ? 0 : 1, getClass().getCanonicalName())
                .buildPhotoIntent(IMAGE_MAX_COUNT - mDynamicFileList.size(), IMAGE_MAX_COUNT)
                .setLimit(mDynamicFileList.size() == 0 ? MediaChooseLimit.ALL : MediaChooseLimit.NOT_AUDIO)
                .setOnMediaChooseCallback(new OnMediaChooseCallback() {
                    @Override
                    public void onPictureChooseCallback(@Nonnull List<String> picturePath) {
                        // The HUD shown here is dismissed by compressImageForGallery once the list
                        // is drained.
                        SimpleHUD.showLoadingMessage(DynamicSendActivity.this, "正在压缩文件...", true);
                        compressImageForGallery(picturePath);
                    }

                    @Override
                    public void onCameraChooseCallback(@Nonnull CloudAlbumDB albumDB) {
                        // Camera output is wrapped in a one-element list so it can use the
                        // cloud-album chain.
                        ArrayList<CloudAlbumDB> data = new ArrayList<>();
                        data.add(albumDB);
                        // Camera results go through the handler as MSG_ADD_DYNAMIC_FILE_FOR_CLOUD,
                        // which handleMessage turns into the cloud album compression chain.
                        handler.obtainMessage(MSG_ADD_DYNAMIC_FILE_FOR_CLOUD, data).sendToTarget();
                    }
                }).actionStart();
    }

    /**
     * position is captured final for the confirm handler; the message depends on whether the entry
     * is an image (type 1) or not.
     */
    private void showDelDialog(final int position) {
        final DynamicFile fileObj = mDynamicFileList.get(position);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.activity_prompt);
        if (fileObj.getType() == 1) {
            builder.setMessage(getString(R.string.dynamic_delete_dialog_message_image));
        } else {
            builder.setMessage(getString(R.string.dynamic_delete_dialog_message_video));
        }
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteFile(position);
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setEditTextVisible(false);
        builder.create().show();
    }

    private void deleteFile(int position) {
        // Removes from both lists at the same index; only a flagged copy is deleted from disk, so
        // a user's original file is left alone.
        DynamicFile file = mDynamicFileList.remove(position);
        if (file.isDelete()) {
            FileUtils.deleteFile(this, file.getImagePath());
        }
        mFilePath.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only checks that data is present and the list is non-empty; resultCode is not
            // checked for this request.
            case REQUEST_CODE_CLOUD_ALBUM:// 云相册
                if (null != data) {
                    ArrayList<CloudAlbumDB> list = (ArrayList<CloudAlbumDB>) data.getSerializableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST");
                    if (null != list && list.size() > 0) {
                        SimpleHUD.showLoadingMessage(this, "正在压缩文件...", true);
                        compressImageForCloudAlbum(list);
                    }
                }
                break;
            case REQUEST_RESULT_IMAGEEDIT:// 图片编辑
                if (data != null && resultCode == RESULT_OK) {
                    // Falls back to index 0 if the extra is missing.
                    int position = data.getIntExtra("com.evbevio.cyrivel.activity.plus.EXTRA_IMAGE_POSITION", 0);
                    String imagePath = data.getStringExtra("com.evbevio.cyrivel.activity.plus.EXTRA_DYNAMIC_FILE");
                    DynamicFile dynamicFile = mDynamicFileList.get(position);
                    // A previous edited copy is deleted before its path is replaced, so repeated
                    // edits of one tile leave no orphan files.
                    if (dynamicFile.isDelete()) {
                        FileUtils.deleteFile(this, dynamicFile.getImagePath());
                    }
                    // The edited result becomes a local, deletable image: url, fileInfo and the
                    // cloud flag are cleared so the entry no longer points at the cloud copy.
                    dynamicFile.setImagePath(imagePath);
                    dynamicFile.setDelete(true);
                    dynamicFile.setUrl(null);
                    dynamicFile.setFileInfo(null);
                    dynamicFile.setCloudAlbumFile(false);
                    // Replaces the preview path at the same index to keep both lists aligned.
                    mFilePath.remove(position);
                    mFilePath.add(position, imagePath);
                    mAdapter.notifyDataSetChanged();
                }
                // Runs for every editor result, including a cancel or missing data.
                System.gc();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Consumes the caller's list from the front; empty paths and missing files are skipped.
     * Example: ["a" at 500 KB, "", "b" at 100 KB] compresses a (512000 > 307200) and adds it as
     * deletable, skips "", adds b unchanged, then dismisses the HUD.
     */
    private void compressImageForGallery(final List<String> remaining) {
        if (remaining.size() > 0) {
            String path = remaining.remove(0);
            if (TextUtils.isEmpty(path)) {
                compressImageForGallery(remaining);
            } else {
                File file = new File(path);
                if (file.exists()) {
                    if (file.length() > DYNAMIC_IMAGE_MAX) {
                        compressImageForGallery(file, remaining);
                    } else {
                        addImageForGallery(false, file, remaining);
                    }
                } else {
                    compressImageForGallery(remaining);
                }
            }
        } else {
            SimpleHUD.dismiss();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The next item starts only after this one is appended, so attachments keep the order they
     * were picked in, even when compression is asynchronous.
     */
    private void addImageForGallery(boolean isDelete, File file, List<String> remaining) {
        DynamicFile dynamicFile = new DynamicFile();
        dynamicFile.setType(1);
        dynamicFile.setImagePath(file.getAbsolutePath());
        dynamicFile.setDelete(isDelete);
        mDynamicFileList.add(dynamicFile);
        mFilePath.add(file.getAbsolutePath());
        compressImageForGallery(remaining);
    }

    private void compressImageForGallery(File file, final List<String> remaining) {
        // On success the compressed copy is added as deletable; on error the image is dropped and
        // the chain moves on to the next path.
        LubanUtils.getInstance().compressWithLsSingle(file.getAbsolutePath(), new LubanUtils.OnImageCompressListener() {
            @Override
            public void onCompressSuccess(File file) {
                addImageForGallery(true, file, remaining);
            }

            @Override
            public void onCompressError(Throwable throwable) {
                compressImageForGallery(remaining);
            }

            @Override
            public void onCompressSuccessList(List<File> files) {
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only MSG_ADD_DYNAMIC_FILE_FOR_CLOUD is handled, and false is returned for every message.
        if (msg.what == MSG_ADD_DYNAMIC_FILE_FOR_CLOUD) {
            if (msg.obj != null) {
                SimpleHUD.showLoadingMessage(this, "正在压缩文件...", true);
                // msg.obj is the list posted by onCameraChooseCallback; the cast is unchecked.
                compressImageForCloudAlbum((List<CloudAlbumDB>) msg.obj);
            }
        }
        return false;
    }

    /**
     * Only type-1 entries whose local file exists and exceeds 1 MB are compressed, e.g. 2 MB is
     * compressed and 800 KB is added as is. A missing local file has its imagePath nulled so the
     * entry falls back to its url. An empty path or any non-image is added unchanged.
     */
    private void compressImageForCloudAlbum(List<CloudAlbumDB> remaining) {
        if (remaining.size() > 0) {
            CloudAlbumDB dbObj = remaining.remove(0);
            if (dbObj.getType() == 1) {
                if (!TextUtils.isEmpty(dbObj.getImagePath())) {
                    File file = new File(dbObj.getImagePath());
                    if (file.exists()) {
                        if (file.length() > CLOUD_ALBUM_IMAGE_MAX) {
                            compressImageForCloudAlbum(file, dbObj, remaining);
                        } else {
                            addDynamicFileForCloudAlbumDB(false, dbObj);
                            compressImageForCloudAlbum(remaining);
                        }
                    } else {
                        // Nulling the path makes addDynamicFileForCloudAlbumDB use the url as the
                        // preview path.
                        dbObj.setImagePath(null);
                        addDynamicFileForCloudAlbumDB(false, dbObj);
                        compressImageForCloudAlbum(remaining);
                    }
                } else {
                    addDynamicFileForCloudAlbumDB(false, dbObj);
                    compressImageForCloudAlbum(remaining);
                }
            } else {
                addDynamicFileForCloudAlbumDB(false, dbObj);
                compressImageForCloudAlbum(remaining);
            }
        } else {
            SimpleHUD.dismiss();
            // Guards the run started from initData, which can finish before setAdapter creates
            // mAdapter.
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void compressImageForCloudAlbum(File file, final CloudAlbumDB dbObj, final List<CloudAlbumDB> remaining) {
        // Success replaces dbObj's imagePath with the compressed copy and flags it deletable; an
        // error still adds the entry with its original path, unflagged, so no picked item is lost.
        LubanUtils.getInstance().compressWithRxSingle(file.getAbsolutePath(), 4, 1024)
                .setOnImageCompressListener(new LubanUtils.OnImageCompressListener() {
                    @Override
                    public void onCompressSuccess(File file) {
                        dbObj.setImagePath(file.getAbsolutePath());
                        addDynamicFileForCloudAlbumDB(true, dbObj);
                        compressImageForCloudAlbum(remaining);
                    }

                    @Override
                    public void onCompressError(Throwable throwable) {
                        addDynamicFileForCloudAlbumDB(false, dbObj);
                        compressImageForCloudAlbum(remaining);
                    }

                    @Override
                    public void onCompressSuccessList(List<File> files) {
                    }
                });
    }

    /**
     * Copies the album entry into a DynamicFile, parsing the fileInfo JSON string into
     * CloudAlbumFileInfo when it is present, and always appends one preview path so both lists
     * grow together.
     */
    private void addDynamicFileForCloudAlbumDB(boolean isDelete, CloudAlbumDB dbObj) {
        DynamicFile dynamicFile = new DynamicFile();
        dynamicFile.setCloudAlbumFile(true);
        dynamicFile.setType(dbObj.getType());
        dynamicFile.setDelete(isDelete);
        dynamicFile.setImagePath(dbObj.getImagePath());
        dynamicFile.setVideoPath(dbObj.getVideoPath());
        dynamicFile.setUrl(dbObj.getUrl());
        if (!TextUtils.isEmpty(dbObj.getFileInfo())) {
            dynamicFile.setFileInfo(JSON.parseObject(dbObj.getFileInfo(), CloudAlbumFileInfo.class));
        }
        mDynamicFileList.add(dynamicFile);
        if (dynamicFile.getType() == 1) {
            // Images preview from the local path if there is one, otherwise from the url.
            if (TextUtils.isEmpty(dbObj.getImagePath())) {
                mFilePath.add(dbObj.getUrl());
            } else {
                mFilePath.add(dbObj.getImagePath());
            }
        } else {
            // Videos preview from the local cover image; failing that, from the second part of a
            // comma url, so "v.mp4,c.jpg" gives "c.jpg".
            if (TextUtils.isEmpty(dbObj.getImagePath())) {
                if (TextUtils.isEmpty(dbObj.getUrl())) {
                    // An empty url is still appended so the two lists stay the same length.
                    mFilePath.add(dbObj.getUrl());
                } else {
                    String[] urlSplit = dbObj.getUrl().split(",");
                    if (urlSplit.length > 1) {
                        mFilePath.add(urlSplit[1]);
                    } else {
                        mFilePath.add(dbObj.getUrl());
                    }
                }
            } else {
                mFilePath.add(dbObj.getImagePath());
            }
        }
    }

    @Override
    protected void sendDynamic() {
        // Checks run in order: location, post type and default text, length, attachment count,
        // then the location text.
        APIClient.reportClick("13.1.5");
        String address = getString(R.string.locations_fail);
        String content = contentEET.getText().toString().trim();
        String location = locationTV.getText().toString().trim();

        // Without mLocation, the user gets a GPS prompt if GPS is off and a network notice
        // otherwise, and nothing is sent.
        if (TextUtils.isEmpty(mLocation)) {
            if (!Utils.isOPenGPS(this)) {
                showOpenGpsDialog();
            } else {
                CustomDialog.Builder dialog = new CustomDialog.Builder(this);
                dialog.setMessage("网络异常，无法获取当前位置，请稍后再试~");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.create().show();
            }
            return;
        }

        if (mDynamicFileList.size() == 1) {
            // Type 12 only for a single non-image attachment, such as one video; any image or
            // several attachments give 0.
            dynamicType =
                    mDynamicFileList.get(0).getType() == 1 ?
                            0 : 12;
        } else {
            dynamicType = 0;
        }

        // Default text is filled in before the length check, with the image or video title chosen
        // from dynamicType.
        if (!isHideInterestWord
                && TextUtils.isEmpty(content)) {
            content = getString(dynamicType == 0 ?
                    R.string.share_image_tittle : R.string.share_video_tittle);
        }

        int count;
        // The hidden interest-word prefix counts toward the 1000-character limit, e.g. a
        // 10-character prefix plus 995 characters is 1005 and is rejected.
        if (isHideInterestWord) {
            count = interestwords.length() + content.length();
        } else {
            count = content.length();
        }

        if (count > 1000) {
            Utils.getInstance().showTextToast("输入的字数过长!");
        } else if (mDynamicFileList.size() < 1) {
            Utils.getInstance().showTextToast("请上传图片或视频!");
        } else if (address.equals(location)) {
            Utils.getInstance().showTextToast("没有获取到当前位置，无法发布动态！");
        } else {

            DynamicInfoDB dyc = new DynamicInfoDB();
            dyc.setImageCollection("");
            try {
                // A user id that fails to parse is ignored and leaves the field unset.
                dyc.setUserId(Integer.parseInt(UserConfig.getInstance().getUserId()));
            } catch (Exception e) {
            }
            dyc.setDynamicType(dynamicType);
            dyc.setLocationType(locationType);

            // File size is sent only for a single type-2 attachment with parsed fileInfo.
            if (mDynamicFileList.size() == 1) {
                DynamicFile dynamicFile = mDynamicFileList.get(0);
                if (dynamicFile.getType() == 2) {
                    CloudAlbumFileInfo fileInfo = dynamicFile.getFileInfo();
                    if (null != fileInfo) {
                        dyc.setFileSize(String.valueOf(fileInfo.getVideoFileSize()));
                    }
                }
            }

            dyc.setReleasePlace(mLocation);
            dyc.setCurrentAddress(ApplicationLike.currentAddress);
            dyc.setContent(isHideInterestWord ? interestwords + content : content);
            dyc.setCelebrityMedal(Utils.getInstance().getDycMedal(getApplicationContext()));
            dyc.dycSendState = 1;

            dyc.bowsePower = bowsePower;

            // 分享到第三方平台的选项
            dyc.isWechatShare = weChatCB.isChecked();
            dyc.isQzoneShare = qZoneCB.isChecked();
            dyc.isSinaShare = sinaCB.isChecked();

            if (!TextUtils.isEmpty(ApplicationLike.getCurrentLatitude(this))) {
                dyc.setLatitude(ApplicationLike.getCurrentLatitude(this));
            }
            if (!TextUtils.isEmpty(ApplicationLike.getCurrentLongitude(this))) {
                dyc.setLongitude(ApplicationLike.getCurrentLongitude(this));
            }
            if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode)) dyc.setCurrentPostCode(ApplicationLike.currentCityPostCode);
            if (!TextUtils.isEmpty(ApplicationLike.getInstance().getCurrentCityCode())) dyc.setCityCode(ApplicationLike.getInstance().getCurrentCityCode());
            if (!TextUtils.isEmpty(ApplicationLike.province)) {
                dyc.setProvince(ApplicationLike.province);
            }
            if (!TextUtils.isEmpty(ApplicationLike.currentCity)) {
                dyc.setCity(ApplicationLike.currentCity);
            }
            if (!TextUtils.isEmpty(ApplicationLike.area)) {
                dyc.setArea(ApplicationLike.area);
            }
            if (!TextUtils.isEmpty(tagId)) {
                dyc.setTagId(Integer.parseInt(tagId));
            }
            // Joins ids with commas and no trailing comma, e.g. [3, 7, 9] becomes "3,7,9".
            if (noticeUserIds.size() > 0) {
                String remindUserIds = "";
                for (int i = 0; i < noticeUserIds.size(); i++) {
                    if (i == noticeUserIds.size() - 1) {
                        remindUserIds += noticeUserIds.get(i);
                    } else {
                        remindUserIds = (remindUserIds + noticeUserIds.get(i) + ",");
                    }
                }
                dyc.setRemindUserId(remindUserIds);
            }

            // Size comes from the first attachment: cloud fileInfo if it has no local image,
            // otherwise bounds are decoded from the file.
            if (mDynamicFileList.size() > 0) {
                DynamicFile dynamicFile = mDynamicFileList.get(0);
                if (TextUtils.isEmpty(dynamicFile.getImagePath())) {
                    CloudAlbumFileInfo fileInfo = dynamicFile.getFileInfo();
                    if (null != fileInfo) {
                        dyc.setImageWidthAndHeight(fileInfo.getWidth(), fileInfo.getHeight());
                    }
                } else {
                    BitmapFactory.Options op = new BitmapFactory.Options();
                    // inJustDecodeBounds fills only outWidth and outHeight without allocating the
                    // bitmap.
                    op.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(dynamicFile.getImagePath(), op);
                    // The rotation angle is only logged; width and height are sent as decoded.
                    LogUtil.d("degree=" + ImageUtil.getImageSpinAngle(dynamicFile.getImagePath()));
                    dyc.setImageWidthAndHeight(op.outWidth, op.outHeight);
                }
            }
            dyc.setFileList(mDynamicFileList);
            dyc.setUniqueKey(mUniqueKey);
            Intent sendIntent = new Intent(getApplicationContext(), SendDycService.class);
            sendIntent.putExtra("dycInfo", dyc);
            // The "where" extra is set only when isCanDelete is false.
            if (!isCanDelete) {
                sendIntent.putExtra("where", "INTEREST_SEND");
            }
            // The upload runs in SendDycService with the whole attachment list in dyc, and the
            // activity finishes right after starting it.
            startService(sendIntent);


            // 友盟统计添加
            MobclickAgent.onEvent(mContext, "publish_status");
            finish();
        }

    }

    private void gotoMainActivity() {
        // Opens MainActivity with the extra set to 0.
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("ShareInfoToCircleActivity_SHARE_TO_CIRLE", 0);
        startActivity(i);
    }

    @Override
    protected void exitActivity() {
        // Leaves without asking only when the text is blank and nothing is attached; otherwise the
        // exit dialog is shown.
        if (TextUtils.isEmpty(contentEET.getText().toString().trim()) && mDynamicFileList.size() <= 0) {
            onBackPressed();
        } else {
            showExitDialog();
        }
    }

    @Override
    protected void cleanData() {
        // 剪切的图片文件后清除掉,已有的文件不删除
        for (DynamicFile dynamicFile : mDynamicFileList) {
            // Only flagged copies made by compression or editing are deleted; picked originals
            // stay on disk.
            if (dynamicFile.isDelete()) {
                FileUtils.deleteFile(dynamicFile.getImagePath());
            }
        }
    }

    @Subscribe
    public void onEventMainThread(ChatPreviewEvent event) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in initData.
        EventBus.getDefault().unregister(this);
    }

}
