/*
 * Centred tip dialog with a cover image, a title, a message and two buttons. Its width is fixed in
 * the constructor as the screen width minus 35dp on each side, and initData sizes the cover to
 * that width at a 305:144 ratio. Cancel only closes; confirm closes and then calls
 * OnDialogGoToIdListener if one is set. Views and clicks are wired by ButterKnife.bind in
 * initView.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AbsCustomDialog;

/**
 * @description:加入成功的提示弹框
 */

public class TogetherSuccessTipDialog extends AbsCustomDialog {

    @BindView(R.id.iv_cover)
    ImageView mIvCover;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_message)
    TextView mTvMessage;
    @BindView(R.id.cancel_btn)
    Button mCancelBtn;
    @BindView(R.id.view)
    View mView;
    @BindView(R.id.confirm_btn)
    Button mConfirmBtn;

    //弹框的宽度
    private int mWidth ;
    private OnDialogGoToIdListener mOnDialogGoToIdListener;

    public TogetherSuccessTipDialog(Context context) {
        super(context);
        // Example: a 1080px screen at 3x density gives 1080 - 105*2 = 870px.
        mWidth = Utils.getScreenWidth(getContext())-Utils.getInstance().dp2px(35,getContext())*2;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getWidth() {
        return mWidth;
    }

    @Override
    protected void initData() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvCover.getLayoutParams();
        if (layoutParams != null){
            layoutParams.width = mWidth;
            // Height keeps a 305:144 shape. For example, 870px wide gives 870*144/305 = 410.75,
            // which is cast down to 410.
            layoutParams.height = (int) (mWidth*144/305.0f);
            mIvCover.setLayoutParams(layoutParams);
        }
    }

    @OnClick({R.id.cancel_btn, R.id.confirm_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.confirm_btn:
                // Dismiss runs before the callback, so the listener sees the dialog already
                // closing.
                dismiss();
                if (mOnDialogGoToIdListener != null){
                    mOnDialogGoToIdListener.cofirmId();
                }
                break;
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_together_success_tip;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    public void setOnDialogGoToIdListener(OnDialogGoToIdListener onDialogGoToIdListener) {
        mOnDialogGoToIdListener = onDialogGoToIdListener;
    }

    public interface OnDialogGoToIdListener{
        void cofirmId();
    }
}
