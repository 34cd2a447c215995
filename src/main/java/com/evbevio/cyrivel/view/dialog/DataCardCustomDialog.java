/*
 * Bottom dialog with one text field for entering a custom option of at most ten characters. The
 * constructor sets up the window, fills the field with the previous option and wires listeners.
 * Pressing the confirm text or the keyboard's done or enter key both go through dismissDialog,
 * which hands the old and the trimmed new text to the registered OnClickListener and only then
 * closes.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;

public class DataCardCustomDialog extends Dialog {

    private Context mContext;
    private EditText mEditText;
    private String mOldOption;

    private OnClickListener mClickListener;// 点击后执行的操作
    private InputMethodManager mImm;

    /**
     * Order matters: setContentView must come before initViews and setListeners, which look up
     * views in that layout.
     */
    public DataCardCustomDialog(Context context, String oldOption) {
        super(context, R.style.AiTheme_Light);
        setContentView(R.layout.dialog_data_card_custom);
        mContext = context;
        mOldOption = oldOption;
        mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        setProperty();
        initViews();
        setListeners();
    }

    private void setProperty() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the content behind to 40% and stretches the window across the bottom edge.
        lp.dimAmount = 0.4f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        mEditText = (EditText) findViewById(R.id.et_dialog_data_card_custom);
        if (!TextUtils.isEmpty(mOldOption)) {
            mEditText.setText(mOldOption);
            // Puts the cursor after the prefilled text so typing appends.
            mEditText.setSelection(mOldOption.length());
        }
        mEditText.requestFocus();
    }

    private void setListeners() {
        mEditText.addTextChangedListener(new TextWatcher() {
            // Time of the last length warning; starting at 2000 ms since the epoch makes the first
            // warning show at once.
            private long showTime = 2000;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEditText != null && s.length() > 10) {
                    // Throttles the toast to at most one per two seconds, while the cap is still
                    // enforced on every change.
                    if (System.currentTimeMillis() - showTime > 2000) {
                        showTime = System.currentTimeMillis();
                        Utils.getInstance().showTextToast(mContext.getString(R.string.dialog_data_card_custom_prompt, 10));
                    }
                    // Cuts to the first ten characters, e.g. a 13-character paste keeps characters
                    // 0 to 9. Setting the text again re-enters this watcher with length 10, which
                    // fails the length check and stops the recursion; the cursor is then moved to
                    // the end.
                    s.delete(10, s.length());
                    mEditText.setText(s);
                    mEditText.setSelection(mEditText.length());
                }
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_DONE)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    dismissDialog();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tv_dialog_data_card_custom_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * 回调输入内容并且dismiss弹窗
     */
    private void dismissDialog() {
        // Without a listener nothing happens here: the dialog stays open and the input is not
        // reported.
        if (mClickListener != null) {

            String content = mEditText.getText().toString().trim();

            // The old option is passed back unchanged so the caller can tell which entry is being
            // replaced.
            mClickListener.onClick(mOldOption, content);
            dismiss();
        }
    }

    public OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    public interface OnClickListener {
        void onClick(String oldOption, String newOption);
    }
}
