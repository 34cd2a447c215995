/*
 * Shows a user's photo albums as a paged list, with locally saved drafts at the top when the list
 * belongs to the signed-in user. onCreate reads the user and trip extras, wires the RecyclerView,
 * and starts a refresh through loadPageData. Its callback rebuilds or extends mData, a flat list
 * that mixes header rows and album rows, then notifies the LoadMoreWrapper. mLoadStsatus is shared
 * by the callback, the scroll listener and the footer, and decides when another page may be
 * requested. EventBus events and activity results patch mData in place, reload it, or open album
 * creation with chosen or captured photos.
 */
package com.evbevio.cyrivel.activity.page3.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.AppManager;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page4.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.activity.removed.mytrip.TripAssociatedActivity;
import com.evbevio.cyrivel.adapter.AlbumListAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.AlbumStatusEvent;
import com.evbevio.cyrivel.event.AssociatedTripDiaryAlbumEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.model.AlbumKeyGroupInfo;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.TripInfoVO;
import com.evbevio.cyrivel.model.UserDraft;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * desc：我的相册列表
 */
public class MyAlbumListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Key for the user whose albums are listed; onCreate compares it with the signed-in user to
     * decide ownership.
     */
    public static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    private static final String EXTRA_KEY_IS_TRIP_ASSOCIATED = "MyAlbumListActivity_EXTRA_KEY_IS_TRIP_ASSOCIATED";
    private static final String EXTRA_KEY_TRIP_ASSOCIATED_ID = "MyAlbumListActivity_EXTRA_KEY_TRIP_ASSOCIATED_ID";
    public static final String FROM_ALBUM = "FROM_ALBUM";

    ImageView actionButton;
    View emptyView;
    private RecyclerView mRvList;
    private SwipeRefreshLayout mRefreshLayout;

    private LoadMoreWrapper mMoreWrapper;
    private CustomFootView mFootView;
    /**
     * Footer state written only by setLoadStatus; the scroll listener asks for the next page only
     * while it is 5.
     */
    private int mLoadStsatus;

    /**
     * Flat row list shared with the adapter: an optional draft header with drafts, then for each
     * time group a title row followed by its albums.
     */
    private List<Album> mData = new ArrayList<>();
    private boolean mIsAssociatedTrip = false;
    private boolean mIsSelf;

    private static final int REQUEST_FOR_IMAGES = 100;
    private static final int REQUEST_FOR_CLOUD_ALBUM = 101;

    private String mUserId;
    private AlbumListAdapter adapter;
    private String shareImage;
    private HttpHandler<String> mHttpHandler;
    /**
     * Records how many rows existed before a page's groups were appended.
     */
    private int mDraftTempSize = -1;
    private int mAssociatedTripId;
    List<String> menuData = new ArrayList<>();
    /**
     * Index into mData of the last tapped row, used by the type-2 AlbumStatusEvent to replace that
     * row in place.
     */
    private int clickPosition = -1;

    /**
     * A missing trip id is read back as -1 in onCreate.
     */
    public static void actionStart(Context context, String userId, boolean isAssociatedTrip, int tripId){
        Intent starter = new Intent(context, MyAlbumListActivity.class);
        starter.putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_KEY_IS_TRIP_ASSOCIATED, isAssociatedTrip)
                .putExtra(EXTRA_KEY_TRIP_ASSOCIATED_ID, tripId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album_list);
        mUserId = getIntent().getStringExtra(EXTRA_USER_ID);
        mIsAssociatedTrip = getIntent().getBooleanExtra(EXTRA_KEY_IS_TRIP_ASSOCIATED, false);
        mAssociatedTripId = getIntent().getIntExtra(EXTRA_KEY_TRIP_ASSOCIATED_ID, -1);
        // Drafts are only merged in when this is true, so another user's list never shows local
        // drafts.
        mIsSelf = TextUtils.equals(
                getIntent().getStringExtra(EXTRA_USER_ID),
                UserConfig.getInstance().getUserId());

        // The adapter must exist before initRecyclerView wraps it, and initView must run before
        // initEvent, which uses mFootView and actionButton.
        adapter = new AlbumListAdapter(mContext, mData);
        initView();
        initRecyclerView();
        SimpleHUD.showLoadingMessage(mContext, true);
        // The first load is a refresh, so the list starts from cursor "0" and local drafts are
        // merged in.
        loadPageData(true);

        if (TextUtils.equals(UserConfig.getInstance().getUserId(), mUserId)){
            if(mIsAssociatedTrip){
                setTitle(R.string.tittle_album_trip_assoicated);
            }else {
                setTitle(R.string.title_my_album);
            }
        } else {
            setTitle(R.string.title_friend_album);
            // Another user's list has no create button; initView may already have made it
            // INVISIBLE, and this makes it GONE.
            actionButton.setVisibility(View.GONE);
        }

        // Registered after the first request starts; the response arrives asynchronously through
        // the callback.
        EventBus.getDefault().register(this);
        initEvent();
    }

    private void initView(){
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        actionButton = (ImageView) findViewById(R.id.floatActionButton);
        // In trip-associated mode the button keeps its space but is hidden.
        actionButton.setVisibility(mIsAssociatedTrip ? View.INVISIBLE : View.VISIBLE);
        emptyView = findView(R.id.empty_view);

        mRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh);
        mRefreshLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        mRefreshLayout.setProgressViewOffset(true, -20, 100);
    }

    private void initEvent(){
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = manager.getItemCount();
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                int visibleCount = recyclerView.getChildCount();
                // Loads the next page only when scrolling stops on the last row and the last page
                // ended in state 5, which also blocks duplicate requests while state 0 is set
                // during loading.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == totalItemCount - 1
                        && visibleCount > 0 && mMoreWrapper.getItemCount() > 0 && mLoadStsatus == 5) {
                    loadPageData(false);
                }
            }
        });
        adapter.setOnItemClickListener(new AlbumListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Album album, int position) {
                clickPosition = position;
                // Draft rows open the editor with the whole Album; published rows open the detail
                // screen with the id as a string.
                if (album.isDraft()) {
                    APIClient.reportClick("8.3.0");
                    Intent editIntent = new Intent(mContext, AlbumEditActivity.class);
                    editIntent.putExtra("EXTRA_ALBUM_DETAIL", album);
                    startActivity(editIntent);
                } else {
                    Intent intent = new Intent(mContext, AlbumDetailActivity.class);
                    intent.putExtra("EXTRA_ALBUM_ID", String.valueOf(album.getId()));
                    startActivity(intent);
                }
            }
        });
        //点击重新加载
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPageData(false);
            }
        });

        mRefreshLayout.setOnRefreshListener(this);
        actionButton.setOnClickListener(this);
    }

    private void initRecyclerView() {
        // Notifications must go to mMoreWrapper, the outermost adapter, so the footer row stays
        // counted.
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        mMoreWrapper = new LoadMoreWrapper(headerAndFooterWrapper);
        mFootView = new CustomFootView(mContext);
        mMoreWrapper.setLoadMoreView(mFootView);
        mRvList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRvList.setAdapter(mMoreWrapper);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AssociatedTripDiaryAlbumEvent event) {
        // Only album-type associations are handled; in trip-associated mode the list is reloaded,
        // because the changed album may have joined or left this trip.
        if(event.getAssociatedType() == TripAssociatedActivity.ASSOCIATED_TRIP_TYPE_ALBUM) {
            if(mIsAssociatedTrip) {
                loadPageData(true);
            }else {
                TripInfoVO info = event.getInfo();
                int albumId = event.getAlbumId();
                // With trip info, the matching album is updated in place and the scan stops at the
                // first id match; without it the whole list is reloaded.
                if(info != null){
                    for (Album node : mData) {
                        if (node.getId() == albumId) {
                            node.setTripName(TextUtils.isEmpty(info.getTitle()) ? "" : info.getTitle());
                            node.setTripId(info.getId());
                            break;
                        }
                    }
                    mMoreWrapper.notifyDataSetChanged();
                }else {
                    loadPageData(true);
                }
            }
        }
    }

    private void loadPageData(final boolean isRefresh){
        // Offline, no request is made and the error layout is shown; the existing rows stay as
        // they are.
        if(CommonUtils.isNetworkUnavailable(getApplication())) {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        } else
            mGenericStatusLayout.hideError();

        RequestCallBackChild childBack = new RequestCallBackChild() {
            public void onStart() {
                super.onStart();
                // State 0 during a request keeps the scroll listener from asking for another page.
                setLoadStatus(0);
            }

            public void onFinish() {
                super.onFinish();
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.error_network);
                // State 2 enables the footer so it can be tapped to retry.
                setLoadStatus(2);
            }

            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<List<AlbumKeyGroupInfo>> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<List<AlbumKeyGroupInfo>>>() {
                        });
                SimpleHUD.dismiss();
                // Only result code 10000 counts as success; any other code sets the failure state
                // and shows the server message.
                if (resp.getResultCode() == 10000) {
                    if (isRefresh) {
                        // A refresh drops all rows, then re-adds drafts before any group is
                        // appended.
                        mData.clear();
                        addDraft();
                    }
                    mDraftTempSize = mData.size();

                    List<AlbumKeyGroupInfo> data = resp.getResult();
                    if (data != null) {
                        String itemKey;
                        for (AlbumKeyGroupInfo info : data) {
                            if (info == null) continue;
                            itemKey = info.getKey();
                            int size = mData.size();
                            // A group whose key equals the formatTime of the current last row
                            // continues the previous page's section, so its albums are appended
                            // without a new title row. For example, if page one ends with group
                            // "A" and page two starts with group "A", page two's albums join that
                            // section directly.
                            if (size >= 1) {
                                String itemKey2 = mData.get(mData.size() - 1).getFormatTime();
                                if(itemKey.equals(itemKey2)) {
                                    if (info.getList() != null) mData.addAll(info.getList());
                                    // Tags the new last row with the key so the next page can
                                    // detect a continued group.
                                    mData.get(mData.size() - 1).setFormatTime(itemKey);
                                }else{
                                    addListData(info, itemKey);
                                }
                            } else {
                                addListData(info, itemKey);
                            }
                        }
                        mMoreWrapper.notifyDataSetChanged();
                        if (mData.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            // An empty list shows the empty view only on the user's own albums.
                            if (TextUtils.equals(UserConfig.getInstance().getUserId(), mUserId)) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }

                        // When the server reports that everything is loaded, the footer shows
                        // completion (1); otherwise it offers more (5).
                        if (TextUtils.equals(resp.getExpand(), HttpResp.EXPAND_LOAD_ALL)) {
                            setLoadStatus(1);
                        } else {
                            setLoadStatus(5);

                        }
                    } else {
                        // A null result list leaves the footer state as onStart set it, and
                        // trip-associated mode hides the empty view without collapsing it.
                        if (TextUtils.equals(UserConfig.getInstance().getUserId(), mUserId)) {
                            if (!mIsAssociatedTrip) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        mMoreWrapper.notifyDataSetChanged();
                    }
                } else {
                    setLoadStatus(2);
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
            }
        };

        // The cursor is the updateTime of the last row, or "0" on refresh or when the list is
        // empty; each page asks for 10 items. Both modes build it the same way and differ only in
        // the endpoint.
        if(mIsAssociatedTrip){
            String lastId = isRefresh || mData.size() == 0 ? "0" :
                    String.valueOf(mData.get(mData.size() - 1).getUpdateTime());
            mHttpHandler = APIClient.queryPhotoAssociatedTripList(lastId, mUserId, mAssociatedTripId, "10", childBack);
        } else {
            String lastId = isRefresh || mData.size() == 0 ? "0" :
                    String.valueOf(mData.get(mData.size() - 1).getUpdateTime());
            mHttpHandler = APIClient.queryPhotoGraphicMyList(lastId, mUserId, "10", childBack);
        }
    }

    /**
     * Groups with a null or empty list are skipped, so no title row is left without albums under
     * it.
     */
    private void addListData(AlbumKeyGroupInfo info, String itemKey) {
        if (info.getList() == null || info.getList().isEmpty()) return;
        Album albumTime = new Album();
        albumTime.setAlbumTimeTittle(true);
        albumTime.setDraftTittle(false);
        albumTime.setFormatTime(itemKey);
        mData.add(albumTime);
        mData.addAll(info.getList());
        // The last album of the group carries the key so a following page can continue this
        // section.
        mData.get(mData.size() - 1).setFormatTime(itemKey);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling the pending request keeps its callback from touching views after the activity
        // is gone.
        if (mHttpHandler != null) {
            mHttpHandler.cancel();
        }
    }

    //添加草稿
    private void addDraft() {
        // Existing draft rows are removed first, so calling this again never duplicates them.
        if(mIsSelf && !mIsAssociatedTrip) {
            Iterator<Album> iterator = mData.iterator();
            while( iterator.hasNext()) {
                Album album = iterator.next();
                if(album.isDraft())
                    iterator.remove();
            }

            List<UserDraft> list = DataSupport.where("userId=? and type=?",
                    UserConfig.getInstance().getUserId(), String.valueOf(0))
                    .find(UserDraft.class);

            // Sorts drafts newest first by updateTime.
            Collections.sort(list, new Comparator<UserDraft>() {
                @Override
                public int compare(UserDraft o1, UserDraft o2) {
                    return o1.getUpdateTime() > o2.getUpdateTime() ? -1 : 1;
                }
            });

            List<Album> albumList = new ArrayList<>();
            for (UserDraft userDraft : list) {
                Album album = JSON.parseObject(userDraft.getContent(), Album.class);
                album.setDraft(true);
                // The row takes the local draft id, not a server album id.
                album.setId(userDraft.getId());
                // A draft keeps its photos only as CloudAlbumDB JSON; its row shows their paths.
                ArrayList<String> imageList = new ArrayList<>();
                for (CloudAlbumDB image : JSON.parseArray(album.getImages(), CloudAlbumDB.class)) {
                    // Photos in sync state 2 use their remote URL; all others use the local image
                    // path.
                    imageList.add(image.getSyncState() == 2 ? image.getUrl() : image.getImagePath());
                }
                album.setImageList(imageList);
                albumList.add(album);
            }

            // Drafts are inserted at index 0 and the header after them, also at index 0, so the
            // header ends up first and the drafts follow in sorted order.
            mData.addAll(0, albumList);
            if (!albumList.isEmpty()) {
                Album item = new Album();
                item.setFormatTime("未发布的摄影集");
                item.setDraftTittle(true);
                item.setAlbumTimeTittle(false);
                mData.add(0, item);
            }
        }
        // The empty view and footer state set here are provisional; onSuccess sets them again
        // after the page's groups are appended.
        emptyView.setVisibility(mData.size()!=0 ? View.GONE : View.VISIBLE);
        setLoadStatus(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floatActionButton:
                APIClient.reportClick("8.1.0");
                // The camera option passes this class's canonical name as the origin, which
                // onReceiveTakePhoto matches; the photo picker returns to onActivityResult under
                // REQUEST_FOR_IMAGES.
                new CyrivelMediaChooseActivity.Builder()
                        .from(this)
                        .createOption()
                        .buildCameraIntent(1, this.getClass().getCanonicalName())
                        .buildPhotoIntent(30, false, REQUEST_FOR_IMAGES, 1)
                        .setLimit(MediaChooseLimit.NOT_AUDIO)
                        .actionStart();
                APIClient.reportClick("6.13.1");
                break;
            case R.id.reload :
                loadPageData(false);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final AlbumStatusEvent event) {
        // Types 3 and 4 reload the list; type 1 places the album under the draft header, adding
        // the header when the first row is not one; type 2 replaces the tapped row.
        if (event.getType() == 3) {
            loadPageData(true);
        } else if (event.getType() == 1) {
            if(!mData.isEmpty()){
                if (mData.get(0).isDraftTittle()) {
                    // The draft header is already at index 0, so the new album goes right under
                    // it, above older drafts.
                    mData.add(1, event.getAlbum());
                } else {
                    Album item = new Album();
                    item.setFormatTime("未发布的摄影集");
                    item.setDraftTittle(true);
                    item.setAlbumTimeTittle(false);
                    // The album is inserted first and the header after it, both at index 0, so the
                    // header ends up above the album.
                    mData.add(0, event.getAlbum());
                    mData.add(0, item);
                }
                emptyView.setVisibility(View.GONE);
                mMoreWrapper.notifyDataSetChanged();
            }else {
                Album item = new Album();
                item.setFormatTime("未发布的摄影集");
                item.setDraftTittle(true);
                item.setAlbumTimeTittle(false);
                mData.add(item);
                mData.add(event.getAlbum());
                emptyView.setVisibility(View.GONE);
                mMoreWrapper.notifyDataSetChanged();
            }
        } else if (event.getType() == 2) {
            if (clickPosition < 0 || clickPosition >= mData.size()) return;
            // The row is replaced only if the tapped position still holds the same album id;
            // otherwise the rows may have shifted, so the list is reloaded.
            if (mData.get(clickPosition).getId() == event.getAlbumId()) {
                mData.set(clickPosition, event.getAlbum());
                mMoreWrapper.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            } else {
                loadPageData(true);
            }
        } else if(event.getType() == 4){
            loadPageData(true);
        }
    }

    /**
     * No thread mode is given, so this runs on the posting thread.
     */
    @Subscribe
    public void onReceiveTakePhoto(ChatPreviewEvent event) {
        // Handles only photos whose origin matches this class, and does nothing while an album
        // edit or create screen already exists, so one capture cannot open two editors.
        if(event != null && getClass().getCanonicalName().equals(event.getFrom())){
            if(AppManager.isActivityExist(AlbumEditActivity.class)) return;
            if(AppManager.isActivityExist(NewAlbumActivity.class)) {
                return;
            }
            CloudAlbumDB cloudAlbumDB = event.getCloudAlbumDB();
            ArrayList<CloudAlbumDB> list = new ArrayList<>();
            list.add(cloudAlbumDB);
            NewAlbumActivity.actionStart(mContext, list, true);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports success with result code 1000 and a "paths" list; each path becomes
        // an unsynced CloudAlbumDB.
        if(requestCode == REQUEST_FOR_IMAGES && resultCode == 1000 && data != null){
            final List<String> pathList = data.getStringArrayListExtra("paths");
            final ArrayList<CloudAlbumDB> mClouldList = new ArrayList<>();
            for (String path : pathList) {
                CloudAlbumDB item = new CloudAlbumDB();
                item.setSyncState(0);
                item.setImagePath(path);
                item.setType(1);
                mClouldList.add(item);
            }
            NewAlbumActivity.actionStart(mContext, mClouldList, true);
        }else if(requestCode == REQUEST_FOR_CLOUD_ALBUM && resultCode == RESULT_OK){
            @SuppressWarnings("unchecked")
            ArrayList<CloudAlbumDB> list = (ArrayList<CloudAlbumDB>) data.getSerializableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST");
            NewAlbumActivity.actionStart(mContext, list, false);
        }
    }

    private void setLoadStatus(int status){
        mLoadStsatus = status;
        // The footer is disabled in every state except 2, the only state where a tap retries.
        mFootView.setEnabled(false);
        if(status == 1){
            mFootView.setLoadStateComplete();
        }else if(status == 0){
            mFootView.setLoadStateLoading();
        } else if(status == 2) {
            //加载失败
            mFootView.setEnabled(true);
            mFootView.setLoadStateLoadFail();
        }else if(status == 4) {
            //没有更多了
            mFootView.setLoadStateLoadEmpty(R.string.load_complete);
        } else if(status == 5) {
            //更多按钮
            mFootView.setLoadStateLoadSuccece(R.string.load_more);
        } else{
            // Any other value, including 3, hides the footer.
            mFootView.setLoadstateInvisible();
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads from the first page and re-merges drafts.
        loadPageData(true);
    }
}
