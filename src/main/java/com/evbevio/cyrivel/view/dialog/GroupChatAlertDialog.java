/*
 * A centered, dimmed alert that shows a description with all whitespace removed and a publish time
 * formatted by DateUtil. The constructor sets the content view before binding, so the bound views
 * exist, then fills both text views. updateAlertDesc can refill them later.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.DateUtil;

import java.util.regex.Pattern;

public class GroupChatAlertDialog extends Dialog {
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_alert)
    TextView mTvAlert;


    private Context mContext;
    private Pattern mPattern;

    public GroupChatAlertDialog(Context context, long time, String desc) {
        super(context, R.style.TransparentDialogStyle);
        super.setContentView(R.layout.dialog_group_chat_alert);
        ButterKnife.bind(this);
        mContext = context;
        // Matches any whitespace, so "a b\nc" becomes "abc".
        mPattern = Pattern.compile("\\s*|\t|\r|\n");
        setProperty();
        updateAlertDesc(time,desc);
    }


    private void setProperty() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A touch outside the dialog does not close it; the bound click handler dismisses it.
        setCanceledOnTouchOutside(false);
    }

    public void updateAlertDesc(long time ,String desc){
        // If binding left mTvAlert null, neither the description nor the time is updated.
        if (mTvAlert != null){
            if (!TextUtils.isEmpty(desc))
                desc = mPattern.matcher(desc).replaceAll("");
            mTvAlert.setText(desc);
            String timeStr = DateUtil.getCoinTime(time);
            // The time text is the DateUtil result placed after a fixed prefix.
            mTvTime.setText("发布于" + timeStr);
        }
    }


    @OnClick(2131299916)
    public void onViewClicked() {
        dismiss();
    }
}
