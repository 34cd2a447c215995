/*
 * Shows a full-width panel at the bottom of the screen with share targets, a report entry and a
 * delete-or-collect entry, over a 40% dim. The constructor first sets the content, then the window
 * attributes. It then finds the two switchable text views and labels them from isSelf, and only
 * after that wires every entry to this dialog. Any tap on an entry goes to onClick, which passes
 * the view to the optional listener and then always dismisses the dialog.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evbevio.cyrivel.R;

public class DynamicShareDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private OnClickListener mClickListener;
    private boolean isSelf;
    private TextView mDeleteTV;
    private TextView mReportTV;

    public DynamicShareDialog(Context context, boolean isSelf) {
        // The content must be set here, before initViews and setListeners, because findViewById
        // only finds views inside it.
        super(context, R.style.AiTheme_Light);
        setContentView(R.layout.dialog_dynamic_share);
        this.mContext = context;
        this.isSelf = isSelf;
        setProperty();
        initViews();
        setListeners();
    }

    private void setProperty() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.4f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        mDeleteTV = (TextView) findViewById(R.id.tv_dynamic_delete);
        mReportTV = (TextView) findViewById(R.id.tv_dynamic_report);

        // For the owner, the first entry becomes a delete action and report is hidden with
        // INVISIBLE, which keeps its space in the layout. For anyone else, the first entry is a
        // collect action and report is shown.
        if (isSelf) {
            mDeleteTV.setText(R.string.delete);
            mDeleteTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_share_delete, 0, 0);
            mReportTV.setVisibility(View.INVISIBLE);
        } else {
            mDeleteTV.setText(R.string.dynamic_share_collect);
            mDeleteTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_mark, 0, 0);
            mReportTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A value of 0 means not collected and shows the collect label. Any other value shows the
     * cancel label. Only the text changes, not the icon.
     */
    public void setCollectioStatus(int collectStatus) {
        mDeleteTV.setText(collectStatus == 0 ? R.string.dynamic_share_collect : R.string.dynamic_share_cancle_collect);
    }

    private void setListeners() {
        mDeleteTV.setOnClickListener(this);
        mReportTV.setOnClickListener(this);
        findViewById(R.id.tv_dynamic_share_we_chat).setOnClickListener(this);
        findViewById(R.id.tv_dynamic_share_friend_circle).setOnClickListener(this);
        findViewById(R.id.tv_dynamic_share_sina).setOnClickListener(this);
        findViewById(R.id.tv_dynamic_share_qq).setOnClickListener(this);
        findViewById(R.id.tv_dynamic_share_qzone).setOnClickListener(this);
        findViewById(R.id.tv_dynamic_cancel).setOnClickListener(this);
    }

    public OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            mClickListener.onClick(v);
        }

        // This runs even when no listener is set, so every entry, cancel included, closes the
        // dialog.
        dismiss();
    }

    /**
     * This nested type shadows the DialogInterface.OnClickListener that Dialog inherits. So
     * mClickListener holds this one-method view callback, not the dialog-button listener.
     */
    public interface OnClickListener {
        void onClick(View v);
    }
}
