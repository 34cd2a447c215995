/*
 * Bottom sheet for picking a trip's start and end days within a fixed range, built on BaseDialog
 * with two TripChooseDateView rows. The constructor seeds both rows with the range and the
 * previous choice. Each row's timePicker callback updates mStartTime or mEndTime, then rechecks
 * that both are set and that the start is not after the end. A valid pair turns the title into a
 * formatted span and colours the save text as enabled, while an invalid pick clears the other row.
 * Save reports start, end and title to the OnTripChooseDateListener, then dismisses, but only
 * while the pair is valid; cancel always reports and dismisses.
 */
package com.evbevio.cyrivel.activity.page3.trip.create.base.choosedate;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.widget.dialog.base.BaseDialog;
import com.evbevio.cyrivel.base.widget.dialog.base.IBaseDialog;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.view.dialog.MeetStartTimeDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * Description : TripChooseDateDialog .. 旅行选择日期
 */

public class TripChooseDateDialog implements IBaseDialog {

    private Context mContext;
    private BaseDialog mBaseDialog;
    private OnTripChooseDateListener mOnTripChooseDateListener;

    /**
     * Bounds of the selectable range in epoch milliseconds; only mMinTime's day and the day count
     * derived from both are passed to the rows.
     */
    private long mMaxTime;
    private long mMinTime;
    /**
     * Number of days offered by each row, counting both end days.
     */
    private int mCount;
    /**
     * Previously saved dates, used to preselect an item in each row; mStartTime and mEndTime start
     * as copies of them and then follow the user's picks.
     */
    private String mLastStartTime;
    private String mLastEndTime;
    private String mStartTime;
    private String mEndTime;
    /**
     * Formatted span shown in the title while the pair is valid, null otherwise; it is the title
     * handed to onSaveClickListener.
     */
    private String mTitleText;
    
    @BindView(R.id.text_save)
    TextView mTextSave;
    @BindView(R.id.text_title_date)
    TextView mTextTitleDate;
    @BindView(R.id.view_choose_start_date)
    TripChooseDateView mViewChooseStartDate;
    @BindView(R.id.view_choose_end_date)
    TripChooseDateView mViewChooseEndDate;

