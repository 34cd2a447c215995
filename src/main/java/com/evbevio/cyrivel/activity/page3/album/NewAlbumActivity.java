/*
 * Composes a new photo album from images handed in by the caller, picked in the media chooser,
 * shot with the camera or returned from other screens, together with a title, a description,
 * background music and an optional trip. From this screen the user can save a local draft, open a
 * preview, or publish. Publishing runs submit, then upload once per image in order, then doSubmit.
 * Any failure is posted to the handler and shown by onSendFail. The urls list always keeps a null
 * placeholder at index 0 and the cover at index 1, and mFilePaths mirrors it one index lower.
 * Events from child screens reorder or trim both lists.
 */
package com.evbevio.cyrivel.activity.page3.album;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.page3.mark.TravelMarkAlbumSuccessActivity;
import com.evbevio.cyrivel.activity.page4.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImagePreviewActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.activity.removed.mytrip.TripAssociatedActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.AlbumStatusEvent;
import com.evbevio.cyrivel.event.AssociatedTripDiaryAlbumEvent;
import com.evbevio.cyrivel.event.DeleteItemAlbumEvent;
import com.evbevio.cyrivel.event.UpdateAlbumCoverEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.model.AlbumMusicSelectInfo;
import com.evbevio.cyrivel.model.AlbumReq;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.TripInfoVO;
import com.evbevio.cyrivel.model.UserDraft;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.MaxHeightGridView;
import com.evbevio.cyrivel.view.SuperEditText;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 相册
 */
public class NewAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener, Handler.Callback, View.OnKeyListener {

    /**
     * Request codes for child screens, all dispatched in onActivityResult; only the codes tested
     * there have any effect when a result returns.
     */
    private static final int REQUEST_FOR_VIEW_IMAGES = 102;
    private static final int REQUEST_FOR_EDIT = 103;
    private static final int REQUEST_FOR_CLOUD_ALBUM = 104;
    /**
     * Public so that callers of actionNewAlbumForResult can recognise this screen's result in
     * their own onActivityResult.
     */
    public static final int REQUEST_FOR_NEW_ALBUM = 105;
    private static final int REQUEST_FOR_MUSIC = 106;
    /**
     * Must stay equal to the literal 101 passed to buildPhotoIntent in onItemClick, because
     * onActivityResult matches picked photos by this value.
     */
    private static final int REQUEST_FOR_IMAGES = 101;

    /**
     * Built during activity construction on the main thread with this activity as callback, so
     * failure messages sent from upload and creation callbacks are handled there through
     * handleMessage.
     */
    private Handler handler = new Handler(this);
    private EditText mTitle;
    private TextView mTvMusic;
    private TextView mTripName;
    private SuperEditText mEtDesc;
    private MaxHeightGridView gridView;
    /**
     * Grid adapter over urls; it shows at most six cells and its index mapping depends on whether
     * urls holds the maximum of 31 entries.
     */
    CommonAdapter<CloudAlbumDB> adapter;
    /**
     * Index 0 is a null placeholder for the add-photo cell and index 1 is the cover; real images
     * follow, so the image count is size minus one, capped at 30 images.
     */
    ArrayList<CloudAlbumDB> urls = new ArrayList<>();
    public static final String EXTRA_URL_LIST = "NewAlbumActivity_EXTRA_URL_LIST";
    public static final String EXTRA_URL_LIST_IS_LOCAL_File = "NewAlbumActivity_EXTRA_URL_LIST_LOCAL_File";
    /**
     * Read from the launching intent; when true, the initial list is compressed off the main
     * thread before it is shown.
     */
    private boolean mIsLocalFile;
    /**
     * Display paths in the same order as urls without its placeholder, so mFilePaths[i] belongs to
     * urls[i + 1]; sync state 2 entries contribute their URL and others their local path.
     */
    private ArrayList<String> mFilePaths = new ArrayList<>();
    private ImageView mIvCover;
    private TextView mTvSelectedCover;
    /**
     * Server paths gathered during one publish in upload order; cleared by submit and later sent
     * as the album's image list.
     */
    private List<String> fileHttpPath = new ArrayList<>();
    /**
     * Part of the loading overlay: this text shows publish progress while loadingView is visible.
     */
    private TextView loadingMessage;
    private View loadingView;

