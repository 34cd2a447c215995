/*
 * A confirmation dialog anchored to the bottom of the screen, with delete and cancel buttons,
 * built on AbsCustomDialog with the anim_dialog style. The dialog itself handles clicks for both
 * buttons. Delete calls the registered listener, if any, and then dismisses; cancel only
 * dismisses. A title passed to the constructor replaces the layout's title text only when it is
 * not empty.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.removed.mytrip.TripInfo;
import com.evbevio.cyrivel.view.AbsCustomDialog;

public class DeleteAndCancelDialog extends AbsCustomDialog implements View.OnClickListener {


    private OnDialogClickListener mListener;

    public interface OnDialogClickListener {
        void onDelClick();
    }

    private TextView mTittleView;
    private String tittle;
    private TripInfo info;

    private FragmentManager mFragmentManager;

    private static final String TAG = "DeleteAndCancelDialog";

    public DeleteAndCancelDialog(Context context) {
        super(context, R.style.anim_dialog);
        // The fragment manager is taken only from a FragmentActivity context. Any other context
        // leaves it null.
        if (context instanceof FragmentActivity) {
            mFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }
    }

    public DeleteAndCancelDialog(Context context, String tittle) {
        super(context, R.style.anim_dialog);
        this.tittle = tittle;
        if (context instanceof FragmentActivity) {
            mFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.media_preview_dialog;
    }


    @Override
    protected void initView() {
        // Both buttons go to onClick below, which tells them apart by view id.
        findViewById(R.id.dialog_bottom_btn_delete).setOnClickListener(this);
        findViewById(R.id.dialog_bottom_btn_cancle).setOnClickListener(this);
        mTittleView = (TextView) findViewById(R.id.dialog_delete_tittle);
    }

    @Override
    protected void initData() {
        // A null or empty title keeps the text defined in the layout, which is always the case
        // with the one-argument constructor.
        if (!TextUtils.isEmpty(tittle)) {
            mTittleView.setText(tittle);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_bottom_btn_delete:
                // The listener runs before dismiss. Without a listener, the delete button behaves
                // just like cancel.
                if(mListener != null) {
                    mListener.onDelClick();
                }
                dismiss();
                break;
            case R.id.dialog_bottom_btn_cancle:
                dismiss();
                break;
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener l) {
        mListener = l;
    }
}
