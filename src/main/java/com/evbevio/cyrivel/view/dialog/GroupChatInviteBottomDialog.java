/*
 * Shows a full-width dialog pinned to the bottom of the screen with four tappable views. A tap on
 * any of them goes, with the tapped view, to one listener supplied by the caller, and then the
 * dialog dismisses itself. The content view must be set before setListeners runs, because
 * setListeners looks the views up by id.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.evbevio.cyrivel.R;

public class GroupChatInviteBottomDialog extends Dialog implements View.OnClickListener {

    /**
     * Typed as the nested interface below, not View.OnClickListener, and may be null; in that case
     * a tap only dismisses the dialog.
     */
    private OnClickListener mClickListener;

    public GroupChatInviteBottomDialog(Context context,OnClickListener listener) {
        super(context, R.style.AiTheme_Light);
        setContentView(R.layout.dialog_bottom_group_chat_invite);
        this.mClickListener=listener;
        setProperty();
        setListeners();
    }

    /**
     * 设置dialog的宽度、背景变暗程度以及显示的位置
     */
    private void setProperty() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        setCanceledOnTouchOutside(true);
    }

    private void setListeners() {
        findViewById(R.id.tv_we_chat).setOnClickListener(GroupChatInviteBottomDialog.this);
        findViewById(R.id.tv_qq).setOnClickListener(GroupChatInviteBottomDialog.this);
        findViewById(R.id.tv_friend).setOnClickListener(GroupChatInviteBottomDialog.this);
        findViewById(R.id.tv_cancel).setOnClickListener(GroupChatInviteBottomDialog.this);

    }

    @Override
    public void onClick(View view) {

        // The caller tells the choices apart by view id; the cancel view also reaches the listener
        // before the dialog dismisses.
        if (mClickListener!=null)mClickListener.onClick(view);
        dismiss();
    }

    public interface OnClickListener{

        void onClick(View view);

    }

}