    /**
     * Reads the initial images and the local-file flag, builds the grid adapter, fills the lists
     * either at once or after compression, and wires the title bar so that back asks for
     * confirmation and the right button validates and publishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_album);
        EventBus.getDefault().register(this);
        // Both later branches use this list without a null check, so callers are expected to
        // always pass EXTRA_URL_LIST.
        ArrayList<CloudAlbumDB> list = (ArrayList<CloudAlbumDB>) getIntent()
                .getSerializableExtra(EXTRA_URL_LIST);
        mIsLocalFile = getIntent().getBooleanExtra(EXTRA_URL_LIST_IS_LOCAL_File, false);
        mUserId = UserConfig.getInstance().getUserId();
        initView();
        // Cell side is a third of the screen width minus 80dp; on a 1080px screen at density 3
        // that is (1080 - 240) / 3 = 280px.
        int width = Utils.getInstance().getScreenWidth(this) -
                Utils.dip2px(NewAlbumActivity.this, 80);
        int peak = width / 3;
        updateTvCoverUI(list.size() >= 1);
        adapter = new CommonAdapter<CloudAlbumDB>(mContext, urls,
                R.layout.item_image) {

            // One square LayoutParams instance is reused for every cell view this adapter creates.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(peak, peak);

            // Inflates a fresh view per call with no reuse of convertView, and maps grid positions
            // to urls indexes.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // While fewer than 31 entries exist, cell 0 is the add button and cell n shows
                // urls[n]; at 31 (30 images) the placeholder is skipped, so cell n shows urls[n +
                // 1].
                int index;
                if (urls.size() < 31)
                    index = position;
                else
                    index = position + 1;
                CloudAlbumDB imageUrl = getItem(index);
                View view;
                // The sixth cell uses the masked layout, which overlays the total photo count and
                // opens the full list when tapped.
                if (position == 5) {
                    view = LayoutInflater.from(mContext).inflate(
                            R.layout.item_mask_image, null);
                } else {
                    view = LayoutInflater.from(mContext).inflate(
                            R.layout.item_image, null);
                }
                ImageView image = (ImageView) view.findViewById(R.id.image);
                view.setLayoutParams(params);
                // Add button case: shown whenever the album still has room; the inner test repeats
                // the outer condition.
                if (position == 0 && urls.size() < 31) {
                    if (urls.size() < 31) {
                        image.setImageResource(R.drawable.xingce_bg);
                    }
                } else if (position == 0) {
                    if (imageUrl.getSyncState() != 2) {
                        ImgLoader.display(mContext, imageUrl.getImagePath(), image);
                    } else {
                        // For sync state 2 entries a local path is preferred, and the server name
                        // is turned into a narrow-size image URL only when no local path exists.
                        if (!TextUtils.isEmpty(imageUrl.getImagePath())) {
                            ImgLoader.display(mContext, imageUrl.getImagePath(), image);
                        } else {
                            ImgLoader.display(mContext, "http://res.albumhost.example/tt/img/narrow_" + imageUrl.getUrl(), image);
                        }
                    }
                    TextView tvCover = (TextView) view.findViewById(R.id.tv_cover);
                    tvCover.setVisibility(View.VISIBLE);
                } else {
                    TextView tvCover = (TextView) view.findViewById(R.id.tv_cover);
                    // For 31 entries the label reads 30 photos, because the placeholder is
                    // subtracted.
                    if (position == 5) {
                        TextView amount = (TextView) view.findViewById(R.id.image_count);
                        amount.setText(String.format(Locale.getDefault(), "全部照片:%d张", urls.size() - 1));
                    } else {
                        // When not full, cell 1 holds urls[1], the cover, so only it shows the
                        // cover label.
                        if (urls.size() < 31 && position == 1) {
                            tvCover.setVisibility(View.VISIBLE);
                        } else {
                            tvCover.setVisibility(View.INVISIBLE);
                        }
                    }
                    // Sync state 2 means the image is loaded from its URL; any other state loads
                    // the local file path.
                    if (imageUrl.getSyncState() != 2) {
                        ImgLoader.display(mContext, imageUrl.getImagePath(), image);
                    } else {
                        ImgLoader.display(mContext, imageUrl.getUrl(), image);
                    }
                }
                return view;
            }

            @Override
            public void convert(ViewHolder holder, CloudAlbumDB urlString, int position) {
                // Binds a holder with the same index rules as getView: add icon at position 0
                // while not full, otherwise the image shifted by one when full.
                ImageView imageView = (ImageView) holder.getView(R.id.image);
                if (urls.size() < 31) {
                    if (position == 0) {
                        imageView.setImageResource(R.drawable.icon_add_pic);
                    } else {
                        if (urlString.getSyncState() != 2) {
                            ImgLoader.display(mContext, urlString.getImagePath(), imageView);
                        } else {
                            ImgLoader.display(mContext, urlString.getUrl(), imageView);
                        }
                    }
                } else {
                    CloudAlbumDB cloudAlbumDB = urls.get(position + 1);
                    if (cloudAlbumDB.getSyncState() != 2) {
                        ImgLoader.display(mContext, cloudAlbumDB.getImagePath(), imageView);
                    } else {
                        ImgLoader.display(mContext, cloudAlbumDB.getUrl(), imageView);
                    }
                }
            }

            @Override
            public int getCount() {
                // At most six cells: the placeholder plus up to five images, or six images when
                // full; the rest is reached through the sixth cell.
                return Math.min(6, urls.size());
            }
        };
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);
        // Local files are added only after compression finishes in the background; other lists are
        // shown at once, with the placeholder inserted first to keep the index layout.
        if (mIsLocalFile) {
            compressLocalFile(true, list);
        } else {
            fillFilePaths(list);
            urls.add(null);
            urls.addAll(list);
            adapter.notifyDataSetChanged();
        }
        titleBack.setText(R.string.cancel);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        setTitle(R.string.title_new_album);
        titleNext.setText(R.string.text_save_prev);
        titleNext.setTextColor(ContextCompat.getColor(mContext, R.color.color_5a5a5d));
        titleNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                APIClient.reportClick("8.2.4");
                // urls.size() counts the placeholder, so the 6 to 31 range means 5 to 30 images;
                // the title must be non-blank and music must be chosen before publishing.
                if (mTitle.getText().toString().trim().isEmpty()) {
                    Toast.makeText(mContext, R.string.tip_title_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (urls.size() < 6) {
                    Toast.makeText(mContext, R.string.album_photo_less, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (urls.size() > 31) {
                    Toast.makeText(mContext, "最多选择30张照片", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mMusicSelectInfo == null) {
                    Utils.getInstance().showTextToast("请选择背景音乐");
                    return;
                }
                // Publishing starts only after the user confirms in this dialog; cancelling leaves
                // the save button enabled.
                new CustomDialog.Builder(mContext)
                        .setTitle(R.string.dialog_title)
                        .setMessage(R.string.dialog_album_message)
                        .setPositiveButton(R.string.complete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                APIClient.reportClick("8.2.5");
                                // Save stays disabled until the creation request reaches onFinish
                                // or the user gives up after a failure.
                                titleNext.setEnabled(false);
                                submit();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create()
                        .show();
            }
        });
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        locationUtil.start(this);
    }

    /**
     * Shows a loading HUD and compresses the given local images on the thread pool. On success the
     * compressed files become new unsynced entries, either forming the initial list or inserted
     * after the current cover.
     */
    private void compressLocalFile(final boolean isOncreate, final List<CloudAlbumDB> paths) {
        SimpleHUD.showLoadingMessage(mContext, R.string.loading, true);
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<File> arrayList = new ArrayList<>();
                // Only paths that exist as regular files are compressed; missing files are dropped
                // silently.
                for (CloudAlbumDB path : paths) {
                    File file = new File(path.getImagePath());
                    if (file.exists() && file.isFile()) {
                        arrayList.add(file);
                    }
                }
                LubanUtils.getInstance().compressWithRxList(arrayList, 300).setOnImageCompressListener(new LubanUtils.OnImageCompressListener() {
                    @Override
                    public void onCompressSuccessList(List<File> photos) {
                        // New entries carry only the compressed file path, so they count as local
                        // and are uploaded on publish.
                        List<CloudAlbumDB> arrayList = new ArrayList<>();
                        for (File photo : photos) {
                            CloudAlbumDB cloudAlbum = new CloudAlbumDB();
                            cloudAlbum.setImagePath(photo.getAbsolutePath());
                            arrayList.add(cloudAlbum);
                        }
                        // The initial fill needs the placeholder added before the images; later
                        // additions must not add a second one.
                        if (isOncreate) {
                            fillFilePaths(arrayList);
                            urls.add(null);
                            urls.addAll(arrayList);
                            adapter.notifyDataSetChanged();
                        } else {
                            fillFilePaths(arrayList);
                            // Inserting at index 2 keeps the cover in place: [null, A, B] plus [C,
                            // D] gives [null, A, C, D, B], and fillFilePaths mirrors this at index
                            // 1.
                            if (urls.size() > 2)
                                urls.addAll(2, arrayList);
                            else {
                                urls.addAll(arrayList);
                            }
                            adapter.notifyDataSetChanged();
                            updateTvCoverUI(urls.size() > 1);
                        }
                        // The loading message is dismissed here and in the error callback.
                        SimpleHUD.dismiss();
                    }

                    @Override
                    public void onCompressSuccess(File file) {

                    }

                    @Override
                    public void onCompressError(Throwable e) {
                        // On compression failure nothing is added; the HUD is still dismissed so
                        // the screen is not blocked.
                        LogUtil.e(e.getMessage());
                        SimpleHUD.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Switches the cover chooser row between its active and greyed look; callers pass whether urls
     * holds at least one image.
     */
    private void updateTvCoverUI(boolean hasImage) {
        mIvCover.setImageResource(hasImage ? R.drawable.icon_album_cover_more
                : R.drawable.icon_album_cover_no);
        mTvSelectedCover.setTextColor(Color.parseColor(hasImage ? "#999999" : "#dddddd"));
        mTvSelectedCover.setCompoundDrawablesWithIntrinsicBounds(hasImage ? R.drawable.icon_choose_cover :
                R.drawable.icon_choose_cover_no, 0, 0, 0);
    }


    /**
     * Starts, or restarts after a failure, a publish from the first image, because progress and
     * collected server paths are cleared each time.
     */
    private void submit() {
        currentProgress = 0;
        totalProgress = 0;
        fileHttpPath.clear();

        // Works on a copy without the placeholder, so upload can consume it without changing urls.
        LinkedList<CloudAlbumDB> files = new LinkedList<>(urls);
        files.removeFirst();
        for (CloudAlbumDB file : files) {
            // Only unsynced local files are uploaded, so only their byte sizes form the progress
            // total.
            if (!file.isSync() && !TextUtils.isEmpty(file.getImagePath())) {
                File localFile = new File(file.getImagePath());
                totalProgress += localFile.length();
            }
        }

        loadingMessage.setText("发布中(0%)");
        upload(files);
    }

    private long currentProgress = 0L;
    private long totalProgress = 0L;

    /**
     * Recursive, one image at a time. Synced entries contribute their existing URL at once, and
     * local files are uploaded, with the next one started only from the success callback. Entries
     * are removed from the head as they finish, and an empty list hands over to doSubmit. The
     * server paths therefore come out in the same order as the images.
     */
    private void upload(final LinkedList<CloudAlbumDB> files) {
        if (files.isEmpty()) {
            doSubmit();
            return;
        }
        final CloudAlbumDB first = files.getFirst();
        // Already-synced images are not uploaded again; their URL keeps its place in the ordered
        // path list.
        if (first.isSync()) {
            fileHttpPath.add(first.getUrl());
            files.removeFirst();
            upload(files);
        } else {
            // The overlay is made visible only when a real upload begins, so an album made
            // entirely of synced images shows no progress.
            loadingView.setVisibility(View.VISIBLE);
            final File file = new File(first.getImagePath());
            APIClient.upload("res", "jpg", file, new RequestCallBackChild() {
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    // Overall percentage covers the bytes of finished files plus the current file:
                    // with 2,000,000 total, 1,200,000 done and 400,000 sent, it shows 80%;
                    // rounding can exceed 100, so it is clamped.
                    if (current > 0 && total > 0) {
                        int progress = (int) ((currentProgress + current) * 100 / totalProgress);
                        progress = progress > 100 ? 100 : progress;
                        loadingMessage.setText(String.format(Locale.getDefault(), "发布中(%s%%)", progress));
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo, String s) {
                    LogUtil.i("upload", stringResponseInfo.result);
                    // A response that arrives after the screen is closing is ignored, so no
                    // further upload or creation is started.
                    if (isFinishing()) {
                        return;
                    }
                    Type type = new TypeReference<HttpResp<Map<String, String>>>() {
                    }.getType();
                    HttpResp<Map<String, String>> resp = JSON.parseObject(stringResponseInfo.result, type);
                    // Result code 10000 counts as success; only then is the file's size added to
                    // the progress and the head entry removed, so a rejected file stays first for
                    // a retry.
                    if (resp.getResultCode() == 10000) {
                        currentProgress += file.length();
                        files.removeFirst();

                        Map<String, String> result = resp.getResult();
                        // A success without a path adds nothing, so that image is simply absent
                        // from the published list.
                        if (!TextUtils.isEmpty(result.get("path")))
                            fileHttpPath.add(result.get("path"));
                        upload(files);
                    } else {
                        // Any non-success result goes through the handler to onSendFail, which
                        // offers a restart or giving up.
                        handler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    super.onFailure(e, s);
                    handler.sendEmptyMessage(0);
                }
            });
        }
    }

    /**
     * Sends the album creation request with the collected server paths and the current form
     * contents. On success it notifies listeners, opens the success screen and closes this one; on
     * failure it routes to onSendFail.
     */
    private void doSubmit() {
        // Only one creation request is kept in flight; an earlier one is cancelled before a new
        // one is sent.
        if (mHttpNewAlbum != null) {
            mHttpNewAlbum.cancel();
        }
        final AlbumReq albumReq = new AlbumReq();
        // Title, description, location, music and trip are read from a fresh snapshot of the form
        // at publish time.
        final Album album = getAlbumDetailResp();
        albumReq.setLatitude(album.getLatitude());
        albumReq.setLongitude(album.getLongitude());
        albumReq.setUserId(Integer.parseInt(UserConfig.getInstance().getUserId()));
        albumReq.setPhotoPlace(album.getPhotoPlace());
        albumReq.setPhotoTime(album.getPhotoTime());
        albumReq.setPhotoName(album.getPhotoName());

        // The image list is sent as a JSON array of the paths in upload order.
        albumReq.setImages(JSON.toJSONString(fileHttpPath));
        albumReq.setArea(album.getAdName());
        albumReq.setAddress(album.getTitle());
        albumReq.setCity(album.getCityName());
        albumReq.setPostCode(album.getPostCode());
        albumReq.setProvince(album.getProvinceName());
        albumReq.setCityCode(album.getCityCode());
        albumReq.setCountryCode(ApplicationLike.getInstance().getCountryCode());
        albumReq.setCityCode(ApplicationLike.getInstance().getCurrentCityCode());

        albumReq.setPhotoPlacePostCode(album.getPhotoPlacePostCode());
        albumReq.setPhotoPlaceCountryCode(album.getPhotoPlaceCountryCode());

        albumReq.setDescription(album.getDescription());
        // The first collected path is used as the background image; it comes from urls[1], the
        // cover.
        albumReq.setBackgroundImage(fileHttpPath.get(0));
        albumReq.setMusicId(album.getMusicId());
        albumReq.setTripId(album.getTripId());
        mHttpNewAlbum = APIClient.insertPhotoGraphic(albumReq, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                Type type = new TypeReference<HttpResp<Map<String, String>>>() {
                }.getType();
                HttpResp<Map<String, String>> resp = JSON.parseObject(responseInfo.result, type);
                // Result code 10000 means success; the returned id and experience are copied onto
                // the request object, which is then handed to the success screen.
                if (resp.getResultCode() == 10000) {
                    setResult(RESULT_OK);
                    Toast.makeText(mContext, R.string.publish_sucess, Toast.LENGTH_SHORT).show();

                    TShareData<AlbumReq> tShareData = new TShareData<>();
                    albumReq.setId(resp.getResult().get("id"));  //新发布的图文攻略Id
                    albumReq.setCreatTime(System.currentTimeMillis() + "");
                    String expString = resp.getResult().get("experience");
                    // A missing experience value counts as 0, and a present one must be numeric or
                    // parseInt throws.
                    albumReq.setExperience(expString != null ? Integer.parseInt(expString): 0);
                    tShareData.setItem(albumReq);
                    // The id is parsed with Long.valueOf, so a missing or non-numeric id would
                    // throw; catching it here lets the success screen still open.
                    try {
                        AlbumStatusEvent event = new AlbumStatusEvent();
                        event.setType(4);
                        event.setAlbum(album);
                        event.setAlbumId(Long.valueOf(resp.getResult().get("id")));
                        EventBus.getDefault().post(event);
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                    }
                    // The success screen receives the request data, and this activity finishes
                    // with RESULT_OK already set.
                    TravelMarkAlbumSuccessActivity.startActivity(mContext, tShareData);
                    finish();
                } else {
                    handler.sendEmptyMessage(0);
                    Toast.makeText(mContext, resp.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                handler.sendEmptyMessage(0);
            }

            // Runs after either outcome, so the save button is enabled again once the creation
            // request ends.
            @Override
            public void onFinish() {
                titleNext.setEnabled(true);
            }
        });
    }

    /**
     * Back always asks for confirmation, because leaving discards the album being edited;
     * confirming finishes the activity without saving.
     */
    @Override
    public void onBackPressed() {
        new CustomDialog.Builder(mContext)
                .setTitle(R.string.title_dialog_tip)
                .setMessage(R.string.dialog_album_unsave)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create()
                .show();
    }

    /**
     * Validates the form like publishing does, then stores the album as a local draft and posts a
     * draft event. The activity closes whether or not the save works.
     */
    private void saveLocal() {
        if (mTitle.getText().toString().trim().isEmpty()) {
            Toast.makeText(mContext, R.string.tip_title_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (urls.size() < 6) {
            Toast.makeText(mContext, R.string.album_photo_less, Toast.LENGTH_SHORT).show();
            return;
        }
        if (urls.size() > 31) {
            Toast.makeText(mContext, "最多选择30张照片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mMusicSelectInfo == null) {
            Utils.getInstance().showTextToast("请选择背景音乐");
            return;
        }
        Album albumDetailResp = getAlbumDetailResp();
        albumDetailResp.setUpdateTime(System.currentTimeMillis());
        albumDetailResp.setDraft(true);
        // The draft stores the whole album snapshot as JSON, with the title as its display name.
        UserDraft userDraft = new UserDraft(UserConfig.getInstance().getUserId(),
                0,
                JSON.toJSONString(albumDetailResp),
                albumDetailResp.getPhotoName());
        userDraft.setBeginTime(DateUtil.formatCurrentTimeBirthday());
        userDraft.setUpdateTime(System.currentTimeMillis());
        // Only a saved draft has an id, so only then is the event posted; the event also carries
        // the display paths as the image list.
        if (userDraft.save()) {
            // the event carries the id of the saved draft
            albumDetailResp.setId(userDraft.getId());
            albumDetailResp.setImageList(mFilePaths);
            AlbumStatusEvent event = new AlbumStatusEvent();
            event.setAlbum(albumDetailResp);
            event.setType(1);
            event.setAlbumId(albumDetailResp.getId());
            EventBus.getDefault().post(event);
            Utils.getInstance().showTextToast("已保存");
        } else {
            Utils.getInstance().showTextToast("保存失败");
            // A failed save marks the album id as -1; the activity still closes right after, so
            // the entered content is lost.
            albumDetailResp.setId(-1);
        }

        finish();
    }

    private String mUserId;
    /**
     * Id of the last music chosen, passed back to the music picker to preselect it; -1 means none
     * yet.
     */
    private int mLastSelectMusicId = -1;
    /**
     * Trip chosen through the association screen, delivered by AssociatedTripDiaryAlbumEvent; null
     * when no trip is linked.
     */
    private TripInfoVO mLastTripInfo;

    @NonNull
    private Album getAlbumDetailResp() {
        Album album = new Album();
        album.setSex(UserConfig.getInstance().getSex());
        album.setLev(UserConfig.getInstance().getLevel());
        ArrayList<CloudAlbumDB> arrayList = new ArrayList<>(urls);
        // remove(null) removes the first null only, which is the placeholder at index 0, so the
        // serialised list holds just the images.
        arrayList.remove(null);
        album.setImages(JSON.toJSONString(arrayList));
        album.setPhotoName(mTitle.getText().toString().trim());
        album.setDescription(mEtDesc.getText().toString().trim());
        album.setAdName(ApplicationLike.area);
        album.setTitle(ApplicationLike.currentAddress);
        album.setCityName(ApplicationLike.currentCity);
        album.setPostCode(ApplicationLike.currentCityPostCode);
        album.setProvinceName(ApplicationLike.province);
        album.setLatitude(ApplicationLike.getCurrentLatitude(ApplicationLike.getApplicationContext()));
        album.setLongitude(ApplicationLike.getCurrentLongitude(ApplicationLike.getApplicationContext()));
        if (mMusicSelectInfo != null) {
            album.setMusicId(mMusicSelectInfo.getId());
            album.setMusicPath(mMusicSelectInfo.getMusicPath());
            album.setMusicName(mMusicSelectInfo.getMusicName());
        }
        if (mLastTripInfo != null) {
            album.setTripName(mLastTripInfo.getTitle());
            album.setTripId(mLastTripInfo.getId());
        }
        return album;
    }

    @Subscribe
    public void onReceiveTakePhoto(ChatPreviewEvent event) {
        // The camera intent is tagged with this class's canonical name in onItemClick, so photos
        // meant for other screens are ignored here.
        if (event != null && getClass().getCanonicalName().equals(event.getFrom())) {
            CloudAlbumDB cloudAlbumDB = event.getCloudAlbumDB();
            // Index 2 places the new photo right after the cover, or appends it when there is no
            // image yet.
            if (urls.size() > 2) {
                urls.add(2, cloudAlbumDB);
            } else {
                urls.add(cloudAlbumDB);
            }
            adapter.notifyDataSetChanged();
            if (cloudAlbumDB != null) {
                if (mFilePaths.size() > 1) {
                    mFilePaths.add(1, cloudAlbumDB.getImagePath());
                } else {
                    mFilePaths.add(cloudAlbumDB.getImagePath());
                }
            }
        }
    }

    /**
     * The creation request in flight; cancelled before a new one is sent and when the activity is
     * destroyed.
     */
    private HttpHandler<String> mHttpNewAlbum;
    private TextView mTextTakeMusic;
    private AlbumMusicSelectInfo mMusicSelectInfo;

    private BottomMenuListDialog menuListDialog;
    private List<String> menuData = new ArrayList<>();

    /**
     * Looks up the views and attaches listeners: a title length counter, click reporting on focus,
     * and keyboard hiding for the description field. The two text rows on the form are routed to
     * onClick.
     */
    private void initView() {
        mTitle = findViewById(R.id.title);
        mTvMusic = findViewById(R.id.album_music);
        mTripName = findViewById(R.id.album_associated_trip_name);
        mEtDesc = findViewById(R.id.et_desc);
        gridView = findViewById(R.id.gridview);
        findView(R.id.tv_save_temp).setOnClickListener(this);
        findView(R.id.tv_check_preview).setOnClickListener(this);

        mIvCover = (ImageView) findView(R.id.iv_arrow_selected_cover);
        mTvSelectedCover = findViewById(R.id.tv_album_add_cover);
        final TextView leftChacter = (TextView) findViewById(R.id.title_left_num);
        loadingMessage = (TextView) findViewById(R.id.simplehud_message);
        loadingView = findView(R.id.loading);
        mTextTakeMusic = findViewById(R.id.album_take_music);
        mTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the remaining characters out of 10, e.g. a 4-character title
                // shows 6.
                leftChacter.setText(String.valueOf(10 - s.length()));
            }
        });

        mTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    APIClient.reportClick("8.1.7");
                }
            }
        });

        // The Done action hides the keyboard and consumes the action.
        mEtDesc.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus()
                                .getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
        // Enter key presses on the description go to onKey, which hides the keyboard instead of
        // inserting a line.
        mEtDesc.setOnKeyListener(this);
        mEtDesc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    APIClient.reportClick("8.1.8");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The media chooser reports picked photos with result code 1000 rather than RESULT_OK.
        if (requestCode == REQUEST_FOR_IMAGES && resultCode == 1000 && data != null) {
            ArrayList<String> arrayList = data.getStringArrayListExtra("paths");
            List<CloudAlbumDB> files = new ArrayList<>();
            for (String path : arrayList) {
                CloudAlbumDB cloudAlbumDB = new CloudAlbumDB();
                // Picked photos start as unsynced local images, so they are compressed now and
                // uploaded on publish.
                cloudAlbumDB.setSyncState(0);
                cloudAlbumDB.setImagePath(path);
                cloudAlbumDB.setType(1);
                files.add(cloudAlbumDB);
            }
            compressLocalFile(false, files);

        } else if (requestCode == REQUEST_FOR_VIEW_IMAGES && data != null) {
            ArrayList<CloudAlbumDB> tArrayList = (ArrayList<CloudAlbumDB>) data.getSerializableExtra("paths");
            urls.clear();
            urls.add(null);
            urls.addAll(tArrayList);
            adapter.notifyDataSetChanged();
            mFilePaths.clear();
            fillFilePaths(tArrayList);
            updateTvCoverUI(urls.size() > 1);
        } else if (requestCode == REQUEST_FOR_EDIT) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            }
            finish();
        } else if (requestCode == REQUEST_FOR_CLOUD_ALBUM && resultCode == RESULT_OK && data != null) {
            ArrayList<CloudAlbumDB> list = (ArrayList<CloudAlbumDB>)
                    data.getSerializableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST");
            fillFilePaths(list);
            // Cloud images go right after the cover, like other additions, and mFilePaths is
            // updated by fillFilePaths at the matching index.
            if (urls.size() > 2)
                urls.addAll(2, list);
            else
                urls.addAll(list);
            adapter.notifyDataSetChanged();
            updateTvCoverUI(urls.size() > 1);
        } else if (requestCode == REQUEST_FOR_MUSIC && resultCode == RESULT_OK && data != null) {
            Serializable infoSerializable =
                    data.getSerializableExtra("ChooseMusicActivity_RESULT_KEY_SELECT_MUSIC_INFO");
            // Only an AlbumMusicSelectInfo result is accepted; its id is remembered so the picker
            // can preselect it next time.
            if (infoSerializable != null && infoSerializable instanceof AlbumMusicSelectInfo) {
                mMusicSelectInfo = (AlbumMusicSelectInfo) infoSerializable;
                mLastSelectMusicId = mMusicSelectInfo.getId();
                mTvMusic.setText(TextUtils.isEmpty(mMusicSelectInfo.getMusicName()) ? "" : mMusicSelectInfo.getMusicName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_take_music:
                APIClient.reportClick("8.2.0");
                // Both branches open the same picker; the id passed is the last chosen music, or
                // -1 when none has been picked.
                if (mLastSelectMusicId != -1) {
                    ChooseMusicActivity.actionStartForResult(mContext,
                            "https://h5.albumhost.example/v2/https/music/index.html",
                            "选择音乐", mLastSelectMusicId, REQUEST_FOR_MUSIC);
                } else {
                    ChooseMusicActivity.actionStartForResult(mContext,
                            "https://h5.albumhost.example/v2/https/music/index.html",
                            "选择音乐", -1, REQUEST_FOR_MUSIC);
                }
                break;
            case R.id.album_take_associated_trip: {
                APIClient.reportClick("8.2.1");
                // The chosen trip comes back as an AssociatedTripDiaryAlbumEvent of type 3, not
                // through onActivityResult.
                if (mLastTripInfo != null) {
                    TripAssociatedActivity.actionStart(mContext,
                            TripAssociatedActivity.ASSOCIATED_TRIP_TYPE_ALBUM_DRAFT,
                            mLastTripInfo.getId(), -1);
                } else {
                    TripAssociatedActivity.actionStart(mContext,
                            TripAssociatedActivity.ASSOCIATED_TRIP_TYPE_ALBUM_DRAFT, -1, -1);
                }
                break;
            }
            case R.id.tv_save_temp: {
                APIClient.reportClick("8.2.2");
                saveLocal();
                break;
            }
            case R.id.tv_check_preview:
                APIClient.reportClick("8.2.3");
                previewAlbum();
                break;
            case R.id.tv_album_add_cover: {
                // The cover chooser opens only when at least one image exists. It receives the
                // full urls list, placeholder included, and reports back through
                // UpdateAlbumCoverEvent.
                if (urls.size() > 1) {
                    APIClient.reportClick("8.1.9");
                    Intent intent = new Intent(mContext, AlbumCoverChooseActivity.class);
                    intent.putExtra("EXTRA_IMAGE_URL_LIST", urls);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 预览图文攻略
     */
    private void previewAlbum() {
        // Checks the same limits as publishing, but the title is tested without trimming. It then
        // opens the player with a minimal album made of title, music path and trip, plus the
        // display paths.
        Album albumPre;
        if (mTitle.getText().toString().isEmpty()) {
            Toast.makeText(mContext, R.string.tip_title_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (urls.size() < 6) {
            Toast.makeText(mContext, R.string.album_photo_less, Toast.LENGTH_SHORT).show();
            return;
        }
        if (urls.size() > 31) {
            Toast.makeText(mContext, "最多选择30张照片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mMusicSelectInfo == null) {
            Utils.getInstance().showTextToast("请选择背景音乐");
            return;
        }
        albumPre = new Album();
        albumPre.setPhotoName(mTitle.getText().toString());
        albumPre.setPhotoTime("");
        albumPre.setPhotoPlace("");
        if (mMusicSelectInfo != null) {
            albumPre.setMusicPath(mMusicSelectInfo.getMusicPath());
        }
        if (mLastTripInfo != null) {
            albumPre.setTripId(mLastTripInfo.getId());
            albumPre.setTripName(mLastTripInfo.getTitle());
        }
        AlbumPlayActivity.actionStart(mContext, albumPre, mFilePaths);
        overridePendingTransition(R.anim.enter_anim_left2right, R.anim.exit_fade_slow_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mHttpNewAlbum != null)
            mHttpNewAlbum.cancel();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            if (urls.size() < 31) {
                // Camera output is tagged with this class name for onReceiveTakePhoto, and the
                // photo limit is the remaining room: 30 - size + 1, e.g. 6 entries (5 images)
                // allow 25 more.
                new CyrivelMediaChooseActivity.Builder()
                        .from(this)
                        .createOption()
                        .buildCameraIntent(1, getClass().getCanonicalName())
                        .buildPhotoIntent(30 - urls.size() + 1, 101)//相册显示的图片数量
                        .setLimit(MediaChooseLimit.NOT_AUDIO)
                        .actionStart();
            } else {
                // When full, cell 0 shows the cover, so the preview opens at image 0.
                ImagePreviewActivity.actionStart(mContext, position, getRealImageList(), true);
            }
        } else if (position == 5) {
            Intent intent = new Intent(mContext, ViewAllImageActivity.class);
            intent.putExtra("EXTRA_IMAGE_URL", getRealImageList());
            startActivityForResult(intent, REQUEST_FOR_VIEW_IMAGES);
        } else if (position > 0 && position < 5) {
            // Not full: cell n shows urls[n], which is image n - 1 of the real list; full: cell n
            // shows urls[n + 1], which is image n.
            if (urls.size() < 31) {
                ImagePreviewActivity.actionStart(mContext, position - 1, getRealImageList(), true);
            } else {
                ImagePreviewActivity.actionStart(mContext, position, getRealImageList(), true);
            }
        }
    }

    @NonNull
    private ArrayList<CloudAlbumDB> getRealImageList() {
        ArrayList<CloudAlbumDB> temp = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            if (i != 0) {
                CloudAlbumDB cloudAlbumDB = urls.get(i);
                cloudAlbumDB.setCover(i == 1);

                temp.add(cloudAlbumDB);
            }
        }
        return temp;
    }

    /**
     * Turns the entries into display paths, URLs for sync state 2 and local paths otherwise, and
     * inserts them after the first existing path, the cover. This matches how urls inserts at
     * index 2.
     */
    private void fillFilePaths(List<CloudAlbumDB> list) {
        ArrayList<String> filePaths = new ArrayList<>();
        for (CloudAlbumDB cloudAlbumDB : list) {
            if (cloudAlbumDB.getSyncState() == 2) {
                filePaths.add(cloudAlbumDB.getUrl());
            } else {
                filePaths.add(cloudAlbumDB.getImagePath());
            }
        }
        if (mFilePaths.size() > 1) {
            mFilePaths.addAll(1, filePaths);
        } else {
            mFilePaths.addAll(filePaths);
        }
    }

    @Subscribe
    public void onEventMainThread(DeleteItemAlbumEvent event) {
        int position = event.getPosition();
        if (mFilePaths.size() > position) {
            mFilePaths.remove(position);
            urls.remove(position + 1);
            adapter.notifyDataSetChanged();
        }
        // Runs even when the position is out of range, so the cover row always reflects the
        // current image count.
        updateTvCoverUI(urls.size() > 1);
    }

    @Subscribe
    public void onEventMainThread(final UpdateAlbumCoverEvent event) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean canSwap = true;
                int position = event.getPosition();
                // Position 0 is already the cover; positions outside either list are ignored.
                if (position == 0 || position >= mFilePaths.size()) canSwap = false;
                if (position + 1 >= urls.size() || urls.size() < 1) canSwap = false;
                if (canSwap) {

                    // For position 3: mFilePaths [a,b,c,d,e] becomes [d,a,b,c,e], and urls
                    // [null,A,B,C,D,E] becomes [null,D,A,B,C,E], using the entry carried by the
                    // event.
                    String imageUrl = mFilePaths.get(position);
                    mFilePaths.remove(position);
                    mFilePaths.add(0, imageUrl);
                    urls.remove(position + 1);
                    urls.add(1, event.getAlbumImage());

                    adapter.notifyDataSetChanged();
                }
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final AssociatedTripDiaryAlbumEvent event) {
        int type = event.getAssociatedType();
        if (type == 3) {
            this.mLastTripInfo = event.getInfo();
            if (mLastTripInfo != null) {
                mTripName.setText(TextUtils.isEmpty(mLastTripInfo.getTitle()) ? "" : mLastTripInfo.getTitle());
            }
        }
    }

    /**
     * Opens this screen for a result under REQUEST_FOR_NEW_ALBUM; isLocalFile decides whether the
     * images are compressed first.
     */
    public static void actionNewAlbumForResult(Activity activity, ArrayList<CloudAlbumDB> images, boolean isLocalFile) {
        Intent intent = new Intent(activity, NewAlbumActivity.class);
        intent.putExtra(EXTRA_URL_LIST, images);
        intent.putExtra(EXTRA_URL_LIST_IS_LOCAL_File, isLocalFile);
        activity.startActivityForResult(intent, REQUEST_FOR_NEW_ALBUM);
    }

    /**
     * Same as actionNewAlbumForResult but without a result, so it works from any Context.
     */
    public static void actionStart(Context context, ArrayList<CloudAlbumDB> images, boolean isLocalFile) {
        Intent intent = new Intent(context, NewAlbumActivity.class);
        intent.putExtra(EXTRA_URL_LIST, images);
        intent.putExtra(EXTRA_URL_LIST_IS_LOCAL_File, isLocalFile);
        context.startActivity(intent);
    }

    @Override
    public boolean handleMessage(Message msg) {
        onSendFail();
        return false;
    }

    /**
     * Hides the progress overlay and offers to publish again or give up. Nothing is shown if the
     * activity is closing.
     */
    private void onSendFail() {
        if (!isFinishing()) {
            loadingView.setVisibility(View.GONE);
            new CustomDialog.Builder(mContext)
                    .setTitle(R.string.title_dialog_tip)
                    .setMessage(R.string.message_dialog_send_fail)
                    .setPositiveButton(R.string.continue_send, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Continuing calls submit, which resets progress and collected paths
                            // and goes through the list from the first image again.
                            submit();
                        }
                    })
                    .setNegativeButton(R.string.common_give_up, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Giving up re-enables the save button that was disabled when
                            // publishing started.
                            titleNext.setEnabled(true);
                        }
                    }).create()
                    .show();
        }
    }

    /**
     * Sets the grid height to the summed measured height of one item in every four, adds 10px
     * margins, and does nothing without an adapter.
     */
    public void setListViewHeightBasedOnChildren(GridView grid) {
        ListAdapter listAdapter = grid.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // For six items, items 0 and 4 are measured, so the height is the sum of those two items.
        for (int i = 0; i < listAdapter.getCount(); i += 4) {
            View listItem = listAdapter.getView(i, null, grid);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = grid.getLayoutParams();
        params.height = totalHeight;
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        grid.setLayoutParams(params);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            hideSoftKeyBoard();
            return true;
        }
        return false;
    }
}
