/*
 * Shows a user's photo albums in a paged list and lets the owner create, share or delete albums;
 * for the signed-in user's own list, locally stored drafts come before the albums from the server.
 * Each onResume calls loadPageData(true), which clears mData on success, puts the drafts in front
 * through addDraft and then appends the first server page. Scrolling to the end calls loadMore,
 * which asks for the page that follows the last item's update time. mData is one list shared by
 * the adapter, the click handlers and the EventBus subscribers, and changes to it are followed by
 * notifyDataSetChanged. New albums start from a bottom menu; its choices come back through
 * onActivityResult, the permission callback or a ChatPreviewEvent, and each path ends by opening
 * NewAlbumActivity.
 */
package com.evbevio.cyrivel.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.AppManager;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.ShareInfoToCircleActivity;
import com.evbevio.cyrivel.activity.cloudalbum.CloudAlbumActivity;
import com.evbevio.cyrivel.activity.message.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.message.ConversationFriendListActivity;
import com.evbevio.cyrivel.activity.plus.choosephoto.ChoosePhotoActivity;
import com.evbevio.cyrivel.activity.recorderVideo.CyrivelNewCameraActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ShareEntity;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.model.UserDraft;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.JumpPermissionManagement;
import com.evbevio.cyrivel.util.PermissionUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.ShareDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

/**
 * Implements the refresh, click, item-click and load-more callbacks itself, so this one instance
 * is set as the listener on the swipe layout, the floating button and the list.
 */
public class MyAlbumListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener, LoadMoreListView.LoadMoreListener {

    /**
     * Intent extra holding the id of the user whose albums are listed; it is compared with the
     * signed-in user's id to choose between the own view and the friend view.
     */
    public static final String EXTRA_USER_ID = "EXTRA_USER_ID";

    SwipeRefreshLayout refreshLayout;
    LoadMoreListView listView;
    CommonAdapter<Album> adapter;
    ImageView actionButton;
    View emptyView;

    /**
     * Backing list for the adapter. Drafts, when present, sit at the front, followed by server
     * albums in the order their pages arrived.
     */
    private List<Album> mData = new ArrayList<>();
    /**
     * Labels of the create menu. The dialog's onClick maps positions 0 to 3 to these entries by
     * index, so their order must match the switch there.
     */
    List<String> menuData = new ArrayList<>();
    // 来源摄影
    public static final String FROM_ALBUM = "FROM_ALBUM";
    /**
     * True when EXTRA_USER_ID equals the signed-in user's id; it controls the draft state label
     * and whether the more button is shown.
     */
    private boolean mIsSelf;
    /**
     * Overwritten on every shareToCicle call, and set to null when the album has no images that
     * parse.
     */
    private String shareImage;//分享图片，取第一张云相册图片。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album_list);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        listView = (LoadMoreListView) findViewById(R.id.listview);
        actionButton = (ImageView) findViewById(R.id.floatActionButton);
        emptyView = findView(R.id.empty_view);

        actionButton.setOnClickListener(this);
        // The pull gesture stays disabled; refreshes come from onResume, and the spinner is only
        // switched on and off in code.
        refreshLayout.setEnabled(false);

        // A 6 dp padding with clipToPadding off lets rows scroll under the padding, while
        // transparent 3 dp dividers act as gaps between the cards.
        int dp_6 = Utils.dip2px(mContext, 6);
        listView.setClipToPadding(false);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(Utils.dip2px(mContext, 3));
        listView.setPadding(dp_6, dp_6, dp_6, dp_6);

        String userId = getIntent().getStringExtra(MyAlbumListActivity.EXTRA_USER_ID);
        mIsSelf = TextUtils.equals(userId, UserConfig.getInstance().getUserId());

