/*
 * Lets a user reorder and hide the diaries shown on a trip, using two horizontal lists that show
 * the same mDataList: a large gallery of diary cards and a small strip of thumbnails that can be
 * dragged. loadData fills mDataList from the server, and after each change to it both adapters are
 * notified. The strip's first and last positions are blank items, so strip position p matches
 * gallery position p - 1. While isListSync is on, scrolling either list scrolls the other by a
 * size ratio; dropping a dragged thumbnail posts the new order, and hiding or adding diaries goes
 * through further requests. Any change that reaches the server makes the back press return
 * RESULT_OK.
 */
package com.evbevio.cyrivel.activity.page3.trip.show;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.base.widget.GalleryLayoutManager;
import com.evbevio.base.widget.ScaleTransformer;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.DiaryEditQuickAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.DiaryMainInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TripRefShowReqVO;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.view.speedrecyclerview.SpeedRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.sina.weibo.sdk.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Receives item callbacks from DiaryEditQuickAdapter; showClcik hides a diary, while
 * onItemTypeClick does nothing.
 */
public class TripDiaryEditActivity extends BaseActivity implements DiaryEditQuickAdapter.onItemTypeClickListener {

    @BindView(R.id.rv_user_diary)
    SpeedRecyclerView mRvList;
    @BindView(R.id.bt_trip_diary_edit_add)
    Button mBtAdd;
    @BindView(R.id.tv_empty_prompt)
    TextView mTvEmptyPrompt;
    private RecyclerView mRvSortList;

    /**
     * Upper bound on shown diaries; onViewClicked passes the room left under it to the add screen.
     */
    private static final int SHOW_DIARY_MAX = 30;
    /**
     * Request code that onActivityResult matches to reload the list after diaries were added.
     */
    private static final int REQUEST_CODE_ADD = 0x1;

    /**
     * Holds the diary order for both lists; each add, swap or removal here is followed by
     * notifying both adapters.
     */
    private List<DiaryMainInfo> mDataList;
    private DiaryEditQuickAdapter mDiaryEditQuickAdapter;

    private GalleryLayoutManager contentLayoutManager;
    /**
     * Horizontal gap in pixels (5dp) that the item decoration puts on each side of every gallery
     * card.
     */
    private int mPadding;

    /**
     * Set once a sort, hide or add request succeeds; onBackPressed then reports RESULT_OK.
     */
    private boolean isChange;
    /**
     * Ratio of gallery card width to the 74dp thumbnail width, used to convert scroll distances
     * between the two lists.
     */
    private float scrollScale;
    /**
     * Scroll-source flags: a list sets its flag while dragging or settling only if the other list
     * has not set its own, and only the list whose flag is set forwards its scroll.
     */
    private boolean isContentDevice;
    private boolean isSortDevice;
    /**
     * Overlay shown while a thumbnail is being dragged and hidden again when it is dropped.
     */
    private View mask;
    private TripEditSortAdapter sortAdapter;
    /**
     * Thumbnail held by the current drag; its adapter position on drop tells where the diary
     * landed.
     */
    private TripEditSortAdapter.EditSortNormalViewHolder selectedViewHolder;
    /**
     * Thumbnail last tapped; its touched state is cleared when another thumbnail is tapped or a
     * different one is dragged.
     */
    private TripEditSortAdapter.EditSortNormalViewHolder touchHolderTemp;

