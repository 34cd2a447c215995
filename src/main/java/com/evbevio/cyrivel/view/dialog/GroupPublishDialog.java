/*
 * Dialog for publishing a group topic. The group type chooses the title icon, the title text and
 * the tip. A text watcher caps the topic at 20 characters and shows or hides the clear icon. The
 * publish button passes the type and the trimmed text to a listener. initData and initListener use
 * views bound in initView, so binding must happen before them.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AbsCustomDialog;

public class GroupPublishDialog extends AbsCustomDialog {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.iv_clean_info)
    ImageView mIvCleanInfo;
    @BindView(R.id.tv_tip)
    TextView mTvTip;

    /**
     * The three arrays are read in parallel by group type; indices 0 and 1 hold the same entries
     * in each array.
     */
    private int[] resDrawable = new int[]{
            R.drawable.icon_pinyixia_pop, R.drawable.icon_pinyixia_pop, R.drawable.icon_juyiju_pop,
            R.drawable.icon_maoxianba_pop, R.drawable.icon_xianliaodang_pop};
    private int[] resStr = new int[]{
            R.string.group_goto_travel, R.string.group_goto_travel, R.string.group_all_togerther,
            R.string.group_join_sports, R.string.group_just_chat};
    private int[] tipStrs = new int[]{
            R.string.go_to_togerther, R.string.go_to_togerther, R.string.group_friend_togerther,
            R.string.group_goto_interest, R.string.group_chat_all};

    private OnPublishListener mOnPublishListener;

    /**
     * Index into the arrays above; it stays 0 when only the private constructor is used.
     */
    private int groupType;

    private GroupPublishDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public GroupPublishDialog(Context context, int themeResId, int groupType) {
        this(context, themeResId);
        this.groupType = groupType;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_group_publish;
    }

    @Override
    protected int getWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // A type past the end of an array falls back to entry 0; for example, groupType 7 with
        // five entries shows the first icon, title and tip.
        mTitle.setCompoundDrawablesWithIntrinsicBounds(0, groupType < resDrawable.length
                ? resDrawable[groupType] : resDrawable[0], 0, 0);
        mTitle.setText(groupType < resStr.length ? resStr[groupType] : resStr[0]);
        mTvTip.setText(groupType < tipStrs.length ? tipStrs[groupType] : tipStrs[0]);
    }

    @Override
    protected void initListener() {
        //主题的输入监听 变化
        mEtContent.addTextChangedListener(new TextWatcher() {

            // Time of the last length warning. Starting at 2000 ms instead of the current time
            // makes the first over-limit input show the toast at once, because the current time
            // minus 2000 is far above 2000.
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
                if ((s.length() > 20)) {
                    // While the text stays over the limit, the toast shows at most once every two
                    // seconds.
                    if (System.currentTimeMillis() - showTime > 2000) {
                        showTime = System.currentTimeMillis();
                        Utils.getInstance().showTextToast(R.string.input_num_count_20);

                    }
                    // The delete and the setText re-enter this watcher, which then sees at most 20
                    // characters and makes no further change.
                    s.delete(20, s.length());
                    mEtContent.setText(s);
                    // Moves the cursor to the end of the shortened text.
                    mEtContent.setSelection(mEtContent.length());
                }


            }
        });
    }

    @OnClick({R.id.iv_clean_info, R.id.iv_close, R.id.iv_publish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_clean_info:
                mEtContent.setText("");
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_publish:
                //开始发布 需要 对主题的判断 argType type argInfo
                //发布 监听
                String content = mEtContent.getText().toString().trim();
                // Input made only of whitespace is empty after trim, so it is refused and the
                // dialog stays open.
                if (TextUtils.isEmpty(content)) {
                    Utils.getInstance().showTextToast("主题不能为空");
                    return;
                }
                // The listener gets the unchanged group type and the trimmed topic; the dialog
                // dismisses even when no listener is set.
                if (mOnPublishListener != null) mOnPublishListener.publish(groupType, content);
                dismiss();
                break;
            default:
                break;
        }


    }

    public void setOnPublishListener(OnPublishListener onPublishListener) {
        mOnPublishListener = onPublishListener;
    }

    public interface OnPublishListener {
        void publish(int argType, String argInfo);
    }
}
