/*
 * A bottom-anchored filter sheet with three single-choice rows: sex, type and auth. Each row holds
 * an "all" option and two values. The constructor binds the views with ButterKnife, seeds the
 * three choices from its arguments and paints each row. Tapping an option stores its value,
 * repaints only that row and reports a click through APIClient. The sure button passes the three
 * current values to the listener, where null means "all". Cancel and sure both dismiss the sheet,
 * and dismissing also releases the view bindings.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.http.APIClient;

public class DestinationFriendChooseDialog extends Dialog {

    @BindView(R.id.tv_sex_all)
    TextView mTvSexAll;
    @BindView(R.id.tv_sex_m)
    TextView mTvSexM;
    @BindView(R.id.tv_sex_f)
    TextView mTvSexF;
    @BindView(R.id.tv_type_all)
    TextView mTvTypeAll;
    @BindView(R.id.tv_type_0)
    TextView mTvType0;
    @BindView(R.id.tv_type_1)
    TextView mTvType1;
    @BindView(R.id.tv_auth_all)
    TextView mTvAuthAll;
    @BindView(R.id.tv_auth_0)
    TextView mTvAuth0;
    @BindView(R.id.tv_auth_1)
    TextView mTvAuth1;

    /**
     * Returned by ButterKnife.bind; dismiss calls its unbind, which nulls the TextView fields
     * below.
     */
    private final Unbinder mBind;
    private Context mContext;
    /**
     * Current choices, with null meaning "all". Any value the update methods don't recognise is
     * also painted as "all" but is passed on unchanged. For example, a sex of "X" highlights "all"
     * yet reaches the listener as "X".
     */
    private String mSex;
    private String mType;
    private String mAuth;
    /**
     * May stay null, in which case sure only dismisses.
     */
    private OnClickListener mListener;

    public DestinationFriendChooseDialog(Context context, String sex, String type, String auth) {
        super(context, R.style.AiTheme_Light);
        // The content view has to be set before bind, because bind looks up the views inside the
        // dialog's window.
        setContentView(R.layout.dialog_destination_friend_choose);
        mBind = ButterKnife.bind(this);
        this.mContext = context;
        this.mSex = sex;
        this.mType = type;
        this.mAuth = auth;
        // The update calls run after bind, since they write to the bound TextViews.
        setProperty();
        updateSexUI();
        updateTypeUI();
        updateAuthUI();
    }

    private void setProperty() {
        // Dims what lies behind the sheet to 40%, stretches it to full width and anchors it at the
        // bottom of the screen.
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.dimAmount = 0.4f;			// 设置半透明
        p.width = WindowManager.LayoutParams.MATCH_PARENT;         // 宽度设置
        p.gravity = Gravity.BOTTOM; // 靠底部
        getWindow().setAttributes(p);  //设置生效
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//出现遮罩
        setCanceledOnTouchOutside(true);//设置窗口外点击关闭对话框
    }

    private void updateSexUI(){
        // "F" and "M" select their own options. Anything else, including null, highlights "all",
        // so exactly one of the three views is highlighted.
        if("F".equals(mSex)) {
            updateBGAndTextColor(mTvSexAll, false);
            updateBGAndTextColor(mTvSexM, false);
            updateBGAndTextColor(mTvSexF, true);
        } else if("M".equals(mSex)) {
            updateBGAndTextColor(mTvSexAll, false);
            updateBGAndTextColor(mTvSexM, true);
            updateBGAndTextColor(mTvSexF, false);
        } else {
            updateBGAndTextColor(mTvSexAll, true);
            updateBGAndTextColor(mTvSexM, false);
            updateBGAndTextColor(mTvSexF, false);
        }
    }

    private void updateTypeUI(){
        // The same three-way rule as the sex row, keyed on "0" and "1".
        if("0".equals(mType)) {
            updateBGAndTextColor(mTvTypeAll, false);
            updateBGAndTextColor(mTvType0, true);
            updateBGAndTextColor(mTvType1, false);
        } else if("1".equals(mType)) {
            updateBGAndTextColor(mTvTypeAll, false);
            updateBGAndTextColor(mTvType0, false);
            updateBGAndTextColor(mTvType1, true);
        } else {
            updateBGAndTextColor(mTvTypeAll, true);
            updateBGAndTextColor(mTvType0, false);
            updateBGAndTextColor(mTvType1, false);
        }
    }

    private void updateAuthUI(){
        if("0".equals(mAuth)) {
            updateBGAndTextColor(mTvAuthAll, false);
            updateBGAndTextColor(mTvAuth0, true);
            updateBGAndTextColor(mTvAuth1, false);
        } else if("1".equals(mAuth)) {
            updateBGAndTextColor(mTvAuthAll, false);
            updateBGAndTextColor(mTvAuth0, false);
            updateBGAndTextColor(mTvAuth1, true);
        } else {
            updateBGAndTextColor(mTvAuthAll, true);
            updateBGAndTextColor(mTvAuth0, false);
            updateBGAndTextColor(mTvAuth1, false);
        }
    }

    /**
     * A highlighted option gets white text on the pressed drawable, and any other option gets
     * 0xFF333333 text on the normal drawable.
     */
    private void updateBGAndTextColor(TextView textView, boolean pressed){
        if(pressed) {
            textView.setTextColor(0xFFFFFFFF);
            textView.setBackgroundResource(R.drawable.corner_destination_friend_choose_btn_pressed);
        } else {
            textView.setTextColor(0xFF333333);
            textView.setBackgroundResource(R.drawable.corner_destination_friend_choose_btn_normal);
        }
    }

    @OnClick({R.id.tv_sex_all, R.id.tv_sex_f, R.id.tv_sex_m, R.id.tv_auth_all, R.id.tv_auth_0, R.id.tv_auth_1, R.id.tv_type_all, R.id.tv_type_0, R.id.tv_type_1, R.id.tv_cancel, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_sex_all:
                // Choosing "all" stores null, not a string, which the listener receives as is.
                mSex = null;
                updateSexUI();
                APIClient.reportClick("9.7.0");
                break;
            case R.id.tv_sex_f:
                mSex = "F";
                updateSexUI();
                APIClient.reportClick("9.7.2");
                break;
            case R.id.tv_sex_m:
                mSex = "M";
                updateSexUI();
                APIClient.reportClick("9.7.1");
                break;
            case R.id.tv_type_all:
                mType = null;
                updateTypeUI();
                APIClient.reportClick("9.7.3");
                break;
            case R.id.tv_type_0:
                mType = "0";
                updateTypeUI();
                APIClient.reportClick("9.7.4");
                break;
            case R.id.tv_type_1:
                mType = "1";
                updateTypeUI();
                APIClient.reportClick("9.7.5");
                break;
            case R.id.tv_auth_all:
                mAuth = null;
                updateAuthUI();
                APIClient.reportClick("9.7.6");
                break;
            case R.id.tv_auth_0:
                mAuth = "0";
                updateAuthUI();
                APIClient.reportClick("9.7.7");
                break;
            case R.id.tv_auth_1:
                mAuth = "1";
                updateAuthUI();
                APIClient.reportClick("9.7.8");
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                // The listener is called before dismiss, while the choices still hold the user's
                // selections.
                if(mListener != null)
                    mListener.onClick(mSex, mType, mAuth);
                dismiss();
                break;
        }
    }

    public interface OnClickListener{
        void onClick(String sex, String type, String auth);
    }

    public void setListener(OnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mBind.unbind();
    }
}
