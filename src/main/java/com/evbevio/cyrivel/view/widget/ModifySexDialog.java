/*
 * Bottom-anchored dialog with cancel, female and male buttons that all go to one click handler.
 * Each click closes the dialog if it is showing and then passes the clicked view to the listener
 * given to setOnClickListner, which can tell the choice apart by the view's id.
 */
package com.evbevio.cyrivel.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.AbsCustomDialog;

public class ModifySexDialog extends AbsCustomDialog implements View.OnClickListener {

    private View.OnClickListener mOnClickListener;

    public ModifySexDialog(Context context) {
        super(context);
    }

    /**
     * Optional; with no listener a click only dismisses the dialog.
     */
    public void setOnClickListner(View.OnClickListener onClickListner) {
        mOnClickListener = onClickListner;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.dialog_cancle).setOnClickListener(this);
        findViewById(R.id.button_sex_female).setOnClickListener(this);
        findViewById(R.id.button_sex_male).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // Dismissal comes first, so the listener runs after dismiss has been called.
        if (isShowing())
            dismiss();
        if (mOnClickListener != null) {
            mOnClickListener.onClick(view);
        }
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_modify_sex;
    }

    @Override
    protected int getWindowAnimationsResId() {
        return R.style.BottomDialogAnim;
    }
}
