/*
 * Shows a three-column grid of album images passed in by the caller and lets the user delete
 * selected images in edit mode or add new ones from the camera or picker, up to 30 in total. The
 * list urls is shared by the adapter, the click handlers, onActivityResult and three EventBus
 * subscribers, and each change to it is followed by notifyDataSetChanged. Index 0 is treated as
 * the cover, so new images go in at index 1 and a cover change moves the chosen item to the front.
 * Pressing back returns the current list to the caller under "paths".
 */
package com.evbevio.cyrivel.activity.page3.album;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page4.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImagePreviewActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.event.DeleteItemAlbumEvent;
import com.evbevio.cyrivel.event.UpdateAlbumCoverEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ViewAllImageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Key of the extra under which the caller passes a serializable list of CloudAlbumDB items.
     */
    public static final String EXTRA_IMAGE_URL = "EXTRA_IMAGE_URL";

    Button button;

    GridView gridView;

    /**
     * Backing list of the adapter; position 0 is the cover, which is why inserts in insertImage
     * and onReceiveTakePhoto use index 1.
     */
    ArrayList<CloudAlbumDB> urls = new ArrayList<>();

    CommonAdapter<CloudAlbumDB> adapter;

    /**
     * While false, selection marks are not drawn, taps open the preview, and the add/delete button
     * is hidden.
     */
    boolean isEdit = false;

    private BottomMenuListDialog menuListDialog;
    private List<String> menuData = new ArrayList<>();
    private static final int REQUEST_FOR_CLOUD_ALBUM = 101;
    private static final int REQUEST_FOR_CHOOSE_IMAGES = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_album_images);

        ArrayList arrayList = (ArrayList) getIntent().getSerializableExtra(EXTRA_IMAGE_URL);

        // ArrayList.addAll throws a NullPointerException if the extra is missing, so callers must
        // always supply it.
        urls.addAll(arrayList);

        // ArrayList.remove(Object) removes at most one element, the first null one.
        urls.remove(null);

        button = (Button) findViewById(R.id.button);
        gridView = (GridView) findView(R.id.gridview);

        // Three square cells per row from the screen width less 2dp; at 1080px and density 3 that
        // is (1080 - 6) / 3 = 358px.
        final int itemWidth = (Utils.getScreenWidth(mContext) - Utils.dip2px(mContext, 2)) / 3;
        adapter = new CommonAdapter<CloudAlbumDB>(mContext, urls, R.layout.item_view_image) {
            int alphaWhite = Color.parseColor("#AFFFFFFF");

            @Override
            public void convert(ViewHolder holder, CloudAlbumDB item, int position) {
                ImageView view = (ImageView) holder.getView(R.id.image);

                TextView textViewCover = (TextView) holder.getView(R.id.tv_cover);
                // Only the first cell shows the cover label, matching the index 0 cover rule.
                textViewCover.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);

                // Setting width and height to the same value makes every cell square.
                view.getLayoutParams().width = view.getLayoutParams().height = itemWidth;

                ImageView check = (ImageView) holder.getView(R.id.check);
                // The selected flag may stay true after leaving edit mode, so the overlay and
                // check mark depend on isEdit as well.
                if (isEdit && item.isSelected()) {
                    view.setColorFilter(alphaWhite);
                    check.setSelected(true);
                } else {
                    view.clearColorFilter();
                    check.setSelected(false);
                }
                // A local file is shown when its path is non-empty and still on disk; otherwise
                // the remote url is loaded.
                if (!TextUtils.isEmpty(item.getImagePath()) && new File(item.getImagePath()).exists()) {
                    ImgLoader.display(mContext, item.getImagePath(), view);
                } else {
                    ImgLoader.display(mContext, true, item.getUrl(), view);
                }

            }

            // Every refresh also recounts selected items, so the button turns into a selected
            // delete button when at least one item is chosen and back into add when none are, e.g.
            // two selected gives the delete label.
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();

                int s = 0;
                for (CloudAlbumDB abum : urls) {
                    if (abum.isSelected()) {
                        s++;
                    }
                }


                button.setSelected(s != 0);
                button.setText(s == 0 ? R.string.add : R.string.delete);

            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        titleNext.setText(R.string.edit);
        titleNext.setTextColor(ContextCompat.getColor(mContext, R.color.color_5a5a5d));
        titleNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is picked from isEdit before it is flipped: entering edit mode shows
                // save and a cancel text in place of the back icon, leaving it restores edit and
                // the icon.
                titleNext.setText(isEdit ? R.string.edit : R.string.save);
                if (isEdit) {
                    titleBack.setText("");
                    titleText.setVisibility(View.VISIBLE);
                    titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_new_back, 0, 0, 0);
                } else {
                    titleBack.setText(R.string.common_cancel);
                    titleText.setVisibility(View.INVISIBLE);
                    titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                isEdit = !isEdit;
                button.setVisibility(isEdit?View.VISIBLE:View.GONE);

            }
        });

        button.setOnClickListener(this);

        titleText.setText("全部图片");

        // Needed for the three @Subscribe handlers; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button) {
            // The button's selected state, set in notifyDataSetChanged, decides between deleting
            // and adding.
            if (v.isSelected()) {
                APIClient.reportClick("8.5.2");
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the list.
                Iterator<CloudAlbumDB> iterator = urls.iterator();
                while (iterator.hasNext()) {
                    CloudAlbumDB next = iterator.next();
                    if (next.isSelected()) {
                        iterator.remove();
                    }
                }
                // Leaves edit mode before the refresh, so the grid redraws without selection
                // marks.
                updateStatusUI();
                adapter.notifyDataSetChanged();
            } else {
                // At 30 images adding is refused; otherwise the picker is asked for the remainder,
                // e.g. 27 images allow 3 more.
                if(urls.size() >=30){
                    Toast.makeText(mContext,"摄影集最多添加30张图片",Toast.LENGTH_SHORT).show();
                }else {
                    APIClient.reportClick("8.5.1");
                    new CyrivelMediaChooseActivity.Builder()
                            .from(this)
                            .createOption()
                            .buildCameraIntent(1, getClass().getCanonicalName())
                            .buildPhotoIntent(30 - urls.size(), REQUEST_FOR_CHOOSE_IMAGES)
                            .setLimit(MediaChooseLimit.NOT_AUDIO)
                            .actionStart();
                }
            }
        }
    }

    @Subscribe
    public void onReceiveTakePhoto(ChatPreviewEvent event) {
        // Events raised for other screens are ignored by comparing from with this class's
        // canonical name.
        if (event != null && getClass().getCanonicalName().equals(event.getFrom())) {
            CloudAlbumDB cloudAlbumDB = event.getCloudAlbumDB();
            // With two or more items the photo goes right after the cover; with one item appending
            // also lands at index 1, and with none it becomes the cover.
            if (urls.size() > 1) {
                urls.add(1, cloudAlbumDB);
            } else {
                urls.add(cloudAlbumDB);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cloud album branch needs RESULT_OK, and data is read without a null check.
        if (REQUEST_FOR_CLOUD_ALBUM == requestCode && resultCode == RESULT_OK) {
            ArrayList<CloudAlbumDB> list = (ArrayList<CloudAlbumDB>) data.getSerializableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST");
            // 将获取到的list加入到待上传的list中，并修改待上传list UI
            insertImage(list);
            updateStatusUI();
            adapter.notifyDataSetChanged();
        }

        // The picker branch checks only that data is present, not the result code; each returned
        // path becomes a new unsynced local item.
        if (requestCode == REQUEST_FOR_CHOOSE_IMAGES && null != data) {
            ArrayList<String> paths = data.getStringArrayListExtra("paths");
            List<CloudAlbumDB> list = new ArrayList<>();
            for (String path : paths) {
                CloudAlbumDB imageData = new CloudAlbumDB();
                imageData.setSyncState(0);
                imageData.setImagePath(path);
                imageData.setType(1);
                list.add(imageData);
            }
            // 将获取到的list加入到待上传的list中，并修改待上传list UI
            insertImage(list);
            updateStatusUI();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加图片
     */
    private void insertImage(List<CloudAlbumDB> data) {
        // Inserting at index 1 keeps the cover in place; into an empty list the first added image
        // becomes the cover.
        if (urls.size() >= 1) {
            urls.addAll(1, data);
        } else {
            urls.addAll(data);
        }
    }

    /**
     * Resets the title bar and button to non-edit mode, the same state the title toggle restores;
     * selected flags are left as they are.
     */
    private void updateStatusUI() {
        titleNext.setText(R.string.edit);
        titleBack.setText("");
        titleText.setVisibility(View.VISIBLE);
        isEdit = false;
        button.setVisibility(View.GONE);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_new_back, 0, 0, 0);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The list goes back under "paths" with RESULT_OK whenever the user leaves by back.
        intent.putExtra("paths", urls);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // In edit mode a tap only flips that item's selection; otherwise the preview opens at the
        // tapped position over urls.
        if (isEdit) {
            urls.get(position).setSelected(!urls.get(position).isSelected());
            adapter.notifyDataSetChanged();
        } else {
            ArrayList<String> arrayList = new ArrayList<>();
            for (CloudAlbumDB path : urls) {
                if(!TextUtils.isEmpty(path.getImagePath()) && new File(path.getImagePath()).exists()) {
                    arrayList.add(path.getImagePath());
                } else {
                    arrayList.add("http://res.photoapp.example/tt/img/" + path.getUrl());
                }
            }
            ImagePreviewActivity.actionStart(mContext, position, urls, true);
        }
    }

    @Subscribe
    public void onEventMainThread(final DeleteItemAlbumEvent event) {
        final int position = event.getPosition();
        // Positions past the end of the list are ignored.
        if (urls.size() > position) {
            urls.remove(position);
            adapter.notifyDataSetChanged();
        }

        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEventMainThread(final UpdateAlbumCoverEvent event) {
        // The swap runs 500 ms later on the looper of the thread that delivered the event.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int position = event.getPosition();
                // Choosing the current cover does nothing. Otherwise the old cover is unflagged,
                // the chosen item is inserted at 0, and since that shifts everything by one the
                // old copy now sits at position + 1; for position 3 it removes index 4, and the
                // old cover ends at index 1.
                if (position != 0) {
                    CloudAlbumDB firstItem = urls.get(0);
                    firstItem.setCover(false);
                    urls.set(0, firstItem);

                    CloudAlbumDB clickItem = event.getAlbumImage();
                    clickItem.setCover(true);
                    urls.add(0, clickItem);

                    // 把原位置的数据清除掉
                    urls.remove(position + 1);
                    adapter.notifyDataSetChanged();
                }
            }
        }, 500);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
