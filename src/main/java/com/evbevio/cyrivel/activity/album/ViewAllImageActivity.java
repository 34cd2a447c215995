/*
 * Shows a grid of album images passed in through EXTRA_IMAGE_URL. The user can add images up to a
 * total of 30, or select and delete them in an edit mode, and the resulting list is returned as
 * the activity result under "paths" when Back is pressed. The list urls is the shared state: the
 * grid adapter renders it, and menu picks, activity results and EventBus events add to it or
 * remove from it, each followed by adapter.notifyDataSetChanged(). The adapter's
 * notifyDataSetChanged override also recounts selections, which decides whether the bottom button
 * adds or deletes. Edit mode is held in isEdit and shown through the title bar and the button's
 * visibility.
 */
package com.evbevio.cyrivel.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.cloudalbum.CloudAlbumActivity;
import com.evbevio.cyrivel.activity.imageBrower.ImagePreviewActivity;
import com.evbevio.cyrivel.activity.message.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.plus.choosephoto.ChoosePhotoActivity;
import com.evbevio.cyrivel.activity.recorderVideo.CyrivelNewCameraActivity;
import com.evbevio.cyrivel.activity.sfCar.SFCarSendActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.util.JumpPermissionManagement;
import com.evbevio.cyrivel.util.PermissionUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ViewAllImageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String EXTRA_IMAGE_URL = "EXTRA_IMAGE_URL";
    private BottomMenuListDialog menuListDialog;
    GridView gridView;
    ArrayList<CloudAlbumDB>  urls = new ArrayList<>();
    CommonAdapter<CloudAlbumDB> adapter;
    Button button;

    private static final int REQUEST_FOR_CHOOSE_IMAGES = 100;
    private static final int REQUEST_FOR_CLOUD_ALBUM = 101;

    /**
     * True while the grid is in selection mode; convert() tints selected items and onItemClick()
     * toggles selection only while it is set.
     */
    boolean isEdit = false;

    /**
     * Labels for the bottom menu; their order fixes the positions 0 to 3 handled in
     * showChoosePhotoDialog().
     */
    private List<String> menuData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_album_images);
        button = (Button) findViewById(R.id.button);
        gridView = (GridView) findView(R.id.gridview);
        // The caller must pass this extra; if it is missing, data is null and addAll below throws.
        final ArrayList<CloudAlbumDB> data = (ArrayList<CloudAlbumDB>) getIntent().getSerializableExtra(EXTRA_IMAGE_URL);
        urls.addAll(data);
        // List.remove(Object) drops the first null entry, so one null entry in the passed list
        // does not reach the adapter.
        urls.remove(null);

        // Three square cells per row share the screen width minus a 2dp gap; on a 1080-pixel
        // screen where 2dp converts to 6 pixels, each cell is (1080 - 6) / 3 = 358 pixels.
        final int w = (Utils.getScreenWidth(mContext) - Utils.dip2px(mContext, 2F)) / 3;
        adapter = new CommonAdapter<CloudAlbumDB>(mContext, urls, R.layout.item_view_image) {
            // Semi-transparent white overlay that dims a selected image.
            int alphaWhite = Color.parseColor("#AFFFFFFF");
            @Override
            public void convert(ViewHolder helper, CloudAlbumDB item, int position) {
                ImageView view = helper.getView(R.id.image);
                view.getLayoutParams().width = view.getLayoutParams().height = w;
                ImageView check = helper.getView(R.id.check);
                // Tint and check mark are reset in the else branch because grid cells are
                // recycled; without it a reused cell would keep the previous item's selection
                // look.
                if (isEdit && item.isSelected()) {
                    view.setColorFilter(alphaWhite);
                    check.setSelected(true);
                } else {
                    view.clearColorFilter();
                    check.setSelected(false);
                }
                // A local file is preferred when its path is set and still exists on disk;
                // otherwise the remote url is loaded.
                if (!TextUtils.isEmpty(item.getImagePath()) && new File(item.getImagePath()).exists()) {
                    ImgLoader.display(view, item.getImagePath());
                } else {
                    ImgLoader.display(view, true, item.getUrl());
                }
            }

            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                int selectCount = 0;
                for (CloudAlbumDB item : urls) {
                    if (item.isSelected()) {
                        selectCount ++;
                    }
                }
                button.setSelected(selectCount != 0);
                button.setText(selectCount == 0 ? R.string.add : R.string.delete);
            }
        };

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        titleNext.setText(R.string.edit);
        titleNext.setTextColor(ContextCompat.getColor(mContext, R.color.textPrimaryColor));
        titleNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels are chosen from the old isEdit value before it flips below: leaving edit
                // mode restores the back arrow and title, and entering it shows cancel and hides
                // the title.
                titleNext.setText(isEdit ? R.string.edit : R.string.save);
                if (isEdit) {
                    titleBack.setText(R.string.back);
                    titleText.setVisibility(View.VISIBLE);
                    titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_back, 0, 0, 0);

                } else {
                    titleBack.setText(R.string.common_cancel);
                    titleText.setVisibility(View.INVISIBLE);
                    titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                isEdit = !isEdit;
                // The add/delete button is visible only in edit mode.
                button.setVisibility(!isEdit ? View.GONE : View.VISIBLE);
            }
        });
        button.setOnClickListener(this);
        titleText.setText("全部图片");
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.button:
                // The selected state set in the adapter's notifyDataSetChanged() chooses between
                // deleting the selected items and adding new ones.
                if (v.isSelected()) {
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that removing from urls inside a for-each loop would throw.
                    Iterator<CloudAlbumDB> iterator = urls.iterator();
                    while (iterator.hasNext()) {
                        CloudAlbumDB item = iterator.next();
                        if (item.isSelected()) {
                            iterator.remove();
                        }
                    }
                    // Edit mode is left before the refresh, which then counts zero selections and
                    // turns the button back to add.
                    updateStatusUI();
                    adapter.notifyDataSetChanged();
                } else {
                    // The album holds at most 30 images; at 30 or more the picker is not opened
                    // and a toast is shown.
                    if (urls.size() >= 30) {
                        Toast.makeText(mContext, "摄影集最多添加30张图片", Toast.LENGTH_SHORT).show();
                    } else {
                        showChoosePhotoDialog();

                    }
                }
                break;
        }
    }

    private void showChoosePhotoDialog() {
        // The dialog and its labels are built once and reused; filling menuData only here keeps
        // the four entries from being appended again each time the dialog opens.
        if (null == menuListDialog) {
            menuData.add("云相册");
            menuData.add("手机相册");
            menuData.add("拍照");
            menuData.add("取消");
            menuListDialog = new BottomMenuListDialog(mContext, menuData);
            menuListDialog.setClickListener(new BottomMenuListDialog.OnClickListener() {
                @Override
                public void onClick(int position) {
                    switch (position) {
                        case 0:
                            // Both pickers are limited to the free slots, 30 minus the current
                            // count; with 24 images, at most 6 can be picked.
                            CloudAlbumActivity.startForResult(ViewAllImageActivity.this, true, 1, 30 - urls.size(), 0, REQUEST_FOR_CLOUD_ALBUM);
                            break;
                        case 1:
                            Intent intent = new Intent(mContext, ChoosePhotoActivity.class);
                            intent.putExtra("maxcount", 30 - urls.size());
                            startActivityForResult(intent, REQUEST_FOR_CHOOSE_IMAGES);
                            break;
                        case 2:
                            // Below API 23 there are no runtime permissions, so the camera
                            // permission is checked directly. From 23 on, request code 4 is
                            // requested and a grant is reported to mPermissionGrant, which starts
                            // the camera.
                            if (Build.VERSION.SDK_INT < 23) {
                                if (JumpPermissionManagement.hasCameraPermission(mContext)) {
                                    CyrivelNewCameraActivity.actionStart(mContext, 1);
                                } else {
                                    Utils.getInstance().showCameraPermissionDialog(mContext);
                                }
                            } else {
                                PermissionUtils.requestPermission((Activity) mContext, 4, mPermissionGrant);
                            }
                            break;

                        case 3:
                            menuListDialog.hide();
                            break;
                    }
                }
            });
        }
        menuListDialog.show();
    }

    @Subscribe
    public void onReceiveTakePhoto(ChatPreviewEvent takeEvent) {
        CloudAlbumDB info = takeEvent.getCloudAlbumDB();

        urls.add(info);
        adapter.notifyDataSetChanged();
    }

    /**
     * 动态权限授权或者访问后接收到回调消息后处理
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                // Request code 4 is the one used for the camera in showChoosePhotoDialog(); other
                // codes are ignored.
                case 4:
                    CyrivelNewCameraActivity.actionStart(mContext, 1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to PermissionUtils together with mPermissionGrant, the route by
        // which a granted camera request reaches onPermissionGranted().
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cloud album picks are added only for RESULT_OK; the list comes back under the cloud
        // album's EXTRA_LIST key.
        if (REQUEST_FOR_CLOUD_ALBUM == requestCode) {
            if (resultCode == RESULT_OK) {
                ArrayList<CloudAlbumDB> list = (ArrayList<CloudAlbumDB>) data.getSerializableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST");
                urls.addAll(list);
                updateStatusUI();
                adapter.notifyDataSetChanged();
            }
        }

        // Phone album picks are accepted whenever data is present, without checking resultCode.
        // Each returned path becomes a new CloudAlbumDB with only its image path, sync state and
        // type set.
        if (requestCode == REQUEST_FOR_CHOOSE_IMAGES && data != null) {
            ArrayList<String> path = data.getStringArrayListExtra("paths");
            List<CloudAlbumDB> chooses = new ArrayList<>();
            for (String item : path) {
                CloudAlbumDB cloudAlbumDB = new CloudAlbumDB();
                cloudAlbumDB.setSyncState(0);
                cloudAlbumDB.setImagePath(item);
                cloudAlbumDB.setType(1);
                chooses.add(cloudAlbumDB);
            }
            urls.addAll(chooses);

            // Adding images ends edit mode, matching the state after a deletion.
            updateStatusUI();

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts the screen into the non-edit state, with the same title labels as the leaving branch of
     * the edit toggle, and hides the button; callers refresh the adapter afterwards.
     */
    private void updateStatusUI() {
        titleNext.setText(R.string.edit);
        titleBack.setText(R.string.back);
        titleText.setVisibility(View.VISIBLE);
        isEdit = false;
        button.setVisibility(View.GONE);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_back, 0, 0, 0);
    }

    @Override
    public void onBackPressed() {
        // The whole current list, with all additions and deletions, is returned under "paths" as
        // CloudAlbumDB objects, not strings.
        Intent data = new Intent();
        data.putExtra("paths", urls);
        setResult(RESULT_OK, data);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap toggles the item's selection, and the refresh updates the tint and
        // the button.
        if (isEdit) {
            urls.get(position).setSelected(!urls.get(position).isSelected());
            adapter.notifyDataSetChanged();
        } else {
            // Builds exactly one entry per item so preview indexes match grid positions. A local
            // file is used when present; otherwise the remote name is appended to a fixed image
            // base address.
            ArrayList<String> paths = new ArrayList<>();
            for (CloudAlbumDB item : urls) {
                if (!TextUtils.isEmpty(item.getImagePath()) && new File(item.getImagePath()).exists()) {
                    paths.add(item.getImagePath());
                } else {
                    paths.add("http://res.sample-app.example/tt/img/" + item.getUrl());
                }
            }
            ImagePreviewActivity.actionStart(mContext, position, paths);
        }
    }

    @Subscribe
    public void onEventMainThread(SFCarSendActivity.SFCarDeleteEvent event) {
        int deleteIndex = event.deleteIndex;
        // Only an index inside the list is removed; a larger one from the event is ignored.
        if (urls.size() > deleteIndex) {
            urls.remove(deleteIndex);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering balances the register call in onCreate(), so no events reach a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
