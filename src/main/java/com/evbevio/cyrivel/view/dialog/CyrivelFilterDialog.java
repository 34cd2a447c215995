/*
 * Bottom-sheet filter picker that lets the user choose sex, level and location, then publishes the
 * chosen values. A caller may hand in a FilterMode through setFilterMode before showing. onStart
 * replays clicks on the matching radio buttons so the view mirrors that object. onClick keeps one
 * selection per row by storing the chosen view id as the row container's tag. Confirming reads
 * those tags and the city label back into the same FilterMode, posts it on the default EventBus
 * and dismisses.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.model.FilterMode;
import com.evbevio.cyrivel.util.Utils;

import org.greenrobot.eventbus.EventBus;

public class CyrivelFilterDialog extends DialogFragment implements View.OnClickListener {

    private LinearLayout sexContainer;
    private LinearLayout levelContainer;
    private RelativeLayout chooseCityContainer;

    private TextView mChooseText;
    private String mChooseCity;

    private String mCity;

    /**
     * Defaults to an empty FilterMode so onStart and the confirm branch have an object even when
     * setFilterMode is never called; the confirm branch writes into whichever instance is held, so
     * a caller's object is changed in place.
     */
    private FilterMode filterMode = new FilterMode();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.anim_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Width is forced to the full screen width while the current height is kept, and the
            // gravity below pins the dialog to the bottom edge.
            window.setLayout(Utils.getInstance().getScreenWidth(getActivity()), getDialog().getWindow().getAttributes().height);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Replays a click so the sex row starts from the held value: empty maps to "all", "M"
            // to male, and any other non-empty value falls to female; e.g. "M" checks
            // radio_btn_sex_m and tags its row with that id.
            onClick(window.findViewById(TextUtils.isEmpty(filterMode.getSex()) ? R.id.radio_btn_sex_all : "M".equals(filterMode.getSex()) ? R.id.radio_btn_sex_m : R.id.radio_btn_sex_f));
            // Level 0 selects "no limit"; any other level, such as 1 or 3, selects "high", which
            // the confirm branch later writes back as 1.
            onClick(window.findViewById(filterMode.getLevel() == 0 ? R.id.radio_btn_level_no_limit : R.id.radio_btn_level_high));
        }
    }

    public void setFilterMode(FilterMode filterMode) {
        this.filterMode = filterMode;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_cyrivel_filter, null);
        init(v);
        return v;
    }

    /**
     * Caches the row containers whose tags hold the current choice and the label read on confirm,
     * and routes every button and the city row to onClick.
     */
    private void init(View v) {
        sexContainer = (LinearLayout) v.findViewById(R.id.ll_sex);
        levelContainer = (LinearLayout) v.findViewById(R.id.ll_level);
        chooseCityContainer = (RelativeLayout) v.findViewById(R.id.rl_choose_city);
        mChooseText = (TextView) v.findViewById(R.id.tv_show_choose_city);
        v.findViewById(R.id.btn_yes).setOnClickListener(this);
        v.findViewById(R.id.btn_cancel_dialog).setOnClickListener(this);
        v.findViewById(R.id.radio_btn_sex_all).setOnClickListener(this);
        v.findViewById(R.id.radio_btn_sex_m).setOnClickListener(this);
        v.findViewById(R.id.radio_btn_sex_f).setOnClickListener(this);
        v.findViewById(R.id.radio_btn_level_no_limit).setOnClickListener(this);
        v.findViewById(R.id.radio_btn_level_high).setOnClickListener(this);
        chooseCityContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.radio_btn_level_no_limit:
            case R.id.radio_btn_level_high:
            case R.id.radio_btn_sex_all:
            case R.id.radio_btn_sex_m:
            case R.id.radio_btn_sex_f:
                // Works on the clicked button's parent, so the buttons of one row must share a
                // direct parent; every sibling is deselected except the clicked one, which gives
                // radio behaviour without a RadioGroup.
                ViewGroup container = (ViewGroup) view.getParent();
                for (int i = 0; i < container.getChildCount(); i++) {
                    View childView = container.getChildAt(i);
                    boolean select = childView.getId() == view.getId();
                    childView.setSelected(select);
                    if (childView instanceof RadioButton) {
                        ((RadioButton) childView).setChecked(select);
                    }
                }
                // The tag records the selected id for the confirm branch; it stays null until a
                // button in the row is clicked or replayed.
                container.setTag(view.getId());
                break;
            case R.id.rl_choose_city:
                FragmentActivity activity = getActivity();
                if (activity instanceof Activity) {
                    Intent intent = new Intent(activity, NewsDestinationActivity.class);
                    intent.putExtra("destination", 5);
                    // Started from the host activity, so the result for request code 102 comes
                    // back to the activity's onActivityResult rather than to this fragment;
                    // setCity is the public way to put a name into the label.
                    activity.startActivityForResult(intent, 102);
                }
                break;
            case R.id.btn_cancel_dialog:
                dismiss();
                break;
            case R.id.btn_yes:
                String str;
                Integer sexId = (Integer) sexContainer.getTag();
                // A null tag, meaning the row was never touched, counts as "all" and yields the
                // empty sex string.
                if (sexId == null || sexId == R.id.radio_btn_sex_all) {
                    str = "";
                } else if (sexId == R.id.radio_btn_sex_m) {
                    str = "M";
                } else {
                    str = "F";
                }
                filterMode.setSex(str);
                Integer level = (Integer) levelContainer.getTag();
                // Any tag other than the "high" id, including null, maps to level 0.
                if (level == null || level == R.id.radio_btn_level_no_limit) {
                    filterMode.setLevel(0);
                } else if (level == R.id.radio_btn_level_high) {
                    filterMode.setLevel(1);
                } else {
                    filterMode.setLevel(0);
                }
                mChooseCity = mChooseText.getText().toString().trim();
                // Only the exact trimmed label 不限 gives location 0; an empty label or any city
                // name gives 2.
                if (!TextUtils.isEmpty(mChooseCity) && mChooseCity.equals("不限")) {
                    filterMode.setLocation(0);
                } else {
                    filterMode.setLocation(2);
                }
                // Subscribers receive the same FilterMode instance held here, not a copy.
                EventBus.getDefault().post(filterMode);
                dismiss();
                break;
        }
    }

    /**
     * Writes into the label read on confirm; mChooseText is only assigned once onCreateView has
     * run.
     */
    public void setCity(String city) {
        mChooseText.setText(city);
    }
}
