/*
 * Bottom filter sheet that edits a FilterMode's sex and location and posts it on the default
 * EventBus when confirmed. initData copies the held FilterMode into the radio buttons and the city
 * label. Radio taps record the chosen button id as the tag of the buttons' parent, and the yes
 * button turns that tag back into "", "M" or "F". Choosing a city starts NewsDestinationActivity
 * for a result under REQUEST_CHOOSE_CITY; the picked name reaches the label only through setCity.
 * initData reads whatever FilterMode is held at that moment.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.model.FilterMode;
import com.evbevio.cyrivel.view.AbsCustomDialog;

import org.greenrobot.eventbus.EventBus;

public class CyrivelDialog extends AbsCustomDialog implements View.OnClickListener {
    private static final String TAG = "CyrivelDialog";
    private RadioButton mRbSexAll;
    private RadioButton mRbSexM;
    private RadioButton mRbSexF;

    private LinearLayout sexContainer;
    private RelativeLayout chooseCityContainer;
    private Context mContext;
    /**
     * Starts as an empty FilterMode and is replaced whole by setFilterMode. The same object is
     * changed and posted on confirm.
     */
    private FilterMode filterMode = new FilterMode();

    /**
     * Label text captured when the yes button is pressed.
     */
    private String mChooseCity;
    private FilterMode lastFilterMode;

    /**
     * Request code given to startActivityForResult for the city picker. It is public so the host
     * activity can recognise the result.
     */
    public static final int REQUEST_CHOOSE_CITY = 110;
    private TextView mChooseText;

    public CyrivelDialog(Context context) {
        super(context, R.style.anim_dialog);

        this.mContext = context;

    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_cyrivel_filter;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void initView() {
        sexContainer = (LinearLayout) findViewById(R.id.ll_sex);
        chooseCityContainer = (RelativeLayout) findViewById(R.id.rl_choose_city);
        mChooseText = (TextView) findViewById(R.id.tv_show_choose_city);
        mRbSexAll = (RadioButton) findViewById(R.id.radio_btn_sex_all);
        mRbSexM = (RadioButton) findViewById(R.id.radio_btn_sex_m);
        mRbSexF = (RadioButton) findViewById(R.id.radio_btn_sex_f);
    }

    @Override
    protected void initData() {

        String sex = filterMode.getSex();
        String locationFilter = filterMode.getLocationFilter();
        mRbSexAll.setOnClickListener(this);
        mRbSexM.setOnClickListener(this);
        mRbSexF.setOnClickListener(this);
        chooseCityContainer.setOnClickListener(this);

        // A null or empty sex means no filter and is shown by the all button. performClick routes
        // through onClick, so the parent tag is set as well and the yes button can read it later.
        if(TextUtils.isEmpty(sex)) {
            mRbSexAll.setChecked(true);
            mRbSexAll.setTextColor(Color.WHITE);
            mRbSexAll.performClick();
        } else {
            mRbSexAll.setChecked(false);
            mRbSexAll.setTextColor(Color.parseColor("#333333"));

            // Any non-empty value other than "M" selects the F button; for example "X" shows as F.
            if ("M".equals(sex)) {
                mRbSexM.setChecked(true);
                mRbSexM.setTextColor(Color.WHITE);
                mRbSexM.performClick();
            } else {
                mRbSexF.setChecked(true);
                mRbSexF.setTextColor(Color.WHITE);
                mRbSexF.performClick();
            }
        }


        // An empty location shows the nationwide string, which confirm maps back to an empty
        // filter.
        if (TextUtils.isEmpty(locationFilter)) {
            mChooseText.setText(mContext.getString(R.string.nationwide));
        } else {
            mChooseText.setText(locationFilter);
        }

    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_yes).setOnClickListener(this);
        findViewById(R.id.btn_cancel_dialog).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_dialog:
                dismiss();
                break;
            case R.id.btn_yes:
                    // The tag is the id stored by the radio branch below. It is null if no radio
                    // was ever clicked, which leaves sex empty.
                    Integer tag = (Integer) sexContainer.getTag();
                    String sex = "";
                    if(tag != null) {
                        if(tag.intValue() == R.id.radio_btn_sex_all) {
                            sex = "";
                        }else if(tag.intValue() == R.id.radio_btn_sex_m) {
                            sex = "M";
                        }else {
                            sex = "F";
                        }
                    }
                    filterMode.setSex(sex);
                mChooseCity = mChooseText.getText().toString().trim();

                // The nationwide label becomes an empty filter. Any other text, including empty
                // text, is stored as it is.
                if (!TextUtils.isEmpty(mChooseCity) && mContext.getString(R.string.nationwide).equals(mChooseCity)) {
                    filterMode.setLocationFilter("");
                } else {
                    filterMode.setLocationFilter(mChooseCity);
                }


                // Subscribers receive the very FilterMode instance this dialog holds, so later
                // changes made here affect their copy too.
                EventBus.getDefault().post(filterMode);

                dismiss();
                break;
            case R.id.radio_btn_sex_all:
            case R.id.radio_btn_sex_m:
            case R.id.radio_btn_sex_f:
                // Walks the clicked button's siblings and casts each child to RadioButton, so the
                // container must hold only RadioButtons. Hidden buttons keep their state; the
                // checked one turns white and the others dark grey.
                ViewGroup parent = (ViewGroup) v.getParent();
                for(int i = 0 ; i < parent.getChildCount() ; i++) {
                    RadioButton rb = (RadioButton) parent.getChildAt(i);
                    if(rb.getVisibility() == View.VISIBLE) {
                        rb.setChecked(rb.getId() == v.getId());
                        rb.setTextColor(rb.getId() == v.getId() ? Color.WHITE : Color.parseColor("#333333"));
                    }
                    // The selected id is stored on the parent, and the yes button reads it back as
                    // sexContainer's tag. This works only while the parent is sexContainer.
                    parent.setTag(v.getId());
                }

                break;
            case R.id.rl_choose_city:
                // The picker opens only when the dialog was built with an Activity context, since
                // startActivityForResult needs one. Otherwise the tap does nothing.
                if (mContext instanceof Activity) {
                    Intent intent = new Intent(mContext, NewsDestinationActivity.class);
                    intent.putExtra("destination", 7);
                    ((Activity) mContext).startActivityForResult(intent, REQUEST_CHOOSE_CITY);
                }
                break;
            default:
                break;
        }
    }

    public void setFilterMode(FilterMode filterMode) {
        this.filterMode = filterMode;
    }

    public FilterMode getFilterMode() {
        return filterMode;
    }

    /**
     * Changes only the label; FilterMode takes the text when the yes button is pressed. Needs
     * initView to have run so mChooseText is set.
     */
    public void setCity(String city) {
        mChooseText.setText(city);
    }


    @Override
    protected int getBackgroundDrawableResourceId() {
        return R.color.white;
    }
}
