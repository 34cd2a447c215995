/*
 * Horizontal strip of day items with a month label above it, used as one row of the trip date
 * dialog. getTimeData builds a list of MeetStartTimeInfo entries for a run of consecutive days. It
 * inserts a month-marker entry after each month's last day and preselects the entry whose time
 * matches the cached choice. initData feeds that list into a fresh MeetStartAdapter and registers
 * events. Item clicks move the single selection and report the picked time through the
 * OnDialogItemClickListener, while scrolling updates the month label.
 */
package com.evbevio.cyrivel.activity.page3.trip.create.base.choosedate;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.MeetStartAdapter;
import com.evbevio.cyrivel.model.MeetStartTimeInfo;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.MeetStartTimeDialog;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Description : TripChooseDateView ..
 */

public class TripChooseDateView extends LinearLayout {

    private Context mContext;
    @BindView(R.id.tv_month_data)
    TextView mTvStartMonth;
    @BindView(R.id.rv_choose_start_time)
    RecyclerView mRvChooseStartTime;
    private MeetStartAdapter mMeetStartAdapter;
    private List<MeetStartTimeInfo> mInfos;
    private Date startTime;
    /**
     * Always true here, so preselection and scrolling to the cached item are active.
     */
    private boolean isDetailTime = true;
    /**
     * Index in mInfos of the selected day entry, or -1 when none is selected; the click handler
     * and preselection keep at most one entry selected.
     */
    private int itemPosition = -1;
    private int monthDataCount = 0;
    private MeetStartTimeDialog.OnDialogItemClickListener mClickListener;
    /**
     * Time string of the previously chosen day; it must equal DateUtil.formatTimeStr output
     * exactly to be preselected.
     */
    private String startCacheTime;
    //月份的天数
    private final static int DAYS_PER_MONTH[] = {31, 28, 31, 30, 31, 30,
            31, 31, 30, 31, 30, 31};
    /**
     * Zero-based month of the first day in the list, used for the initial month label.
     */
    private int mCurrentMonth;

