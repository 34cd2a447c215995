/*
 * A fullscreen dialog with no title bar, built from the dialog_share_cyrivel layout, that offers
 * an OK and a cancel button. Each constructor stores the context and drops the window title.
 * onCreate inflates the layout, applies the optional title and routes both buttons to onClick.
 * onClick passes the choice to an OnDialogResultListener and then closes the dialog. addContent
 * puts one view supplied by the caller into the layout's content area.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;

public class ShareCyrivelDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Button mButtonCancel, mButtonOk;
    private OnDialogResultListener onDialogResultListener;
    private String mTitle;

    public ShareCyrivelDialog(Context context) {
        super(context);
        init(context);
    }

    public ShareCyrivelDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public ShareCyrivelDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Only this constructor sets mTitle. With the other constructors, or with an empty title,
     * onCreate leaves the title text as the layout defines it.
     */
    public ShareCyrivelDialog(Context context, int themeResId, String feedback) {
        super(context, themeResId);
        init(context);
        this.mTitle = feedback;
    }

    /**
     * Every constructor calls this, so the no-title feature is requested before onCreate sets the
     * content view, which is the order the window requires for feature requests.
     */
    private void init(Context context) {
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        if (win != null) {
            win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        this.setContentView(R.layout.dialog_share_cyrivel);


        TextView feedback = (TextView) findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(mTitle)) {
            feedback.setText(mTitle);
        }
        findViewById(R.id.button_ok).setOnClickListener(this);
        findViewById(R.id.button_cancel).setOnClickListener(this);

    }

    public void addContent(View content) {
        addContent(content, null);
    }

    /**
     * The container is looked up in the inflated layout, so this is meant to be called once
     * onCreate has run, that is after the dialog has been shown. A view is added only while the
     * container is empty, so a second call is ignored instead of stacking content. Null params
     * fall back to the container's default layout params.
     */
    public void addContent(View content, LinearLayout.LayoutParams params) {
        if (getWindow() != null) {
            LinearLayout linearContent = (LinearLayout) getWindow().getDecorView().findViewById(R.id.linear_content);
            if (linearContent.getChildCount() == 0) {
                if (params == null) {
                    linearContent.addView(content);
                } else {
                    linearContent.addView(content, params);
                }
            }
        }
    }

    public void setOnDialogResultListener(OnDialogResultListener onDialogResultListener) {
        this.onDialogResultListener = onDialogResultListener;
    }

    /**
     * Both buttons close the dialog even when no listener is set. If a listener is present, it
     * learns which button was pressed before dismiss runs.
     */
    @Override
    public void onClick(View v) {
        if (onDialogResultListener != null) {
            switch (v.getId()) {
                case R.id.button_cancel:
                    onDialogResultListener.onCancelClick();
                    break;
                case R.id.button_ok:
                    onDialogResultListener.onOkClick();
                    break;
            }
        }
        dismiss();
    }

    public interface OnDialogResultListener {
        void onCancelClick();

        void onOkClick();
    }
}
