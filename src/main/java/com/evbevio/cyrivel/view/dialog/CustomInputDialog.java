/*
 * A text-entry dialog whose mode is fixed when it is constructed: either a reply or the creation
 * of an author tag. The mode drives the title, the confirm label, an 8-character cap on tags and
 * the prompt shown for empty input. Views are bound with ButterKnife in initView. A text watcher
 * shows the clear icon while there is text. The confirm handler trims the input, rejects empty
 * input with a toast, then dismisses the dialog and passes the text to the listener. The width is
 * the screen width less 53 dp on each side, and onCreate dims the background to 0.4.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AbsCustomDialog;

public class CustomInputDialog extends AbsCustomDialog {

    public EditText getEtContent() {
        return mEtContent;
    }

    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.iv_clean_info)
    ImageView mIvCleanInfo;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.confirm_btn)
    Button btnSend;
    public static final int TYPE_INPUT_ABOUT_WITH_RESP = 1;
    public static final int TYPE_INPUT_TAG_INFO_CREATE = 2;
    private int inputType;

    /**
     * IntRange only lets lint flag values outside 1 to 2. A value outside that range still
     * compiles, and it gets the send label, no title text and no empty-input check.
     */
    public CustomInputDialog(Context context, int theme,
                             @IntRange(from = TYPE_INPUT_ABOUT_WITH_RESP, to = TYPE_INPUT_TAG_INFO_CREATE) int type) {
        super(context, theme);
        inputType = type;

    }

    @Override
    protected boolean getDimEnabled() {
        return true;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_about_with_msg;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setProperty();
    }

    private void setProperty() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.4f;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

    }

    @Override
    protected void initView() {
        // Fields marked with BindView stay null until this call, so it must run before any code
        // that reads them.
        ButterKnife.bind(this);
        if (inputType == TYPE_INPUT_TAG_INFO_CREATE) {
            btnSend.setText("确定");
        } else {
            btnSend.setText("发送");
        }
    }

    @Override
    protected int getWidth() {
        // For example, on a 1080-pixel-wide screen where Dp2Px(53.0f) gives 159, the width is 1080
        // - 318 = 762.
        return Utils.getScreenWidth(getContext()) - Utils.Dp2Px(53.0f) * 2;
    }

    @Override
    protected void initData() {
        if (inputType == TYPE_INPUT_ABOUT_WITH_RESP) {
            mTitle.setText(R.string.reply);
        } else if (inputType == TYPE_INPUT_TAG_INFO_CREATE) {
            mTitle.setText(R.string.add_author_tag);
        }
    }

    @Override
    protected void initListener() {
        mEtContent.addTextChangedListener(new TextWatcher() {
            // This starts at 2000, so the first over-length edit always passes the 2-second check
            // below and shows the toast at once. After that the toast appears at most once every 2
            // seconds.
            private long showTime = 2000;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mIvCleanInfo.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
                if (inputType == TYPE_INPUT_TAG_INFO_CREATE && s.length() > 8) {
                    if (System.currentTimeMillis() - showTime > 2000) {
                        showTime = System.currentTimeMillis();
                        Utils.getInstance().showTextToast(R.string.input_num_count_8);
                    }
                    // Keeps only the first 8 characters, so pasting 10 leaves 8. The nested
                    // afterTextChanged calls caused by this edit and by setText see a length of 8
                    // and do nothing more.
                    s.delete(8, s.length());
                    mEtContent.setText(s);
                    // Puts the cursor after the last kept character, so typing continues at the
                    // end of the text.
                    mEtContent.setSelection(mEtContent.length());
                }
            }
        });
    }

    @OnClick({R.id.iv_clean_info, R.id.cancel_btn, R.id.confirm_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_clean_info:
                mEtContent.setText("");
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.confirm_btn:
                // The trimmed text is both checked and delivered, so " a " reaches the listener as
                // "a", and input made only of spaces counts as empty.
                String content = mEtContent.getText().toString().trim();
                if (inputType == TYPE_INPUT_ABOUT_WITH_RESP) {
                    if (TextUtils.isEmpty(content)) {
                        Utils.getInstance().showTextToast(R.string.please_input_tip);
                        return;
                    }
                } else if (inputType == TYPE_INPUT_TAG_INFO_CREATE) {
                    if (TextUtils.isEmpty(content)) {
                        Utils.getInstance().showTextToast(R.string.please_input_tag);
                        return;
                    }
                }

                // The dialog is dismissed before the callback runs. If no listener is set, the
                // text is simply dropped.
                dismiss();
                if (mOnConfimClickListener != null) {
                    mOnConfimClickListener.onConfimClick(content);
                }
                break;
            default:
                break;
        }
    }

    /**
     * There is a single listener slot, so a later call to the setter replaces the earlier
     * listener.
     */
    private OnConfimClickListener mOnConfimClickListener;

    public void setOnConfimClickListener(OnConfimClickListener onConfimClickListener) {
        mOnConfimClickListener = onConfimClickListener;
    }

    public interface OnConfimClickListener {
        void onConfimClick(String searchContent);
    }
}
