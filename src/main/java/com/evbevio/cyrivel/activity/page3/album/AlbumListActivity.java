/*
 * Shows a paged, pull-to-refresh list of albums under a looping banner of hot albums, with
 * sorting, city filtering, search and a floating button that starts album creation. onCreate reads
 * the intent, builds the views, wires the listeners, then fetches the banner and the first page.
 * Later pages are fetched by scrolling to the footer, or by tapping the footer after a failure,
 * using the last loaded album as the cursor. mLoadStsatus, set through setLoadStatus, is the state
 * shared by the footer, the scroll listener and the click handler. When opened for a city, the
 * banner, app bar and create button are hidden and every fetch is filtered by the post code.
 * EventBus events keep counts, deletions and newly taken photos in step with other screens.
 */
package com.evbevio.cyrivel.activity.page3.album;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.AppManager;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.page3.article.AlbumListAdapter;
import com.evbevio.cyrivel.activity.page5.cloudalbum.CloudAlbumActivity;
import com.evbevio.cyrivel.activity.page4.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.activity.plus.choosephoto.ChoosePhotoActivity;
import com.evbevio.cyrivel.activity.recorderVideo.CyrivelNewCameraActivity;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.FilterPopuwItem;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.JumpPermissionManagement;
import com.evbevio.cyrivel.util.PermissionUtils;
import com.evbevio.cyrivel.util.RecyclerDecoration;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.FilterListPopupWindow;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is its own listener for swipe refresh, list item taps, view clicks and app bar
 * offsets. The offset listener is attached only between onResume and onPause.
 */
