/*
 * A bottom-sheet DialogFragment for picking friend filters in three groups: sex, location and
 * authentication. Each group is a container of option rows. Tapping a row makes it the only
 * selection in its group and records its RadioButton id in the container's tag. onStart replays
 * the current FilterMode as clicks so the rows match it. The OK button turns the three tags back
 * into FilterMode values, posts that object on the default EventBus and closes the dialog.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.FilterMode;
import com.evbevio.cyrivel.util.Utils;

import org.greenrobot.eventbus.EventBus;

public class FriendFilterDialog extends DialogFragment implements View.OnClickListener {

    private LinearLayout sexContainer;
    private LinearLayout stateContainer;
    private LinearLayout authContainer;
    /**
     * setFilterMode replaces this default. The same instance is then filled in and posted on OK,
     * so the caller's object is changed in place.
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
            // Uses the full screen width and keeps the height already set on the window.
            window.setLayout(Utils.getInstance().getScreenWidth(getActivity()), getDialog().getWindow().getAttributes().height);//dialog的宽和高
            window.setGravity(Gravity.BOTTOM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

            // Maps the stored sex to a row: empty selects row 0, "M" selects row 1, and any other
            // value selects row 2.
            final int defaultSexSelectId;
            if (TextUtils.isEmpty(filterMode.getSex())) {
                defaultSexSelectId = R.id.sex_container_0;
            } else if ("M".equals(filterMode.getSex())) {
                defaultSexSelectId = R.id.sex_container_1;
            } else {
                defaultSexSelectId = R.id.sex_container_2;
            }
            // Applies the selection by calling onClick directly, which runs the same path as a
            // tap. onStart runs on every start, so the rows are reset from filterMode each time.
            onClick(window.findViewById(defaultSexSelectId));

            // Location 1 and 2 select rows 1 and 2; any other value, including 0, selects row 0.
            if (filterMode.getLocation() == 1) {//目的地
                onClick(window.findViewById(R.id.state_container_1));
            } else if (filterMode.getLocation() == 2) {
                onClick(window.findViewById(R.id.state_container_2));
            } else {//不限
                onClick(window.findViewById(R.id.state_container_0));
            }

            // Any non-empty authen value selects row 1.
            onClick(window.findViewById(TextUtils.isEmpty(filterMode.getAuthen()) ? R.id.auth_container_0 : R.id.auth_container_1));

        }

    }

    /**
     * Must be called before the dialog starts for the preselection to reflect the given mode.
     */
    public void setFilterMode(FilterMode filterMode) {
        this.filterMode = filterMode;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_friend_filter, null);
        init(inflate);
        return inflate;
    }

    private void init(View view) {
        sexContainer = (LinearLayout) view.findViewById(R.id.sex_container);
        stateContainer = (LinearLayout) view.findViewById(R.id.state_container);
        authContainer = (LinearLayout) view.findViewById(R.id.auth_container);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        view.findViewById(R.id.sex_container_0).setOnClickListener(this);
        view.findViewById(R.id.sex_container_1).setOnClickListener(this);
        view.findViewById(R.id.sex_container_2).setOnClickListener(this);

        view.findViewById(R.id.state_container_0).setOnClickListener(this);
        view.findViewById(R.id.state_container_1).setOnClickListener(this);
        view.findViewById(R.id.state_container_2).setOnClickListener(this);

        view.findViewById(R.id.auth_container_0).setOnClickListener(this);
        view.findViewById(R.id.auth_container_1).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // The tags hold RadioButton ids, not row ids. A null tag means no row was
                // selected; it is treated like the "no preference" button and gives an empty
                // string.
                Integer selectSexId = (Integer) sexContainer.getTag();
                String sex;
                if (selectSexId == null || selectSexId == R.id.radio_sex_no) {
                    sex = "";
                } else if (selectSexId == R.id.radio_mail) {
                    sex = "M";
                } else {
                    sex = "F";
                }
                filterMode.setSex(sex);

                Integer selectLocationId = (Integer) stateContainer.getTag();
                // Reverses the mapping in onStart: no preference gives 0, destination gives 1, and
                // any other button gives 2.
                if (selectLocationId == null || selectLocationId == R.id.radio_state_no) {
                    filterMode.setLocation(0);
                } else if (selectLocationId == R.id.radio_location_destination) {
                    filterMode.setLocation(1);
                } else {
                    filterMode.setLocation(2);
                }

                Integer authId = (Integer) authContainer.getTag();
                String authen;
                // Authentication has two values: empty when unset or "no", and "Y" for any other
                // button.
                if (authId == null || authId == R.id.radio_auth_no) {
                    authen = "";
                } else {
                    authen = "Y";
                }
                filterMode.setAuthen(authen);

                EventBus.getDefault().post(filterMode);
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.sex_container_0:
            case R.id.sex_container_1:
            case R.id.sex_container_2:
            case R.id.state_container_0:
            case R.id.state_container_1:
            case R.id.state_container_2:
            case R.id.auth_container_0:
            case R.id.auth_container_1:
                // Each row's parent is its group container, so only rows in the tapped group
                // change. Every child of that container must be a ViewGroup whose first child is a
                // RadioButton, or the casts fail.
                ViewGroup parent = (ViewGroup) v.getParent();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    boolean isSelect = child.getId() == v.getId();
                    child.setSelected(isSelect);
                    ViewGroup viewGroup = (ViewGroup) child;
                    RadioButton radioButton = (RadioButton) (viewGroup.getChildAt(0));

                    if (isSelect) {
                        // Puts the selected RadioButton's id in the container tag for the OK
                        // handler. The selected button gets 8 dp of padding and the check
                        // drawable, while the other rows get no padding and a transparent button.
                        parent.setTag(radioButton.getId());
                        radioButton.setPadding(Utils.dip2px(getActivity(), 8), 0, 0, 0);
                    } else {
                        radioButton.setPadding(0, 0, 0, 0);
                    }
                    radioButton.setChecked(isSelect);
                    radioButton.setButtonDrawable(isSelect ?
                            getResources().getDrawable(R.drawable.travel_plan_icon_27) : new ColorDrawable(Color.TRANSPARENT));
                }
                break;
            default:
                break;
        }
    }
}
