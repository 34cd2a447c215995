/*
 * Fills a 300 dp wide weather dialog from one CityWeatherInfo, showing today's and tomorrow's
 * temperature and description, four advisory rows and an icon chosen from the numeric condition
 * code. initView looks up every view, and initData and initListener use those fields, so it must
 * run first. Each advisory row shows brf as its title and txt as its body. The title and body are
 * hidden together when txt is empty. A click on the view_empty area closes the dialog.
 */
package com.evbevio.cyrivel.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.CityWeatherInfo;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AbsCustomDialog;

/**
 * 天气提示弹窗
 */
public class WeatherTipsDialog extends AbsCustomDialog {

    /**
     * Kept only so getWidth can convert 300 dp to pixels.
     */
    private Context context;
    /**
     * Read only in initData, which dereferences its tomorrow, alarms, travel, dressing and
     * sunscreen members directly, so they must be non-null.
     */
    private CityWeatherInfo info;

    private TextView mTvTmp;
    private TextView mTvWeather;
    private TextView mTvToTmp;
    private TextView mTvToWeather;
    private TextView mTvAlarm;
    private TextView mTvAlarmTip;
    private TextView mTvClothes;
    private TextView mTvClothesTip;
    private TextView mTvSun;
    private TextView mTvSunTip;
    private TextView mTvTravel;
    private TextView mTvTravelTip;
    private ImageView mIvWeatherType;
    private View mView;

    public WeatherTipsDialog(Context context, CityWeatherInfo info){
        super(context);
        this.context = context;
        this.info = info;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_weather_tips;
    }

    @Override
    protected int getWidth() {
        return Utils.getInstance().dp2px(300,context);
    }

    @Override
    protected void initView() {
        mTvTmp = (TextView) findViewById(R.id.tv_show_tmp);
        mTvWeather = (TextView) findViewById(R.id.tv_show_weather);
        mTvToTmp = (TextView) findViewById(R.id.tv_tomo_tmp);
        mTvToWeather = (TextView) findViewById(R.id.tv_tomo_weather);
        mTvAlarm = (TextView) findViewById(R.id.tv_tittle_alarm);
        mTvAlarmTip = (TextView) findViewById(R.id.tv_alarm_tip);
        mTvClothes = (TextView) findViewById(R.id.tv_tittle_clothes);
        mTvClothesTip = (TextView) findViewById(R.id.tv_show_clothes_tip);
        mTvSun = (TextView) findViewById(R.id.tv_tittle_sun);
        mTvSunTip = (TextView) findViewById(R.id.tv_show_sun_tip);
        mTvTravel = (TextView) findViewById(R.id.tv_tittle_travel);
        mTvTravelTip = (TextView) findViewById(R.id.tv_travel_tip);
        mIvWeatherType = (ImageView) findViewById(R.id.iv_show_weather_type);
        mView = findViewById(R.id.view_empty);
    }

    @Override
    protected void initData() {
        // The temperature is shown as given with °C appended, so 23 shows 23°C.
        mTvTmp.setText(info.getTmp() + "°C");
        if(!TextUtils.isEmpty(info.getTxt())){
            mTvWeather.setText(info.getTxt());
        }else{
            // INVISIBLE keeps the description's space, whereas the advisory rows use GONE and
            // collapse. Tomorrow's text is set even when it is empty.
            mTvWeather.setVisibility(View.INVISIBLE);
        }
        mTvToTmp.setText(info.tomorrow.getTmp() + "°C");
        mTvToWeather.setText(info.tomorrow.getTxt());
        // Only txt decides whether a row shows, so an empty brf with a non-empty txt still shows
        // the row with a blank title.
        if(!TextUtils.isEmpty(info.alarms.getTxt())){
            mTvAlarm.setText(info.alarms.getBrf());
            mTvAlarmTip.setText(info.alarms.getTxt());
        }else{
            mTvAlarm.setVisibility(View.GONE);
            mTvAlarmTip.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(info.travel.getTxt())){
            mTvTravel.setText(info.travel.getBrf());
            mTvTravelTip.setText(info.travel.getTxt());
        }else{
            mTvTravel.setVisibility(View.GONE);
            mTvTravelTip.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(info.dressing.getTxt())){
            mTvClothes.setText(info.dressing.getBrf());
            mTvClothesTip.setText(info.dressing.getTxt());
        }else{
            mTvClothes.setVisibility(View.GONE);
            mTvClothesTip.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(info.sunscreen.getTxt())){
            mTvSun.setText(info.sunscreen.getBrf());
            mTvSunTip.setText(info.sunscreen.getTxt());
        }else{
            mTvSun.setVisibility(View.GONE);
            mTvSunTip.setVisibility(View.GONE);
        }

        // The code is parsed as an integer and matched against the ranges in turn. For example,
        // 305 gives rainy, while 210 lies outside 200–208 and gives disaster. 505 and any unlisted
        // code fall back to sunny. A non-numeric code makes Integer.valueOf throw
        // NumberFormatException.
        if(!TextUtils.isEmpty(info.getCode())){
            int weatherCode = Integer.valueOf(info.getCode());
            if (weatherCode >= 100 && weatherCode <= 104) {
                mIvWeatherType.setImageResource(R.drawable.icon_weather_sunny);
            }  else if (weatherCode >= 200 && weatherCode <= 208) {
                mIvWeatherType.setImageResource(R.drawable.icon_weather_windy);
            }  else if (weatherCode >= 300 && weatherCode <= 310) {
                mIvWeatherType.setImageResource(R.drawable.icon_weather_rainy);
            }  else if (weatherCode >= 400 && weatherCode <= 407) {
                mIvWeatherType.setImageResource(R.drawable.icon_weather_snowy);
            }  else if (weatherCode >= 500 && weatherCode <= 504) {
                mIvWeatherType.setImageResource(R.drawable.icon_weather_floggy);
            }  else if (weatherCode >= 209 && weatherCode <= 213
                    || weatherCode >= 311 && weatherCode <= 313
                    || weatherCode >= 507 && weatherCode <= 508) {
                mIvWeatherType.setImageResource(R.drawable.icon_weather_disaster);
            }else {
                mIvWeatherType.setImageResource(R.drawable.icon_weather_sunny);
            }
        }else{
            // An empty or null code also uses the sunny icon.
            mIvWeatherType.setImageResource(R.drawable.icon_weather_sunny);
        }
    }

    @Override
    protected void initListener() {
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
