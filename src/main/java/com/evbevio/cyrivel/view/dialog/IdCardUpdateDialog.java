/*
 * Dialog that edits either a name or an ID card number, chosen by isUserName. It fills the input
 * from cacheStr, then limits and filters the text as it is typed. On confirm it validates the text
 * through Utils, hands the mode and the text to an OnUpdateListener, and then dismisses the dialog
 * and hides the keyboard. The views are bound in initView and unbound by the dismiss listener, so
 * the bound fields are null after a dismissal.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AbsCustomDialog;

import java.util.regex.Pattern;

public class IdCardUpdateDialog extends AbsCustomDialog {

    @BindView(R.id.cancel_btn)
    Button mCancelBtn;
    @BindView(R.id.confirm_btn)
    Button mConfirmBtn;
    @BindView(R.id.iv_clean_info)
    ImageView mIvCleanInfo;
    @BindView(R.id.et_destination)
    EditText mEtDestination;
    @BindView(R.id.view)
    View mView;

    private OnUpdateListener mUpdateListener;
    /**
     * Set by the constructor; true selects name mode and false selects ID number mode for
     * filtering, length limit and validation.
     */
    private boolean isUserName = true;
    private Unbinder mBind;
    /**
     * Starting text; if it is null or empty, the input starts blank.
     */
    private String cacheStr;


    public IdCardUpdateDialog(Context context, int themeResId, boolean isUserName,String cacheStr) {
        super(context, themeResId);
        this.isUserName = isUserName;
        this.cacheStr = cacheStr;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_id_card_update;
    }

    @Override
    protected void initView() {
        mBind = ButterKnife.bind(this);
    }

    @Override
    protected void initData() {

        if (!TextUtils.isEmpty(cacheStr)){
            mEtDestination.setText(cacheStr);
            mEtDestination.setSelection(cacheStr.length());
        }else {
            mEtDestination.setText("");
        }

        if (isUserName){
            // Name mode allows 15 characters and plain text input; ID mode allows 18 and keeps the
            // input type set by the layout.
            mEtDestination.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            mEtDestination.setInputType(InputType.TYPE_CLASS_TEXT);
        }else {
            mEtDestination.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        }
    }

    @Override
    protected void initListener() {
        mEtDestination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mIvCleanInfo.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);

                String input = mEtDestination.getText().toString();

                String pattern = isUserName?"[^\u4E00-\u9FA5]":"[^0-9Xx]";

                // ^ 匹配输入字符串的开始位置,除非在方括号表达式中使用,当该符号在方括号表达式中使用时，表示不接受该方括号表达式中的字符集合。要匹配 ^ 字符本身，请使用 \^。
                // - 字符在中括号中表示范围

                String result = Pattern.compile(pattern).matcher(input).replaceAll("").trim();

                // Rewriting the text only when it changed stops the recursion: setText re-enters
                // this watcher, which then finds nothing to remove.
                if (!input.equals(result)){
                    mEtDestination.setText(result);
                    mEtDestination.setSelection(result.length());
                }

            }
        });

        // Releases the views bound in initView, so the bound fields are null after this runs.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mBind.unbind();
            }
        });

    }

    @Override
    protected int getWidth() {
        // Screen width minus 53 dp on each side. For example, on a 1080 px screen where 53 dp
        // converts to 159 px, the dialog is 1080 - 318 = 762 px wide.
        return Utils.getScreenWidth(getContext())
                - Utils.Dp2Px(53.0F)* 2;
    }



    @OnClick({R.id.iv_clean_info, R.id.cancel_btn, R.id.confirm_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_clean_info:
                mEtDestination.setText("");
                break;
            case R.id.cancel_btn:
                this.dismiss();
                // hideSoftInput does nothing unless a view in the dialog's window still has focus.
                this.hideSoftInput();
                break;
            case R.id.confirm_btn:
                //点击确定之后 通知回调 修改 完成整个流程
                String s = mEtDestination.getText().toString().trim();
                // Text made only of whitespace counts as empty, so the dialog shows a prompt toast
                // and stays open.
                if (TextUtils.isEmpty(s)){
                    Utils.getInstance().showTextToast("请输入内容");
                    return;
                }

                // In name mode, text that Utils classes as letters or punctuation is refused; in
                // ID mode, text that fails the ID number check in Utils is refused. Either way the
                // dialog stays open.
                if (isUserName){
                    if (Utils.getInstance().isABCOrPunctuation(s)){
                        Utils.getInstance().showTextToast("请输入正确姓名");
                        return;
                    }
                }else {
                    boolean idCardNum = Utils.getInstance().isIdCardNum(s);
                    if (!idCardNum){
                        Utils.getInstance().showTextToast("请输入正确的身份证号码");
                        return;
                    }
                }

                // The listener receives the mode and the trimmed text.
                if (mUpdateListener!=null) mUpdateListener.updateCardInfo(isUserName,s);
                this.dismiss();
                this.hideSoftInput();

                break;
            default:
                break;
        }

    }

    private void hideSoftInput(){
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏软键盘
        if (getCurrentFocus()!=null)imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Returns the input field, which is null once the dialog has been dismissed and unbound.
     */
    public EditText getEtContentView() {
        return mEtDestination;
    }


    public void setUpdateListener(OnUpdateListener updateListener) {
        mUpdateListener = updateListener;
    }


    public interface OnUpdateListener{
        void updateCardInfo(boolean isName,String cardInfo);
    }



}
