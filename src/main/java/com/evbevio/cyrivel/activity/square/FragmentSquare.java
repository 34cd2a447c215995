/*
 * Builds a discovery screen with a looping, auto-sliding banner pager above a paged list of
 * subjects, supporting pull-to-refresh and load-more. On start, initData fetches banners, shows
 * cached subjects from local storage, and then requests the first page from the network. Every
 * page response goes through parseSubjectData, which fills the list shared with
 * SpecialSubjectAdapter and saves a refreshed first page back to the cache. A Timer posts slide
 * messages to mHandler, and handleMessage moves the pager. onPageSelected wraps the padded banner
 * list into an endless loop. One onClick routes taps from banner images and list cells to detail
 * or web screens.
 */
package com.evbevio.cyrivel.activity.square;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.base.Constants;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.album.AlbumDetailActivity;
import com.evbevio.cyrivel.activity.page3.article.ArticleDetailActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryStoryDetailActivity;
import com.evbevio.cyrivel.activity.recorderVideo.ThreadPoolProxy;
import com.evbevio.cyrivel.adapter.SpecialSubjectAdapter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.SpecialSubjectInfo;
import com.evbevio.cyrivel.model.SubjectBannerInfo;
import com.evbevio.cyrivel.storage.cache.CacheManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.dialog.VpSwipeToRefresh;
import com.evbevio.cyrivel.view.view.indicator.CirclePageIndicator;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentSquare extends Fragment implements SwipeRefreshLayout.OnRefreshListener, Handler.Callback, View.OnClickListener,
        ViewPager.OnPageChangeListener,LoadMoreListView.LoadMoreListener {

    /**
     * Pager adapter whose page count tracks mBannerDataList; its pages come from bannerViews,
     * which addBannerViews keeps the same length.
     */
    private BannerPagerAdapter mPagerAdapter;
    private LoadMoreListView mListView;
    private VpSwipeToRefresh mSwipeLayout;
    /**
     * User id read in initData; it is sent with subject requests and appended to outgoing web
     * URLs.
     */
    private String myId;
    private TextView mTvEmpty;

    private SpecialSubjectAdapter mSubjectAdapter;
    /**
     * The same list instance goes to SpecialSubjectAdapter, so changing it here and calling
     * notifyDataSetChanged updates the rows.
     */
    private List<SpecialSubjectInfo> mDataList = new ArrayList<>();

    private ViewPager mBannerViewPager;
    private CirclePageIndicator mPagerIndicator;

    //广告轮播ViewPager中的View
    private List<View> bannerViews = new ArrayList<>();

    /**
     * 子广告页面数据列表
     */
    private List<SubjectBannerInfo> mBannerDataList = new ArrayList<>();

    private View mHeadView;
    private String mUrl;

    private int currentItem = 0; // 轮播图当前页卡index

    // 广告轮播
    private final int MESSAGE_WHAT_AUTO_SLIDE_BANNER = 0;
    private final int AUTO_SLIDE_BANNER_TIME = 2500;
    /**
     * Created with this fragment as its callback, so timer ticks reach handleMessage on the
     * Handler's thread instead of touching views from the Timer thread.
     */
    private Handler mHandler = new Handler(this);
    /**
     * Kept null while stopped; stopTimer nulls it because a cancelled Timer cannot take new tasks.
     */
    private Timer timer;
    private FragmentActivity mContext;

    // 自动滑动时当前的索引
    private int autoCurrIndex = 0;
    /**
     * Set while a subject request is in flight; loadMore checks it so scrolling cannot start
     * overlapping page requests.
     */
    private boolean isLoading;
    /**
     * Time of the previous title tap in milliseconds; 0 means no tap has been seen yet.
     */
    long lastClickTiem;

    public static FragmentSquare newInstance() {
        return new FragmentSquare();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is assigned after inflation but before initView, because the header and adapter
        // built there need it.
        View view = inflater.inflate(R.layout.fragment_square, container, false);
        mContext = getActivity();
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after initView, since initData's callbacks write into the views and adapter it
        // created.
        initData();
        initEvent();
    }


    @Override
    public void onResume() {
        super.onResume();
        startTimer();
        // Removing before adding keeps the fragment registered once, even if onHiddenChanged
        // already added it.
        mBannerViewPager.removeOnPageChangeListener(this);
        mBannerViewPager.addOnPageChangeListener(this);
        MobclickAgent.onPageStart("Square");
    }

    /**
     * Creates the Timer only when none exists, then schedules the slide task on it.
     */
    private void startTimer() {
        if(timer==null){
            timer = new Timer();
        }
        // 1.5秒后启动，每隔2.5秒执行一次定时器
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = MESSAGE_WHAT_AUTO_SLIDE_BANNER;
                // With five padded pages, when autoCurrIndex sits on the trailing copy at index 4,
                // it is reset to 1 so the next slide targets page 2 instead of running past the
                // end.
                if (autoCurrIndex == bannerViews.size() - 1) {
                    autoCurrIndex = 1;
                }
                // Targets the page after the current one; from page 2 the message carries 3.
                message.arg1 = autoCurrIndex + 1;
                mHandler.sendMessage(message);
            }
        }, 1500, 2500);
    }

    private void stopTimer(){
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any slide messages already queued, so the pager does not move after the fragment
        // pauses.
        mHandler.removeCallbacksAndMessages(null);
        stopTimer();
        MobclickAgent.onPageEnd("Square");
    }

    /**
     * 初始化页面元素
     */
    private void initView(View view) {
        mSwipeLayout = (VpSwipeToRefresh) view.findViewById(R.id.square_swipe_container);
        mListView = (LoadMoreListView) view.findViewById(R.id.listview_discover);
        mTvEmpty = (TextView) view.findViewById(R.id.text_empty);
        initHeadview();
        // Sets the colours the pull-to-refresh spinner cycles through.
        mSwipeLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        mSubjectAdapter = new SpecialSubjectAdapter(mContext, mDataList);
        mListView.setLoadMoreAdapter(mSubjectAdapter);
        // Page size passed to the load-more list; loadMoreState later receives each page's item
        // count.
        mListView.setPageSize(10);
    }
    //头部的广告
    private void initHeadview() {
        mHeadView = View.inflate(mContext, R.layout.item_discovery_head, null);
        mBannerViewPager = (ViewPager) mHeadView.findViewById(R.id.viewpager);
        mPagerAdapter = new BannerPagerAdapter();
        mBannerViewPager.setAdapter(mPagerAdapter);
        mPagerIndicator = (CirclePageIndicator) mHeadView.findViewById(R.id.page_indicator);
        mPagerIndicator.setRemoveLoopCount(true);
        mPagerIndicator.setViewPager(mBannerViewPager);

        // The banner header scrolls as the list's first row, above the subject cells.
        mListView.addHeaderView(mHeadView);
    }

    private void initData() {
        myId = UserConfig.getInstance().getUserId();
        mUrl = "https://api.travel.example/api/app//v2/discover/queryDiscoverSubjectList";
        getBanner();
        // Shows cached subjects first; the following network refresh clears them and shows fresh
        // data when it succeeds.
        initSubjecDataCache();
        getSubjectData(true);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }
    @Override
    public void onPageSelected(int position) {
        // Wrapping applies only to padded lists; a single banner has no copies. For [C,A,B,C,A],
        // landing on index 0 jumps to 3 (the real C), and landing on 4 jumps to 1 (the real A),
        // both without animation.
        if (bannerViews.size() > 1) {
            if (position < 1) {
                mBannerViewPager.setCurrentItem(bannerViews.size() - 2, false);
            } else if (position > bannerViews.size() - 2) {
                mBannerViewPager.setCurrentItem(1, false);
            }
        }
        // Records the page the timer should advance from.
        autoCurrIndex = position;
    }
    @Override
    public void onPageScrollStateChanged(int state) {
        // Auto-sliding pauses while the user drags or the pager settles, and resumes once it is
        // idle.
        if (state == ViewPager.SCROLL_STATE_IDLE)
            startTimer();// 开始轮播
        else
            stopTimer();// 停止轮播
    }

    @Override
    public void loadMore() {
        // Only pages onward from existing rows; an empty list is filled by refresh instead.
        if (mDataList != null && mDataList.size() > 0 && !isLoading) {
            getSubjectData(false);
        }
    }

    private void initEvent(){
        mSwipeLayout.setOnRefreshListener(this);
        mListView.setLoadMoreListener(this);
        mSubjectAdapter.setOnClickLister(this);
    }

    /**
     * Loads banner entries and, on success with a non-empty list, rebuilds the pager. Failures and
     * empty results leave the current banners in place.
     */
    private void getBanner(){
        //获取广告栏数据
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        String urlBanner = "https://api.travel.example/api/app/squareActivity/queryAllQuareActivityOrSquare";
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, urlBanner, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<List<SubjectBannerInfo>> httpResp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<List<SubjectBannerInfo>>>() {
                        });
                if (httpResp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    List<SubjectBannerInfo> resultList = httpResp.getResult();
                    if (resultList != null && resultList.size() > 0) {
                        mBannerDataList.clear();
                        mBannerDataList.addAll(resultList);
                        // The page dots are shown only when there is more than one real banner.
                        mPagerIndicator.setVisibility(mBannerDataList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
                        // 首尾各加一页以实现循环轮播
                        if (mBannerDataList.size() > 1) {
                            // Pads [A,B,C] to [C,A,B,C,A]. After inserting the copy of the last
                            // item at index 0, index 1 holds the original first item, and that is
                            // appended.
                            mBannerDataList.add(0, mBannerDataList.get(mBannerDataList.size() - 1));
                            mBannerDataList.add(mBannerDataList.get(1));
                        }
                        addBannerViews();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    private void getSubjectData(final boolean isRefresh) {
        // Blocks the request only when offline and nothing is on screen; with rows present, the
        // request goes ahead and its failure is handled in onFailure.
        if (CommonUtils.isNetworkUnavailable(mContext) && mDataList.isEmpty()) {
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        }
        isLoading = true;
        mListView.loadMoreStart();
        showEmptyLayout(View.GONE);
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", myId);
        // Paging uses the last row's position as the cursor; a refresh omits it, so the server
        // returns the first page.
        if (mDataList.size() > 0 && !isRefresh) {
            map.put("position", String.valueOf(mDataList.get(mDataList.size() - 1).getPosition()));
        }
        APIClient.get(mUrl, map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                parseSubjectData(responseInfo.result, isRefresh, false);
                isLoading = false;
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure, existing rows stay as they are and only the footer switches to its
                // failed state.
                super.onFailure(e, s);
                Utils.getInstance().showTextToast(R.string.error_network);
                mListView.loadMoreFail();
                isLoading = false;
            }
        });
    }

    private void initSubjecDataCache() {
        // The cache is keyed by the subject list URL, the same key saveCache writes.
        String result = (String) CacheManager.readObject(mContext, mUrl);
        if (!TextUtils.isEmpty(result)){
            // Cached data is treated as a refresh but flagged as cache, so parseSubjectData
            // neither clears the list nor saves it again.
            parseSubjectData(result, true, true);
        }
    }

    /**
     * Merges one response body into mDataList. A network refresh replaces the rows, while cache
     * loads and later pages append. An unparsable body or a non-success code leaves everything
     * untouched.
     */
    private void parseSubjectData(String result, boolean isRefresh, boolean isCache) {
        HttpResp<List<SpecialSubjectInfo>> httpResp =
                JSON.parseObject(result, new TypeReference<HttpResp<List<SpecialSubjectInfo>>>() {
                });
        if (httpResp == null || httpResp.getResultCode() != APIClient.HTTP_RESULT_SUCCESS) {
            return;
        }
        List<SpecialSubjectInfo> resultList = httpResp.getResult();
        if (isRefresh && !isCache) {
            mDataList.clear();
        }
        if (resultList != null && resultList.size() > 0) {
            mDataList.addAll(resultList);
            // Passes the page's item count to the list footer, which compares it against the page
            // size set in initView.
            mListView.loadMoreState(resultList.size());
            mSubjectAdapter.notifyDataSetChanged();
        } else if (!isCache && TextUtils.equals(httpResp.getExpand(), HttpResp.EXPAND_LOAD_ALL)) {
            mListView.loadMoreEnd();
        }
        // Only fresh first pages are cached, so a later start shows the newest top of the list.
        if (!isCache && isRefresh) {
            saveCache();
        }
        if (mDataList.size() > 0) {
            showEmptyLayout(View.GONE);
        } else {
            showEmptyLayout(View.VISIBLE);
        }
    }

    /**
     * Inflates one image page per padded banner entry, so bannerViews.get(position) in the adapter
     * lines up with mBannerDataList.get(position).
     */
    private void addBannerViews() {
        int size = mBannerDataList.size();
        bannerViews.clear();
        for (int i = 0; i < size; i++) {
            View view = View.inflate(mContext, R.layout.item_fragment_square_image, null);
            bannerViews.add(view);
        }
        mPagerAdapter.notifyDataSetChanged();
        // Starts on index 1, the first real banner, leaving index 0 as the wrap-around copy.
        mBannerViewPager.setCurrentItem(1);
    }
    /**
     * 条目中的监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_title: //双击监听
                LogUtil.i(getClass().getName(),"lastClickTiem="+lastClickTiem+"\n"
                +",时差="+(System.currentTimeMillis()-lastClickTiem));
                 //双击
                if(lastClickTiem!=0 && (System.currentTimeMillis()-lastClickTiem)<=1000){
                    smoothListviewToTop();
                }
                lastClickTiem = System.currentTimeMillis();
                break;

            case R.id.banner_item: {
                    Integer tag = (Integer) v.getTag(R.id.tag_special_subject_banner_position);
                    // The tag is a padded pager index; a copy page resolves to the same entry as
                    // the real page it mirrors.
                    if (mBannerDataList.size()>tag ) {
                        MobclickAgent.onEvent(mContext, "banner_click");
                        Intent intent = new Intent(mContext, SpecialSubectWebActivity.class);
                        LogUtil.i("cyrivel","滚动条信息："+mBannerDataList.get(tag)+"");
                        String jumpUrl = mBannerDataList.get(tag).getJumpUrl();
                        int indexOf = jumpUrl.indexOf("?");
                        LogUtil.i("cyrivel","地址位置是："+jumpUrl);
                        // Appends userId as a new query string or as an extra parameter. With user
                        // 42, "page" becomes "page?userId=42" and "page?a=1" becomes
                        // "page?a=1&userId=42".
                        if (-1==indexOf){
                            intent.putExtra("url", String.format(Locale.getDefault(), "%s?userId=%s", jumpUrl, myId));
                        }else{
                            intent.putExtra("url", String.format(Locale.getDefault(), "%s&userId=%s", jumpUrl, myId));
                        }
                        intent.putExtra("shareUrl", mBannerDataList.get(tag).getShareUrl());
                        intent.putExtra("shareContent", mBannerDataList.get(tag).getContent());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_first_item_root:
            case R.id.rl_second_item_root:
            case R.id.rl_third_item_root:
            case R.id.image_first_item_cover:
            case R.id.image_second_item_cover:
            case R.id.image_third_item_cover:
            case R.id.image_fourth_item_cover:
            case R.id.image_one_picture_cover: {
                Object tag = v.getTag(R.id.tag_special_subject);
                if (tag!=null && tag instanceof SpecialSubjectInfo.ItemBean) {
                    SpecialSubjectInfo.ItemBean itemBean = (SpecialSubjectInfo.ItemBean) tag;
                    LogUtil.i(getClass().getName(),"oclick,type="+itemBean.getType()+",contentId="+itemBean.getContentId());
                    // Type 1 opens an article, 2 an album, and 6 a diary. Types 3 to 5 treat
                    // contentId as a URL that already has a query string. Any other type shows an
                    // unsupported-type toast.
                    switch (itemBean.getType()) {

                        case 1:
                            ArticleDetailActivity.start(mContext, itemBean.getContentId());
                            break;
                        case 2:
                            AlbumDetailActivity.actionStartForResult(mContext, itemBean.getContentId());
                            break;
                        case 3:
                        case 4:
                        case 5:
                            String url = String.format(Locale.getDefault(), "%s&userId=%s", itemBean.getContentId(), myId);
                            SpecialSubectWebActivity.actionToWeb(mContext, url);
                            break;
                        case 6:
                            // For diaries, contentId must be a decimal integer, since
                            // Integer.valueOf parses it.
                            DiaryStoryDetailActivity.actionStart(mContext, UserConfig.getInstance().getUserId(), Integer.valueOf(itemBean.getContentId()), 1);
                            break;
                        default:
                            Utils.getInstance().showTextToast("暂不支持该类型，请升级");
                            break;
                    }
                } else {
                    Utils.getInstance().showTextToast("暂不支持该类型，请升级");
                }
            }
            break;
            case R.id.text_more_subject: {
                // tag就保存url即可
                String url = String.format(Locale.getDefault(), "%s&userId=%s", v.getTag(), myId);
                SpecialSubectWebActivity.actionToWeb(mContext, url);
            }
            break;
        }
    }
    @Override
    public void onRefresh() {
       //下拉刷新
        LogUtil.i(getClass().getName(),"onRefresh...");
        // Hides the empty-state text so it does not flash while new data loads.
        showEmptyLayout(View.GONE);
        getBanner();
        getSubjectData(true);
        // Stops the spinner straight away instead of waiting for the requests to finish.
        mSwipeLayout.setRefreshing(false);
    }

    /**
     * The empty text and the list footer are shown in opposite states, so "nothing here" never
     * appears beside a loading footer.
     */
    private void showEmptyLayout(int visibility) {
        if (visibility == View.VISIBLE) {
            mTvEmpty.setVisibility(visibility);
            mTvEmpty.setText(getString(R.string.empty_discovery_data));
            mTvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_state_nothing, 0, 0);
            mListView.setFootViewVisible(false);
        } else {
            mTvEmpty.setVisibility(View.GONE);
            mListView.setFootViewVisible(true);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 定时器触发的自动轮播：切换到下一页
        if (msg.what == MESSAGE_WHAT_AUTO_SLIDE_BANNER) {
            // A non-zero target slides with animation; a target of 0 jumps without one.
            if (msg.arg1 != 0) {
                mBannerViewPager.setCurrentItem(msg.arg1);
            } else {
                mBannerViewPager.setCurrentItem(msg.arg1, false);
            }
        }
        // Returning false tells Handler the message was not fully consumed, but this callback is
        // the Handler's only handler.
        return false;
    }
    /**
     *  平滑滑动到顶部
     */
    public void smoothListviewToTop(){
        if(mListView!=null){
            mListView.smoothScrollToPosition(0);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        /**
         * Countdown of pages still to be reported as changed after notifyDataSetChanged.
         */
        private int mCount;

        @Override
        public int getCount() {
            return mBannerDataList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = bannerViews.get(position);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.banner_item);
            container.addView(itemView);
            ImgLoader.displayMiddleImage(mContext, imageView,
                    mBannerDataList.get(position).getUploadPictures(), Constants.IMAGE_MIDDLE_WIDTH_FUll_SCREEN);
            imageView.setOnClickListener(FragmentSquare.this);
            // Stores the padded index so onClick can look up the matching banner entry.
            imageView.setTag(R.id.tag_special_subject_banner_position, position);
            return itemView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void notifyDataSetChanged() {
            // 记录页数，使刷新时所有页面都重新创建
            mCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // After those calls the countdown reaches 0, and the default position is used again.
            if (mCount > 0) {
                mCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // While hidden, the fragment stops receiving page events, so hidden scrolls do not
            // drive wrapping or timer restarts.
            mBannerViewPager.clearOnPageChangeListeners();
        } else {
            mBannerViewPager.removeOnPageChangeListener(this);
            mBannerViewPager.addOnPageChangeListener(this);
        }
    }
    /**
     * 保存列表数据
     */
    private void saveCache() {
        // Copies at most the first 5 rows into a new list, so the background writer serializes a
        // snapshot unaffected by later changes to mDataList.
        final List<SpecialSubjectInfo> listInfo = new ArrayList<>(mDataList.subList(0, mDataList.size() > 5 ? 5 : mDataList.size()));
        new ThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> map = new HashMap<>();
                // Wraps the rows in the same key layout a response body uses, so
                // initSubjecDataCache can read it back with parseSubjectData.
                map.put("resultMsg", "sucess");
                map.put("result", listInfo);
                map.put("resultCode", 10000);
                CacheManager.saveObject(mContext, JSON.toJSONString(map), mUrl);
            }
        });
    }
}
