/*
 * A dialog that explains daily limits tied to a user's score. Four text rows list the score
 * thresholds and the allowed count, worded either for liking posts or for leaving messages,
 * depending on the type passed in. Tapping the button is the only way to close the dialog, because
 * outside taps are turned off.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.support.annotation.IntRange;
import android.view.Gravity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AbsCustomDialog;

import java.util.Locale;

public class AboutWithCountLimitDialog extends AbsCustomDialog {

    /**
     * These constants choose the wording of the tips. The constructor annotation expects 1 or 2,
     * and any value other than 1 gets the message wording.
     */
    public static final int ABOUT_WITH_LIMIT_TYPE_GO_ABOUT = 1;// 喜欢约伴的次数限制
    public static final int ABOUT_WITH_LIMIT_TYPE_LEAVE_MSG = 2;// 给约伴留言的次数限制
    @BindView(R.id.tv_show_tip_1)
    TextView mTvShowTip1;
    @BindView(R.id.tv_show_tip_2)
    TextView mTvShowTip2;
    @BindView(R.id.tv_show_tip_3)
    TextView mTvShowTip3;
    @BindView(R.id.tv_show_tip_4)
    TextView mTvShowTip4;
    @BindView(R.id.tv_i_know)
    TextView mTvIKnow;

    private int limitType;

    public AboutWithCountLimitDialog(Context context, @IntRange(from = 1, to = 2) int limitType) {
        // Unlike AboutWithAddInfoDialog, no style resource is passed to the base dialog.
        super(context);
        this.limitType = limitType;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // The tiers are: below 400 gives 10 per day, above 400 gives 15, above 550 gives 20, and
        // above 700 gives 30. Both branches use the same numbers, and only the verb changes.
        if (limitType == ABOUT_WITH_LIMIT_TYPE_GO_ABOUT) {
            mTvShowTip1.setText(String.format(Locale.getDefault(), "%d分以下，每天可以喜欢%d个约伴", 400, 10));
            mTvShowTip2.setText(String.format(Locale.getDefault(), "%d分以上，每天可以喜欢%d个约伴", 400, 15));
            mTvShowTip3.setText(String.format(Locale.getDefault(), "%d分以上，每天可以喜欢%d个约伴", 550, 20));
            mTvShowTip4.setText(String.format(Locale.getDefault(), "%d分以上，每天可以喜欢%d个约伴", 700, 30));
        } else {
            mTvShowTip1.setText(String.format(Locale.getDefault(), "%d分以下，每天可以给%d个约伴留言", 400, 10));
            mTvShowTip2.setText(String.format(Locale.getDefault(), "%d分以上，每天可以给%d个约伴留言", 400, 15));
            mTvShowTip3.setText(String.format(Locale.getDefault(), "%d分以上，每天可以给%d个约伴留言", 550, 20));
            mTvShowTip4.setText(String.format(Locale.getDefault(), "%d分以上，每天可以给%d个约伴留言", 700, 30));
        }
    }

    @Override
    protected int getWidth() {
        // The width is the screen width less a 35dp margin on each side.
        return Utils.getScreenWidth(getContext()) - Utils.Dp2Px(35f) * 2;
    }

    @Override
    protected void initData() {
        // Outside taps do not dismiss the dialog, so the user has to press the button.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_about_with_count_limit;
    }

    @OnClick(R.id.tv_i_know)
    public void onViewClicked() {
        dismiss();
    }
}
