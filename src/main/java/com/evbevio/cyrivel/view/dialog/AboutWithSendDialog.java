/*
 * Collects one short text from the user in one of two modes. The first sends a like or join
 * request, where the text is optional and gets a default. The second leaves a message, where the
 * text is required. The mode chosen at construction picks the title, hint, tip and confirm-button
 * behavior in initData. A TextWatcher caps the input at 100 characters, and in message mode it
 * enables confirm only for non-blank text. Button clicks are forwarded to an optional
 * OnSendDialogClickListener along with the mode.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.support.annotation.IntRange;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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

public class AboutWithSendDialog extends AbsCustomDialog {
    /**
     * Mode values passed as the constructor's type argument. They are also handed back to every
     * listener callback.
     */
    public static final int ABOUT_WITH_TYPE_SEND_GO_ABOUT = 1;
    public static final int ABOUT_WITH_TYPE_SEND_MSG = 2;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.view)
    View mView;
    @BindView(R.id.iv_tittle)
    ImageView mIvTittle;
    @BindView(R.id.et_plan_desc)
    EditText mEtPlanDesc;
    @BindView(R.id.tv_about_with_tip)
    TextView mTvTip;
    @BindView(R.id.tv_tip_limit)
    TextView mTvTipLimit;
    @BindView(R.id.cancel_btn)
    Button mCancelBtn;
    @BindView(R.id.confirm_btn)
    Button mConfirmBtn;
    /**
     * Optional. When it is unset, confirm and cancel still dismiss the dialog but report nothing.
     */
    private OnSendDialogClickListener mSendDialogClickListener;
    private int aboutWithType;
    /**
     * Only formatted into the tip text. It does not limit input, which the watcher caps at 100
     * characters on its own.
     */
    private int limitCount;

    public AboutWithSendDialog(Context context, int themeResId, @IntRange(from = ABOUT_WITH_TYPE_SEND_GO_ABOUT, to = ABOUT_WITH_TYPE_SEND_MSG) int type, int limitCount) {
        super(context, themeResId);
        this.aboutWithType = type;
        this.limitCount = limitCount;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // Keeps the soft keyboard hidden when the dialog first opens.
        if (mWindow != null) {
            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    @Override
    protected void initData() {
        // In request mode, confirm starts enabled because empty text is replaced by a default on
        // click. In message mode, it starts disabled until the watcher sees non-blank text.
        if (aboutWithType == ABOUT_WITH_TYPE_SEND_GO_ABOUT) {
            mTitle.setText(R.string.tip_about_with_new_like);
            mTvTipLimit.setText(getContext().getResources().getString(R.string.tip_about_with_limit_count, limitCount));
            mEtPlanDesc.setHint(R.string.hint_about_with_go_about);
            mTvTip.setVisibility(View.VISIBLE);
            mConfirmBtn.setText(R.string.about_with_apply_love);
            mConfirmBtn.setEnabled(true);
        } else {
            mTitle.setText(R.string.about_with_leave_msg);
            mTvTipLimit.setText(getContext().getResources().getString(R.string.tip_about_with_limit_go_about_count, limitCount));
            mEtPlanDesc.setHint(R.string.hint_about_with_leave_msg);
            mTvTip.setVisibility(View.GONE);
            mConfirmBtn.setText(R.string.action_send);
            mConfirmBtn.setEnabled(false);
        }
    }

    @Override
    protected void initListener() {
        mEtPlanDesc.addTextChangedListener(new TextWatcher() {
            // Time of the last overflow toast. Starting at 2000 makes currentTimeMillis() − 2000
            // exceed 2000, so the first overflow always shows a toast. Later toasts come at most
            // once every 2 seconds.
            private long showTime = 2000;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Longer input is cut back to 100 characters. Pasting 130 characters deletes the
                // range 100–130.
                if (s.length() > 100) {
                    if (System.currentTimeMillis() - showTime > 2000) {
                        showTime = System.currentTimeMillis();
                        Utils.getInstance().showTextToast(R.string.input_num_count_100);
                    }

                    s.delete(100, s.length());
                    // setText fires this watcher again, but the text is now 100 characters long,
                    // so the second pass skips truncation and no loop occurs. setSelection then
                    // moves the cursor back to the end, which setText had reset.
                    mEtPlanDesc.setText(s);
                    mEtPlanDesc.setSelection(mEtPlanDesc.length());
                }
                // Only message mode gates the button, and text made of spaces counts as empty.
                if (aboutWithType == ABOUT_WITH_TYPE_SEND_MSG) {
                    mConfirmBtn.setEnabled(s.toString().trim().length() > 0);
                }
            }
        });
    }

    @Override
    protected int getWidth() {
        // The 70dp total margin equals 35dp on each side, the same width used by the other
        // dialogs.
        return Utils.getScreenWidth(getContext()) - Utils.getInstance().dp2px(70, getContext());
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_about_with_send;
    }

    @Override
    protected boolean getCanceledOnTouchOutside() {
        // Taps outside the dialog do not close it, so typed text is not lost by accident.
        return false;
    }

    @OnClick({R.id.cancel_btn, R.id.confirm_btn,R.id.iv_show_count_limit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                if (mSendDialogClickListener != null) {
                    mSendDialogClickListener.cancelMsgClick(aboutWithType);
                }
                dismiss();
                break;
            case R.id.confirm_btn:
                // Leading and trailing whitespace is trimmed before checking for empty text or
                // sending.
                String trim = mEtPlanDesc.getText().toString().trim();
                if (mSendDialogClickListener != null) {
                    if (aboutWithType == ABOUT_WITH_TYPE_SEND_GO_ABOUT) {
                        if (TextUtils.isEmpty(trim)) {
                            // In request mode, an empty text is replaced by a fixed default
                            // invitation before sending, and a confirmation toast is shown.
                            trim = "来参加我的约伴吧";
                        }
                        Utils.getInstance().showTextToast(R.string.tip_about_with_resp);
                    } else {
                        // Blank text in message mode shows a toast and returns before dismiss, so
                        // the dialog stays open. This check runs only when a listener is set.
                        if (TextUtils.isEmpty(trim)) {
                            Utils.getInstance().showTextToast("请输入留言内容！");
                            return;
                        }
                    }
                    mSendDialogClickListener.sendMsg(aboutWithType, trim);
                }
                dismiss();
                break;
            // The limit-info icon only notifies the listener and leaves the dialog open.
            case R.id.iv_show_count_limit:
                if (mSendDialogClickListener != null) {
                    mSendDialogClickListener.showTipCountDialog(aboutWithType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Exposes the input field so callers can read or pre-fill the text directly.
     */
    public EditText getEtContentView() {
        return mEtPlanDesc;
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public AboutWithSendDialog setSendDialogClickListener(OnSendDialogClickListener sendDialogClickListener) {
        mSendDialogClickListener = sendDialogClickListener;
        return this;
    }

    /**
     * Each callback receives the dialog's mode so a single listener can serve both modes.
     */
    public interface OnSendDialogClickListener {
        void sendMsg(int type, String msgContent);
        void cancelMsgClick(int type);
        void showTipCountDialog(int type);
    }
}
