/*
 * Bottom-sheet dialog that offers four radio choices and reports the picked index and label. In
 * mode 1 the choices are trip purposes and in mode 2 trip types for travel notes. The
 * three-argument constructor sizes the buttons from the screen width, sets up the window, and
 * stores the initial index and mode. initView binds and styles the buttons, initData checks the
 * button for the initial index, and initListener turns any later check into a delayed
 * ChooseTypeListener callback followed by dismissal.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.Dimension;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AbsCustomDialog;

public class ChooseTripTypeDialog extends AbsCustomDialog {
    public static final int FROM_TYPE_ABOUT_WITH = 1;
    public static final int FROM_TYPE_TRAVEL_NOTE = 2;
    /**
     * Labels used in mode 2, and by the callback in any mode other than 1; indexed 1 to 4 like
     * rbIds, with slot 0 repeating slot 1 so index 0 still has a label.
     */
    private static final String[] types = {"旅游", "旅游", "出差", "散心", "回家"};
    private static final String[] typesAboutWith = {"看风景", "看风景", "散散心", "赏民俗", "品美食"};
    /**
     * Maps an index to its radio button id; slot 0 holds -1, so checking index 0 clears the group,
     * and a cleared group (checkedId -1) maps back to index 0 in the listener.
     */
    private static final int[] rbIds = {-1, R.id.rb_about_with_trip, R.id.rb_about_with_business,
            R.id.rb_about_with_relax, R.id.rb_about_with_go_home};

    @BindView(R.id.rg_choose_type) RadioGroup mRgChooseType;
    @BindView(R.id.rb_about_with_trip) RadioButton mRbAboutWithFirstTab;
    @BindView(R.id.rb_about_with_business) RadioButton mRbAboutWithSecondTab;
    @BindView(R.id.rb_about_with_relax) RadioButton mRbAboutWithThirdTab;
    @BindView(R.id.rb_about_with_go_home) RadioButton mRbAboutWithFourTab;

    private ChooseTypeListener mTypeListener;
    /**
     * Index of the most recently checked button, written by the change listener and read later by
     * the delayed runnable that reports it.
     */
    private int DEFAULT_TYPE_GOAL = 1;
    private int type;
    private Unbinder mBind;
    private int mDp2px;
    private int mPadding;
    private int mOffImageWidth;
    private int mOffPadding;
    private int mOffSpace;
    private int mFromType;//1 是关于出行 2 是游记

    public ChooseTripTypeDialog(Context context) {
        super(context, R.style.AiTheme_Light);
        mPadding = Utils.getInstance().dp2px(20, context);
        mOffImageWidth = Utils.getInstance().dp2px(56, context);
        mOffPadding = Utils.getInstance().dp2px(40, context);
        // Gap between the four fixed-width buttons so that four images, three gaps and both side
        // paddings fill the screen; e.g. 1080 px at density 3 gives (1080 - 4*168 - 2*120) / 3 =
        // 56 px, with integer division dropping any remainder.
        mOffSpace = (Utils.getScreenWidth(context) - 4 * mOffImageWidth - 2 * mOffPadding) / 3;
    }

    public ChooseTripTypeDialog(Context context, int type,int fromType) {
        this(context);
        this.type = type;
        mDp2px = Utils.getInstance().dp2px(70, context);
        mFromType = fromType;
        // Window attributes are applied only on this construction path, after type and mode are
        // stored.
        setProperty();
    }

    private void setProperty() {
        // Skipped when there is no window; otherwise dims the background to 40%, stretches the
        // window to full width at the bottom, and lets an outside touch cancel it.
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.dimAmount = 0.4f;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            setCanceledOnTouchOutside(true);
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_choose_about_with_type;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void initView() {
        mBind = ButterKnife.bind(this);
        setItemData(mRbAboutWithFirstTab);
        setItemData(mRbAboutWithSecondTab);
        setItemData(mRbAboutWithThirdTab);
        setItemData(mRbAboutWithFourTab);
        mRgChooseType.setPadding(mOffPadding, mPadding, mOffPadding, mPadding);

        // Modes 1 and 2 replace the texts and top icons of the four buttons; any other mode keeps
        // what the layout defines.
        if(mFromType == 1){
            mRbAboutWithFirstTab.setText(typesAboutWith[1]);
            mRbAboutWithSecondTab.setText(typesAboutWith[2]);
            mRbAboutWithThirdTab.setText(typesAboutWith[3]);
            mRbAboutWithFourTab.setText(typesAboutWith[4]);
            mRbAboutWithFirstTab.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_about_with_land_place_selector,0,0);
            mRbAboutWithSecondTab.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_about_with_new_relax_selector,0,0);
            mRbAboutWithThirdTab.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_about_with_folk_custom_selector,0,0);
            mRbAboutWithFourTab.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_about_with_take_food_selector,0,0);


        }else if(mFromType == 2){
            mRbAboutWithFirstTab.setText(types[1]);
            mRbAboutWithSecondTab.setText(types[2]);
            mRbAboutWithThirdTab.setText(types[3]);
            mRbAboutWithFourTab.setText(types[4]);
            mRbAboutWithFirstTab.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_trip_create_travel_selector,0,0);
            mRbAboutWithSecondTab.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_trip_create_evection_selector,0,0);
            mRbAboutWithThirdTab.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_trip_create_divert_selector,0,0);
            mRbAboutWithFourTab.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_trip_create_gohome_selector,0,0);
        }
    }

    private void setItemData(RadioButton button) {
        button.setTextSize(Dimension.SP, 12);
        button.setBackgroundResource(R.drawable.transparent);
        button.setTextColor(getContext().getResources().getColor(R.color.color_9fa2a9));
        RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) button.getLayoutParams();
        if (params != null) {
            params.width = mOffImageWidth;

            // The last button gets no end margin, so the row equals four button widths plus three
            // gaps, matching the mOffSpace calculation.
            if (button == mRbAboutWithFourTab) {
                params.setMargins(0, 0, 0, 0);
            }else {
                params.setMargins(0,0,mOffSpace,0);
            }
            button.setLayoutParams(params);
        }
    }

    @Override
    protected void initData() {
        // Needs mRgChooseType bound by initView; type must be 0 to 4 or the lookup throws
        // ArrayIndexOutOfBoundsException, and 0 checks id -1, which clears the selection.
        mRgChooseType.check(rbIds[type]);
    }

    @Override
    protected void initListener() {
        mRgChooseType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Linear search turning the checked id back into its index, e.g.
                // R.id.rb_about_with_relax gives 3.
                for (int i = 0; i < rbIds.length; i++) {
                    if (rbIds[i] == checkedId) {
                        DEFAULT_TYPE_GOAL = i;
                        // The Handler uses the looper of the thread running the listener;
                        // reporting and dismissing wait 200 ms after the check change.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mTypeListener != null) {
                                    if(mFromType == 1){
                                        mTypeListener.chooseType(DEFAULT_TYPE_GOAL, typesAboutWith[DEFAULT_TYPE_GOAL]);
                                    }else {
                                        mTypeListener.chooseType(DEFAULT_TYPE_GOAL, types[DEFAULT_TYPE_GOAL]);
                                    }

                                }
                                ChooseTripTypeDialog.this.dismiss();
                            }
                        }, 200);
                        // Stop at the first match so only one delayed report is posted per change.
                        break;
                    }
                }
            }
        });
    }


    /**
     * Cancelling through tv_cancle dismisses without calling ChooseTypeListener.
     */
    @OnClick(R.id.tv_cancle)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle:
                ChooseTripTypeDialog.this.dismiss();
                break;
        }
    }

    public void setTypeListener(ChooseTypeListener typeListener) {
        mTypeListener = typeListener;
    }

    @Override
    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
        // Releases the ButterKnife bindings whenever a cancel listener is set; mBind is assigned
        // in initView, and a second unbind throws IllegalStateException from the binding class.
        mBind.unbind();
    }

    /**
     * Receives the chosen index (1 to 4, or 0 for a cleared group) and its label from the array
     * for the current mode.
     */
    public interface ChooseTypeListener {
        void chooseType(int type, String mesage);
    }
}