public class AlbumListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,  AdapterView.OnItemClickListener, View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    private static final String INTENT_FROM_WHERE_CITY = "AlbumListActivity.INTENT_FROM_WHERE_CITY";
    private static final String KEY_CITY_POST_CODE = "AlbumListActivity.KEY_CITY_POST_CODE";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. The city
     * code is also accepted there as a result code.
     */
    private static final int REQUEST_CODE_FILTER_BY_CITY = 1000;
    private static final int REQUEST_FOR_CLOUD_ALBUM = 1001;
    private static final int REQUEST_CODE_CHOOSE_PHONE_PHOTO = 1002;
    /**
     * Sort orders sent as orderBy. Their values match the row positions of the sort popup, so a
     * tapped row index is stored directly as the sort type.
     */
    private static final int SORT_TYPE_NEWEST = 0;
    private static final int SORT_TYPE_FAVORITEST = 1;
    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView loadMoreListView;
    private ViewPager viewPager;
    private TextView mTvFilterCity;
    private TextView mTvSort;
    private View mSearch;
    private AlbumListAdapter mAdapter;
    private LoadMoreWrapper mMoreWrapper;
    private CustomFootView mFootView;
    private FilterListPopupWindow mListPopupWindow;
    private BottomMenuListDialog mMenuListDialog;
    private ArrayList<String> mMenuData;

    private int mSortType = SORT_TYPE_NEWEST;
    /**
     * Last value passed to setLoadStatus. The scroll listener fetches the next page only when it
     * is 5, and a footer tap retries only when it is 2.
     */
    private int mLoadStsatus;
    private boolean mIsFromCity;
    /**
     * Set when sort is tapped, so the popup opens in onOffsetChanged once the app bar has fully
     * collapsed. showSortPopu clears it.
     */
    private boolean mIsShowPopuWindow;
    private AppBarLayout mAppbarContainer;
    private String mCurrentUserId;
    /**
     * Time of the previous title bar tap, used to detect a second tap within one second.
     */
    private long mLastClickTime;
    /**
     * Post code sent with every page request. It is null unless the screen was opened for a city
     * or a city was chosen from the filter.
     */
    private String mPostCode;
    private View mBtnNewAlbum;
    /**
     * How far the create button slides down to hide: its height plus the fab margin, measured
     * after layout.
     */
    private float mAnimationDistance;
    /**
     * True from the first non-idle scroll state until the list is idle again. This makes the hide
     * animation run once per scroll and lets a pending show be skipped.
     */
    private boolean mIsScrolling;

    /**
     * Rows of the sort popup, built on the first show and afterwards only reselected.
     */
    ArrayList<FilterPopuwItem> mPopuwItems = new ArrayList<>();
    ArrayList<Album> mData = new ArrayList<>();
    /**
     * Banner albums. After setViewPagerData(true) with two or more items, the list also holds a
     * copy of the last item at the front and a copy of the first at the end.
     */
    private ArrayList<Album> mHotAlbumData = new ArrayList<>();
    /**
     * Banner pages, one per entry of mHotAlbumData in the same order; the pager adapter reads this
     * list directly.
     */
    final List<View> mViewPagerViews = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        setTitle(R.string.title_album);
        mCurrentUserId = UserConfig.getInstance().getUserId();
        getIntentData();
        initViews();
        initEvent();
        initData();
        EventBus.getDefault().register(this);
    }

    private void initData() {
        // Labels of the create menu. Their order matches the positions handled in
        // showNewAlbumDialog, and the last one is cancel.
        mMenuData = new ArrayList<>();
        mMenuData.add(getString(R.string.cloud_album));
        mMenuData.add(getString(R.string.photo_album));
        mMenuData.add(getString(R.string.album));
        mMenuData.add(getString(R.string.common_cancel));

        getViewPagerData();
        loadPageData(true);
    }

    private void getIntentData() {
        // The post code is read only for a city launch, so a normal launch sends a null postCode
        // even if one was passed.
        mIsFromCity = getIntent().getBooleanExtra(INTENT_FROM_WHERE_CITY, false);
        if (mIsFromCity) {
            mPostCode = getIntent().getStringExtra(KEY_CITY_POST_CODE);
        }
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        mTvFilterCity = (TextView) findViewById(R.id.text_filter_city);
        mTvSort = (TextView) findViewById(R.id.text_sort);
        mSearch = findViewById(R.id.rl_search);
        loadMoreListView = (RecyclerView) findViewById(R.id.listview);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mAppbarContainer = (AppBarLayout) findView(R.id.appbar);
        mBtnNewAlbum = findView(R.id.btn_new_album);

        // Color value 0 is fully transparent, so the window itself draws no background.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        titleBarLayout.setBackgroundColor(Color.WHITE);
        // Places the refresh spinner between -20 and 100 pixels from the top, scaling it as it
        // appears.
        refreshLayout.setProgressViewOffset(true, -20, 100);
        viewPager.setAdapter(mPagerAdapter);
        initListview();

        if (mIsFromCity) {
            mAppbarContainer.setVisibility(View.GONE);
            mBtnNewAlbum.setVisibility(View.GONE);
        } else {
            mAppbarContainer.setVisibility(View.VISIBLE);
            mBtnNewAlbum.setVisibility(View.VISIBLE);
        }

        // The height is read in a posted runnable because it is still zero before the first layout
        // pass.
        mBtnNewAlbum.post(new Runnable() {
            @Override
            public void run() {
                mAnimationDistance = mBtnNewAlbum.getHeight() + getResources().getDimension(R.dimen.fab_margin);
            }
        });
    }
    private void initListview() {
        mAdapter = new AlbumListAdapter(mContext, mData);
        loadMoreListView.setBackgroundColor(Color.parseColor("#f4f8fb"));

        int dp_3 = Utils.dip2px(mContext, 3);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        loadMoreListView.setLayoutManager(layoutManager);
        loadMoreListView.addItemDecoration(new RecyclerDecoration(mContext, OrientationHelper.VERTICAL, dp_3, 0));
        // The album adapter is wrapped twice, and the RecyclerView holds mMoreWrapper. Data
        // changes must therefore be notified on mMoreWrapper. Its item count includes the footer,
        // while mAdapter's count does not.
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper<>(mAdapter);
        mMoreWrapper = new LoadMoreWrapper<>(headerAndFooterWrapper);
        mFootView = new CustomFootView(mContext);
		mMoreWrapper.setLoadMoreView(mFootView);
        loadMoreListView.setAdapter(mMoreWrapper);
    }

    private void initEvent() {
        mTvFilterCity.setOnClickListener(this);
        mTvSort.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        titleBarLayout.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);
		mBtnNewAlbum.setOnClickListener(this);

        mAdapter.setOnItemClickListener(this);
        // Footer taps reach onClick as R.id.footview. setLoadStatus leaves the footer enabled only
        // in the failed state.
        mFootView.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With n banner albums padded to n + 2 pages, landing on the front copy jumps
                // silently to the real last page, and landing on the end copy jumps to the real
                // first page, so the banner loops. Example with n = 3 and pages [c,a,b,c,a]:
                // selecting 0 jumps to 3, and selecting 4 jumps to 1.
                if (mViewPagerViews.size() > 1) {
                    if (position < 1) {
                        viewPager.setCurrentItem(mViewPagerViews.size() - 2, false);
                    } else if (position > mViewPagerViews.size() - 2) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
                // Each page carries its real index as a tag. The dot at that index is disabled and
                // every other dot is enabled, matching the first dot being disabled when the dots
                // are built.
                LinearLayout layout = (LinearLayout) findViewById(R.id.container);
                for (int t = 0; t < layout.getChildCount(); t++) {
                    layout.getChildAt(t).setEnabled(t != Integer.parseInt(String.valueOf(mViewPagerViews.get(position).getTag(R.id.tag_item_msg_position))));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pull-to-refresh is turned off while the banner is dragged or settling, so a
                // horizontal swipe is not taken as a refresh.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

	public void loadPageData(final boolean isRefresh) {
        // The footer shows loading first. With no network and an empty list, the error layout is
        // shown instead; with albums already shown, the request is still sent.
        setLoadStatus(0);
        if (CommonUtils.isNetworkUnavailable(getApplication()) && mData.size() == 0) {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
        } else {
            mGenericStatusLayout.hideError();
            HashMap<String, String> params = new HashMap<>();
            // Cursor for the next page: the update time and like count of the last loaded album,
            // both taken from that same album. Both are sent as "0" for a refresh or an empty
            // list.
            params.put("updateTime", (isRefresh || mData.size() == 0) ? "0" : String.valueOf(mData.get(mData.size() - 1).getUpdateTime()));
            params.put("greateCount", (isRefresh || mData.size() == 0) ? "0" : String.valueOf(mData.get(mData.size() - 1).getGreateCount()));
            params.put("userId", mCurrentUserId);
            params.put("orderBy", String.valueOf(mSortType));
            // mPostCode may be null, which puts a null value in the map.
            params.put("postCode", mPostCode);
            APIClient.queryPhotoGraphicList(params, new RequestCallBackChild() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Only a refresh shows the spinner; paging shows its progress in the footer.
                    if (isRefresh) {
                        refreshLayout.setRefreshing(true);
                    }
                }

                @Override
                public void onFailure(HttpException exception, String error) {
                    super.onFailure(exception, error);
                    setLoadStatus(2);
                    if (isRefresh) {
                        refreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> resp, String str) {
                    // The body is parsed as a response wrapping a list of albums. Only result code
                    // 10000 is handled as success; any other code marks the load as failed and
                    // toasts the message.
                    HttpResp<List<Album>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<List<Album>>>() {
                    });
                    if (result.getResultCode() == 10000) {
                        if (isRefresh) {
                            // A refresh replaces the list, so the next paging cursor comes from
                            // the new last album.
                            mData.clear();
                            refreshLayout.setRefreshing(false);
                        }
                        mData.addAll(result.getResult());

                        // An expand field equal to EXPAND_LOAD_ALL ends paging. Otherwise an empty
                        // list gives status 4, and any album gives status 5, which lets scrolling
                        // fetch more.
                        if (TextUtils.equals(HttpResp.EXPAND_LOAD_ALL, result.getExpand())) {
                            setLoadStatus(1);
                        } else {
                            setLoadStatus(mData.size() == 0 ? 4 : 5);
                        }
                        mMoreWrapper.notifyDataSetChanged();
                    } else {
                        if (isRefresh) {
                            refreshLayout.setRefreshing(false);
                        }
                        setLoadStatus(2);
                        Toast.makeText(mContext, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
	}

    /**
     * Banner fetch, skipped for a city launch. On success the list is cleared before refilling, so
     * earlier padding is never doubled, and the banner is then rebuilt with padding. A non-success
     * result code is only shown as a toast.
     */
    public void getViewPagerData() {
        if (!mIsFromCity) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", mCurrentUserId);
            APIClient.get("https://api.albums.example/app/v2/photogreate/queryHotPhotoGraphicList",
                    params,
                    new RequestCallBackChild() {
                        @Override
                        public void onSuccess(ResponseInfo<String> resp, String str) {
                            HttpResp<List<Album>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<List<Album>>>() {
                            });
                            if (result.getResultCode() == 10000) {
                                mHotAlbumData.clear();
                                mHotAlbumData.addAll(result.getResult());
                                setViewPagerData(true);
                            } else {
                                Utils.getInstance().showTextToast(result.getResultMsg());
                            }
                        }
                    });
        }
    }

    /**
     * Rebuilds every banner page from mHotAlbumData. With add2Circle true, it first pads the list
     * for looping, moves to page 1 and rebuilds the dots. With false, the list is taken as already
     * padded and the dots are left as they are; count updates redraw the banner this way.
     */
    public void setViewPagerData(boolean add2Circle) {
        if (!mIsFromCity) {
            mViewPagerViews.clear();
            if (mHotAlbumData.size() > 1 && add2Circle) {
                // Padding inserts the last album at the front, then appends what is now at index
                // 1, which is the original first. Example: [a,b,c] becomes [c,a,b,c,a].
                mHotAlbumData.add(0, mHotAlbumData.get(mHotAlbumData.size() - 1));
                mHotAlbumData.add(mHotAlbumData.get(1));
            }
            int index = 0;
            for (final Album item : mHotAlbumData) {
                View view = View.inflate(mContext, R.layout.header_album_list, null);
                EmotionTextView title = (EmotionTextView) view.findViewById(R.id.title);
                TextView star = (TextView) view.findViewById(R.id.star);
                TextView tvComment = (TextView) view.findViewById(R.id.text_comment);
                TextView read = (TextView) view.findViewById(R.id.eye);
                TextView nickname = (TextView) view.findViewById(R.id.nickname);
                ImageView user = (ImageView) view.findViewById(R.id.avatar);
                ImageView image = (ImageView) view.findViewById(R.id.image);

                title.setEmojText(item.getPhotoName(), 18);
                star.setText(CommonUtils.formatNumber(item.getGreateCount()));
                read.setText(CommonUtils.formatNumber(item.getReadCount()));
                tvComment.setText(CommonUtils.formatNumber(item.getCommentCount()));
                nickname.setText(CommonUtils.handlRemark(String.valueOf(item.getUserId()), item.getNickName()));
                ImgLoader.displayAvatarWithSex(mContext, user, item.getHeadIcon(), item.getSex());
                ArrayList<String> imageList = item.getImageList();
                // An album without images passes an empty URL to the loader.
                ImgLoader.display(mContext, imageList.size() > 0 ? imageList.get(0) : "", image);
                view.setTag(item);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlbumDetailActivity.actionStartForResult(mContext, String.valueOf(item.getId()));
                    }
                });
                // The tag holds the real index used by the dots: the front copy maps to size - 3,
                // the end copy to 0, and every other page to index - 1. With [c,a,b,c,a] the tags
                // are 2,0,1,2,0.
                if (index == 0) {
                    view.setTag(R.id.tag_item_msg_position, mHotAlbumData.size() - 3);
                } else if (index == mHotAlbumData.size() - 1) {
                    view.setTag(R.id.tag_item_msg_position, 0);
                } else {
                    view.setTag(R.id.tag_item_msg_position, index - 1);
                }
                index++;
                mViewPagerViews.add(view);
            }
            // The adapter override makes the pager recreate every page, because each view here is
            // newly inflated.
            mPagerAdapter.notifyDataSetChanged();
            if (add2Circle) {
                viewPager.setCurrentItem(1);
                LinearLayout layout = (LinearLayout) findViewById(R.id.container);
                layout.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = com.evbevio.cyrivel.util.Utils.dip2px(mContext, 8);
                // One dot per real album, size - 2 of them. The first starts disabled to match
                // page 1 being shown, and each dot's tag is its index.
                for (int t = 0; t < mHotAlbumData.size() - 2; t++) {
                    ImageView dot = new ImageView(mContext);
                    dot.setImageResource(R.drawable.dot);
                    dot.setEnabled(t == 0 ? false : true);
                    dot.setTag(t);
                    layout.addView(dot, params);
                }
            }
        }
    }

    @Subscribe
    public void onItemUpdated(ItemUpdateEvent<HashMap<String, String>> event) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getId() == event.getId()) {
                mData.get(i).setCommentCount(Integer.parseInt(event.getData().get("comment")));
                mData.get(i).setGreateCount(Integer.parseInt(event.getData().get("like")));
                mData.get(i).setReadCount(Integer.parseInt(event.getData().get("readNum")));
                mMoreWrapper.notifyDataSetChanged();
                break;
            }
        }

        for (int i = 0; i < mHotAlbumData.size(); i++) {
            if (mHotAlbumData.get(i).getId() == event.getId()) {
                mHotAlbumData.get(i).setCommentCount(Integer.parseInt(event.getData().get("comment")));
                mHotAlbumData.get(i).setGreateCount(Integer.parseInt(event.getData().get("like")));
                mHotAlbumData.get(i).setReadCount(Integer.parseInt(event.getData().get("readNum")));
                setViewPagerData(false);
                break;
            }
        }
    }

    @Subscribe
    public void onItemDelete(ItemDeletedEvent event) {
        // Removes the album only when the event is for the Album class, stopping at the first
        // match, then notifies the outer wrapper.
        if (event != null && event.getClazz().equals(Album.class)) {
            for (Iterator<Album> iterator = mData.iterator(); iterator.hasNext();){
                Album album = iterator.next();
                if (album.getId() == event.getId()) {
                    iterator.remove();
                    break;
                }
            }
            mMoreWrapper.notifyDataSetChanged();
        }
        // Any deleted id found in the banner, whatever its class, causes a full banner refetch
        // rather than a local removal.
        if (event != null) { // 检查banner
            for (int i = 0; i < mHotAlbumData.size(); i++) {
                if (mHotAlbumData.get(i).getId() == event.getId()){
                    getViewPagerData();
                    return;
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to the album count is ignored, since no album sits there.
        if (position != mData.size()) {
            AlbumDetailActivity.actionStartForResult(mContext, String.valueOf(mData.get(position).getId()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A footer tap retries only after a failure.
            case R.id.footview: {
                if (mLoadStsatus == 2) {
                    loadPageData(false);
                }
            }
            break;
            case R.id.text_filter_city: {
                NewsDestinationActivity.actionActivity(mContext, 10, REQUEST_CODE_FILTER_BY_CITY);
            }
            break;
            case R.id.text_sort: {
                // The sort popup is deferred: the app bar collapses first, and onOffsetChanged
                // shows the popup below the sort label once the collapse completes.
                mIsShowPopuWindow = true;
                mAppbarContainer.setExpanded(false);
            }
            break;
            case R.id.btn_new_album: {
                showNewAlbumDialog();
            }
            break;
            case R.id.base_title_bar: {
                // Two title bar taps less than one second apart scroll back to the top. Every tap
                // restarts the one-second window.
                if (System.currentTimeMillis() - mLastClickTime < 1000L) {
                    smoothToTop();
                }
                mLastClickTime = System.currentTimeMillis();
            }
            break;
            case R.id.reload: {
                // Refetches the banner only if it is empty, then requests a page. With no albums
                // loaded, the cursor is still zero.
                if (mHotAlbumData.size() == 0) {
                    getViewPagerData();
                }
                loadPageData(false);
            }
            break;
            // Any other id, including the search bar, opens the search screen.
            default: {
                Intent intent = new Intent(this, SearchAlbumActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads both the banner and the first page.
        getViewPagerData();
        loadPageData(true);
    }


    private void showSortPopu() {
        mIsShowPopuWindow = false;
        // The popup fills the space from the bottom of the sort label to the bottom of the screen,
        // and this height is recomputed on each show.
        int popuHeght = Utils.getScreenHeight(mContext) - (Utils.getLocationYOnScreen(mTvSort) + mTvSort.getHeight());
        if (mListPopupWindow == null) {
            // Row order must match SORT_TYPE_NEWEST = 0 and SORT_TYPE_FAVORITEST = 1, because the
            // click handler stores the row position as the sort type.
            mPopuwItems.add(new FilterPopuwItem(getString(R.string.sort_newest_publish), mSortType == SORT_TYPE_NEWEST));
            mPopuwItems.add(new FilterPopuwItem(getString(R.string.sort_favoritest), mSortType == SORT_TYPE_FAVORITEST));
            mListPopupWindow = new FilterListPopupWindow(mContext, mPopuwItems, popuHeght);
            mListPopupWindow.setOnItemClickListener(mFilterItemClick);
        } else {
            mPopuwItems.get(0).setSelected(mSortType == SORT_TYPE_NEWEST);
            mPopuwItems.get(1).setSelected(mSortType == SORT_TYPE_FAVORITEST);
            mListPopupWindow.setContentViewViewHeight(popuHeght);
            mListPopupWindow.notifyAdapter();
        }
        mListPopupWindow.showAsDropDown(mTvSort);
    }

    AdapterView.OnItemClickListener mFilterItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any sort choice, even the current one, restarts paging with a refresh.
            mSortType = position;
            mTvSort.setText(mSortType == SORT_TYPE_NEWEST ? getString(R.string.sort_newest_publish) : getString(R.string.sort_favoritest));
            loadPageData(true);
        }
    };

    // 0 loading, 1 all loaded, 2 failed, 4 empty, otherwise more can be loaded
    private void setLoadStatus(int status) {
        mLoadStsatus = status;
        // The footer is disabled first, so only the failed state leaves it clickable. Every status
        // other than 0, 1, 2 and 4 shows the load-more label.
        mFootView.setEnabled(false);
        if (status == 1) {
            mFootView.setLoadStateComplete();
        } else if (status == 0) {
            mFootView.setLoadStateLoading();
        } else if (status == 2) {
            mFootView.setEnabled(true);
            mFootView.setLoadStateLoadFail();
        } else if (status == 4) {
            mFootView.setLoadStateLoadEmpty(R.string.load_complete);
        } else {
            mFootView.setLoadStateLoadSuccece(R.string.load_more);
        }
    }

    PagerAdapter mPagerAdapter = new PagerAdapter() {

        // Page count taken at the last notifyDataSetChanged. getItemPosition returns POSITION_NONE
        // that many times, so the ViewPager drops each attached page and instantiates it again
        // from the new list.
        private int mChildCount;

        @Override
        public int getCount() {
            return mViewPagerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        // The page is removed through the view object passed in, since the list may already have
        // been rebuilt.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views come straight from the list, so a page view must have no parent when it is
            // added here, or addView throws.
            View view = mViewPagerViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled when the result code is RESULT_OK or equals
        // REQUEST_CODE_FILTER_BY_CITY.
        if (resultCode == Activity.RESULT_OK || resultCode == REQUEST_CODE_FILTER_BY_CITY) {
            if (requestCode == REQUEST_CODE_FILTER_BY_CITY) {
                mPostCode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
                String stringExtra = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_CITY_NAME");
                // An empty post code shows the all label; otherwise the city name is shown. The
                // list is then refreshed with the new post code.
                mTvFilterCity.setText(TextUtils.isEmpty(mPostCode) ? getString(R.string.all) : stringExtra);
                loadPageData(true);
            } else if (requestCode == REQUEST_CODE_CHOOSE_PHONE_PHOTO && data != null) {
                ArrayList<String> path = data.getStringArrayListExtra("paths");
                ArrayList<CloudAlbumDB> chooses = new ArrayList<>();
                // Each chosen path becomes a record with sync state 0 and type 1 before the
                // new-album screen opens with the flag true. The cloud album list is passed on
                // with false.
                for (String item: path) {
                    CloudAlbumDB cloudAlbumDB = new CloudAlbumDB();
                    cloudAlbumDB.setSyncState(0);
                    cloudAlbumDB.setImagePath(item);
                    cloudAlbumDB.setType(1);
                    chooses.add(cloudAlbumDB);
                }
                NewAlbumActivity.actionNewAlbumForResult((Activity) mContext, chooses, true);
            } else if (requestCode == REQUEST_FOR_CLOUD_ALBUM) {
                ArrayList<CloudAlbumDB> list = (ArrayList<CloudAlbumDB>) data.getSerializableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST");
                NewAlbumActivity.actionNewAlbumForResult((Activity) mContext, list, false);
            } else if (requestCode == NewAlbumActivity.REQUEST_FOR_NEW_ALBUM) {
                // After a new album is created, the list returns to the top and reloads from the
                // first page.
                smoothToTop();
                loadPageData(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any pending show of the create button, so it cannot run after the activity is
        // destroyed.
        mBtnNewAlbum.removeCallbacks(mAnimationAction);
    }

    /**
     * Starts the screen. The post code is read only when isFromWhereCity is true.
     */
    public static void actionStart(Context context, boolean isFromWhereCity, String postCode) {
        Intent intent = new Intent(context, AlbumListActivity.class);
        intent.putExtra(INTENT_FROM_WHERE_CITY, isFromWhereCity);
        intent.putExtra(KEY_CITY_POST_CODE, postCode);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both listeners are attached only while resumed. onPause clears every scroll listener on
        // the list, not only this one.
        mAppbarContainer.addOnOffsetChangedListener(this);
        loadMoreListView.addOnScrollListener(mScrollListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAppbarContainer.removeOnOffsetChangedListener(this);
        loadMoreListView.clearOnScrollListeners();
    }

    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState){
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
            // totalCount comes from the layout manager, so it includes the footer. Reaching the
            // last position while idle, with status 5 and at least one album, fetches the next
            // page.
            int totalCount = layoutManager.getItemCount();
            int lastItem = layoutManager.findLastVisibleItemPosition();
            int visibleItemCount = recyclerView.getChildCount();
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastItem == (totalCount - 1) && visibleItemCount > 0) {
                if (mAdapter.getItemCount() > 0 && mLoadStsatus == 5) {
                    loadPageData(false);
                }
            }

            Log.i(getClass().getSimpleName(), "onScrollStateChanged: state = " + newState);

            if (mIsFromCity) {
                return;
            }
            // Create button behaviour: it is hidden on the first scroll state away from idle and
            // shown 300 ms after the list goes idle. Each idle state replaces any pending show.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mIsScrolling = false;
                mBtnNewAlbum.removeCallbacks(mAnimationAction);
                mBtnNewAlbum.postDelayed(mAnimationAction, 300);
            } else if (!mIsScrolling){
                mIsScrolling = true;
                if (mBtnNewAlbum.getVisibility() == View.VISIBLE) {
                    animateOut();
                }
            }
        }
    };

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Offset 0 means fully expanded and hides the divider. A full collapse shows the divider
        // and opens a pending sort popup.
        if (verticalOffset == 0) {
            titleBarLayout.findViewById(R.id.title_divider).setVisibility(View.GONE);
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            titleBarLayout.findViewById(R.id.title_divider).setVisibility(View.VISIBLE);

            if (mIsShowPopuWindow) {
                showSortPopu();
            }
        }

        // Pull-to-refresh is allowed only while the app bar is fully expanded.
        if (verticalOffset >= 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
    }

    private void showNewAlbumDialog() {
        // The dialog is created once. Its positions follow mMenuData: 0 picks from the cloud
        // album, 1 picks up to 30 phone photos, 2 opens the camera, and 3 dismisses.
        if (mMenuListDialog == null) {
            mMenuListDialog = new BottomMenuListDialog(mContext, mMenuData);
            mMenuListDialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    switch (position) {
                        case 0:
                            CloudAlbumActivity.startForResult((Activity) mContext,
                                    true,
                                    1,
                                    30,
                                    0,
                                    REQUEST_FOR_CLOUD_ALBUM);

                            break;

                        case 1:
                            startActivityForResult(new Intent(mContext, ChoosePhotoActivity.class)
                                    .putExtra("maxcount", 30), REQUEST_CODE_CHOOSE_PHONE_PHOTO);
                            break;
                        case 2:
                            // Below API 23, camera permission is checked directly and a dialog is
                            // shown if it is missing. From API 23 on, it is requested at runtime,
                            // and mPermissionGrant opens the camera once it is granted.
                            if (Build.VERSION.SDK_INT <23) {
                                if(JumpPermissionManagement.hasCameraPermission(mContext)){
                                    // This class's canonical name is passed as the source, which
                                    // onReceiveTakePhoto compares against the event's from value.
                                    CyrivelNewCameraActivity.actionStart(mContext, 1, AlbumListActivity.class.getCanonicalName());
                                }else{
                                    Utils.getInstance().showCameraPermissionDialog(mContext);
                                }
                            } else {
                                PermissionUtils.requestPermission((Activity) mContext, PermissionUtils.CODE_CAMERA,
                                        mPermissionGrant);
                            }

                            break;
                        case 3:
                            mMenuListDialog.dismiss();
                            break;
                    }
                }
            });
        }

        mMenuListDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwards the result to PermissionUtils, which reports grants to mPermissionGrant.
        PermissionUtils.requestPermissionsResult((Activity)mContext, requestCode, permissions, grantResults,
                mPermissionGrant);
    }

    PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            if (requestCode == PermissionUtils.CODE_CAMERA) {
                CyrivelNewCameraActivity.actionStart(mContext, 1, AlbumListActivity.class.getCanonicalName());
            }
        }
    };

    /**
     * A photo taken from this screen (the event's from is this class) opens the new-album screen
     * only if one is not already open.
     */
    @Subscribe
    public void onReceiveTakePhoto(ChatPreviewEvent takeEvent) {
        if (getClass().getCanonicalName().equals(takeEvent.getFrom()) && !AppManager.isActivityExist(NewAlbumActivity.class)) {
            CloudAlbumDB cloudAlbumDB = takeEvent.getCloudAlbumDB();
            ArrayList<CloudAlbumDB> list = new ArrayList<>();
            list.add(cloudAlbumDB);
            NewAlbumActivity.actionNewAlbumForResult((Activity) mContext, list, true);
        }
    }

    private void smoothToTop() {
        // Expands the app bar as well as scrolling, so the banner is visible again at the top.
        mAppbarContainer.setExpanded(true);
        loadMoreListView.smoothScrollToPosition(0);
    }

    Runnable mAnimationAction = new Runnable() {
        @Override
        public void run() {
            animateIn();
        }
    };

    private void animateIn() {
        // Skipped if scrolling restarted during the delay or if the button is already visible.
        if (mIsScrolling || mBtnNewAlbum.getVisibility() == View.VISIBLE) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(mBtnNewAlbum, View.TRANSLATION_Y, 0);
        animator.setDuration(300);
        animator.start();
        // Visibility is set at once, while the slide back to translation 0 runs for 300 ms.
        mBtnNewAlbum.setVisibility(View.VISIBLE);
    }

    private void animateOut() {
        // Slides the button down by mAnimationDistance and makes it invisible only when the
        // animation ends. Until then, animateIn still sees the button as visible.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mBtnNewAlbum, View.TRANSLATION_Y, mAnimationDistance);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                mBtnNewAlbum.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        animator.start();
    }
}
