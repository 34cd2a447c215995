/*
 * Shows a hotel's members as a paged list beside a decorative building of window images that
 * scrolls in step with that list. onCreate builds the member adapter over mData, then
 * initCollectionView wires the list and the building RecyclerView, then loadPageData fetches the
 * first page; loadMore later fetches further pages, using the last loaded member's login time as
 * the cursor. The list's scroll callback drives smoothMoveToPosition on the building, and
 * mShouldScroll with mToPosition carry a second scroll step when a target row starts out below the
 * visible rows. A row that belongs to the current user offers a status edit dialog; on success it
 * updates mData's first entry and returns that entry as the activity result.
 */
package com.evbevio.cyrivel.activity.page2.hotel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page2.airport.dynamic.AirPlaneDynamicActivity;
import com.evbevio.cyrivel.activity.page4.StrangerChatActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HotelFriend;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ReqTripMeetVO;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.dialog.HotelStateDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class HotelMainActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener {

    @BindView(R.id.listview)
    LoadMoreListView listView;
    @BindView(R.id.building_listview)
    RecyclerView hotelRecyclerView;
    @BindView(R.id.light)
    ImageView mLightView;
    @BindView(R.id.recyclerView_bg)
    ImageView mRecyclerBg;
    @BindView(R.id.bg_hotel)
    ImageView mBgHotel;

    LinearLayoutManager linearLayoutManager;
    /**
     * Height of each building row in pixels, set in initCollectionView before the building adapter
     * creates any view.
     */
    int itemHeight;


    ArrayList<HotelFriend> mData = new ArrayList<>();
    /**
     * Set by smoothMoveToPosition when the target row lay below the visible rows; the building's
     * onScrolled then moves once more to mToPosition and clears it.
     */
    boolean mShouldScroll;
    CommonAdapter<HotelFriend> adapter;
    private static final String EXTRA_HOTEL_ID = "bizId";


    /**
     * Number of member rows that move the building by one row step in the list's scroll callback.
     */
    private static final int SCROLL_STEP = 5;
    private int mToPosition;
    /**
     * Time of the previous back_top tap in milliseconds, used to detect a double tap.
     */
    private long lastClickTime = 0;

    private View convertView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_main);
        ButterKnife.bind(this);
        initView();
        // getCount reads the activity's mData directly, so rows added or cleared by loadPageData
        // appear after notifyDataSetChanged.
        adapter = new CommonAdapter<HotelFriend>(mContext, mData, R.layout.item_hotel_friend) {
            @Override
            public int getCount() {
                return HotelMainActivity.this.mData.size();
            }

            @Override
            public void convert(ViewHolder holder, final HotelFriend item, int position) {

                holder.setText(R.id.content, item.getMsgContent());
                EmotionTextView emoj = holder.getView(R.id.emoj);
                emoj.setEmojText(item.getMsgEmoji(), 30);
                holder.setText(R.id.name, item.getNickName());
                TextView info = holder.getView(R.id.info);
                info.setText(item.getDescription());
                // The info line is hidden when the description is null or empty.
                info.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);
                ImageView avatar = holder.getView(R.id.avatar);
                ImgLoader.displayAvatar(mContext, avatar, item.getHeadIcon());

                ImageView sex = holder.getView(R.id.sex);
                // Only the exact value "F" selects the female icon; any other value, null
                // included, shows the male icon.
                sex.setImageResource("F".equals(item.getSex()) ? R.drawable.female_12x12 : R.drawable.male_12x12);

                final ImageButton btnAction = holder.getView(R.id.button);
                // The current user's own row shows an edit button and other rows a say-hi button;
                // onClick repeats the same user id check to pick the action.
                btnAction.setImageResource(TextUtils.equals(item.getUserId(), UserConfig.getInstance().getUserId())
                        ? R.drawable.btn_edit2 : R.drawable.btn_sayhi2);
                btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //如果是自己
                        if (TextUtils.equals(item.getUserId(), UserConfig.getInstance().getUserId())) {
                            // The row's id is passed as the hotelId sent with the status update.
                            showEditHotelStatusDialog("" + item.getId());
                        } else {
                            //如果不是自己则打招呼
                            HotelFriend hotelFriend = HotelMainActivity.this.mData.get(0);
                            String hotelId = "0";
                            if (TextUtils.equals(hotelFriend.getUserId(), UserConfig.getInstance().getUserId())) {
                                hotelId = "" + hotelFriend.getId();
                            }
                            MobclickAgent.onEvent(mContext, "ss_fjxh_dzh");
                            APIClient.reportClick("3.3.2");
                            StrangerChatActivity.actionHotelStart((Activity) mContext, item.getUserId(), item.getHeadIcon(), item.getNickName(), hotelId);
                        }
                    }
                });
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        APIClient.reportClick("3.3.1");
                        try {
                            ReqTripMeetVO reqTripMeetVO = new ReqTripMeetVO();
                            // refId stays 0 unless the first member is the current user, in which
                            // case it becomes that member's id.
                            reqTripMeetVO.setType(1);
                            reqTripMeetVO.setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
                            reqTripMeetVO.setRefId(0);
                            HotelFriend hotelFriend = HotelMainActivity.this.mData.get(0);
                            reqTripMeetVO.setRefId(0);
                            if (hotelFriend!= null) {
                                String userId = hotelFriend.getUserId();
                                if (!TextUtils.isEmpty(userId) && userId.equals(UserConfig.getInstance().getUserId())) {
                                    reqTripMeetVO.setRefId(hotelFriend.getId());
                                }
                            }
                            // Integer.valueOf throws NumberFormatException for a non-numeric user
                            // id; the catch below then ends the click without opening the home
                            // page.
                            reqTripMeetVO.setTargetId(Integer.valueOf(item.getUserId()));
                            HomePageActivity.actionStart(mContext, reqTripMeetVO);
                        }catch (Exception e){

                        }
                    }
                });


                if(position==1){
                    HotelMainActivity.this.convertView=holder.getConvertView();
                }
            }
        };
        initCollectionView();
        loadPageData(true);

    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }


    public static void actionStart(Activity activity,String hotelId) {
        Intent intent = new Intent(activity, HotelMainActivity.class);
        // A null or empty hotelId is sent as "0"; request code 1000 lets the caller receive the
        // "data" extra set after a status update.
        intent.putExtra(EXTRA_HOTEL_ID, TextUtils.isEmpty(hotelId)?"0":hotelId);
        activity.startActivityForResult(intent,1000);

    }


    private void initCollectionView() {
        listView.setLoadMoreAdapter(adapter);
        // Transparent divider, so rows are separated by a 12dp gap only.
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight(Utils.dip2px(mContext, 12));

        listView.setLoadMoreListener(this);
        // The footer background is set only when the list has a footer view.
        if (listView.getFooterView() != null) {
            ((CustomFootView) listView.getFooterView()).setRootViewBackGround(R.drawable.selector_bg_moon);
        }
        listView.setOnScrollDelegateListener(new AbsListView.OnScrollListener() {
            int lastVisibleItem = 0;
            int offset=0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Acts only when the first visible member changes. Target is itemCount minus 7
                // minus a step: firstVisibleItem 0..4 gives step 0, 5..9 gives 1 plus 1 = 2,
                // 10..14 gives 3, so the target drops by 2 at the first step and then 1 per five
                // rows.
                if (lastVisibleItem != firstVisibleItem) {
                    int lastIndex = (firstVisibleItem / SCROLL_STEP);
                    offset = lastIndex == 0 ? lastIndex : ++lastIndex;
                    offset = hotelRecyclerView.getAdapter().getItemCount() - 7 - offset;
                    smoothMoveToPosition(hotelRecyclerView, offset);
                    lastVisibleItem = firstVisibleItem;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
        // 楼体列表只跟随成员列表滚动，不响应触摸
        hotelRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        linearLayoutManager = new LinearLayoutManager(mContext);
        hotelRecyclerView.setLayoutManager(linearLayoutManager);

        // One eighth of the screen height left after 72dp. Example: 1920px screen at 3x density
        // gives (1920 - 216) / 8 = 213px.
        itemHeight = (Utils.getScreenHeight(mContext) - Utils.dip2px(mContext, 72)) / 8;
        hotelRecyclerView.setAdapter(new RecyclerView.Adapter<VH>() {

            @Override
            public VH onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_hotel_image, parent, false);
                View viewContainer = view.findViewById(R.id.image);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewContainer.getLayoutParams();
                // Each window image container gets itemHeight, so eight rows fill the area
                // measured above.
                params.height = itemHeight;
                viewContainer.setLayoutParams(params);
                VH vh = new VH(view);
                return vh;
            }

            @Override
            public void onBindViewHolder(VH holder, int position) {
                // The last two positions, the bottom of the building, stay blank; every other
                // position shows the window image.
                if (position == getItemCount() - 1 || position == getItemCount() - 2) {
                    holder.image.setVisibility(View.INVISIBLE);
                } else {
                    holder.image.setVisibility(View.VISIBLE);
                    holder.image.setImageResource(R.drawable.window);
                }
            }

            @Override
            public int getItemCount() {
                // An item count of Integer.MAX_VALUE makes the strip effectively endless, so
                // targets computed from getItemCount in onScroll never go negative in practice.
                return Integer.MAX_VALUE;
            }
        });

        // Starts at the last position so the building is shown from its bottom rows.
        hotelRecyclerView.scrollToPosition(hotelRecyclerView.getAdapter().getItemCount() - 1);

        hotelRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // mBgHotel is visible only while the last row is fully on screen, that is, while
                // the building sits at its starting bottom.
                if (lastCompletelyVisibleItemPosition == linearLayoutManager.getItemCount() - 1)
                    mBgHotel.setVisibility(View.VISIBLE);
                else mBgHotel.setVisibility(View.GONE);
                LogUtil.d("lastVisibleItemPosition++++++++++++++++++:::" + lastVisibleItemPosition);
                LogUtil.d("lastCompletelyVisibleItemPosition++++++++++++++++++:::" + lastCompletelyVisibleItemPosition);

                // The flag is cleared before the call, so smoothMoveToPosition can set it again if
                // the target is still below the visible rows.
                if (mShouldScroll) {
                    mShouldScroll = false;
                    smoothMoveToPosition(hotelRecyclerView, mToPosition);
                }
            }
        });

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLightView.getLayoutParams();
        // Places the light two row heights above the bottom, less 33dp. Example: itemHeight 213px
        // and 33dp at 3x gives a margin of 426 - 99 = 327px.
        layoutParams.bottomMargin = itemHeight * 2 - Utils.dip2px(mContext, 33);
        mLightView.setLayoutParams(layoutParams);
        mLightView.setVisibility(View.VISIBLE);

    }

    private void showEditHotelStatusDialog(final String hotelId) {
        // Does nothing when no members are loaded; the dialog starts from the first member's
        // current emoji and text.
        if(mData.size()>0) {
        new HotelStateDialog(mContext, mData.get(0).getMsgEmoji(), mData.get(0).getMsgContent(), new Function2<String, String, Unit>() {
            @Override
            public Unit invoke(final String emoj, final String text) {
                APIClient.updateHotelStatusText(hotelId, text, emoj, new RequestCallBackChild() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading HUD stays up from request start until onFinish dismisses it.
                        SimpleHUD.showLoadingMessage(mContext, true);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        SimpleHUD.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        HttpResp<Object> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Object>>() {
                        });
                        // Only a success code updates the local first entry and hands it back with
                        // RESULT_OK under "data"; otherwise the server message is shown and
                        // nothing changes.
                        if (httpResp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                            mData.get(0).setMsgEmoji(emoj);
                            mData.get(0).setMsgContent(text);
                            Toast.makeText(mContext, "更新成功", Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();
                            Intent intent = new Intent();
                            intent.putExtra("data",mData.get(0));
                            setResult(RESULT_OK,intent);
                        } else {
                            Toast.makeText(mContext, httpResp.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
                return null;
            }
        }).show();
    }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }


    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    /**
     * Holds the image view of one building row; onCreateViewHolder resizes the same view by id
     * before this lookup.
     */
    private class VH extends RecyclerView.ViewHolder {
        private ImageView image;
        VH(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }


    /**
     * Chooses a scroll by comparing the target with the first and last visible layout positions.
     * Above the view, smoothScrollToPosition is enough; inside it, scrolling by the target child's
     * top brings that row to the top; below it, smoothScrollToPosition only reaches the bottom
     * edge, so the target is stored for the follow-up move in onScrolled.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView
                .getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView
                .getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            // Example: first visible 100, target 103 gives child index 3; the check keeps the
            // index within the attached children.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            //第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }


    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#14131D");
    }

    private void loadPageData(final boolean forceUpdate) {
        // A forced load or an empty list requests with 0; otherwise the last member's login time
        // asks for the rows after it.
        APIClient.queryHotelMemberWithHotelId(forceUpdate || mData.size() == 0 ? 0 : mData.get(mData.size()
                        - 1)
                        .getLoginTime(),
                new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        super.onFailure(e, s);
                        // A network failure puts the footer into its failed state so loading can
                        // be retried.
                        listView.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        HttpResp<List<HotelFriend>> httpResp = JSON.parseObject(responseInfo.result,
                                new TypeReference<HttpResp<List<HotelFriend>>>() {
                                });
                        if (httpResp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                            // A forced load replaces the list; a paged load appends to it.
                            if (forceUpdate) {
                                mData.clear();
                            }
                            mData.addAll(httpResp.getResult());
                            // An empty result clears the completion text and skips notifying the
                            // adapter.
                            if (mData.size() == 0) {
                                listView.setLoadCompleteText("");
                            }
                            else{
                                adapter.notifyDataSetChanged();
                                // Expand "1" calls loadMoreStart and "0" calls loadMoreEnd; any
                                // other value leaves the footer state unchanged.
                                if (httpResp.getExpand().equals("1")) {
                                    listView.loadMoreStart();
                                } else if (httpResp.getExpand().equals("0")) {
                                    listView.loadMoreEnd();
                                }
                            }

                        } else {
                            Toast.makeText(mContext, httpResp.getResultMsg(), Toast.LENGTH_SHORT).show();
                            listView.loadMoreFail();
                        }
                    }
                });
    }

    private void initView() {
        // The window background uses the same dark color as the status bar.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#14131d")));
        showHelpTip();

    }

    @Override
    @OnClick({R.id.back, R.id.ib_history,R.id.back_top})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.back_top:
                long timeNow = System.currentTimeMillis();
                // Two taps less than 500ms apart scroll the member list to its first row. Example:
                // taps at 1000 and 1400 differ by 400, so the second tap scrolls.
                if (lastClickTime > 0 && timeNow - lastClickTime < 500) {
                    lastClickTime = 0;
                    //代表第一个成员位置
                    listView.smoothScrollToPosition(0);
                }
                lastClickTime = timeNow;
                break;
            case R.id.ib_history:
                AirPlaneDynamicActivity.Companion.actionStart(this,AirPlaneDynamicActivity.Companion.getTYPE_HOTEL());
                break;
        }

    }

    @Override
    public void loadMore() {
        // Paged load: the cursor comes from the last loaded member rather than starting from 0.
        loadPageData(false);
    }

    private void showHelpTip() {
    }

}
