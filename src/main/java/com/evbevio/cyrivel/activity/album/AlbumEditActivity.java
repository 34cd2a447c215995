/*
 * Shows a saved album draft as a header followed by rows of photos, and lets the user edit it,
 * save it back to the draft store or publish it. init parses the album's image JSON into the flat
 * list urls and builds the adapter list mData from it, with rows of one to five photos grouped at
 * random. In edit mode the user toggles photo selection, deletes selected photos or adds more from
 * the cloud album, the phone picker or a photo event. Each change ends in save(), which rebuilds
 * urls from mData and updates the UserDraft row. Publishing uploads unsynced local files one at a
 * time, collects their remote paths, then posts an AlbumReq; any failure reaches onSendFail
 * through the Handler.
 */
package com.evbevio.cyrivel.activity.album;

import android.app.Activity;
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
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.cloudalbum.CloudAlbumActivity;
import com.evbevio.cyrivel.activity.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.mark.TravelMarkAlbumSuccessActivity;
import com.evbevio.cyrivel.activity.message.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.plus.choosephoto.ChoosePhotoActivity;
import com.evbevio.cyrivel.adapter.AlbumContentAdapter;
import com.evbevio.cyrivel.adapter.SimpleItemDecotration;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.model.AlbumImageHeaderItem;
import com.evbevio.cyrivel.model.AlbumImageItem;
import com.evbevio.cyrivel.model.AlbumReq;
import com.evbevio.cyrivel.model.BaseAlbumItem;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.model.UserDraft;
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
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

/**
 * Serves as the adapter's click listener and as the Handler callback, so every message sent to
 * handler ends in handleMessage.
 */
