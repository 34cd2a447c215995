/*
 * Bottom-anchored confirmation dialog that holds one arbitrary item. When its delete button is
 * tapped, it passes that item to a registered listener and then closes; its cancel button only
 * closes. The item comes from the two-argument constructor or from setItem.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.CardInfo;
import com.evbevio.cyrivel.view.AbsCustomDialog;

public class CyrivelCancleFollowDialog extends AbsCustomDialog implements View.OnClickListener {

    private static final String TAG = "CyrivelCancleFollowDialog";
    private OnDialogClickListener mListener;

    /**
     * Handed back unchanged to OnDialogClickListener.onDelClick. It stays null when the
     * one-argument constructor is used and setItem is never called.
     */
    private Object item;

    public Object getItem() {
        return item;
    }

    public void setItem(Object item) {
        this.item = item;
    }
    private Context context;
    public CyrivelCancleFollowDialog(Context context, CardInfo item) {
        super(context, R.style.anim_dialog);
        this.context = context;
        this.item = item;
    }

    public CyrivelCancleFollowDialog(Context context) {
        super(context, R.style.anim_dialog);
        this.context = context;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_cancle_follow;
    }

    @Override
    protected void initView() {
        findViewById(R.id.dialog_cancle_follow_delete).setOnClickListener(this);
        findViewById(R.id.dialog_cancle_follow_cancle).setOnClickListener(this);
    }

    @Override
    protected void initData() {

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
        // Delete notifies first and then dismisses, so the listener runs while the dialog is still
        // up. With no listener set, the tap just closes the dialog.
        switch (v.getId()){
            case R.id.dialog_cancle_follow_delete :
                if (mListener != null) {
                    mListener.onDelClick(item);
                }
                dismiss();
                break;
            case R.id.dialog_cancle_follow_cancle :
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * 设置dialog点击事件监听器
     *
     * @param listener
     */
    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Single callback that receives the held item when delete is tapped.
     */
    public interface OnDialogClickListener {
        void onDelClick(Object item);
    }
}
