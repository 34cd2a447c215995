/*
 * Shows a level-up notice with the icon for the user's new level and a confirm button that closes
 * it. Views are bound through ButterKnife in initView and released by the dismiss listener, so
 * after dismissal mIvLevel is cleared. initData reads mInfo, which only the LevelPromotionInfo
 * constructor sets.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.LevelPromotionInfo;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AbsCustomDialog;

public class UserLevelPromotionDialog extends AbsCustomDialog {
    @BindView(R.id.iv_level)
    ImageView mIvLevel;
    private Unbinder mBind;
    private LevelPromotionInfo mInfo;

    public UserLevelPromotionDialog(Context context) {
        super(context, R.style.Dialog);
    }

    public UserLevelPromotionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public UserLevelPromotionDialog(Context context, LevelPromotionInfo info) {
        this(context);
        mInfo = info;
    }

    @Override
    protected void initView() {
        mBind = ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // Without promotion info the image keeps whatever the layout defines.
        if (mInfo == null) {
            return;
        }
        int levelIconResId = Utils.getLevelIconResId(mInfo.getNewLev());
        // A lookup result of -1 means there is no icon for that level. The transparent drawable is
        // used instead, so no earlier image stays visible.
        if (levelIconResId != -1) {
            mIvLevel.setImageResource(levelIconResId);
        } else {
            mIvLevel.setImageResource(R.drawable.transparent);
        }
    }

    @OnClick(R.id.tv_affirm)
    public void onClick(View v) {
        if (v.getId() == R.id.tv_affirm) {
            dismiss();
        }
    }

    @Override
    protected void initListener() {
        // Unbinding on dismiss clears mIvLevel and the confirm listener. The binding throws if it
        // is unbound a second time.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBind.unbind();
            }
        });
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_level_promotion;
    }

    @Override
    protected int getWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
