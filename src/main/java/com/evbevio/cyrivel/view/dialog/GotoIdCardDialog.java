/*
 * A centered dialog whose go-to button notifies an OnGotoIdCardListener and closes it, while the
 * close icon only closes it. It fills in the layout, width and gravity hooks of AbsCustomDialog.
 * It binds its clicks through ButterKnife in initView and releases that binding when dismissed.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AbsCustomDialog;

/**
 * Description: 跳转到ID名片Dialog
 */

public class GotoIdCardDialog extends AbsCustomDialog {

    private Unbinder mBind;
    private OnGotoIdCardListener mListener;

    public GotoIdCardDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        mBind = ButterKnife.bind(this);
    }

    @Override
    protected void initListener() {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Unbinding on dismiss clears the click listeners. A second unbind of the same
                // binding throws IllegalStateException.
                mBind.unbind();
            }
        });
    }

    @Override
    protected void initData() {

    }


    @Override
    protected int getWidth() {
        // Returns the screen width minus twice the Utils.dp2px value for 53, one margin per side.
        // If that value were 159 on a 1080-pixel screen, the width would be 1080 - 318 = 762.
        return Utils.getScreenWidth(getContext()) - 2 *Utils.getInstance().dp2px(53, getContext());
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_goto_id_card;
    }

    @OnClick({R.id.tv_go_to, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_go_to:
                // The listener is optional; the dialog closes whether or not one is set.
                if (mListener != null) {
                    mListener.gotoIdCard();
                }
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    public void setOnGoToListener(OnGotoIdCardListener listener) {
        mListener = listener;
    }

    public interface OnGotoIdCardListener {
        void gotoIdCard();
    }
}