    public TripChooseDateDialog (Context context,
                                 long min,
                                 long max,
                                 String lastStartTime,
                                 String lastEndTime){
        this.mContext = context;
        mMaxTime = max;
        mMinTime = min;
        mLastStartTime = lastStartTime;
        mLastEndTime = lastEndTime;
        mStartTime = mLastStartTime;
        mEndTime = mLastEndTime;
        // Adds one so both end days count. A min and max on the same day give 0 + 1 = 1 day. A min
        // on day 364 of a non-leap year and a max on day 2 of the next year give 365 + (2 - 364) =
        // 3, so 4 days.
        mCount = differentDays(new Date(min), new Date(max)) + 1;

        //添加布局
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_tirp_choose_date, null, false);
        // Binding must run before the calls below, since the style setters and regEvent work on
        // the bound views and skip them when they are null.
        ButterKnife.bind(this,rootView);
        setSaveBtnEnableStyle(checkDateValidity());
        // Full-width sheet anchored to the bottom edge with no bottom margin.
        mBaseDialog = new BaseDialog.Builder(context, rootView, R.style.DialogBaseTripTheme)
                .setGravity(Gravity.BOTTOM)
                .setMarginBottom(0)
                .setWidthScale(1.0f)
                .create();
        // Loads the range and last choices into both rows and attaches the pick callbacks; the
        // title is set after this so it reflects the restored pair.
        regEvent(true);
        setTitleEnableSytle(checkDateValidity());

    }

    /**
     * 注册事件
     */
    private void regEvent(boolean isReg) {

        if (mViewChooseStartDate != null) {
            mViewChooseStartDate.initData(new Date(mMinTime), mCount,mLastStartTime);
            // On a start pick, an invalid pair (no end chosen yet, or an end before the start)
            // discards the end choice and its highlight, so the user must choose the end again.
            mViewChooseStartDate.setDialogItemListener(isReg ? new MeetStartTimeDialog.OnDialogItemClickListener() {
                @Override
                public void timePicker(String time) {
                    mStartTime = time;
                    if(checkDateValidity()){
                        setTitleEnableSytle(true);
                        setSaveBtnEnableStyle(true);
                    }else{
                        mEndTime = null;
                        if(mViewChooseEndDate!=null){
                            mViewChooseEndDate.clearSelectedView();
                        }
                        setTitleEnableSytle(false);
                        setSaveBtnEnableStyle(false);
                    }
                }

                @Override
                public void otherItem(String userId, String displayName) {

                }
            } : null);
        }

        if (mViewChooseEndDate != null) {
            mViewChooseEndDate.initData(new Date(mMinTime), mCount,mLastEndTime);
            // Mirrors the start callback: an end before the start, or a missing start, discards
            // the start choice instead.
            mViewChooseEndDate.setDialogItemListener(isReg ? new MeetStartTimeDialog.OnDialogItemClickListener() {
                @Override
                public void timePicker(String time) {
                    mEndTime = time;
                    if(checkDateValidity()){
                        setTitleEnableSytle(true);
                        setSaveBtnEnableStyle(true);
                    }else{
                        mStartTime = null;
                        if(mViewChooseStartDate!=null){
                            mViewChooseStartDate.clearSelectedView();
                        }
                        setSaveBtnEnableStyle(false);
                        setTitleEnableSytle(false);
                    }
                }

                @Override
                public void otherItem(String userId, String displayName) {

                }
            } : null);
        }


    }

    /**
     * Picks one colour for an enabled save and another for a disabled one; the text stays
     * clickable either way, and onViewClicked re-checks validity.
     */
    private void setSaveBtnEnableStyle(boolean enable){
        if(mContext != null && mTextSave!=null) {
            mTextSave.setTextColor(
                    enable ? ContextCompat.getColor(mContext, R.color.color_4d7bff)
                            : ContextCompat.getColor(mContext, R.color.color_d1d1d6)
            );
        }
    }

    /**
     * 底部菜单标题样式
     */
    private void setTitleEnableSytle(boolean enable){
        if(mContext != null && mTextTitleDate!=null){
            if(!enable){
                mTitleText = null;
                mTextTitleDate.setText(mContext.getString(R.string.trip_choose_date_title));
            }else{
                // Callers pass true only after checkDateValidity succeeds, so both times are
                // non-empty here; each side goes through adapterTime2, which adds the year only
                // when it differs from the current year.
                mTitleText = adapterTime2(mStartTime)+"-"+adapterTime2(mEndTime);
                mTextTitleDate.setText(mTitleText);
            }
        }
    }

    /**
     * 检测日期的有效性
     */
    private boolean checkDateValidity(){
        // Both strings are parsed as yyyy-MM-dd and compared with <=, so the same day for start
        // and end counts as valid and gives a one-day trip.
        if(!TextUtils.isEmpty(mStartTime) && !TextUtils.isEmpty(mEndTime)
                && DateUtil.dateToStamp(mStartTime,"yyyy-MM-dd")<=DateUtil.dateToStamp(mEndTime,"yyyy-MM-dd")){
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        if(mBaseDialog != null){
            mBaseDialog.show();
        }
    }

    @Override
    public void dimiss() {
        if(mBaseDialog != null){
            mBaseDialog.dimiss();
        }
    }

    @Override
    public void onDestory() {
        // Re-initialises both rows and passes them null listeners, so later picks no longer reach
        // this dialog.
        regEvent(false);
    }

    @OnClick({R.id.text_cancel, R.id.text_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_cancel:
                if (mOnTripChooseDateListener != null) {
                    mOnTripChooseDateListener.onCancelClickListener();
                }
                dimiss();
                break;
            case R.id.text_save:
                // A save press with an incomplete or reversed pair is ignored, and the sheet stays
                // open.
                if(checkDateValidity()) {
                    if (mOnTripChooseDateListener != null) {
                        mOnTripChooseDateListener.onSaveClickListener(mStartTime,mEndTime,mTitleText);
                    }
                    dimiss();
                }
                break;
        }
    }

    /**
     * Callbacks to the dialog's owner; the save arguments are the selected time strings plus the
     * display title.
     */
    public interface OnTripChooseDateListener{
        void onCancelClickListener();
        void onSaveClickListener(String startDate,String endDate,String title);
    }

    public void setOnTripChooseDateListener(OnTripChooseDateListener onTripChooseDateListener){
        mOnTripChooseDateListener = onTripChooseDateListener;
    }

    /**
     * 日期比较 day2-day1相差多少天
     */
    public static int differentDays(Date date1, Date date2) {
        // Counts calendar days by day-of-year and year rather than by elapsed milliseconds, so the
        // time of day does not affect the result.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        if (year1 != year2) //不同年
        {
            int timeDistance = 0;
            // Adds the full length of each year from year1 up to, but not including, year2, using
            // the Gregorian leap rule, then corrects by the day-of-year offset; if date2 is in an
            // earlier year the loop runs zero times and only day2 - day1 is returned.
            for (int i = year1; i < year2; i++) {
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) //闰年
                {
                    timeDistance += 366;
                } else //不是闰年
                {
                    timeDistance += 365;
                }
            }

            return timeDistance + (day2 - day1);
        } else //同年
        {
            System.out.println("判断day2 - day1 : " + (day2 - day1));
            return day2 - day1;
        }

    }

    /**
     * 适配文案显示 如：4月29日
     */
    protected String adapterTime2(String time) {
        // Any parse or format failure leaves the raw input string as the result.
        String timeText = time;
        try {
            long timeTamp = DateUtil.dateToStamp(time, "yyyy-MM-dd");
            timeText = isShowYear2(time) ? DateUtil.formatTimeStringYearMonthAndDay2(timeTamp) : DateUtil.formatTimeStringMonthAndDay(timeTamp);
        } catch (Exception e) {

        }
        return timeText;
    }

    /**
     * 判断日期是否显示年份 如果不是今年才显示
     *
     * @return 是否显示年份
     */
    private boolean isShowYear2(String time) {
        // Returns false on a parse failure as well as when the year matches the current one.
        try {
            long timeTamp = DateUtil.dateToStamp(time, "yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(timeTamp));
            Calendar nowCalendar = Calendar.getInstance();
            if (calendar.get(Calendar.YEAR) != nowCalendar.get(Calendar.YEAR)) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }
}
