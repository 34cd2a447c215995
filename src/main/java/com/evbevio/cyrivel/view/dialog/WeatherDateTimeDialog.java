/*
 * A bottom-sheet picker that collects a weather choice, a date no later than today and a place,
 * and reports them together when the user confirms. Callers set the title, date, weather, city and
 * post code through the setters. initView builds the four weather buttons and the date picker from
 * those values, and each show pushes the latest title, city and date into the views. The weather
 * is kept as the index string of the selected button. The place is chosen in
 * NewsDestinationActivity, started for result with REQUEST_CHOOSE_CITY. On confirm, onSetListener
 * receives all five values and the dialog closes.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.view.AbsCustomDialog;

import java.util.ArrayList;
import java.util.List;

public class WeatherDateTimeDialog extends AbsCustomDialog implements View.OnClickListener {
    /**
     * Request code passed when the city picker is launched, so the host activity can tell its
     * result apart from other requests.
     */
    public static final int REQUEST_CHOOSE_CITY = 102;
    private String postCode;
    private String mTitle;
    private String mCity;
    private String mDate;
    private String mWeather;

    private onSetListener onSetListener;
    private ViewPager viewPager;
    private DatetimePickerView datetimePickerView;
    private TextView mCityTextView;
    private TextView mTitleTextView;

    private Context mContext;

    public WeatherDateTimeDialog(Context context) {
        super(context, R.style.anim_dialog);
        mContext = context;
        // "0" is the index of the first weather button, so the fine-day item starts selected when
        // no weather has been set.
        mWeather = "0";
    }

    public void setOnSetListener(onSetListener onSetListener) {
        this.onSetListener = onSetListener;
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A button's position in this array is its weather value, so this order fixes which index
        // stands for which weather. The weather_text array must hold at least four labels in the
        // same order.
        int[] weather=new int[]{R.drawable.selector_fine_day,
                R.drawable.selector_cloud_day,
                R.drawable.selector_rain_day,
                R.drawable.selector_snow_day};
        String[] weatherText = getContext().getResources().getStringArray(R.array.weather_text);

        final List<View> views=new ArrayList<>();
        for (int i = 0; i < weather.length; i++){
            TextView textView = (TextView) View.inflate(getContext(), R.layout.item_textview, null);
            textView.setText(weatherText[i]);
            textView.setCompoundDrawablesWithIntrinsicBounds(0,weather[i],0,0);
            textView.setTag(i);
            // Only the button whose index string equals the current weather starts selected. A
            // value outside "0" to "3" leaves none selected.
            if (String.valueOf(i).equals(getWeather())) textView.setSelected(true);
            views.add(textView);
        }
        WeatherButtonClickListener listener = new WeatherButtonClickListener(views);
        for (int i = 0; i < weather.length; i++)views.get(i).setOnClickListener(listener);

        // The adapter hands out the prebuilt views instead of inflating a new one per page, so a
        // button keeps its selected state when its page is removed and added again.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return weather.length;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public float getPageWidth(int position) {
                // Each page takes a quarter of the pager width, so all four buttons fit on screen
                // together.
                return 1/4f;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view==object;
            }
        });

        datetimePickerView = (DatetimePickerView) findViewById(R.id.datePickerView);
        datetimePickerView.setCanAfterToday(false);
        datetimePickerView.setTitleVisibly(false);
        datetimePickerView.setOnDateSetListener(new DatetimePickerView.OnDateSetListener() {
            @Override
            public void onDateSet() {

            }
        });
        initDate();
        datetimePickerView.setCenterRect(new ColorDrawable(Color.TRANSPARENT));
        datetimePickerView.setShowDividrs(false);

        mCityTextView = (TextView) findViewById(R.id.location);
        mCityTextView.setOnClickListener(this);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mTitleTextView.setText(mTitle);
        findViewById(R.id.action_cancel).setOnClickListener(this);
        findViewById(R.id.action_ok).setOnClickListener(this);

    }

    private void initDate() {
        // mDate must be set before initView and show, because it is split here without a null
        // check. Only a value with three parts is applied. The middle part is reduced by one, so a
        // month part of 12 is passed as 11. A non-numeric part is caught and printed, leaving the
        // picker unchanged.
        String[] split = mDate.split("-");
        if (split.length == 3) {
            try {
                int year = Integer.parseInt(split[0]);
                int month = Integer.parseInt(split[1]) - 1;
                int date = Integer.parseInt(split[2]);
                datetimePickerView.set(year, month, date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getBackgroundDrawableResourceId() {
        return R.color.white;
    }

    @Override
    public void show() {
        // The views exist after super.show, so values set since the last showing are applied here.
        // An empty city shows the prompt text instead.
        super.show();
        if (mTitleTextView != null) {
            mTitleTextView.setText(mTitle);
        }
        if (mCityTextView != null) {
            mCityTextView.setText(TextUtils.isEmpty(mCity) ? "这一天你在哪儿?" : mCity);
        }
        initDate();
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getDate() {
        // Reads the picker directly, so it needs the view to have been built.
        return datetimePickerView.getDateStr();
    }

    public String getWeather() {
        return mWeather;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
        if (mCityTextView != null) {
            mCityTextView.setText(city);
        }
    }

    public void setDate(String date) {
        mDate = date;
    }

    public void setWeather(String weather) {
        // Empty values are ignored, so the previous choice is kept.
        if (!TextUtils.isEmpty(weather)) {
            mWeather = weather;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // This override only stores the text, which appears in the layout's title view rather than
        // as a window title. Empty titles are ignored.
        if (!TextUtils.isEmpty(title)) {
            mTitle = title.toString();
        }
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_weather_datetime;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_ok:
                if (onSetListener != null) {
                    // The date comes straight from the picker and the weather is an index string.
                    // The dialog closes whether or not a listener is set.
                    onSetListener.onSet(mTitle, mCity,postCode, mWeather, datetimePickerView.getDateStr());
                }
                dismiss();
                break;
            case R.id.action_cancel:
                dismiss();
                break;
            case R.id.location:
                // The picker can only be started for a result from an Activity context; with any
                // other context the tap does nothing.
                if (mContext instanceof Activity) {
                    Intent intent = new Intent(mContext,NewsDestinationActivity.class);
                    intent.putExtra("destination",12);
                    ((Activity) mContext).startActivityForResult(intent,REQUEST_CHOOSE_CITY);
                }
                break;
            default:break;
        }
    }

    public interface onSetListener {
        void onSet(String title, String place,String postCode, String weather,
                   String date);
    }

    private class WeatherButtonClickListener implements View.OnClickListener {
        List<View> views;

        public WeatherButtonClickListener(List<View> views) {
            this.views = views;
        }

        @Override
        public void onClick(View v) {
            // Clearing every button before selecting the tapped one leaves exactly one selected.
            // The tag set in initView becomes the new weather value; for example, the third button
            // yields "2".
            for (View view : views) {
                view.setSelected(false);
            }
            v.setSelected(true);
            mWeather = String.valueOf(v.getTag());
        }
    }
}
