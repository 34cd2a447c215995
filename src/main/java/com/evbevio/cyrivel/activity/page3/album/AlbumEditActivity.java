/*
 * Shows a saved draft photo album as a list, with a header card followed by rows of one to five
 * images, and lets the user edit its info, replace or add images, delete the draft, or publish it.
 * The image list is held twice: `urls` holds CloudAlbumDB records and `mData` holds the adapter
 * rows. init and onAddPhoto build rows from records, and data2Url rebuilds records from rows
 * before save writes a UserDraft and posts an AlbumStatusEvent. Publishing runs submit, which
 * feeds a copy of `urls` through upload one file at a time and collects remote paths in
 * `fileHttpPath`, and then doSubmit sends the album request. Upload and request failures reach
 * handleMessage through `handler`, which opens a retry dialog.
 */
package com.evbevio.cyrivel.activity.page3.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.mark.TravelMarkAlbumSuccessActivity;
import com.evbevio.cyrivel.activity.page4.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.adapter.AlbumContentAdapter;
import com.evbevio.cyrivel.adapter.SimpleItemDecotration;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.AlbumStatusEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.model.AlbumImageHeaderItem;
import com.evbevio.cyrivel.model.AlbumImageItem;
import com.evbevio.cyrivel.model.AlbumReq;
import com.evbevio.cyrivel.model.BaseAlbumItem;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.UserDraft;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

/**
 * Receives adapter clicks through onItemClick, and the failure messages its own handler sends
 * through handleMessage.
 */
