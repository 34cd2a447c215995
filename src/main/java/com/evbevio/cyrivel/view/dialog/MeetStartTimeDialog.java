/*
 * Shows a bottom dialog for choosing a meeting start: either a concrete day from a horizontal
 * strip of 30 days, or one of three fixed option rows. getTimeData builds the day list from
 * startTime, or from the current date, and inserts a month-marker entry after each month's last
 * day. It also records where the cached selection sits in that list. initData hands the list to
 * MeetStartAdapter, sets the month header, and then either scrolls to the selected day or
 * highlights the cached option. initListener must run after initData because it uses the adapter
 * and list built there. Picking a day calls timePicker, picking an option calls otherItem, and
 * both close the dialog 300 ms later.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.MeetStartAdapter;
import com.evbevio.cyrivel.model.MeetStartTimeInfo;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AbsCustomDialog;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MeetStartTimeDialog extends AbsCustomDialog {
    /**
     * Days in each month, indexed by Calendar.MONTH (0 is January); getTimeData replaces the
     * February value with a leap-year check.
     */
    private static final int[] DAYS_PER_MONTH = {
            31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
    };
    @BindView(R.id.view_divider_line1)
    View mDividerLine1;
    @BindView(R.id.view_divider_line2)
    View mDividerLine2;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.rv_choose_start_time)
    RecyclerView mRvChooseStartTime;
    @BindView(R.id.tv_meet_for_discuss)
    TextView mTvMeetForDiscuss;
    @BindView(R.id.tv_meet_for_two_in)
    TextView mTvMeetForTwoIn;
    @BindView(R.id.tv_meet_for_three_in)
    TextView mTvMeetForThreeIn;
    @BindView(R.id.tv_cancle)
    TextView mTvCancle;
    @BindView(R.id.tv_month_data)
    TextView mTvStartMonth;
    @BindView(R.id.iv_icon_choose_1)
    ImageView mIvIconChoose1;
    @BindView(R.id.ll_meet_for_discuss)
    RelativeLayout mLlMeetForDiscuss;
    @BindView(R.id.iv_icon_choose_2)
    ImageView mIvIconChoose2;
    @BindView(R.id.ll_meet_for_two_in)
    RelativeLayout mLlMeetForTwoIn;
    @BindView(R.id.iv_icon_choose_3)
    ImageView mIvIconChoose3;
    @BindView(R.id.ll_meet_for_three_in)
    RelativeLayout mLlMeetForThreeIn;
    @BindView(R.id.view_divider)
    View mdivider;
    private OnDialogItemClickListener mClickListener;
    private String option0;
    private String option1;
    /**
     * Counts day entries only, and is set by getTimeData when a day matches startCacheTime; adding
     * monthDataCount gives the entry's index in mInfos.
     */
    private int itemPosition = -1; //已选中日期在列表中的位置
    private String title;
    private MeetStartAdapter mMeetStartAdapter;
    /**
     * Tag of the last clicked option row, "1" to "3" in row order, and passed to otherItem.
     */
    private String chooseTag = "1";
    /**
     * Number of month markers placed before the selected day in detail mode, so itemPosition +
     * monthDataCount is that day's index in mInfos.
     */
    private int monthDataCount = 0;
    /**
     * Day list including month markers; click and scroll positions index it directly, so it has to
     * stay the same list the adapter shows.
     */
    private List<MeetStartTimeInfo> mInfos;
    private List<View> mViews;
    private boolean isShowDiscuss = true;
    private boolean isOnlyShowDiscuss = false;
    /**
     * Left gap in pixels added before every item of the day strip, converted from 16dp.
     */
    private int mOffset;
    private boolean isDetailTime; //是否按具体日期选择
    /**
     * In detail mode, a day string compared with DateUtil.formatTimeStr output; otherwise an
     * option tag. It must be non-null in both modes because getTimeData or initData calls methods
     * on it.
     */
    private String startCacheTime;
    private Date startTime;
    /**
     * Calendar.MONTH (0-based) of the first listed day, used for the initial header text.
     */
    private int mCurrentMonth;

    private MeetStartTimeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private MeetStartTimeDialog(Context context) {
        this(context, R.style.AiTheme_Light);
    }

    /**
     * startTime stays null here, so the strip starts at today's date.
     */
    public MeetStartTimeDialog(Context context, boolean isDetailTime, String startCacheTime) {
        this(context);
        this.isDetailTime = isDetailTime;
        this.startCacheTime = startCacheTime;
        setProperty();
    }

    /**
     * Same as the other public constructor, but the 30 days start from startTime's date.
     */
    public MeetStartTimeDialog(Context context, boolean isDetailTime, String startCacheTime, Date startTime) {
        this(context);
        this.isDetailTime = isDetailTime;
        this.startTime = startTime;
        this.startCacheTime = startCacheTime;
        setProperty();
    }

    /**
     * Anchors the window to the bottom at full width with a 0.4 dim behind it, and lets a touch
     * outside cancel it; nothing is changed if the dialog has no window.
     */
    private void setProperty() {
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.dimAmount = 0.4f;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(layoutParams);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            setCanceledOnTouchOutside(true);
        }
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // In discuss-only mode, the two other rows and their divider lines are hidden and the
        // title and option texts keep their layout values. Otherwise, the custom texts apply and
        // the discuss row and its divider follow isShowDiscuss.
        if (isOnlyShowDiscuss) {
            mDividerLine1.setVisibility(View.GONE);
            mDividerLine2.setVisibility(View.GONE);
            mLlMeetForTwoIn.setVisibility(View.GONE);
            mLlMeetForThreeIn.setVisibility(View.GONE);
        } else {
            setText(mTitle, title);
            setText(mTvMeetForTwoIn, option0);
            setText(mTvMeetForThreeIn, option1);
            mLlMeetForDiscuss.setVisibility(isShowDiscuss ? View.VISIBLE : View.GONE);
            mdivider.setVisibility(isShowDiscuss ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Keeps the layout's text when the new text is null or empty.
     */
    private void setText(TextView tv, String text) {
        if (tv != null && !TextUtils.isEmpty(text)) {
            tv.setText(text);
        }
    }

    @Override
    protected void initData() {
        // Row order here defines the option index, so startCacheTime "1" maps to index 0, "2" to 1
        // and "3" to 2.
        mViews = new ArrayList<>();
        mViews.add(mLlMeetForDiscuss);
        mViews.add(mLlMeetForTwoIn);
        mViews.add(mLlMeetForThreeIn);
        mOffset = Utils.getInstance().dp2px(16, getContext());
        List<MeetStartTimeInfo> list = getTimeData();
        mRvChooseStartTime.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mMeetStartAdapter = new MeetStartAdapter(getContext(), R.layout.item_meet_time, list);
        mRvChooseStartTime.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = mOffset;
            }
        });
        mRvChooseStartTime.setAdapter(mMeetStartAdapter);
        //设置月份
        mTvStartMonth.getPaint().setFakeBoldText(true);
        // Calendar.MONTH is 0 to 11, so month + 1 is 1 to 12 and the modulo never yields 0. For
        // example, MONTH 2 gives 3, which is shown as "03月" because months 1 to 9 get a leading
        // zero.
        int month = (mCurrentMonth + 1) % 13 == 0 ? 1 : (mCurrentMonth + 1) % 13;
        if (month >= 0 && month <= 9) {
            mTvStartMonth.setText(String.format(Locale.getDefault(), "0%d月", month));
        } else {
            mTvStartMonth.setText(String.format(Locale.getDefault(), "%d月", month));
        }
        //设置列表可视区域
        if (isDetailTime) {
            // itemPosition counts days only, so the markers before it are added to get the adapter
            // position; for example, day index 5 after one marker scrolls to 6.
            if (itemPosition != -1 && (itemPosition + monthDataCount) < list.size()) {
                mRvChooseStartTime.smoothScrollToPosition(itemPosition + monthDataCount);
            }
        } else {
            // In non-detail mode, a cached value longer than one character highlights the discuss
            // row. A single character is read as a 1-based row number, so it must be "1", "2" or
            // "3".
            if (startCacheTime.length() > 1) {
                updateViewStatus(true, mViews.get(0));
            } else {
                updateViewStatus(true, mViews.get(Integer.valueOf(startCacheTime) - 1));
            }
        }
    }

    /**
     * Builds 30 consecutive day entries and, in detail mode, marks the one whose formatted time
     * equals startCacheTime. After any entry that is its month's last day, it appends a month
     * marker carrying the next month's label. A marker left at the very end is removed, so the
     * strip never ends on one.
     */
    private List<MeetStartTimeInfo> getTimeData() {
        mInfos = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        if (startTime != null) {
            calendar.setTime(startTime);
        }
        mCurrentMonth = calendar.get(Calendar.MONTH);
        calendar.add(Calendar.DAY_OF_MONTH, -1);//为避免"添加30天"中起始日期也被添加，先做-1的处理与第一次循环相抵消
        for (int i = 0; i < 30; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            MeetStartTimeInfo info = new MeetStartTimeInfo();
            String time = DateUtil.formatTimeStr(calendar.getTimeInMillis());
            // itemPosition takes the loop index i, which leaves out the markers added so far.
            if (isDetailTime && startCacheTime.equals(time)) {
                info.setItemSelected(true);
                itemPosition = i;
            } else {
                info.setItemSelected(false);
            }
            int month = calendar.get(Calendar.MONTH);
            //当月天数
            int days = DAYS_PER_MONTH[month];
            if (month == 1) {// 2月
                int year = calendar.get(Calendar.YEAR);
                days = Utils.isLeap(year) ? 29 : 28;
            }
            info.setMonthData(false);
            info.setTime(time);
            int monthData = (month + 1) % 13 == 0 ? 1 : (month + 1) % 13;
            if (monthData >= 0 && monthData <= 9) {
                info.setMonth(String.format(Locale.getDefault(), "0%d月", monthData));
            } else {
                info.setMonth(String.format(Locale.getDefault(), "%d月", monthData));
            }
            int dayTime = calendar.get(Calendar.DAY_OF_MONTH);
            info.setDayOfMonth(dayTime);
            mInfos.add(info);
            // Reaching the month's last day means the next entry begins a new month, so the marker
            // goes between them.
            if (dayTime == days) {
                // Markers are counted only until the selected day is found; a marker added right
                // after a selected last-of-month day comes after it and is not counted.
                if (isDetailTime && itemPosition == -1) {
                    monthDataCount++;
                }
                MeetStartTimeInfo monthInfo = new MeetStartTimeInfo();
                monthInfo.setItemSelected(false);
                monthInfo.setMonthData(true);
                String tag = DateUtil.formatTimeStr(calendar.getTimeInMillis());
                monthInfo.setTime(tag);
                monthInfo.setDayOfMonth(dayTime);
                // month + 2 reaches 13 only for December (11), which wraps to 1, so the marker
                // after December's last day reads "01月".
                int monthData2 = (month + 2) % 13 == 0 ? 1 : (month + 2) % 13;
                if (monthData2 >= 0 && monthData2 <= 9) {
                    monthInfo.setMonth(String.format(Locale.getDefault(), "0%d月", monthData2));
                } else {
                    monthInfo.setMonth(String.format(Locale.getDefault(), "%d月", monthData2));
                }
                mInfos.add(monthInfo);
            }
        }
        // This happens when the 30th day is the last day of its month.
        if (mInfos.get(mInfos.size() - 1).isMonthData()) {
            mInfos.remove(mInfos.size() - 1);
        }
        return mInfos;
    }

    @Override
    protected void initListener() {
        mMeetStartAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position can index mInfos directly because the adapter was built on the same
                // list.
                MeetStartTimeInfo info = mInfos.get(position);
                // Month markers do nothing when tapped.
                if (info.isMonthData()) {
                    return;
                }
                ViewGroup group = (ViewGroup) view;
                View child = group.getChildAt(0);
                // Selection changes only if the item's first child is a TextView that is not
                // already selected. The previously selected day, found through itemPosition +
                // monthDataCount, is then cleared.
                if (child instanceof TextView) {
                    if (!child.isSelected()) {
                        info.setItemSelected(true);
                        if (itemPosition != -1) {
                            mInfos.get(itemPosition + monthDataCount).setItemSelected(false);
                        }
                    }
                }
                mMeetStartAdapter.notifyDataSetChanged();
                // The listener receives the day string produced by DateUtil.formatTimeStr.
                if (mClickListener != null) {
                    String time = info.getTime();
                    mClickListener.timePicker(time);
                }
                // The dialog closes 300 ms after the refresh, through a Handler on the current
                // thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 300);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRvChooseStartTime.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The header takes its month from the entry two places before the first fully
                // visible one. For example, if position 5 is first fully visible, mInfos at 3
                // supplies the label; nothing changes while the index is negative.
                int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition() - 2;
                if (firstVisibleItemPosition >= 0) {
                    MeetStartTimeInfo info = mInfos.get(firstVisibleItemPosition);
                    // Comparing first means setText runs only when the month label actually
                    // changes.
                    if (!mTvStartMonth.getText().toString().equals(info.getMonth())) {
                        mTvStartMonth.setText(info.getMonth());
                    }
                }
            }
        });
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_meet_start_time;
    }

    /**
     * Each option row sets chooseTag in row order and reports at once; the cancel text only
     * dismisses.
     */
    @OnClick({
            R.id.ll_meet_for_discuss, R.id.ll_meet_for_two_in, R.id.ll_meet_for_three_in,
            R.id.tv_cancle
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_meet_for_discuss:
                chooseTag = "1";
                updateViewStatus(false, view);
                break;
            case R.id.ll_meet_for_two_in:
                chooseTag = "2";
                updateViewStatus(false, view);
                break;
            case R.id.ll_meet_for_three_in:
                chooseTag = "3";
                updateViewStatus(false, view);
                break;
            case R.id.tv_cancle:
                dismiss();
                break;
        }
    }

    /**
     * With isFirst true, it only restores the highlight at startup without notifying. With false,
     * it also sends the row's first-child text and chooseTag to otherItem and closes after 300 ms.
     * Views that are not a RelativeLayout are ignored.
     */
    private void updateViewStatus(boolean isFirst, View view) {
        if (view instanceof RelativeLayout) {
            if (isFirst) {
                updateChooseAllStatus(view);
            } else {
                updateChooseAllStatus(view);
                if (mClickListener != null) {
                    String chooseItemText =
                            ((TextView) ((RelativeLayout) view).getChildAt(0)).getText().toString().trim();
                    mClickListener.otherItem(chooseItemText, chooseTag);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 300);
            }
        }
    }

    /**
     * Each row is expected to hold its label TextView at child 0 and the check icon at child 1.
     * The chosen row gets textPrimaryColor and a visible icon; the others get color_333333 and an
     * INVISIBLE icon, which keeps their layout space.
     */
    private void updateChooseAllStatus(View currentView) {
        if (currentView instanceof RelativeLayout) {
            for (int i = 0; i < mViews.size(); i++) {
                RelativeLayout layout = (RelativeLayout) mViews.get(i);
                if (layout == currentView) {
                    TextView textView = (TextView) layout.getChildAt(0);
                    View icon = layout.getChildAt(1);
                    textView.setTextColor(getContext().getResources().getColor(R.color.textPrimaryColor));
                    icon.setVisibility(View.VISIBLE);
                } else {
                    TextView textView = (TextView) layout.getChildAt(0);
                    View icon = layout.getChildAt(1);
                    textView.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                    icon.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    //=================================接口方法=================================
    public void setTitle(String title) {
        // initView reads this, so it changes the dialog only when set before initView runs.
        this.title = title;
    }

    /**
     * type sets whether the discuss row is shown. The two texts replace the second and third row
     * labels when non-empty, as applied in initView.
     */
    public void updateOption(boolean type, String option0, String option1) {
        this.option0 = option0;
        this.option1 = option1;
        this.isShowDiscuss = type;
    }

    /**
     * When true, initView hides the second and third rows and leaves the title and option texts
     * unchanged.
     */
    public void onlyDiscussOption(boolean isShow) {
        this.isOnlyShowDiscuss = isShow;
    }

    public void setDialogItemListener(OnDialogItemClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * timePicker receives a formatted day from the strip; otherItem receives an option row's text
     * and its tag "1" to "3".
     */
    public interface OnDialogItemClickListener {
        void timePicker(String time);

        void otherItem(String chooseText, String flag);
    }

}