    public TripChooseDateView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public TripChooseDateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }


    public TripChooseDateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }


    /**
     * 初始化数据
     */
    private void init() {
        if(mContext == null){
            return;
        }
        initView();
        // Placeholder content of ten days from today with no selection, until the owner calls
        // initData with its own range.
        initData(new Date(), 10,null);
    }

    /**
     * 初始化数据
     */
    public void initData(Date date, int count,String lastTime) {
        startCacheTime = lastTime;
        // Reset before building the list, so getTimeData can record the preselected index or leave
        // -1 when nothing matches.
        itemPosition = -1;
        List<MeetStartTimeInfo> inits = getTimeData(date, count);
        mRvChooseStartTime.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // A new adapter is created on every call, so the list and the selection are fully
        // replaced.
        mMeetStartAdapter = new MeetStartAdapter(getContext(), R.layout.item_trip_choose_date, inits);
        mRvChooseStartTime.setAdapter(mMeetStartAdapter);
        mTvStartMonth.getPaint().setFakeBoldText(true);
        // Converts the zero-based month to 1-12 and pads single digits; index 3 gives "04月".
        int month = (mCurrentMonth + 1) % 13 == 0 ? 1 : (mCurrentMonth + 1) % 13;
        if (month >= 0 && month <= 9) {
            mTvStartMonth.setText(String.format(Locale.getDefault(), "0%d月", month));
        } else {
            mTvStartMonth.setText(String.format(Locale.getDefault(), "%d月", month));
        }
        if (isDetailTime && itemPosition != -1 && itemPosition < inits.size()) {
            mRvChooseStartTime.smoothScrollToPosition(itemPosition );
        }
        // Each call adds another scroll listener; those from earlier calls stay until
        // regEvent(false) clears them all.
        regEvent(true);
    }


    /**
     * 初始化视图
     */
    public void initView() {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_choose_date_item, null, false);
        if (view != null) {
            addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ButterKnife.bind(this);
        }

    }

    /**
     * 注册事件
     */
    private void regEvent(boolean isReg) {

        mMeetStartAdapter.setOnItemClickListener(isReg ? new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Month-marker entries are not selectable. Clicking an unselected day selects it
                // and deselects the previous one; clicking the day that is already selected leaves
                // the state alone but still refreshes the list and reports its time.
                MeetStartTimeInfo startTimeInfo = mInfos.get(position);
                if (startTimeInfo.isMonthData()) {
                    return;
                } else {
                    View childAt = ((ViewGroup) view).getChildAt(0);
                    if (childAt instanceof TextView) {
                        if (!childAt.isSelected()) {
                            startTimeInfo.setItemSelected(true);
                            if (itemPosition != -1 && mInfos != null && mInfos.size() > itemPosition) {
                                MeetStartTimeInfo info = mInfos.get(itemPosition);
                                if (info != null) {
                                    info.setItemSelected(false);
                                }
                            }
                            itemPosition = position;
                        }
                    }
                }
                mMeetStartAdapter.notifyDataSetChanged();
                if (mClickListener != null) {
                    mClickListener.timePicker(startTimeInfo.getTime());
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        } : null);
        if (!isReg) {
            mRvChooseStartTime.clearOnScrollListeners();
            return;
        }
        mRvChooseStartTime.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                // Uses the entry two positions before the first fully visible one to choose the
                // label, and leaves the label unchanged while that index is negative.
                int nowMonthIndex = position -2;
                if(nowMonthIndex>=0) {
                    MeetStartTimeInfo startTimeInfo = mInfos.get(nowMonthIndex);
                    // Writes the text only when it differs, avoiding redundant updates while
                    // scrolling.
                    if (!mTvStartMonth.getText().toString().equals(startTimeInfo.getMonth())) {
                        mTvStartMonth.setText(startTimeInfo.getMonth());
                    }
                }
            }
        });
    }


    /**
     * 获取时间数据
     */
    private List<MeetStartTimeInfo> getTimeData(Date startTime, int dayCount) {
        this.startTime = startTime;
        mInfos = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        if (this.startTime != null) {
            calendar.setTime(this.startTime);
        }
        mCurrentMonth = calendar.get(Calendar.MONTH);
        // Steps back one day so the first add in the loop lands on the start date itself.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        // Starting on the 29th of a 30-day month with dayCount 3 gives day 29, day 30, a marker
        // labelled with the next month, then day 1.
        for (int i = 0; i < dayCount; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            MeetStartTimeInfo item = new MeetStartTimeInfo();
            String time = DateUtil.formatTimeStr(calendar.getTimeInMillis());
            int month = calendar.get(Calendar.MONTH);
            // February's length comes from Utils.isLeap on that year rather than from the fixed
            // table.
            int Day = DAYS_PER_MONTH[month];
            if (month == 1) {
                Day = Utils.isLeap(calendar.get(Calendar.YEAR)) ? 29 : 28;
            }
            item.setMonthData(false);
            item.setTime(time);
            int monthF = (month + 1) % 13 == 0 ? 1 : (month + 1) % 13;
            if (monthF >= 0 && monthF <= 9) {
                item.setMonth(String.format(Locale.getDefault(), "0%d月", monthF));
            } else {
                item.setMonth(String.format(Locale.getDefault(), "%d月", monthF));
            }
            int dayMonth = calendar.get(Calendar.DAY_OF_MONTH);
            item.setDayOfMonth(dayMonth);
            mInfos.add(item);
            // After a month's last day, a marker entry carries the next month's label; month index
            // 11 gives (11 + 2) % 13 = 0, which maps to 1, so December is followed by "01月".
            if (dayMonth == Day) {
                if (isDetailTime && itemPosition == -1) {
                    monthDataCount++;
                }
                MeetStartTimeInfo itemMonth = new MeetStartTimeInfo();
                itemMonth.setItemSelected(false);
                itemMonth.setMonthData(true);
                itemMonth.setTime(DateUtil.formatTimeStr(calendar.getTimeInMillis()));
                itemMonth.setDayOfMonth(dayMonth);
                int monthM = (month + 2) % 13 == 0 ? 1 : (month + 2) % 13;
                if (monthM >= 0 && monthM <= 9) {
                    itemMonth.setMonth(String.format(Locale.getDefault(), "0%d月", monthM));
                } else {
                    itemMonth.setMonth(String.format(Locale.getDefault(), "%d月", monthM));
                }
                mInfos.add(itemMonth);
            }
        }

        if(mInfos!=null){
            for(int i =0;i<mInfos.size();i++){
                MeetStartTimeInfo info = mInfos.get(i);
                // Runs only when a cached time exists. The matching day entry becomes selected and
                // is recorded, each non-matching entry is deselected, and a marker that shares the
                // matched time keeps its state.
                if(info!=null && startCacheTime!=null ){
                    if(isDetailTime && startCacheTime.equals(info.getTime())){
                        if(!info.isMonthData()) {
                            info.setItemSelected(true);
                            itemPosition = i;
                        }
                    }else{
                        info.setItemSelected(false);
                    }
                }
            }
        }

        // Drops a trailing marker so the strip does not end on a label for a month with no days in
        // it; this cannot shift itemPosition because markers are never selected.
        if (mInfos.size() > 1 && mInfos.get(mInfos.size() - 1).isMonthData()) {
            mInfos.remove(mInfos.size() - 1);
        }
        return mInfos;
    }


    /**
     * 清除选中的条目
     */
    public void clearSelectedView(){
        // The index is reset only when an adapter exists to redraw the change.
        if( itemPosition!=-1 && mInfos!=null && mInfos.size()> itemPosition){
           MeetStartTimeInfo info = mInfos.get(itemPosition);
           if(info!=null){
               info.setItemSelected(false);
               if(mMeetStartAdapter!=null){
                   mMeetStartAdapter.notifyDataSetChanged();
                   itemPosition = -1;
               }
           }
        }
    }


    /**
     * 设置事件监听器
     */
    public void setDialogItemListener(MeetStartTimeDialog.OnDialogItemClickListener clickListener){
        mClickListener = clickListener;
    }


    public void onDestory(){
       // Removes the item click listener and all scroll listeners.
       regEvent(false);
    }

}