    /**
     * Drag handling for the thumbnail strip, handed to DefaultItemTouchHelpCallback in initViews.
     */
    private DefaultItemTouchHelpCallback.OnItemTouchCallbackListener touchCallbackListener =
             new DefaultItemTouchHelpCallback.OnItemTouchCallbackListener() {


            // Called for each step of a drag; returning false leaves the item where it is.
            @Override
            public boolean onMove(RecyclerView.ViewHolder srcHolder, int srcPosition, RecyclerView.ViewHolder targetHolder, int targetPosition) {


                //选择了第一个空白的Item 或者 最后一个空白的Item
                if (srcPosition == 0 || srcPosition == sortAdapter.getItemCount() - 1) {
                    return false;
                }


                //拖拽过程中不允许进入第一个空白Item 或者最后一个空白Item
                if (targetPosition == 0 || targetPosition == sortAdapter.getItemCount() - 1) {
                    return false;
                }


                // The move is refused unless both adapters and the list exist.
                if(sortAdapter != null && mDiaryEditQuickAdapter != null && mDataList != null){

                    // Strip positions include the leading blank, so dragging thumbnail 3 onto 4
                    // swaps mDataList entries 2 and 3 and moves the same pair in the gallery.
                    Collections.swap(mDataList, srcPosition -1, targetPosition -1);
                    mDiaryEditQuickAdapter.notifyItemMoved(srcPosition -1, targetPosition -1);
                    // Both swapped cards are rebound as well as moved, so their content matches
                    // their new slots.
                    mDiaryEditQuickAdapter.notifyItemChanged(srcPosition -1);
                    mDiaryEditQuickAdapter.notifyItemChanged(targetPosition -1);

                    // Remembers the gallery index the dragged diary now occupies, so the gallery
                    // can scroll there on drop.
                    lastFocusPosition = targetPosition -1 ;
                    //noinspection unchecked
                    sortAdapter.notifyItemMoved(srcPosition, targetPosition);
                    return true;
                }else{
                    return false;
                }

            }

            @Override
            public void onSwiped(int adapterPosition) {

            }

            // Handles pick-up and drop of a thumbnail. Pick-up turns syncing off and shows the
            // mask; drop brings both lists to the diary, turns syncing back on and saves the
            // order.
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

                // IDLE here means the dragged thumbnail was just released.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    if (selectedViewHolder != null) {
                        selectedViewHolder.setSelected(false);
                        // Takes the gallery index from where the holder ended up, minus one for
                        // the leading blank.
                        lastFocusPosition = selectedViewHolder.getAdapterPosition() -1;
                    }
                    //关闭蒙层
                    mask.setVisibility(View.GONE);