public class AlbumEditActivity extends BaseActivity implements AlbumContentAdapter.OnItemClickListener,
        Handler.Callback {

    private static final int REQUEST_FOR_EDIT_MAIN = 100;
    private static final int REQUEST_FOR_CHOOSE_IMAGES = 101;
    private static final int REQUEST_FOR_VIEW_GET_IMAGES = 102;

    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    Button mComplete;
    Button mDelete;
    LinearLayout container;

    AlbumContentAdapter adapter;
    /**
     * Adapter rows: a header item first when there are images, then AlbumImageItem rows each
     * holding several images; it is passed to the adapter, and every change is followed by
     * notifyDataSetChanged.
     */
    ArrayList<BaseAlbumItem> mData = new ArrayList<>();

    private Album album;

    BottomMenuListDialog photoDialog;
    public static final String EXTRA_POI_ITEM = "EXTRA_POI_ITEM";
    public static final String EXTRA_ALBUM_DETAIL = "EXTRA_ALBUM_DETAIL";

    /**
     * Remote image paths gathered in upload order during one submit; doSubmit sends them as the
     * album's images, and submit clears them before each attempt.
     */
    private List<String> fileHttpPath = new ArrayList<>();
    /**
     * The album's image records, parsed from the album's images JSON; a record with sync state 2
     * is shown by its url, any other by its local imagePath.
     */
    private ArrayList<CloudAlbumDB> urls = new ArrayList<>();

    /**
     * Binds the views, turns off pull-to-refresh, reads the album from EXTRA_ALBUM_DETAIL and
     * builds the list; loadingView must be bound here because dispatchTouchEvent reads it on every
     * touch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_edit);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.addItemDecoration(new SimpleItemDecotration(Utils.Dp2Px(0.5f)));
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swiperefreshlayout);
        refreshLayout.setEnabled(false);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.mutedBackgroundColor));
        mComplete = (Button) findView(R.id.complete);
        mDelete = (Button) findView(R.id.delete);
        container = (LinearLayout) findView(R.id.container);
        loadingMessage = (TextView) findViewById(R.id.simplehud_message);
        loadingView = findView(R.id.loading);
        album = (Album) getIntent().getSerializableExtra(EXTRA_ALBUM_DETAIL);
        init();
    }

    /**
     * Record used as the header cover, normally the first entry of urls.
     */
    private CloudAlbumDB headerAlbum;
    AlbumImageHeaderItem headerItem;
    /**
     * Image count shown on the header card; recomputed whenever images are added or deleted.
     */
    private int imageCount;
    /**
     * Rebuilds the screen from `album`: sets the title and title actions, parses the images JSON
     * into urls, makes a header from the first record, and splits the records into rows. With a
     * null album nothing is built and the adapter stays unset. It runs again when back is pressed
     * in edit mode and after the info editor returns.
     */
    private void init() {
        temp.clear();
        if (album != null) {
            setTitle(album.getPhotoName());
            titleNext.setTextColor(ContextCompat.getColor(mContext, R.color.color_5a5a5d));
            titleNext.setText(R.string.edit);
            titleNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleNext.getText().toString().equals(getString(R.string.edit))) {
                        showEditDialog();
                    }
                }
            });
            titleBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Clearing first keeps repeated init calls from appending a second copy of every row.
            mData.clear();
            urls = JSON.parseObject(album.getImages(), new TypeReference<ArrayList<CloudAlbumDB>>() {
            });
            // With no images, no header is added and mData stays empty; onAddPhoto creates the
            // header when the first images arrive.
            if (urls.size() > 0) {
                headerAlbum = urls.get(0);
                // The subtitle joins photo time and place with a newline; the cover uses the
                // remote url only for sync state 2, otherwise the local path.
                headerItem = new AlbumImageHeaderItem(album.getPhotoName(), album.getPhotoTime() + "\n" + album.getPhotoPlace(), headerAlbum.getSyncState() == 2 ? headerAlbum.getUrl() : headerAlbum.getImagePath(), album.getDescription());
                headerItem.setImageCount((imageCount = urls.size()));
                mData.add(headerItem);
                mData.addAll(randomSplitImages(urls));
            }
            adapter = new AlbumContentAdapter(mContext, mData);
            adapter.setAlbumDetail(album);
            adapter.setPlayable(true, true);
            adapter.setOnItemClickListener(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Offers three entries: position 0 opens the info editor with the album, position 1 opens the
     * image viewer with the whole urls list, and the cancel entry falls to default and does
     * nothing.
     */
    private void showEditDialog() {
        final List<String> list = new ArrayList<String>();
        list.add(getString(R.string.edit_album_info));
        list.add(getString(R.string.edit_album_images));
        list.add(getString(R.string.cancel));

        BottomMenuListDialog dialog = new BottomMenuListDialog(mContext, list);
        dialog.setTitle(getString(R.string.edit_album_tittle));
        dialog.setTitleTextColor(0xFF999999);
        dialog.show();
        dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        APIClient.reportClick("8.3.5");
                        Intent intent = new Intent(mContext, AlbumPageFirstEditActivity.class);
                        intent.putExtra(EXTRA_ALBUM_DETAIL, album);
                        startActivityForResult(intent, REQUEST_FOR_EDIT_MAIN);
                        break;
                    case 1:
                        APIClient.reportClick("8.4.0");
                        Intent chooseIntent = new Intent(mContext, ViewAllImageActivity.class);
                        chooseIntent.putExtra("EXTRA_IMAGE_URL", urls);
                        startActivityForResult(chooseIntent, REQUEST_FOR_VIEW_GET_IMAGES);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Returns true without dispatching while the loading overlay is visible, so every touch is
     * swallowed during publishing; otherwise touches pass through normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return loadingView.getVisibility() == View.VISIBLE || super.dispatchTouchEvent(ev);
    }

    /**
     * Persists the current rows as the draft: data2Url first rebuilds urls from mData, so row
     * order and deletions win over the old list, and only then are the records written into the
     * album JSON. The draft row with the album's id is updated, an AlbumStatusEvent of type 2 is
     * posted, and edit mode is left.
     */
    private void save() {
        data2Url();
        album.setImages(JSON.toJSONString(urls));
        // Place and time are blanked in the stored album, matching doSubmit, which also sends them
        // empty.
        album.setPhotoPlace("");
        album.setPhotoTime("");
        album.setUpdateTime(new Date().getTime());
        // Draft type 0 here is the same value doSubmit matches when it deletes the draft after
        // publishing.
        UserDraft draft = new UserDraft(UserConfig.getInstance().getUserId(), 0, JSON.toJSONString(album), album.getPhotoName());
        draft.setBeginTime(DateUtil.formatCurrentTimeBirthday());
        draft.setUpdateTime(System.currentTimeMillis());
        draft.setId(album.getId());
        // LitePal's update by id changes the existing draft row with this id instead of inserting
        // a new one.
        draft.update(album.getId());
        album.setDraft(true);
        AlbumStatusEvent event = new AlbumStatusEvent();
        event.setAlbum(album);
        event.setType(2);
        event.setAlbumId(album.getId());
        EventBus.getDefault().post(event);
        exitEditState();
        container.setVisibility(View.VISIBLE);
    }

    //adapter中的数据还原, 转化为url中的格式
    private void data2Url() {
        urls.clear();
        for (BaseAlbumItem item : mData) {
            // Header rows are skipped and every other row is cast to AlbumImageItem, so mData may
            // only hold these two kinds. A fresh record is built for each image: a local path
            // gives sync state 0 with imagePath, anything else gives sync state 2 with url.
            if (!(item instanceof AlbumImageHeaderItem)) {
                List<AlbumImageItem> data = ((AlbumImageItem) item).getItems();
                for (AlbumImageItem datum : data) {
                    CloudAlbumDB url = new CloudAlbumDB();
                    url.setType(1);
                    if (FileUtils.isLocalPath(datum.getImage())) {
                        url.setImagePath(datum.getImage());
                        url.setSyncState(0);
                    } else {
                        url.setUrl(datum.getImage());
                        url.setSyncState(2);
                    }
                    urls.add(url);
                }
            }
        }
    }

    /**
     * Restores the back button's icon and enabled state, turns off the adapter's edit mode and
     * resets the title action to the edit label; the back button's enabled state is the flag
     * onBackPressed reads to detect edit mode.
     */
    private void exitEditState() {
        titleBack.setText("");
        titleBack.setEnabled(true);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_new_back, 0, 0, 0);
        adapter.setEdit(false);
        titleNext.setText(R.string.edit);
        adapter.notifyDataSetChanged();
        container.setVisibility(View.VISIBLE);
    }

    /**
     * A disabled back button marks edit mode: back then leaves edit mode and rebuilds the list
     * from the album through init, dropping row changes such as selections. Outside edit mode it
     * closes the screen normally.
     */
    @Override
    public void onBackPressed() {
        if (!titleBack.isEnabled()) {
            exitEditState();
            if (album != null) {
                album.setImages(album.getImages());
                init();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles four results, and each ends in save so the draft and listeners see the new image
     * list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The info editor returned an album: it replaces ours, the draft is updated, init rebuilds
        // the rows from it, and save re-derives urls from those rows.
        if (requestCode == REQUEST_FOR_EDIT_MAIN && data != null) {
            album = (Album) data.getSerializableExtra(EXTRA_ALBUM_DETAIL);
            UserDraft draft = new UserDraft(UserConfig.getInstance().getUserId(), 0, JSON.toJSONString(album), album.getPhotoName());
            draft.setBeginTime(DateUtil.formatCurrentTimeBirthday());
            draft.setUpdateTime(System.currentTimeMillis());
            draft.update(album.getId());
            init();
            save();
        } else if (requestCode == 10000 && data != null) {
            if (album != null) {
                ArrayList<String> paths = data.getStringArrayListExtra("paths");
                ArrayList<CloudAlbumDB> temp = new ArrayList<>();
                for (String path : paths) {
                    CloudAlbumDB url = new CloudAlbumDB();
                    url.setSyncState(0);
                    url.setImagePath(path);
                    url.setType(1);
                    temp.add(url);
                }
                urls.addAll(temp);
                onAddPhoto(temp);
            }
            save();
        } else if (requestCode == 10002 && resultCode == RESULT_OK) {
            ArrayList<CloudAlbumDB> list = (ArrayList<CloudAlbumDB>) data.getSerializableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST");
            //导入已上传和本地数据
            urls.addAll(list);
            onAddPhoto(list);
            save();
        } else if (requestCode == REQUEST_FOR_VIEW_GET_IMAGES && data != null && resultCode == RESULT_OK) {
            ArrayList<CloudAlbumDB> temp = (ArrayList<CloudAlbumDB>) data.getSerializableExtra("paths");
            urls.clear();
            mData.clear();
            urls.addAll(temp);
            onAddPhoto(temp);
            save();
        }
    }

    /**
     * Appends rows for `data`, which the caller has already added to urls, then refreshes the
     * header cover and count. A header is created only when there are no rows yet and data is
     * non-empty: after the viewer returns 7 images, mData is empty, so a header with count 7 is
     * built and the 7 images are split into rows. With urls empty the cover record is an empty
     * one.
     */
    private void onAddPhoto(ArrayList<CloudAlbumDB> data) {
        imageCount = urls.size();
        if (urls.isEmpty()) {
            headerAlbum = new CloudAlbumDB();
            headerAlbum.setImagePath("");
            headerAlbum.setUrl("");
        } else {
            headerAlbum = urls.get(0);
        }

        if (mData.size() == 0 && !data.isEmpty()) {
            if (album != null) {
                headerItem = new AlbumImageHeaderItem(album.getPhotoName(), album.getPhotoTime() + "\n" + album.getPhotoPlace(), headerAlbum.getSyncState() == 2 ? headerAlbum.getUrl() : headerAlbum.getImagePath(), album.getDescription());
                headerItem.setImageCount((imageCount = urls.size()));
                mData.add(headerItem);
            }
        }
        mData.addAll(randomSplitImages(data));
        // When rows already existed, the existing header is kept and only its count changes, not
        // its cover.
        if (headerItem != null) {
            headerItem.setImageCount(imageCount);
        }
        adapter.setAlbumDetail(album);
        adapter.notifyDataSetChanged();
    }

    /**
     * EventBus subscriber: only the image path is taken from the event's record, wrapped in a new
     * local record, added like any other image, and saved.
     */
    @Subscribe
    public void onPhotoTaked(ChatPreviewEvent event) {
        CloudAlbumDB url = new CloudAlbumDB();
        url.setSyncState(0);
        url.setImagePath(event.getCloudAlbumDB().getImagePath());
        url.setType(1);
        urls.add(url);
        ArrayList<CloudAlbumDB> temp = new ArrayList<>();
        temp.add(url);
        onAddPhoto(temp);
        save();
    }

    @Override
    public void onEditMainPageClick() {

    }

    /**
     * Routes the complete button to publish validation and the delete button to draft deletion,
     * each after reporting the click.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete:
                APIClient.reportClick("8.3.1");
                showConfirmDialog();
                break;
            case R.id.delete:
                APIClient.reportClick("8.3.3");
                showDeleteConfirmDlg();
                break;
            default:
                break;
        }
    }

    /**
     * Position 0, marked as the danger entry, deletes the draft row with the album's id. A
     * positive row count posts event type 3, shows a toast and closes the screen, while zero rows
     * shows the failure toast. The click report is sent for either choice.
     */
    private void showDeleteConfirmDlg() {
        final List<String> list = new ArrayList<String>() {
            {
                add(getString(R.string.delete));
                add(getString(R.string.cancel));
            }
        };

        BottomMenuListDialog dialog = new BottomMenuListDialog(mContext, list);

        dialog.setTitle("确定要删除这个摄影集吗？");
        dialog.setDanger(0, true);
        dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                APIClient.reportClick("8.3.4");
                if (position == 0) {
                    int delete = UserDraft.delete(UserDraft.class, album.getId());
                    if (delete > 0) {
                        AlbumStatusEvent event = new AlbumStatusEvent();
                        event.setAlbum(album);
                        event.setType(3);
                        event.setAlbumId(album.getId());
                        EventBus.getDefault().post(event);
                        Toast.makeText(mContext, com.evbevio.cyrivel.R.string.delete_success, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(mContext, com.evbevio.cyrivel.R.string.delete_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Removes every selected image from each image row, drops rows that become empty, and sets
     * each remaining row's type to its new image count, which stays within the 1 to 5 range the
     * type checks accept. The first unselected image seen becomes the new cover. For example, rows
     * [A,B] and [C] with A selected become [B] with type 1 and [C], with imageCount 2 and cover B.
     */
    private void onDeleteSelectedImage() {
        String headUrl = "";
        // Removals go through the iterators so both lists can shrink while they are being walked.
        Iterator<BaseAlbumItem> iterator = mData.iterator();
        imageCount = 0;
        while (iterator.hasNext()) {
            BaseAlbumItem next = iterator.next();
            int type = next.getType();
            if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5) {
                List<AlbumImageItem> albumitems = ((AlbumImageItem) next).getItems();
                Iterator<AlbumImageItem> albumImageItemIterator = albumitems.iterator();
                while (albumImageItemIterator.hasNext()) {
                    AlbumImageItem i = albumImageItemIterator.next();
                    if (i.isSelected()) {
                        albumImageItemIterator.remove();
                    } else {
                        if (imageCount == 0) {
                            headUrl = i.getImage();
                        }
                        imageCount++;
                    }
                }
                if (albumitems.size() == 0) {
                    iterator.remove();
                } else {
                    next.setType(albumitems.size());
                }
            }
        }

        // save runs after the trimming, so the stored urls and draft no longer hold the removed
        // images.
        save();

        if (headerItem != null) {
            headerItem.setImage(headUrl);
            headerItem.setImageCount(imageCount);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Publishing needs a non-empty album name and between 5 and 30 images in urls; 4 images, for
     * example, only shows a toast. Confirming the dialog starts submit.
     */
    private void showConfirmDialog() {
        if (TextUtils.isEmpty(album.getPhotoName())) {
            Utils.getInstance().showTextToast(R.string.tip_title_empty);
            return;
        }

        if (urls.size() < 5) {
            Toast.makeText(mContext, R.string.album_photo_less, Toast.LENGTH_SHORT).show();
            return;
        } else if (urls.size() > 30) {
            Toast.makeText(mContext, "最多选择30张照片", Toast.LENGTH_SHORT).show();
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.dialog_title).
                setMessage(R.string.dialog_album_message).
                setPositiveButton(R.string.complete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        APIClient.reportClick("8.3.2");
                        submit();
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Splits the records, in order, into consecutive rows of random size from 1 to min(5,
     * remaining). With 7 records, the first row might take 3, leaving 4, so the next size is drawn
     * from 1 to 4, say 4, and the loop ends. Each size is at least 1 and never exceeds what
     * remains, so the loop ends exactly at the last record, and empty input gives an empty list.
     */
    private List<BaseAlbumItem> randomSplitImages(List<CloudAlbumDB> data) {
        List<BaseAlbumItem> list = new ArrayList<>();
        int startIndex = 0;
        Random random = new Random();
        while (startIndex < data.size()) {
            // nextInt(n) returns 0 to n-1, so adding 1 gives 1 to n.
            int count = random.nextInt(Math.min(5, data.size() - startIndex)) + 1;
            List<AlbumImageItem> items = new ArrayList<>();
            AlbumImageItem item = new AlbumImageItem(count);
            for (int i = startIndex; i < startIndex + count; i++) {
                String path;
                CloudAlbumDB url = data.get(i);
                if (url.getSyncState() == 2) {
                    path = url.getUrl();
                } else {
                    path = url.getImagePath();
                }
                items.add(new AlbumImageItem(path));
            }
            item.setItems(items);
            list.add(item);
            startIndex += count;
        }
        return list;
    }

    /**
     * Bytes finished so far and total bytes to upload, used only for the progress text.
     */
    private long currentProgress = 0;
    private long totalProgress = 0;
    /**
     * Resets progress and collected paths, sums the size of every unsynced record that has a local
     * path as the progress total, then starts the upload chain. A retry from the failure dialog
     * calls this again, so every file is processed again from the first.
     */
    private void submit() {
        currentProgress = 0;
        totalProgress = 0;
        fileHttpPath.clear();
        // The chain removes entries as they finish, so it works on a copy and leaves urls intact.
        LinkedList<CloudAlbumDB> url = new LinkedList<>(urls);
        for (CloudAlbumDB item : url) {
            if (!item.isSync() && !TextUtils.isEmpty(item.getImagePath())) {
                File file = new File(item.getImagePath());
                totalProgress += file.length();
            }
        }
        loadingMessage.setText("发布中(0%)");
        upload(url);
    }

    /**
     * Processes the head of the list and calls itself for the rest; an empty list hands over to
     * doSubmit. Synced records add their url with no network call, while local files are uploaded
     * one at a time, the next starting only from onSuccess, so fileHttpPath follows the order of
     * urls.
     */
    private void upload(final LinkedList<CloudAlbumDB> files) {
        if (files.isEmpty()) {
            doSubmit();
        } else {
            CloudAlbumDB albumDB = files.getFirst();
            if (albumDB.isSync()) {
                fileHttpPath.add(albumDB.getUrl());
                files.removeFirst();
                upload(files);
            } else {
                // The overlay appears only when a real upload starts, and dispatchTouchEvent then
                // blocks input until onSendFail hides it or the screen closes.
                loadingView.setVisibility(View.VISIBLE);
                final File file = new File(albumDB.getImagePath());
                APIClient.upload("res", "jpg", file, new RequestCallBackChild() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        if (total > 0 && current > 0) {
                            // Progress is bytes of finished files plus this file's bytes, over the
                            // total, capped at 100: with 2 MB finished, 1 MB of the current file
                            // sent and 6 MB in total, 100 * 3 / 6 gives 50.
                            int progress = (int) (100 * (currentProgress + current) / totalProgress);
                            if (progress > 100) {
                                progress = 100;
                            }
                            loadingMessage.setText(String.format(Locale.getDefault(), "发布中(%s%%)", progress));
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        super.onFailure(e, s);
                        // A failure after the screen starts closing must not reopen the retry dialog.
                        if (isFinishing()) {
                            return;
                        }
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        LogUtil.i("upload", responseInfo.result);
                        // Once the screen is closing, a late success is ignored and the chain
                        // stops.
                        if (isFinishing()) {
                            return;
                        }
                        HttpResp<Map<String, String>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, String>>>() {
                        });
                        // Only result code 10000 counts as success; any other code goes to the
                        // same retry dialog as a network failure.
                        if (resp.getResultCode() == 10000) {
                            // The file's full length is added so the next file's progress starts
                            // above it.
                            currentProgress += file.length();
                            files.removeFirst();
                            Map<String, String> result = resp.getResult();
                            // An empty returned path is skipped, so fileHttpPath can hold fewer
                            // entries than urls.
                            if (!TextUtils.isEmpty(result.get("path"))) {
                                fileHttpPath.add(result.get("path"));
                            }
                            upload(files);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
            }
        }
    }

    /**
     * Drops pending failure messages so no retry dialog is shown after the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private TextView loadingMessage;
    private View loadingView;
    /**
     * Upload and submit callbacks post message 0 here instead of opening the dialog themselves;
     * handleMessage reacts to any message the same way.
     */
    Handler handler = new Handler(this);
    private List<BaseAlbumItem> temp = new ArrayList<>();
    /**
     * Hides the overlay so touches work again, then offers a retry that restarts submit from the
     * start, or giving up, which goes through onBackPressed and so only leaves edit mode when edit
     * mode is on.
     */
    private void onSendFail() {
        loadingView.setVisibility(View.GONE);
        new CustomDialog.Builder(mContext).setTitle(R.string.title_dialog_tip).setMessage(R.string.message_dialog_send_fail).setPositiveButton(R.string.continue_send, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                submit();
            }
        }).setNegativeButton(R.string.common_give_up, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
            }
        }).create().show();
    }

    /**
     * Builds the publish request from the album fields and the collected remote paths; the first
     * collected path also becomes the background image, and the user id string is parsed as an
     * integer.
     */
    private void doSubmit() {
        final AlbumReq albumReq = new AlbumReq();
        albumReq.setLatitude(album.getLatitude());
        albumReq.setLongitude(album.getLongitude());
        albumReq.setUserId(Integer.parseInt(UserConfig.getInstance().getUserId()));
        albumReq.setPhotoPlace("");
        albumReq.setPhotoTime("");
        albumReq.setPhotoName(album.getPhotoName());
        albumReq.setImages(JSON.toJSONString(fileHttpPath));
        albumReq.setArea(album.getAdName());
        albumReq.setAddress(album.getTitle());
        albumReq.setCity(album.getCityName());
        albumReq.setPostCode(album.getPostCode());
        albumReq.setProvince(album.getProvinceName());
        albumReq.setCityCode(album.getCityCode());
        albumReq.setPhotoPlacePostCode(album.getPhotoPlacePostCode());
        albumReq.setCountryCode(ApplicationLike.getInstance().getCountryCode());
        albumReq.setPhotoPlaceCountryCode(album.getPhotoPlaceCountryCode());
        albumReq.setDescription(album.getDescription());
        albumReq.setBackgroundImage(fileHttpPath.get(0));
        albumReq.setMusicId(album.getMusicId());
        // A trip id of 0 is left out of the request.
        if (album.getTripId() != 0) {
            albumReq.setTripId(album.getTripId());
        }
        APIClient.insertPhotoGraphic(albumReq, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<Map<String, String>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, String>>>() {
                });
                // On result code 10000: sets RESULT_OK, fills share data with the server id, the
                // creation time and the experience (0 when absent), posts event type 4, opens the
                // success screen, deletes the draft and closes.
                if (resp.getResultCode() == 10000) {
                    setResult(RESULT_OK);
                    Toast.makeText(mContext, R.string.publish_sucess, Toast.LENGTH_SHORT).show();
                    TShareData tShareData = new TShareData();
                    albumReq.setId(resp.getResult().get("id"));
                    albumReq.setCreatTime(System.currentTimeMillis() + "");
                    String experience = resp.getResult().get("experience");
                    albumReq.setExperience(experience != null ? Integer.parseInt(experience) : 0);
                    tShareData.setItem(albumReq);
                    AlbumStatusEvent event = new AlbumStatusEvent();
                    event.setType(4);
                    String id = resp.getResult().get("id");
                    // The draft id is kept before the album takes the server id, because the draft
                    // row to delete is stored under the old id.
                    long albumId = album.getId();
                    // If the server id does not parse as a long, the album keeps its old id and
                    // the event is posted without an album or album id.
                    try {
                        Long longId = Long.valueOf(id);
                        album.setId(longId);
                        album.setDraft(false);
                        event.setAlbum(album);
                        event.setAlbumId(longId);
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                    }
                    EventBus.getDefault().post(event);
                    TravelMarkAlbumSuccessActivity.startActivity(mContext, tShareData);
                    if (album.getId() >= 0) {
                        // Deletes the type-0 draft row under the old id, the type save writes
                        // drafts with.
                        DataSupport.deleteAll(UserDraft.class, "type=? and id=?", String.valueOf(0), String.valueOf(albumId));
                    }
                    finish();
                } else {
                    // A server-side rejection shows the retry dialog plus the server's message.
                    handler.sendEmptyMessage(0);
                    Toast.makeText(mContext, resp.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                if (isFinishing()) {
                    return;
                }
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * In edit mode, a tap on an image row toggles that image's selection, stores the row's images
     * as JSON in the row's image field, and refreshes the list. Outside edit mode, all row images
     * are flattened into one array and the browser opens at the tapped image: with rows [A,B] and
     * [C,D,E], tapping index 1 of the second row gives [A,B,C,D,E] and index 3.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, int index) {
        int type = mData.get(position).getType();
        boolean edit = adapter.getEdit();
        if (edit) {
            if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5) {
                List<AlbumImageItem> data = ((AlbumImageItem) mData.get(position)).getItems();
                AlbumImageItem albumImageItem = data.get(index);
                albumImageItem.setSelected(!albumImageItem.isSelected());
                ((AlbumImageItem) mData.get(position)).setImage(JSON.toJSONString(data));
                adapter.notifyDataSetChanged();
                boolean isSelected = false;
                for (int j = 0; j < mData.size(); j++) {
                    BaseAlbumItem item = mData.get(j);
                    type = item.getType();
                    if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5) {
                        List<AlbumImageItem> items = ((AlbumImageItem) item).getItems();
                        for (AlbumImageItem selectItem : items) {
                            if (selectItem.isSelected()) {
                                isSelected = true;
                            }
                        }
                    }
                }
            }
        } else {
            int j = 0;
            AlbumImageItem albumImageItem = ((AlbumImageItem) mData.get(position)).getItems().get(index);
            ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < mData.size(); i++) {
                BaseAlbumItem item = mData.get(i);
                type = item.getType();
                if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5) {
                    List<AlbumImageItem> temp = ((AlbumImageItem) item).getItems();
                    for (AlbumImageItem tempItem : temp) {
                        urls.add(tempItem.getImage());
                        // The position is found by matching the image string, so if the same image
                        // appears twice, the last match is used.
                        if (TextUtils.equals(albumImageItem.getImage(), tempItem.getImage())) {
                            index = j;
                        }
                        j++;
                    }
                }
            }
            String[] tempArray = new String[urls.size()];
            urls.toArray(tempArray);
            ImageBrowseActivity.actionStart(mContext, index, tempArray);
        }
    }

    /**
     * Every message opens the failure dialog; returning false lets the Handler run its own
     * handling as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        onSendFail();
        return false;
    }
}