public class AlbumEditActivity extends BaseActivity implements AlbumContentAdapter.OnItemClickListener, Handler.Callback
{
    /**
     * Intent key for the incoming Album, also read back from the first-page editor's result.
     */
    public static final String EXTRA_ALBUM_DETAIL = "EXTRA_ALBUM_DETAIL";
    private static final int REQUEST_FOR_EDIT_MAIN = 100;
    private static final int REQUEST_FOR_CHOOSE_IMAGES = 101;
    /**
     * Adapter backing list: a header item first when the album has photos, then one AlbumImageItem
     * per row.
     */
    ArrayList<BaseAlbumItem> mData = new ArrayList<>();
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    AlbumContentAdapter adapter;
    Button mComplete;
    Button mDelete;
    Button mButton;
    LinearLayout container;
    BottomMenuListDialog photoDialog;
    private Album album;
    public static final String EXTRA_POI_ITEM = "EXTRA_POI_ITEM";
    /**
     * Remote paths collected during one publish run, in the order the queue was processed; sent as
     * JSON in doSubmit.
     */
    private List<String> fileHttpPath = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_edit);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.addItemDecoration(new SimpleItemDecotration(Utils.Dp2Px(0.5f)));
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swiperefreshlayout);
        // Pull-to-refresh is turned off; the layout only reuses the SwipeRefreshLayout container.
        refreshLayout.setEnabled(false);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.mutedBackgroundColor));
        mComplete = (Button) findView(R.id.complete);
        mDelete = (Button) findView(R.id.delete);
        mButton = (Button) findView(R.id.button);
        container = (LinearLayout) findView(R.id.container);
        // Loading overlay and its message text; the overlay also blocks touches (see
        // dispatchTouchEvent) and shows upload progress.
        loadingMessage = (TextView) findViewById(R.id.simplehud_message);
        loadingView = findView(R.id.loading);

        // Option order matters: the click listener maps position 0 to the cloud album, 1 to the
        // phone picker, anything else to dismiss.
        ArrayList<String> options = new ArrayList<>();
        options.add("云相册");
        options.add("手机相册");
        options.add("取消");
        photoDialog = new BottomMenuListDialog(this, options);
        photoDialog.setClickListener(new BottomMenuListDialog.OnClickListener()
        {
            @Override
            public void onClick(int position)
            {
                if (position == 0)
                {
                    // Passes the room left under the 30-photo limit, e.g. 26 photos already gives
                    // 4; the result returns under request code 10002.
                    CloudAlbumActivity.startForResult(AlbumEditActivity.this, true, 1, 30 - urls.size(), 0, 10002);
                } else if (position == 1)
                {
                    // The phone picker gets the same remaining count as "maxcount"; its result
                    // returns under request code 10000.
                    Intent intent = new Intent(mContext, ChoosePhotoActivity.class);
                    intent.putExtra("maxcount", 30 - urls.size());
                    ((Activity) mContext).startActivityForResult(intent, 10000);
                } else
                {
                    photoDialog.dismiss();
                }
            }
        });
        // The album arrives serialized in the intent; init only builds the screen when it is
        // present.
        album = (Album) getIntent().getSerializableExtra(EXTRA_ALBUM_DETAIL);
        init();
    }

    private void init()
    {
        // Drops any snapshot from a previous edit session, since init also runs again after back
        // and after the first-page edit.
        temp.clear();

        if (album != null)
        {
            setTitle(album.getPhotoName());
            // The right title button doubles as the Edit/Save toggle; its current text decides
            // which action a tap performs.
            titleNext.setTextColor(ContextCompat.getColor(mContext, R.color.textPrimaryColor));
            titleNext.setText(R.string.edit);
            titleNext.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (titleNext.getText().toString().equals(getString(R.string.edit)))
                    {
                        // Entering edit mode: the add/delete button shows only while the album
                        // holds at most 30 photos.
                        mButton.setVisibility(imageCount > 30 ? View.GONE : View.VISIBLE);
                        adapter.setEdit(true);
                        titleNext.setText(R.string.save);
                        // Blanking and disabling the back button is how edit mode is marked;
                        // onBackPressed tests titleBack.isEnabled() for it.
                        titleBack.setText("");
                        titleBack.setEnabled(false);
                        titleBack.setCompoundDrawables(null, null, null, null);
                        container.setVisibility(View.GONE);
                        // Collections.copy needs the destination to be at least as long as the
                        // source, so temp is padded with nulls first; it copies item references,
                        // not the items themselves.
                        temp.clear();
                        for (int i = 0; i < mData.size(); i++)
                        {
                            temp.add(null);
                        }
                        Collections.copy(temp, mData);
                    } else
                    {
                        // Leaving edit mode by tapping Save; save() then hides the button again
                        // through exitEditState.
                        mButton.setVisibility(imageCount <= 30 ? View.VISIBLE : View.GONE);
                        save();
                    }
                }
            });
            titleBack.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBackPressed();
                }
            });
            // Cleared before rebuilding so repeated init calls do not stack duplicate rows.
            mData.clear();
            // urls is the flat model of the album's photos; mData is derived from it here and
            // written back to it in data2Url.
            urls = JSON.parseObject(album.getImages(), new TypeReference<ArrayList<CloudAlbumDB>>()
            {
            });
            if (urls.size() > 0)
            {
                headerAlbum = urls.get(0);
                // The header image uses the remote URL when syncState is 2, otherwise the local
                // file path; the same rule applies to every photo in randomSplitImages.
                headerItem = new AlbumImageHeaderItem(album.getPhotoName(), album.getPhotoTime() + "\n" + album.getPhotoPlace(), headerAlbum.getSyncState() == 2 ? headerAlbum.getUrl() : headerAlbum.getImagePath());
                headerItem.setImageCount(imageCount = urls.size());
                mData.add(headerItem);
                // Grouping is random, so every init, including after back or a first-page edit,
                // can lay the rows out differently.
                mData.addAll(randomSplitImages(urls));
            }
            adapter = new AlbumContentAdapter(mContext, mData);
            adapter.setOnItemClickListener(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(adapter);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // While the loading overlay is visible, returning true consumes every touch, so nothing
        // can be tapped during an upload.
        return loadingView.getVisibility() == View.VISIBLE || super.dispatchTouchEvent(ev);
    }

    /**
     * Persists the current rows: urls is rebuilt from mData, stored as JSON in the album, and the
     * draft row with the album's id is updated, then edit mode is left.
     */
    private void save()
    {
        data2Url();
        album.setImages(JSON.toJSONString(urls));
        UserDraft draft = new UserDraft(UserConfig.getInstance().getUserId(), 0, JSON.toJSONString(album));
        draft.setBeginTime(album.getPhotoTime());
        draft.setId(album.getId());
        draft.update(album.getId());
        exitEditState();
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Flattens mData back into urls in display order, skipping the header; every non-header item
     * is treated as a row of images.
     */
    private void data2Url()
    {
        urls.clear();
        for (BaseAlbumItem item : mData)
        {
            if (!(item instanceof AlbumImageHeaderItem))
            {
                AlbumImageItem albumImageItem = (AlbumImageItem) item;
                List<AlbumImageItem> items = albumImageItem.getItems();
                for (AlbumImageItem i : items)
                {
                    CloudAlbumDB db = new CloudAlbumDB();
                    db.setType(1);
                    // Entries that FileUtils.isLocalPath reports as local keep a file path with
                    // syncState 0; all others are stored as URLs with syncState 2, which submit
                    // and upload then treat as already uploaded.
                    if (FileUtils.isLocalPath(i.getImage()))
                    {
                        db.setImagePath(i.getImage());
                        db.setSyncState(0);
                    } else
                    {
                        db.setUrl(i.getImage());
                        db.setSyncState(2);
                    }
                    urls.add(db);
                }
            }
        }
    }

    /**
     * Restores the normal title bar and hides the add/delete button; refreshing the adapter makes
     * it redraw the rows without selection controls.
     */
    private void exitEditState()
    {
        titleBack.setText(R.string.back);
        titleBack.setEnabled(true);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_back, 0, 0, 0);
        mButton.setVisibility(View.GONE);

        adapter.setEdit(false);
        titleNext.setText(R.string.edit);
        adapter.notifyDataSetChanged();
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed()
    {
        // A disabled back button means edit mode, so back first leaves edit mode instead of
        // closing the screen.
        if (!titleBack.isEnabled())
        {
            exitEditState();
            if (album != null)
            {
                album.setImages(album.getImages());
                // Rebuilds the list from the album's last saved image JSON, which also
                // re-randomizes the row grouping.
                init();
            }
        } else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOR_EDIT_MAIN && data != null)
        {
            // The first-page editor returns the changed album; it is written to the draft, the
            // screen rebuilt from it, and saved again through save().
            this.album = (Album) data.getSerializableExtra(EXTRA_ALBUM_DETAIL);
            UserDraft draft = new UserDraft(UserConfig.getInstance().getUserId(), 0, JSON.toJSONString(this.album));
            draft.setBeginTime(album.getPhotoTime());
            draft.update(album.getId());
            init();
            save();
        } else if (requestCode == 10000 && data != null)
        {
            if (album != null)
            {
                // Each picked path becomes a local, not yet uploaded entry (syncState 0); the new
                // entries are appended to urls and shown as extra rows.
                ArrayList<String> path = data.getStringArrayListExtra("paths");
                ArrayList<CloudAlbumDB> chooses = new ArrayList<>();
                for (String item : path)
                {
                    CloudAlbumDB db = new CloudAlbumDB();
                    db.setSyncState(0);
                    db.setImagePath(item);
                    db.setType(1);
                    chooses.add(db);
                }
                urls.addAll(chooses);
                onAddPhoto(chooses);
            }
            // Runs even when album is null, after any picker result that carries data.
            save();
        } else if (requestCode == 10002 && resultCode == Activity.RESULT_OK)
        {
            // Cloud album picks arrive as ready CloudAlbumDB entries and are only taken on
            // RESULT_OK.
            ArrayList<CloudAlbumDB> list = (ArrayList<CloudAlbumDB>) data.getSerializableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST");
            urls.addAll(list);
            onAddPhoto(list);
            save();
        }
    }

    /**
     * Appends rows for the newly added photos only, so existing rows keep their grouping. If the
     * list was empty, the first new photo supplies the header image. imageCount follows
     * urls.size(), so urls must already include the new entries.
     */
    private void onAddPhoto(ArrayList<CloudAlbumDB> list)
    {
        imageCount = urls.size();
        if (mData.size() == 0 && !list.isEmpty() && album != null)
        {
            headerAlbum = list.get(0);
            headerItem = new AlbumImageHeaderItem(album.getPhotoName(), album.getPhotoTime() + "\n" + album.getPhotoPlace(), headerAlbum.getSyncState() == 2 ? headerAlbum.getUrl() : headerAlbum.getImagePath());
            mData.add(headerItem);
        }
        mData.addAll(randomSplitImages(list));
        if (headerItem != null)
        {
            headerItem.setImageCount(imageCount);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * EventBus subscriber: a photo from the event is added as a single local, not yet uploaded
     * entry and saved at once.
     */
    @Subscribe
    public void onPhotoTaked(ChatPreviewEvent takeEvent)
    {
        CloudAlbumDB db = new CloudAlbumDB();
        db.setSyncState(0);
        db.setImagePath(takeEvent.getCloudAlbumDB().getImagePath());
        db.setType(1);
        urls.add(db);

        ArrayList<CloudAlbumDB> cloudAlbumDBs = new ArrayList<>();
        cloudAlbumDBs.add(db);
        onAddPhoto(cloudAlbumDBs);
        save();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.complete:

                showConfirmDialog();
                break;
            case R.id.delete:
                showDeleteConfirmDlg();
                break;
            case R.id.button:
                // The button is selected only while at least one photo is selected (see
                // onItemClick), so the same button deletes selected photos or opens the add menu.
                if (view.isSelected())
                {
                    onDeleteSelectedImage();
                } else
                {
                    // Adding stops at 30 photos; at 30 or more only the toast is shown.
                    if (urls.size() >= 30)
                    {
                        Toast.makeText(mContext, "摄影集最多添加30张照片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    photoDialog.show();
                }
                break;
        }
    }

    /**
     * Deletes the whole draft after confirmation; LitePal returns the number of rows removed, so
     * zero is reported as a failure and the screen stays open.
     */
    private void showDeleteConfirmDlg()
    {
        ArrayList<String> optionList = new ArrayList<String>()
        {
            {
                add(getString(R.string.delete));
                add(getString(R.string.cancel));
            }
        };

        final BottomMenuListDialog confim = new BottomMenuListDialog(mContext, optionList);
        confim.setTitle("确定要删除这个摄影集吗？");
        // Marks the first option, Delete, in the danger style.
        confim.setDanger(0, true);
        confim.setClickListener(new BottomMenuListDialog.OnClickListener()
        {
            @Override
            public void onClick(int position)
            {
                if (position == 0)
                {
                    if (UserDraft.delete(UserDraft.class, album.getId()) > 0)
                    {
                        Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
                        finish();
                    } else
                    {
                        Toast.makeText(mContext, R.string.delete_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        confim.show();
    }

    /**
     * Removes selected photos from every row whose type is 1 to 5, a row's type being its photo
     * count. Remaining photos are counted and the first one becomes the header image. Empty rows
     * are dropped and others get their new count as type. Example: rows of 3 and 2 with two photos
     * selected in each leave one row of type 1 and imageCount 1.
     */
    private void onDeleteSelectedImage()
    {
        Iterator<BaseAlbumItem> iterator = mData.iterator();
        imageCount = 0;
        String bgImage = "";
        while (iterator.hasNext())
        {
            BaseAlbumItem next = iterator.next();
            int type = next.getType();
            if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5)
            {
                List<AlbumImageItem> items = ((AlbumImageItem) next).getItems();
                Iterator<AlbumImageItem> iterator1 = items.iterator();
                while (iterator1.hasNext())
                {
                    AlbumImageItem item = iterator1.next();
                    if (item.isSelected())
                    {
                        iterator1.remove();
                    } else
                    {
                        if (imageCount == 0)
                        {
                            bgImage = item.getImage();
                        }
                        imageCount++;
                    }
                }
                if (items.size() == 0)
                {
                    iterator.remove();
                } else
                {
                    next.setType(items.size());
                }
            }
        }
        // Persists the trimmed rows and leaves edit mode before the header and button are
        // refreshed below.
        save();
        if (headerItem != null)
        {
            headerItem.setImage(bgImage);
            headerItem.setImageCount(imageCount);
        }
        adapter.notifyDataSetChanged();
        mButton.setSelected(false);
        mButton.setText(R.string.add);
    }

    /**
     * Publishing needs 5 to 30 photos inclusive: 4 shows the too-few message, 31 the too-many one,
     * and only the range in between opens the confirm dialog.
     */
    private void showConfirmDialog()
    {
        if (urls.size() < 5)
        {
            Toast.makeText(mContext, R.string.album_photo_less, Toast.LENGTH_SHORT).show();
        } else if (urls.size() > 30)
        {
            Toast.makeText(mContext, "最多选择30张照片", Toast.LENGTH_SHORT).show();
        } else
        {
            new CustomDialog.Builder(mContext)
                    .setTitle(R.string.dialog_title)
                    .setMessage(R.string.dialog_album_message)
                    .setPositiveButton(R.string.complete, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            submit();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }
    }

    /**
     * Flat photo list: the source for counts, limits and uploads, kept in step with mData by
     * data2Url and the add paths.
     */
    private ArrayList<CloudAlbumDB> urls = new ArrayList<>();
    AlbumImageHeaderItem headerItem;
    /**
     * Every message sent here, always with what 0, is handled by handleMessage and shows the
     * send-failure dialog.
     */
    Handler handler = new Handler(this);
    private int imageCount;

    /**
     * Splits photos into consecutive rows of random size. Each size is drawn from 1 to min(5,
     * remaining), so a row never runs past the end. Example: 7 photos may split as 4 then 3, or 2,
     * 5; an empty list yields no rows.
     */
    private List<BaseAlbumItem> randomSplitImages(List<CloudAlbumDB> urls)
    {
        List<BaseAlbumItem> datas = new ArrayList<>();
        Random random = new Random();
        int current = 0;
        while (current < urls.size())
        {
            int imgCount = random.nextInt(Math.min(5, urls.size() - current)) + 1;
            ArrayList<AlbumImageItem> imgs = new ArrayList<>();
            AlbumImageItem item = new AlbumImageItem(imgCount);
            for (int i = current; i < current + imgCount; i++)
            {
                CloudAlbumDB cloudAlbumDB = urls.get(i);
                imgs.add(new AlbumImageItem(cloudAlbumDB.getSyncState() == 2 ? cloudAlbumDB.getUrl() : cloudAlbumDB.getImagePath()));
            }
            item.setItems(imgs);
            current += imgCount;
            datas.add(item);
        }
        return datas;
    }

    private CloudAlbumDB headerAlbum;
    private TextView loadingMessage;
    private View loadingView;
    /**
     * Progress is counted in bytes: currentProgress holds the bytes of files fully uploaded in
     * this run, totalProgress all local bytes that need uploading.
     */
    private long currentProgress = 0;
    private long totalProgress = 0;

    /**
     * Starts a publish run from scratch, also on retry from onSendFail. urls is copied into a
     * queue so upload can drop finished heads without changing urls. Only unsynced entries with a
     * local path count toward the byte total.
     */
    private void submit()
    {
        currentProgress = 0;
        totalProgress = 0;
        fileHttpPath.clear();
        LinkedList<CloudAlbumDB> files = new LinkedList<>(urls);
        for (CloudAlbumDB item : files)
        {
            if (!item.isSync() && !TextUtils.isEmpty(item.getImagePath()))
            {
                File file = new File(item.getImagePath());
                totalProgress += file.length();
            }
        }
        loadingMessage.setText("发布中(0%)");
        upload(files);
    }

    /**
     * Processes the queue head by head and recurses after each one, so uploads run strictly one
     * after another. Synced entries add their existing URL at once; local files are uploaded and
     * add the returned path. An empty queue moves on to doSubmit.
     */
    private void upload(final LinkedList<CloudAlbumDB> files)
    {
        if (files.isEmpty())
        {
            doSubmit();
        } else
        {
            CloudAlbumDB item = files.getFirst();
            if (item.isSync())
            {
                fileHttpPath.add(item.getUrl());
                files.removeFirst();
                upload(files);
            } else
            {
                loadingView.setVisibility(View.VISIBLE);
                final File file = new File(item.getImagePath());
                APIClient.upload("res", "jpg", file, new RequestCallBackChild()
                {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading)
                    {
                        super.onLoading(total, current, isUploading);
                        if (total > 0 && current > 0)
                        {
                            // Overall percent is finished bytes plus this file's sent bytes over
                            // the total, capped at 100. Example: a 2,000,000-byte total with
                            // 1,000,000 done and 500,000 sent for the current file gives 75.
                            int progress = (int) ((currentProgress + current) * 100 / totalProgress);
                            if (progress > 100)
                            {
                                progress = 100;
                            }
                            loadingMessage.setText(String.format(Locale.getDefault(), "发布中(%s%%)", progress));
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1)
                    {
                        super.onFailure(arg0, arg1);
                        // Failures are routed through the handler, and skipped while the activity
                        // is finishing so no dialog appears on a closing screen.
                        if (!isFinishing())
                            handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> resp, String r)
                    {
                        LogUtil.i("upload", resp.result);
                        if (isFinishing())
                        {
                            return;
                        }
                        HttpResp<Map<String, String>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<Map<String, String>>>()
                        {
                        });
                        // Result code 10000 marks success here and in doSubmit. The file's bytes
                        // are added to the progress base before the queue advances; a response
                        // without a "path" advances the queue without recording a path.
                        if (result.getResultCode() == 10000)
                        {
                            currentProgress += file.length();
                            files.removeFirst();
                            Map<String, String> urls = result.getResult();
                            if (!TextUtils.isEmpty(urls.get("path")))
                            {
                                fileHttpPath.add(urls.get("path"));
                            }
                            upload(files);
                        } else
                        {
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears pending failure messages so onSendFail cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Hides the overlay and asks the user: continue restarts the whole run through submit, give up
     * goes through onBackPressed, which closes the screen unless edit mode is active.
     */
    private void onSendFail()
    {
        loadingView.setVisibility(View.GONE);
        new CustomDialog.Builder(mContext)
                .setTitle(R.string.title_dialog_tip)
                .setMessage(R.string.message_dialog_send_fail)
                .setPositiveButton(R.string.continue_send, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        submit();
                    }
                })
                .setNegativeButton(R.string.common_give_up, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        onBackPressed();
                    }
                })
                .create().show();
    }

    /**
     * Sends the publish request with the album's place and time fields plus the uploaded paths.
     * The user id string is parsed with Integer.parseInt, which throws on non-numeric text.
     */
    private void doSubmit()
    {
        final AlbumReq albumReq = new AlbumReq();
        albumReq.setLatitude(album.getLatitude());
        albumReq.setLongitude(album.getLongitude());
        albumReq.setUserId(Integer.parseInt(UserConfig.getInstance().getUserId()));
        albumReq.setPhotoPlace(album.getPhotoPlace());
        albumReq.setPhotoTime(album.getPhotoTime());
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
        APIClient.insertPhotoGraphic(albumReq, new RequestCallBackChild()
        {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r)
            {
                HttpResp<Map<String, String>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<Map<String, String>>>()
                {
                });
                if (result.getResultCode() == 10000)
                {
                    // On success the result is set for the caller, the server id and experience (0
                    // when absent) go to the success screen, and the local draft is removed when
                    // its id is not negative.
                    setResult(Activity.RESULT_OK);
                    Toast.makeText(mContext, R.string.publish_sucess, Toast.LENGTH_SHORT).show();
                    TShareData<AlbumReq> shareData = new TShareData<>();
                    albumReq.setId(result.getResult().get("id"));
                    albumReq.setCreatTime(System.currentTimeMillis() + "");
                    String experience = result.getResult().get("experience");
                    albumReq.setExperience(experience != null ? Integer.parseInt(experience) : 0);
                    shareData.setItem(albumReq);
                    TravelMarkAlbumSuccessActivity.startActivity(mContext, shareData);
                    if (album.getId() >= 0) DataSupport.delete(UserDraft.class, album.getId());
                    finish();
                } else
                {
                    // A non-success code shows the failure dialog and the server's message.
                    handler.sendEmptyMessage(0);
                    Toast.makeText(mContext, result.getResultMsg() , Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1)
            {
                super.onFailure(arg0, arg1);
                if (!isFinishing())
                    handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Snapshot of the row list, taken as positional references when edit mode starts.
     */
    private List<BaseAlbumItem> temp = new ArrayList<>();

    /**
     * position indexes mData and index the photo within that row.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, int index)
    {
        int type = mData.get(position).getType();
        if (adapter.getEdit())
        {
            if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5)
            {
                List<AlbumImageItem> items = ((AlbumImageItem) mData.get(position)).getItems();
                AlbumImageItem imageItem = items.get(index);
                // Toggles the tapped photo's selection and stores the row's items as JSON in the
                // row's image field. All rows are then scanned so the button reads Delete while
                // any photo is selected and Add otherwise.
                imageItem.setSelected(!imageItem.isSelected());
                ((AlbumImageItem) mData.get(position)).setImage(JSON.toJSONString(items));
                adapter.notifyDataSetChanged();

                int selected = 0;
                for (int i = 0; i < mData.size(); i++)
                {
                    BaseAlbumItem baseAlbumItem = mData.get(i);
                    type = baseAlbumItem.getType();
                    if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5)
                    {
                        for (AlbumImageItem item : ((AlbumImageItem) baseAlbumItem).getItems())
                        {
                            if (item.isSelected())
                                selected++;
                        }
                    }
                }
                mButton.setSelected(selected != 0);
                mButton.setText(mButton.isSelected() ? R.string.delete : R.string.add);
            }
        } else
        {
            // Outside edit mode the tapped photo is opened in the browser at its place in a list
            // flattened across all rows.
            List<AlbumImageItem> items = ((AlbumImageItem) mData.get(position)).getItems();
            AlbumImageItem imageItem = items.get(index);
            ArrayList<String> urls = new ArrayList<>();
            int ind = 0;
            for (BaseAlbumItem item : mData)
            {
                int t = item.getType();
                if (t == 1 || t == 2 || t == 3 || t == 4 || t == 5)
                {
                    for (AlbumImageItem aii : ((AlbumImageItem) item).getItems())
                    {
                        urls.add(aii.getImage());
                        // Matching is by image string, so when the same image appears twice the
                        // last match wins. Example: rows [a, b] and [c] with c tapped give index
                        // 2.
                        if (TextUtils.equals(imageItem.getImage(), aii.getImage()))
                        {
                            index = ind;
                        }
                        ind++;
                    }
                }
            }
            String[] imgUrls = new String[urls.size()];
            urls.toArray(imgUrls);
            ImageBrowseActivity.actionStart(mContext, index, imgUrls);
        }
    }

    /**
     * Opens the first-page editor with the current album; its result is handled under
     * REQUEST_FOR_EDIT_MAIN.
     */
    @Override
    public void onEditMainPageClick()
    {
        Intent intent = new Intent(mContext, AlbumPageFirstEditActivity.class);
        intent.putExtra(EXTRA_ALBUM_DETAIL, album);
        startActivityForResult(intent, REQUEST_FOR_EDIT_MAIN);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Any message means a failed upload or publish; returning false reports it as not handled.
        onSendFail();
        return false;
    }
}
