/*
 * A two-wheel province and city picker. Construction inflates the layout, parses a JSON asset of
 * provinces and their cities, and fills the left wheel with province names. It fills the right
 * wheel with the cities of the selected province. Both wheels report the end of a fling to
 * onEndFling, which rebuilds the shared city list when the province wheel stops and updates
 * result, the chosen city name that is also stored as the title view's tag. setLastCityPosition
 * restores an earlier choice by name, and getDate returns result.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.CityModel;
import com.evbevio.cyrivel.model.ProvinceModel;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.view.TosGallery;
import com.evbevio.cyrivel.view.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityPickerView extends LinearLayout implements TosGallery.OnEndFlingListener {
    private TextView mDatetimeTv;
    private WheelView mYearView, mMonthView;
    private WheelTextAdapter yearAdapter,monthAdapter;

    /**
     * Parsed asset data; index i here matches row i of the province wheel and of proList.
     */
    private List<ProvinceModel> provinceList = new ArrayList<>();
    private List<String> proList = new ArrayList<>();
    /**
     * This same list object is handed to monthAdapter, so initCity clears and refills it in place
     * and notifyDataSetChanged shows the new cities; assigning a new list would leave the adapter
     * on the old one.
     */
    private List<String> citList = new ArrayList<>();

    /**
     * Name of the selected city; set to the first city of the first province once parsing
     * succeeds, otherwise null.
     */
    private String result;

    public CityPickerView(Context context) {
        super(context);
        init();
    }

    public CityPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CityPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by every constructor: the wheels must be found and configured before initData2, which
     * sets their adapters and reads their selection.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_city_picker, this);

        mDatetimeTv = (TextView) findViewById(R.id.picker_datetime_tv);
        setTopTitleText("行程目的地");

        mYearView = (WheelView) findViewById(R.id.picker_year);
        mMonthView = (WheelView) findViewById(R.id.picker_month);

        mYearView.setOnEndFlingListener(this);
        mMonthView.setOnEndFlingListener(this);

        mYearView.setScrollCycle(true);
        mMonthView.setScrollCycle(true);

        mYearView.setUnselectedAlpha(0.3f);
        mMonthView.setUnselectedAlpha(0.3f);

        initData2();
    }

    private void initData2() {
        // Expected shape: an array of objects, each with a "State" name and a "Cities" array whose
        // objects may carry a "city" key.
        String city_string = CommonUtils.readAssets("citys.txt",getContext());

        // A JSONException anywhere, including a missing "State" or "Cities" key, is only printed,
        // and since the adapters are set after the loop, neither wheel then gets an adapter.
        try {
            //将读到的json字符串转成一个json的JSONArray来处理
            JSONArray array = new JSONArray(city_string);
            //声明一个省份模块的Model
            ProvinceModel provinceModel = new ProvinceModel();
            //声明一个城市模块的Model
            CityModel cityModel = new CityModel();
            for (int i = 0; i < array.length(); i++) {
                //JsonObject就是从城市的数组中依次取出来每一个子项目来判断
                JSONObject jsonObject = array.getJSONObject(i);
                //当前省份下的城市数组
                JSONArray jsonArray = jsonObject.getJSONArray("Cities");
                //获取到当前省份的名字
                String proName = jsonObject.getString("State");
                provinceModel = new ProvinceModel();
                //设置当前的省份模块
                provinceModel.setName(proName);
                //声明属于当前省份的城市列表模块
                provinceModel.setCityList(new ArrayList<CityModel>());
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject cityObject = jsonArray.getJSONObject(j);
                    // A city entry without a "city" key becomes an empty name instead of failing
                    // the parse, so names are never null.
                    String city = cityObject.has("city") ? cityObject.getString("city") : "";
                    cityModel = new CityModel();
                    cityModel.setName(city);
                    provinceModel.getCityList().add(cityModel);
                }
                //将解析好的省份添加进正式数据的List中
                provinceList.add(provinceModel);
            }

            //初始化省份数据
            proList.clear();
            citList.clear();
            for (int i = 0; i < provinceList.size(); i++) {
                proList.add(provinceList.get(i).getName());
            }

            yearAdapter = new WheelTextAdapter(getContext(), proList);
            mYearView.setAdapter(yearAdapter);
            //初始化第一个省份对应的城市
            initCity();
            monthAdapter = new WheelTextAdapter(getContext(), citList);
            mMonthView.setAdapter(monthAdapter);
            // Assumes the selected province has at least one city; an empty city list makes get(0)
            // throw.
            result = citList.get(0);
            mDatetimeTv.setTag(result);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every city of every province for an exact name match; the loops don't stop on a match,
     * so a name found in several provinces ends on the last one, and no match leaves the selection
     * and result unchanged.
     */
    public void setLastCityPosition(String cityName) {
        for (int i = 0; i < provinceList.size(); i++) {
            List<CityModel> cityList = provinceList.get(i).getCityList();
            for (int j = 0; j < cityList.size(); j++) {
                String name = cityList.get(j).getName();
                if (name.equals(cityName)) {
                    mYearView.setSelection(i);
                    // Comes after setSelection(i) because initCity reads the province wheel's
                    // selected position to pick which cities to load.
                    initCity();
                    mMonthView.setSelection(j);
                    result = citList.get(j);
                    mDatetimeTv.setTag(result);
                    monthAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Rebuilds citList in place from the province at the province wheel's current position;
     * callers then notify monthAdapter.
     */
    private void initCity() {
         int curYearItem = mYearView.getSelectedItemPosition();

            List<CityModel> cityModels = provinceList.get(curYearItem).getCityList();
            citList.clear();
            for (int i = 0; i < cityModels.size(); i++) {
                citList.add(cityModels.get(i).getName());
            }

    }

    /**
     * Returns the selected city name despite the method's name.
     */
    public String getDate() {

        return result;
    }

    public void setTopTitleText(String title) {
        mDatetimeTv.setText(title);
    }

    @Override
    public void onEndFling(TosGallery v) {
        final int id = v.getId();
        switch (id) {
            case R.id.picker_month:
                int monthIndex = mMonthView.getSelectedItemPosition();
                // Guards against a wheel position past the end of the city list, which leaves
                // result unchanged.
                if (citList.size() > monthIndex) {
                    result = citList.get(monthIndex);
                    mDatetimeTv.setTag(result);
                }
                break;
            case R.id.picker_year:
                // The city list is rebuilt as soon as the province wheel stops, so result names
                // a city of the selected province.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        initCity();
                        monthAdapter.notifyDataSetChanged();
                        int curIndex = 0;
                        // The city wheel keeps its old index; if the new province has fewer
                        // cities, the city wheel goes back to the first city.
                        curIndex = mMonthView.getSelectedItemPosition();
                        // For example, an old index of 5 with a new province of 3 cities gives 3
                        // <= 5, so index 0 is selected and result becomes the first city.
                        if (citList.size() <= curIndex) {
                            curIndex = 0;
                            mMonthView.setSelection(0);
                        }
                        // After the reset this only fails when the new province has no cities, and
                        // then result keeps the previous city.
                        if (citList.size() > curIndex) {
                            result = citList.get(curIndex);
                            mDatetimeTv.setTag(result);
                        }
                    }
                };
                // run() is called directly, so the rebuild happens synchronously inside onEndFling
                // rather than being posted.
                runnable.run();
                break;
            default:
                break;
        }
    }

    /**
     * Renders each string as a centred black 20dip TextView sized mWidth by mHeight; getItem
     * returns null, so the picker reads values from its own lists by position.
     */
    class WheelTextAdapter extends BaseAdapter {
        private List<String> data;

        int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        /**
         * The constructor multiplies this by the display density, so 50 at density 2.0 becomes a
         * 100 px row.
         */
        int mHeight = 50;
        Context mContext = null;

        public WheelTextAdapter(Context c, List<String> data) {
            mContext = c;
            mHeight = (int) px2dip(mContext, mHeight);
            this.data = data;
            notifyDataSetChanged();
        }

        /**
         * Only affects views created afterwards, since layout params are set only when no recycled
         * view is supplied.
         */
        public void setItemSize(int width, int height) {
            mWidth = width;
            mHeight = (int) px2dip(mContext, height);
        }

        public int getCount() {
            return ((data != null) ? data.size() : 0);
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        private float px2dip(Context context, float pxValue) {
            return pxValue * context.getResources().getDisplayMetrics().density;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = null;
            // Styling is applied only to newly created views; recycled ones keep theirs and only
            // get new text.
            if (convertView == null) {
                convertView = new TextView(mContext);
                convertView.setLayoutParams(new TosGallery.LayoutParams(mWidth, mHeight));
                textView = ((TextView) convertView);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                textView.setTextColor(0xFF000000);
            }

            if (textView == null) {
                textView = (TextView) convertView;
            }

            // A position past the data leaves a recycled view showing its previous text.
            if(data.size() > position) {
                textView.setText(data.get(position));
                textView.setTextColor(0xFF000000);
            }
            return convertView;
        }
    }
}
