/*
 * Shows a user's safety score, a text level for that score, and four yes/no certification rows in
 * a centered dialog. initData reads everything from the UserSafeDataInfo passed in. Status text
 * and colour are each picked by the same condition per row, so the text and colour of a row always
 * agree.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.UserSafeDataInfo;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AbsCustomDialog;

/**
 * 约伴安全指数对话框
 */

public class AboutWithSafeDataDialog extends AbsCustomDialog {
    @BindView(R.id.tv_safe_data)
    TextView mTvSafeData;
    @BindView(R.id.tv_safe_level)
    TextView mTvSafeLevel;
    @BindView(R.id.tv_certification_super_star)
    TextView mTvCertificationSuperStar;
    @BindView(R.id.tv_certification_sup_star_status)
    TextView mTvCertificationSupStarStatus;
    @BindView(R.id.tv_certification_pro)
    TextView mTvCertificationPro;
    @BindView(R.id.tv_certification_pro_status)
    TextView mTvCertificationProStatus;
    @BindView(R.id.tv_certification_id_card)
    TextView mTvCertificationIdCard;
    @BindView(R.id.tv_certification_id_card_status)
    TextView mTvCertificationIdCardStatus;
    @BindView(R.id.tv_certification_zhima)
    TextView mTvCertificationZhima;
    @BindView(R.id.tv_certification_zhima_status)
    TextView mTvCertificationZhimaStatus;
    /**
     * When null, initData skips everything and the layout's placeholder values stay visible.
     */
    private UserSafeDataInfo dataInfo;

    public AboutWithSafeDataDialog(Context context, UserSafeDataInfo info) {
        super(context);
        this.dataInfo = info;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        if (dataInfo != null) {
            int secureScore = dataInfo.getSecureScore();
            mTvSafeData.setText(String.valueOf(secureScore));
            String level = "";
            // The bands together cover every int: up to 400, 401–550, 551–700, and above 700. A
            // score of 600 fails the first two tests and lands in the third band. A negative score
            // falls into the lowest band.
            if (secureScore <= 400) {
                level = "较低";
            } else if (secureScore > 400 && secureScore <= 550) {
                level = "一般";
            } else if (secureScore > 550 && secureScore <= 700) {
                level = "良好";
            } else if (secureScore > 700) {
                level = "优秀";
            }
            mTvSafeLevel.setText(level);

            // Only a value of exactly 1 counts as certified, so any other value, such as 2 or −1,
            // shows the not-certified text.
            mTvCertificationSupStarStatus.setText(dataInfo.getCelebrity() == 1 ?
                    R.string.tip_text_has_certification : R.string.tip_text_none_certification);

            mTvCertificationProStatus.setText(dataInfo.getVocational() == 1 ?
                    R.string.tip_text_has_certification : R.string.tip_text_none_certification);

            mTvCertificationIdCardStatus.setText(dataInfo.getIdentity() == 1 ?
                    R.string.tip_text_has_certification : R.string.tip_text_none_certification);

            // The sesame flag uses a different rule, where any positive value counts as certified.
            // A value of 650 therefore shows as certified, though the same value would not pass
            // the == 1 checks above.
            mTvCertificationZhimaStatus.setText(dataInfo.getSesame() > 0 ?
                    R.string.tip_text_has_certification : R.string.tip_text_none_certification);

            // Each colour test repeats the condition of its matching text row above, so changing
            // one condition means changing both to keep the text and colour in step.
            mTvCertificationSupStarStatus.setTextColor(dataInfo.getCelebrity() == 1 ?
                    ContextCompat.getColor(getContext(), R.color.color_373a3e) :
                    ContextCompat.getColor(getContext(), R.color.color_9fa2a9) );
            mTvCertificationProStatus.setTextColor(dataInfo.getVocational() == 1 ?
                    ContextCompat.getColor(getContext(), R.color.color_373a3e) : ContextCompat.getColor(getContext(), R.color.color_9fa2a9) );
            mTvCertificationIdCardStatus.setTextColor(dataInfo.getIdentity() == 1 ?
                    ContextCompat.getColor(getContext(), R.color.color_373a3e) : ContextCompat.getColor(getContext(), R.color.color_9fa2a9) );
            mTvCertificationZhimaStatus.setTextColor(dataInfo.getSesame() > 0 ?
                    ContextCompat.getColor(getContext(), R.color.color_373a3e) : ContextCompat.getColor(getContext(), R.color.color_9fa2a9) );
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getWidth() {
        // The width keeps a 35dp margin on each side, here converted through the static dip2px
        // helper.
        return Utils.getScreenWidth(getContext()) - 2 * Utils.dip2px(getContext(), 35.0f);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_about_with_safe_data;
    }

    @Override
    protected int getGravity() {
        // The dialog is centered on screen.
        return Gravity.CENTER;
    }
}