        // Row binder that fills the three thumbnail slots, the counts and the owner-only controls
        // for each Album.
        adapter = new CommonAdapter<Album>(mContext, mData, R.layout.item_my_album_list) {

            // Scratch list shared by every row bind and cleared at the start of each call, so it
            // must not be kept beyond one convert.
            ArrayList<String> imageList = new ArrayList<>(3);

            @Override
            public void convert(ViewHolder helper, Album item, int position) {

                ImageView image1 = (ImageView) helper.getView(R.id.image1);
                ImageView image2 = (ImageView) helper.getView(R.id.image2);
                ImageView image3 = (ImageView) helper.getView(R.id.image3);
                TextView title = (TextView) helper.getView(R.id.title);
                TextView like = (TextView) helper.getView(R.id.like);
                TextView comment = (TextView) helper.getView(R.id.comment);
                TextView date = (TextView) helper.getView(R.id.date);
                TextView location = (TextView) helper.getView(R.id.location);
                TextView state = (TextView) helper.getView(R.id.state);
                ImageButton more = (ImageButton) helper.getView(R.id.more);
                TextView imageCount = (TextView) helper.getView(R.id.image_count);
                TextView readCount = (TextView) helper.getView(R.id.read_count);


                // Copies the album's images. With 2 images, image1 and image2 load them and image3
                // gets the error drawable; with 5, only the first three load but the count label
                // reads 5张.
                imageList.clear();
                imageList.addAll(item.getImageList());
                if (imageList.size() == 0) {
                    image3.setImageResource(R.drawable.ic_error);
                    image2.setImageResource(R.drawable.ic_error);
                    image1.setImageResource(R.drawable.ic_error);
                } else if (imageList.size() == 1) {
                    image3.setImageResource(R.drawable.ic_error);
                    image2.setImageResource(R.drawable.ic_error);
                    ImgLoader.display(image1, imageList.get(0));
                } else if (imageList.size() == 2) {
                    image3.setImageResource(R.drawable.ic_error);
                    ImgLoader.display(image2, imageList.get(1));
                    ImgLoader.display(image1, imageList.get(0));
                } else if (imageList.size() >= 3) {
                    ImgLoader.display(image3, imageList.get(2));
                    ImgLoader.display(image2, imageList.get(1));
                    ImgLoader.display(image1, imageList.get(0));
                }

                title.setText(item.getPhotoName());
                like.setText(String.valueOf(item.getGreateCount()));
                comment.setText(String.valueOf(item.getCommentCount()));
                date.setText(item.getPhotoTime());
                readCount.setText(String.valueOf(item.getReadCount()));
                location.setText(TextUtils.isEmpty(item.getPhotoPlace()) ? "未获得地理位置" : item.getPhotoPlace());
                // The state label is visible only for the owner's drafts, so the published text
                // set below is never seen.
                state.setVisibility(mIsSelf && item.isDraft() ? View.VISIBLE : View.GONE);
                if (mIsSelf) {
                    state.setText(item.isDraft() ? R.string.editing : R.string.published);
                    more.setImageResource(item.isDraft() ? R.drawable.btn_delete_editting : R.drawable.primary_more);
                    state.setSelected(item.isDraft());
                }

                // Drafts have no server statistics, so their like, comment and read counts are
                // hidden.
                like.setVisibility(item.isDraft() ? View.GONE : View.VISIBLE);
                comment.setVisibility(item.isDraft() ? View.GONE : View.VISIBLE);
                readCount.setVisibility(item.isDraft() ? View.GONE : View.VISIBLE);

                // A new listener is made on each bind so the button acts on this row's album,
                // since row views are reused for other positions.
                more.setOnClickListener(new OnMoreListener(item));
                // INVISIBLE rather than GONE keeps the button's space, so friend rows have the
                // same layout as the owner's.
                more.setVisibility(mIsSelf ? View.VISIBLE : View.INVISIBLE);
                imageCount.setText(String.format(Locale.getDefault(), "%d张", imageList.size()));

                state.setSelected(item.isDraft());
            }

        };

        listView.setOnItemClickListener(this);
        listView.setLoadMoreAdapter(adapter);
        listView.setLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        // Same own-versus-friend test as mIsSelf; a friend's list gets a different title and no
        // create button.
        if (TextUtils.equals(UserConfig.getInstance().getUserId(), getIntent().getStringExtra(EXTRA_USER_ID))) {
            setTitle(R.string.title_my_album);
        } else {
            setTitle(R.string.title_friend_album);
            actionButton.setVisibility(View.GONE);
        }

        // Registered here and unregistered in onDestroy, so the subscribers below receive stat
        // updates and camera results while the activity exists.
        EventBus.getDefault().register(this);