                    isListSync = true;
                    isListSync = false;
                    mRvList.smoothScrollToPosition(lastFocusPosition);
                    if (selectedViewHolder != null) {
                        int[] location = new int[2];
                        selectedViewHolder.itemView.getLocationOnScreen(location);
                        int itemWidth = UIUtils.dip2px(80 , mContext);
                        // Left offset that centres an 80dp thumbnail: with a 1080px screen and a
                        // 240px item, diff is 420, and an item at x = 700 makes the strip scroll
                        // by 280 so its left edge lands at 420.
                        int diff = (Utils.getScreenWidth(mContext) - itemWidth)/2;
                        int x = (int) (location[0]);
                        mRvSortList.scrollBy(x - diff, 0);
                    }
                    //保证滚动结束前不被其他事件打断
                    mRvSortList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isListSync = true;
                        }
                    }, 500);
                    // Posts the full current order each time a drag ends.
                    updateTripRefSort();

                } else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    isListSync = false;
                    //选择的是中间View
                    //打开蒙层
                    mask.setVisibility(View.VISIBLE);
                    // Only EditSortNormalViewHolder thumbnails are marked selected and kept for
                    // the drop.
                    if (viewHolder instanceof TripEditSortAdapter.EditSortNormalViewHolder) {
                        selectedViewHolder = (TripEditSortAdapter.EditSortNormalViewHolder) viewHolder;
                        selectedViewHolder.setSelected(true);
                        if (touchHolderTemp != null && !touchHolderTemp.equals(selectedViewHolder)) {
                            touchHolderTemp.setTouched(false);
                        }
                    }
                }
            }
        };

    /**
     * Gallery index that the gallery scrolls to when a drag ends.
     */
    private int lastFocusPosition;

    /**
     * Starts this screen for a result; initData reads the trip id and user id back under the same
     * extra keys.
     */
    public static void startForResult(Activity activity, int tripId, String userId, int requestCode) {
        Intent intent = new Intent(activity, TripDiaryEditActivity.class);
        intent.putExtra("com.evbevio.cyrivel.EXTRA_TRIP_ID", tripId);
        intent.putExtra("com.evbevio.cyrivel.EXTRA_USER_ID", userId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    private int mTripId;
    private String mUserId;
    private int mLeft;

    /**
     * Order matters: initData creates mDataList before initViews hands it to the adapters,
     * setListeners needs the gallery adapter built in initViews, and loadData runs last to fill
     * the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_diary_edit);
        ButterKnife.bind(this);
        initData();
        initViews();
        setListeners();
        loadData();
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing trip id becomes -1.
        mTripId = intent.getIntExtra("com.evbevio.cyrivel.EXTRA_TRIP_ID", -1);
        mUserId = intent.getStringExtra("com.evbevio.cyrivel.EXTRA_USER_ID");
        mDataList = new ArrayList<>();
    }

    private void initViews() {
        findView(R.id.iv_action_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // With the transparent status bar, the custom action bar is pushed down by the status bar
        // height so it is not drawn beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = getStatusBarHeight();
            findViewById(R.id.rl_diary_edit_actionbar).setLayoutParams(params);
        }
        // The base title bar is hidden; the custom action bar replaces it.
        titleBarLayout.setVisibility(View.GONE);
        mDiaryEditQuickAdapter = new DiaryEditQuickAdapter(mContext, mDataList);
        contentLayoutManager = new GalleryLayoutManager(RecyclerView.HORIZONTAL);
        mRvList.setVisibility(View.VISIBLE);
        mPadding = Utils.dip2px(mContext, 5);
        mRvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = mPadding;
                outRect.right = mPadding;

            }
        });

        contentLayoutManager.attach(mRvList, 0);
        contentLayoutManager.setItemTransformer(new ScaleTransformer(0.8f, true));
        mRvList.setAdapter(mDiaryEditQuickAdapter);

        mRvSortList = (RecyclerView) findViewById(R.id.rv_diary_edit_sort);
        mRvSortList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        sortAdapter = new TripEditSortAdapter(mDataList);
        mRvSortList.setAdapter(sortAdapter);
        // The snap helper makes the strip settle with a thumbnail at its centre.
        new LinearSnapHelper().attachToRecyclerView(mRvSortList);

        //加载滚动缩放计算因子
        scrollScale = ((float) mDiaryEditQuickAdapter.getItemWidth()) / UIUtils.dip2px(74, mContext);
        //同步Scroll
        mRvSortList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging or settling sets the strip's source flag only if the gallery's flag is
                // clear; reaching idle flips it.
                switch (newState) {
                    //标记是否手动滑动
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        isSortDevice = !isContentDevice;
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        isSortDevice = !isSortDevice;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Strip scroll is forwarded to the gallery multiplied by scrollScale: with a scale
                // of 1.5, a 10px strip scroll moves the gallery 15px, truncated to int.
                if (isListSync) {
                    //手动滚动 并且 list操作同步时 同步滚动
                    if (isSortDevice) {
                        mRvList.scrollBy((int) ((dx * scrollScale)), 0);
                    }
                }

            }
        });

        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Gallery scroll goes the other way, divided by scrollScale, so a 15px gallery
                // move maps back to 10px in the strip.
                if (isListSync && isContentDevice) {
                    mRvSortList.scrollBy((int) ((dx / scrollScale)), 0);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Same logic as the strip: the gallery sets its source flag only when the strip's
                // flag is clear.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        isContentDevice = !isSortDevice;
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        isContentDevice = !isContentDevice;
                        break;
                    default:
                        break;
                }
            }
        });


        //item 的拖拽功能
        DefaultItemTouchHelpCallback callback = new DefaultItemTouchHelpCallback(touchCallbackListener);
        // Thumbnails can be dragged to reorder; swiping is disabled, which is why onSwiped is
        // empty.
        callback.setDragEnable(true);
        callback.setSwipeEnable(false);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRvSortList);

        // Tapping a thumbnail marks it touched, scrolls the gallery to its card (position - 1 for
        // the leading blank) and centres the thumbnail with the same offset as after a drop.
        sortAdapter.setItemClickListener(new TripEditSortAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TripEditSortAdapter.BaseEditSortHolder holder, int position) {
                if (holder instanceof TripEditSortAdapter.EditSortNormalViewHolder) {
                    TripEditSortAdapter.EditSortNormalViewHolder selectHolder = (TripEditSortAdapter.EditSortNormalViewHolder) holder;
                    if (touchHolderTemp != null) {
                        touchHolderTemp.setTouched(false);
                    }
                    selectHolder.setTouched(true);
                    isListSync = true;
                    isListSync = false;
                    mRvList.smoothScrollToPosition(position - 1);
                    int[] location = new int[2];
                    selectHolder.itemView.getLocationOnScreen(location);
                    int itemWidth = UIUtils.dip2px(80 , mContext);
                    int diff = (Utils.getScreenWidth(mContext) - itemWidth)/2;
                    int x = (int) (location[0]);
                    mRvSortList.scrollBy(x - diff, 0);
                    //保证滚动结束前不被其他事件打断
                    mRvSortList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isListSync = true;
                        }
                    }, 500);
                    // Kept so the next tap or drag can clear this thumbnail's touched state.
                    touchHolderTemp = selectHolder;
                }
            }
        });
        // The mask is found last; it is used only once a drag starts.
        mask = findView(R.id.v_diary_mask);

    }

    /**
     * Sends the trip id, user id and every diary id in current mDataList order, so the server
     * receives the whole sequence rather than the single move.
     */
    private void updateTripRefSort() {
        DiarySortParams params = new DiarySortParams();
        params.setTripId(String.valueOf(mTripId)).setUserId(mUserId);
        for (DiaryMainInfo mainInfo : mDataList) {
            params.getRefIds().add(mainInfo.getId());
        }
        APIClient.post("https://api.app.example/app/v2/trip/updateTripRefSort", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String info) {
                // Any response reaching onSuccess marks the screen as changed.
                isChange = true;
            }

            @Override
            public void onFailure(HttpException e, String responseInfo) {
                super.onFailure(e, responseInfo);
            }
        });
    }

    /**
     * When false, neither scroll listener forwards scrolling to the other list; it is off during
     * drags and for 500ms after a tap or drop.
     */
    private boolean isListSync = true;

    private void setListeners() {
        mDiaryEditQuickAdapter.setOnItemTypeClickListener(this);
    }

    /**
     * Fetches the trip's diaries; the loading HUD shown here is dismissed in both callbacks.
     */
    private void loadData() {
        SimpleHUD.showLoadingMessage(this, true);
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", mUserId);
        map.put("tripId", String.valueOf(mTripId));
        APIClient.get("https://api.app.example/app/v2/trip/queryTripRefByShowFlag", map, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String info) {
                SimpleHUD.dismiss();
                HttpResp<List<DiaryMainInfo>> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<List<DiaryMainInfo>>>() {
                        });
                // Only result code 10000 counts as success; any other code shows the server's
                // message.
                if (resp.getResultCode() == 10000) {
                    List<DiaryMainInfo> tempList;
                    tempList = resp.getResult();
                    if (tempList != null && tempList.size() > 0) {
                        showEmptyView(false);
                        // mDataList is cleared and refilled in place rather than replaced, then
                        // both adapters are refreshed.
                        mDataList.clear();
                        mDataList.addAll(tempList);
                        sortAdapter.notifyDataSetChanged();
                        mDiaryEditQuickAdapter.notifyDataSetChanged();
                    } else {
                        showEmptyView(true);
                    }
                } else {
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String responseInfo) {
                super.onFailure(e, responseInfo);
                Utils.getInstance().showTextToast(R.string.error_network);
                SimpleHUD.dismiss();
            }
        });

    }

    /**
     * Switches between the prompt and the two lists; the add button's container turns transparent
     * when empty and white otherwise.
     */
    private void showEmptyView(boolean isShowEmpty) {
        if (isShowEmpty) {
            mTvEmptyPrompt.setVisibility(View.VISIBLE);
            mRvList.setVisibility(View.INVISIBLE);
            mRvSortList.setVisibility(View.INVISIBLE);
            findViewById(R.id.bt_trip_diary_edit_add_parent).setBackgroundColor(Color.TRANSPARENT);
        } else {
            mTvEmptyPrompt.setVisibility(View.INVISIBLE);
            mRvList.setVisibility(View.VISIBLE);
            mRvSortList.setVisibility(View.VISIBLE);
            findViewById(R.id.bt_trip_diary_edit_add_parent).setBackgroundColor(Color.WHITE);
        }
    }

    @OnClick(R.id.bt_trip_diary_edit_add)
    public void onViewClicked() {
        // Room left under the limit: with 27 diaries shown the add screen may pick 3, and at 30 or
        // more the limit toast appears instead.
        int max = SHOW_DIARY_MAX - mDataList.size();
        if (max > 0) {
            TripAddDiaryActivity.startForResult(this, max, mTripId, mUserId, REQUEST_CODE_ADD);
        } else {
            Utils.getInstance().showTextToast("最多只能显示" + SHOW_DIARY_MAX + "篇途记");
        }

    }

    /**
     * Sends the trip id, the diary's user id and its id with flag 2 to the server and, on success,
     * drops that diary from both lists.
     */
    public void updateTripRefShow(final int position) {
        if (position >= mDataList.size()) {
            //越界判断
            return;
        }
        final DiaryMainInfo info = mDataList.get(position);
        SimpleHUD.showLoadingMessage(this, true);
        TripRefShowReqVO vo = new TripRefShowReqVO();
        vo.setId(mTripId);
        vo.setUserId(info.getUserId());
        ArrayList<TripRefShowReqVO.TripRefShow> showList = new ArrayList<>();
        showList.add(new TripRefShowReqVO.TripRefShow(info.getId(), 2));
        vo.setParamJson(JSON.toJSONString(showList));
        APIClient.post("https://api.app.example/app/v2/trip/updateTripRefShow", vo, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String info) {
                isChange = true;
                SimpleHUD.dismiss();
                HttpResp<Object> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Object>>() {
                });
                // The position is checked again because the list can change while the request is
                // pending.
                if (resp.getResultCode() == 10000 && position < mDataList.size()) {
                    mDataList.remove(position);
                    // The gallery is fully refreshed, while the strip removes position + 1 to skip
                    // its leading blank; an emptied list brings up the empty view.
                    mDiaryEditQuickAdapter.notifyDataSetChanged();
                    sortAdapter.notifyItemRemoved(position + 1);
                    if (mDataList.size() == 0) {
                        showEmptyView(true);
                    }
                } else {
                    Utils.getInstance().showTextToast("取消失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String responseInfo) {
                super.onFailure(e, responseInfo);
                Utils.getInstance().showTextToast("取消失败");
                SimpleHUD.dismiss();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Without a successful change no result is set, so the caller receives RESULT_CANCELED.
        if (isChange) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onItemTypeClick(int position, int type) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After diaries were added on the other screen, the change flag is set and the whole list
        // is reloaded.
        if (requestCode == REQUEST_CODE_ADD && resultCode == Activity.RESULT_OK) {
            isChange = true;
            loadData();
        }
    }

    /**
     * Card action from the gallery adapter; it hides the diary at that position.
     */
    @Override
    public void showClcik(int type, int position) {
        updateTripRefShow(position);
    }

    /**
     * Request body for the sort update; refIds holds diary ids in display order.
     */
    public static class DiarySortParams {

        private String tripId;
        private String userId;
        private List<Integer> refIds = new ArrayList<>();

        public List<Integer> getRefIds() {
            return refIds;
        }

        public String getTripId() {
            return tripId;
        }

        /**
         * Setters return this so updateTripRefSort can chain them.
         */
        public DiarySortParams setTripId(String tripId) {
            this.tripId = tripId;
            return this;
        }

        public String getUserId() {
            return userId;
        }

        public DiarySortParams setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
