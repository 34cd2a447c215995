/*
 * Centered dialog with a title, a message and one or two buttons. init fills in the texts, and
 * callers register an OnClickListener. Either button reports to that listener and then closes the
 * dialog. ButterKnife delivers the taps by building GroupChatSettingAlertDialog_ViewBinding inside
 * init.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.cyrivel.R;

public class GroupChatSettingAlertDialog extends Dialog {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_alert)
    TextView mTvAlert;
    @BindView(R.id.view_line)
    View mViewLine;
    @BindView(R.id.tv_first)
    TextView mTvFirst;
    @BindView(R.id.tv_second)
    TextView mTvSecond;

    private Context mContext;
    private OnClickListener mClickListener;

    public GroupChatSettingAlertDialog(Context context, String title, String alert, String first, String second) {
        super(context, R.style.TransparentDialogStyle);
        this.init(context, title,alert,first,second);
    }

    public void init(Context context, String title, String alert, String first, String second){
        setContentView(R.layout.dialog_group_chat_setting);
        // Binding must come after setContentView, because the view lookups search the window's
        // decor view.
        ButterKnife.bind(this);
        this.mContext = context;
        mTvTitle.setText(title);
        mTvAlert.setText(alert);
        mTvFirst.setText(first);

        // A null or empty second label hides both the second button and the divider line, which
        // leaves a dialog with one button.
        if(TextUtils.isEmpty(second)){
            mTvSecond.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }else {
            mTvSecond.setText(second);
        }

        setProperty();
    }

    /**
     * 设置dialog背景变暗程度以及显示的位置
     */
    private void setProperty() {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // A dim amount of 0.4 only takes effect through FLAG_DIM_BEHIND, which is added below.
        lp.dimAmount=0.4f;
        lp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(lp);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setCanceledOnTouchOutside(true);
    }

    public OnClickListener getClickListener() {
        return mClickListener;
    }

    /**
     * Set after construction; if none is set, either button still dismisses the dialog.
     */
    public void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    @OnClick({R.id.tv_first, R.id.tv_second})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_first:
                if(mClickListener != null){
                    mClickListener.onFirstClick();
                }
                break;
            case R.id.tv_second:
                if(mClickListener != null){
                    mClickListener.onSecondClick();
                }
                break;
        }
        // Both buttons close the dialog once the callback returns, whether or not a listener
        // exists.
        dismiss();
    }

    public interface OnClickListener{
        void onFirstClick();
        void onSecondClick();
    }
}