        // An empty text hides the list's end-of-data message.
        listView.setLoadCompleteText("");
        menuData.add("云相册");
        menuData.add("手机相册");
        menuData.add("拍照");
        menuData.add("取消");
    }

    @Override
    public void loadMore() {
        // Appends the next page; the cursor comes from the last item in mData.
        loadPageData(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Skips positions past the end of mData.
        if (position < mData.size()) {
            Album item = mData.get(position);
            // Drafts exist only locally, so the editor gets the whole Album object; published
            // albums open the detail screen by their server id.
            if(item.isDraft()){
                Intent intent = new Intent(mContext, AlbumEditActivity.class);
                intent.putExtra("EXTRA_ALBUM_DETAIL",item);
                startActivity(intent);
            }else{
                Intent intent = new Intent(mContext, AlbumDetailActivity.class);
                intent.putExtra("EXTRA_ALBUM_ID", String.valueOf(item.getId()));
                startActivity(intent);
            }
        }
    }

    /**
     * 分享至圈子
     */
    private void shareToCicle(Album item) {
        // Images are parsed from the raw JSON in getImages. A parse error falls back to an empty
        // list, and an empty or null result leaves shareImage null.
        final TShareData<Serializable> shareData = new TShareData<>();
        List<String> imgs;
        try {
            imgs = JSON.parseObject(item.getImages(), new TypeReference<List<String>>() {
            });
        } catch (Exception e) {
            imgs = new ArrayList<>();
        }
        if (imgs != null && imgs.size() > 0) {
            shareImage = imgs.get(0);
        } else {
            shareImage = null;
        }

        // The album id is narrowed to int by a cast when it is placed in the ShareEntity.
        ShareEntity data = new ShareEntity(item.getPhotoName(), item.getImageList().size() + "",
                item.getPhotoTime(), shareImage, (int) item.getId(),
                2, 0);
        shareData.setUserName(item.getNickName());
        shareData.setUserId(item.getUserId()+"");
        shareData.setItem(data);
        ShareInfoToCircleActivity.actionStart(mContext, shareData, 17);
    }

    /**
     * Without a network, this shows the error layout and a toast and sends no request; the reload
     * button in onClick retries with isRefresh false.
     */
    private void loadPageData(final boolean isRefresh) {
        if (CommonUtils.isNetworkUnavailable(getApplication())) {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
        } else {
            mGenericStatusLayout.hideError();
            String userId = getIntent().getStringExtra(EXTRA_USER_ID);

            // The cursor is "0" for a refresh or an empty list, otherwise the last item's
            // updateTime as text; for example, if the last loaded album has updateTime 1500, the
            // request passes "1500".
            APIClient.queryPhotoGraphicMyList((isRefresh || mData.size() == 0) ? "0" : String.valueOf
                    (mData.get(mData.size() - 1).getUpdateTime()), userId, new RequestCallBackChild() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The spinner is shown only for refreshes; load-more progress goes through
                    // loadMoreState instead.
                    if (isRefresh) {
                        refreshLayout.setRefreshing(true);
                    }
                }

                @Override
                public void onFailure(HttpException exception, String msg) {
                    super.onFailure(exception, msg);
                    // A failure stops the refresh spinner; for load-more, nothing else is reset
                    // here.
                    if (isRefresh) {
                        refreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                    HttpResp<List<Album>> result = JSON.parseObject(responseInfo.result,
                            new TypeReference<HttpResp<List<Album>>>() {
                            });

                    // 10000 is the only result code treated as success; any other code stops the
                    // spinner and shows the server's message in a toast.
                    if (result.getResultCode() == 10000) {
                        if (isRefresh) {
                            // On refresh, the list is cleared and the drafts are put in before the
                            // page is appended, which keeps drafts above server albums.
                            mData.clear();
                            refreshLayout.setRefreshing(false);
                            addDraft();
                        }
                        List<Album> data = result.getResult();
                        mData.addAll(data);
                        adapter.notifyDataSetChanged();

                        // The empty view and the footer follow the combined count of drafts and
                        // server albums.
                        emptyView.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
                        listView.setFootViewVisible(!mData.isEmpty());
                        // The size of this page, not the total, is passed to loadMoreState.
                        listView.loadMoreState(data.size());

                    } else {
                        if (isRefresh)
                            refreshLayout.setRefreshing(false);
                        Toast.makeText(mContext, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onItemUpdated(ItemUpdateEvent<HashMap<String, String>> event) {
        for (int i = 0; i < mData.size(); i++) {
            if (!mData.get(i).isDraft() && mData.get(i).getId() == event.getId()) {
                mData.get(i).setCommentCount(Integer.parseInt(event.getData().get("comment")));
                mData.get(i).setGreateCount(Integer.parseInt(event.getData().get("like")));
                mData.get(i).setReadCount(Integer.parseInt(event.getData().get("readNum")));
                adapter.notifyDataSetChanged();
                // Only the first match is updated.
                break;
            }
        }
    }


    /**
     * Drafts are read from the local database for the signed-in user with type 0.
     */
    private void addDraft() {
        // 只有是回到自己的草稿箱时，添加
        if (TextUtils.equals(UserConfig.getInstance().getUserId(), getIntent().getStringExtra(EXTRA_USER_ID))) {
            // Drafts already in the list are removed first so that repeated calls do not duplicate
            // them.
            Iterator<Album> iterator = mData.iterator();
            while (iterator.hasNext()){
               Album it = iterator.next();
                if(it.isDraft()){
                    iterator.remove();
                }
            }

            List<UserDraft> userDrafts = DataSupport.where("userId=? and type=?",
                    UserConfig.getInstance().getUserId(), String.valueOf(0))
                    .find(UserDraft.class);
            // Sorts by beginTime, newest first: a draft begun later comes before one begun
            // earlier.
            Collections.sort(userDrafts, new Comparator<UserDraft>() {
                @Override
                public int compare(UserDraft o1, UserDraft o2) {
                    return o2.getBeginTime().compareTo(o1.getBeginTime());
                }
            });
            List<Album> drafts = new ArrayList<>();
            for (UserDraft item : userDrafts) {
                // Each draft's stored JSON content becomes an Album marked as a draft and given
                // the draft row's id, which the draft delete in OnMoreListener then uses.
                Album album=  JSON.parseObject(item.getContent(), Album.class);
                album.setDraft(true);
                album.setId(item.getId());
                drafts.add(album);
            }
            // Inserted at index 0 so that drafts come before server albums.
            mData.addAll(0, drafts);
        }
        // Runs for both own and friend lists, so the empty view and footer are updated even when
        // no drafts were added.
        emptyView.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
        listView.setFootViewVisible(!mData.isEmpty());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate loads nothing itself, so this is also the first load; each return to the screen
        // reloads from the first page and picks up drafts saved or removed elsewhere.
        loadPageData(true);
    }

    @Override
    public void onRefresh() {
        loadPageData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload:
                // Reload retries without clearing the list; with an empty list the cursor is still
                // "0".
                loadPageData(false);
                break;
            case R.id.floatActionButton:
                // A new dialog is built on every tap; its positions follow menuData.
                final BottomMenuListDialog menuListDialog = new BottomMenuListDialog(mContext, menuData);
                menuListDialog.setClickListener(new BottomMenuListDialog.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        switch (position) {
                            case 0:
                                // Opens the cloud album picker, whose answer arrives in
                                // onActivityResult under REQUEST_FOR_CLOUD_ALBUM.
                                CloudAlbumActivity.startForResult(MyAlbumListActivity.this, true, 1, 30,
                                        0, REQUEST_FOR_CLOUD_ALBUM);
                                break;
                            case 1:
                                Intent intent = new Intent(mContext, ChoosePhotoActivity.class);
                                // The phone picker gets a maxcount of 30, and its result arrives
                                // under REQUEST_FOR_IMAGES.
                                intent.putExtra("maxcount", 30);
                                startActivityForResult(intent, REQUEST_FOR_IMAGES);
                                break;
                            case 2:
                                // Below API 23 permissions are granted at install, so only a check
                                // is made; from 23 on, a runtime request with code 4 is made, and
                                // mPermissionGrant opens the camera once it is granted.
                                if (Build.VERSION.SDK_INT < 23) {
                                    if (JumpPermissionManagement.hasCameraPermission(mContext)) {
                                        CyrivelNewCameraActivity.actionStart(mContext, 1);
                                    } else {
                                        Utils.getInstance().showCameraPermissionDialog(mContext);
                                    }
                                } else {
                                    PermissionUtils.requestPermission((Activity) mContext,
                                            4, mPermissionGrant);
                                }
                                break;
                            case 3:
                                // Cancel hides the dialog.
                                menuListDialog.hide();
                                break;
                            default:
                                break;
                        }
                    }
                });
                menuListDialog.show();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Hands the system's result to PermissionUtils together with mPermissionGrant, the same
        // callback used when the request was made.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions,
                grantResults, mPermissionGrant);
    }

    /**
     * Code 4 matches the request made from the create menu and opens the camera screen; other
     * codes are ignored.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 4:
                    CyrivelNewCameraActivity.actionStart(mContext, 1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Request codes that tell the phone picker's result apart from the cloud album picker's.
     */
    private static final int REQUEST_FOR_IMAGES = 100;
    private static final int REQUEST_FOR_CLOUD_ALBUM = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The phone picker reports success with result code 1000 and a "paths" list. Each path
        // becomes a CloudAlbumDB with sync state 0 and type 1 before NewAlbumActivity opens with
        // the whole list.
        if (requestCode == REQUEST_FOR_IMAGES && resultCode == 1000
                && data != null) {
            ArrayList<String> path = data.getStringArrayListExtra("paths");
            ArrayList<CloudAlbumDB> chooses = new ArrayList<>();
            for (String item : path) {
                CloudAlbumDB cloudAlbumDB = new CloudAlbumDB();
                cloudAlbumDB.setSyncState(0);
                cloudAlbumDB.setImagePath(item);
                cloudAlbumDB.setType(1);
                chooses.add(cloudAlbumDB);
            }
            Intent intent = new Intent(mContext, NewAlbumActivity.class);
            intent.putExtra("EXTRA_URL_LIST", chooses);
            startActivity(intent);
        } else if (requestCode == REQUEST_FOR_CLOUD_ALBUM && resultCode == Activity.RESULT_OK) {
            ArrayList<CloudAlbumDB> list = (ArrayList<CloudAlbumDB>) data
                    .getSerializableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST");
            Intent intent = new Intent(mContext, NewAlbumActivity.class);
            intent.putExtra("EXTRA_URL_LIST", list);
            startActivity(intent);
        }
    }

    @Subscribe
    public void onReceiveTakePhoto(ChatPreviewEvent takeEvent) {
        if (!AppManager.isActivityExist(NewAlbumActivity.class)) {
            CloudAlbumDB cloudAlbumDB = takeEvent.getCloudAlbumDB();
            ArrayList<CloudAlbumDB> list = new ArrayList<>();
            list.add(cloudAlbumDB);
            Intent intent = new Intent(mContext, NewAlbumActivity.class);
            intent.putExtra("EXTRA_URL_LIST", list);
            startActivity(intent);
        }
    }


    /**
     * Handler for a row's more button: a draft gets a local delete prompt, and a published album
     * gets a share dialog with delete, circle and friend actions.
     */
    private class OnMoreListener implements View.OnClickListener {

        Album item;

        public OnMoreListener(Album item) {
            this.item = item;
        }

        public void setAlbum(Album item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {

            if (item.isDraft()) {

                final ArrayList<String> list = new ArrayList<>();
                list.add("删除");
                list.add("取消");
                final BottomMenuListDialog dialog = new BottomMenuListDialog(mContext, list);
                dialog.setClickListener(new BottomMenuListDialog.OnClickListener() {
                    @Override
                    public void onClick(int i) {
                        if (i == 0) {
                            // Deletes the draft row by its local id. A count above zero means a
                            // row was removed, and only then is the item dropped from the list.
                            if (UserDraft.delete(UserDraft.class, item.getId()) > 0) {
                                mData.remove(item);
                                adapter.notifyDataSetChanged();
                                if (TextUtils.equals(UserConfig.getInstance().getUserId(),
                                        getIntent().getStringExtra(EXTRA_USER_ID))) {
                                    emptyView.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
                                    listView.setFootViewVisible(!mData.isEmpty());
                                }
                            } else {
                                Toast.makeText(mContext, "删除失败,稍后重试", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });
                // Marks the first entry, delete, as the dangerous choice.
                dialog.setDanger(0, true);
                dialog.setTitle("确定要删除这个摄影集吗？");
                dialog.show();

            } else {

                UMengShareInfo shareInfo = new UMengShareInfo();
                shareInfo.setTitle(item.getPhotoName());

                // The message text holds the nickname, a pronoun chosen from sex ("M" gives 他;
                // anything else, null included, gives 她) and the photo time formatted as month and
                // day.
                shareInfo.setContent(String.format(Locale.getDefault(), "来自%s的摄影集,与你一起分享%s在%s拍的一组照片",
                        item.getNickName(),
                        ((item.getSex() != null && "M".equals(item.getSex()) ? "他" : "她")),
                        DateUtil.formatTimeStringMonthAndDay2(item.getPhotoTime(), true)));
                // The link appends the album id as the photoId query parameter to a fixed share
                // base.
                shareInfo.setUrl(String.format(Locale.getDefault(), "%sphotography/index.html?photoId=%s",
                        "https://h5.share.example/v2/share/", String.valueOf(item.getId())));
                // Dynamic type 17 is the same value that shareToCicle passes to
                // ShareInfoToCircleActivity.
                shareInfo.setDynamicType(17);
                shareInfo.setTargetType(2);
                shareInfo.setTargetId(String.valueOf(item.getId()));
                ArrayList<String> imageList = item.getImageList();
                // The cover image is set only when the album has images.
                if (imageList.size() > 0) {
                    shareInfo.setImgUrl(imageList.get(0));
                }
                ShareDialog dialog = new ShareDialog(mContext, FROM_ALBUM).withDelete(new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ArrayList<String> list = new ArrayList<>();
                        list.add("删除");
                        list.add("取消");
                        final BottomMenuListDialog dialog = new BottomMenuListDialog(mContext, list);
                        dialog.setClickListener(new BottomMenuListDialog.OnClickListener() {
                            @Override
                            public void onClick(final int position) {
                                if (position == 0) {
                                    // 删除某集摄影
                                    APIClient.deleteAlbum(item.getId(), UserConfig.getInstance().getUserId(),
                                            new RequestCallBackChild() {
                                                @Override
                                                public void onFailure(HttpException error, String msg) {
                                                    super.onFailure(error, msg);
                                                    Toast.makeText(MyAlbumListActivity.this,
                                                            R.string.tip_server_fail, Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onSuccess(ResponseInfo<String> resp, String text) {
                                                    HttpResp<Object> result = JSON.parseObject(resp.result,
                                                            new TypeReference<HttpResp<Object>>() {
                                                            });
                                                    if (result.getResultCode() != 10000) {
                                                        Toast.makeText(MyAlbumListActivity.this,
                                                                R.string.tip_server_fail, Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }

                                                    // Tells other EventBus subscribers of the deletion,
                                                    // with the id cast to int.
                                                    ItemDeletedEvent deletedEvent = new ItemDeletedEvent();
                                                    deletedEvent.setId((int) item.getId());
                                                    deletedEvent.setClazz(Album.class);
                                                    EventBus.getDefault().post(deletedEvent);

                                                    // Updates the list, the empty view and the footer in
                                                    // the same way as after a draft delete.
                                                    mData.remove(item);
                                                    adapter.notifyDataSetChanged();
                                                    emptyView.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
                                                    listView.setFootViewVisible(!mData.isEmpty());
                                                }
                                            });
                                }
                            }
                        });
                        dialog.setDanger(0, true);
                        dialog.setTitle("确定要删除这个摄影集吗？");
                        dialog.show();
                    }
                }).withTTCircle(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareToCicle(item);
                    }
                }).withTTFriend(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Sharing to a friend uses a local shareImage, an empty string when there
                        // are no images, separate from the field that shareToCicle sets. The third
                        // text is the comment count, for example 评价·4.
                        TShareData<ShareEntity> shareData = new TShareData<>();
                        String shareImage = "";
                        if (item.getImageList() != null && !item.getImageList().isEmpty()) {
                            shareImage = item.getImageList().get(0);
                        }
                        ShareEntity data = new ShareEntity(item.getPhotoName(),
                                item.getImageList().size() + "",
                                String.format(Locale.getDefault(), "评价·%d", item.getCommentCount()),
                                shareImage,
                                (int) item.getId(),
                                2, 0);

                        shareData.setItem(data);
                        // Opens the conversation list in share mode, with the share data as an
                        // extra.
                        Intent intent = new Intent(mContext, ConversationFriendListActivity.class);
                        intent.putExtra("INTENT_EXTRA_MODE", "INTENT_EXTRA_MODE_SHARE");
                        intent.putExtra("data", shareData);
                        startActivity(intent);
                    }
                }).withShareInfo(shareInfo);
                dialog.show();
            }
        }
    }

}
