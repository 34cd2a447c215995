/*
 * Presents a centered toggle for a journey lock, initialised from a state string in which only "Y"
 * counts as locked. A tap on the lock button flips the state and redraws the icons. After 100 ms
 * it hands the new state to the listener and closes the dialog. The fields are bound by
 * ButterKnife in init, which runs after setContentView so the binding can find the views.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.cyrivel.R;

public class JourneyLockUpdateDialog extends Dialog {

    @BindView(R.id.iv_lock_status)
    ImageView mIvLockStatus;
    @BindView(R.id.tv_lock_prompt)
    TextView mTvLockPrompt;
    @BindView(R.id.iv_lock_btn)
    ImageView mIvLockBtn;

    private Context mContext;
    private OnClickListener mClickListener;
    private String mState;

    public JourneyLockUpdateDialog(Context context, String state) {
        super(context, R.style.TransparentDialogStyle);
        init(context, state);
    }

    public void init(Context context, String state) {
        setContentView(R.layout.dialog_journey_lock_update);
        // Binding must follow setContentView, and updateView relies on the bound fields being
        // non-null.
        ButterKnife.bind(this);
        mContext = context;
        mState = state;
        setProperty();
        updateView();
    }

    private void setProperty() {
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.dimAmount = 0.4f; // 黑暗度 透明度
        wlp.gravity = Gravity.CENTER;
        getWindow().setAttributes(wlp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
    }

    private void updateView() {
        // Any value other than "Y", including null, shows the unlocked icon with the prompt
        // visible.
        if ("Y".equals(mState)) {
            mIvLockStatus.setImageResource(R.drawable.btn_lock_small);
            mTvLockPrompt.setVisibility(View.GONE);
            mIvLockBtn.setImageResource(R.drawable.btn_journey_lock_dialog_on);
        } else {
            mTvLockPrompt.setVisibility(View.VISIBLE);
            mIvLockStatus.setImageResource(R.drawable.btn_unlock_small);
            mIvLockBtn.setImageResource(R.drawable.btn_journey_lock_dialog_off);
        }
    }

    public OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    @OnClick(R.id.iv_lock_btn)
    public void onViewClicked() {
        // For example, null or "N" becomes "Y", and "Y" becomes "N", so the listener always
        // receives one of those two.
        if ("Y".equals(mState)) {
            mState = "N";
        } else {
            mState = "Y";
        }
        updateView();
        // The Handler runs on the calling thread's looper. The delay leaves the redrawn icon on
        // screen for 100 ms before the listener gets the new state and the dialog closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mClickListener != null) mClickListener.onClick(mState);
                dismiss();
            }
        }, 100);
    }

    public interface OnClickListener {
        void onClick(String state);
    }

}
