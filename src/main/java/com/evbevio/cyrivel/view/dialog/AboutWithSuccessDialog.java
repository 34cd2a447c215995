/*
 * Shows a centered, dimmed dialog with two round avatar images loaded from the given addresses. It
 * dismisses when the background view is tapped or the user touches outside it. The constructor
 * sets the layout, binds the views and applies the window properties, and only then loads the
 * images, because the image fields stay null until binding.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.view.RoundImageView;

public class AboutWithSuccessDialog extends Dialog {

    @BindView(R.id.riv_avatar0)
    RoundImageView mRivAvatar0;
    @BindView(R.id.riv_avatar1)
    RoundImageView mRivAvatar1;

    public AboutWithSuccessDialog(Context context, String avatar1, String avatar2) {
        super(context, R.style.TransparentDialogStyle);
        setContentView(R.layout.dialog_about_with_success);
        // Binding must follow setContentView, since the views are looked up in the content it just
        // set.
        ButterKnife.bind(this);
        setProperty();

        ImgLoader.displayAvatar(context, mRivAvatar0, avatar1);
        ImgLoader.displayAvatar(context, mRivAvatar1, avatar2);
    }

    @OnClick(R.id.rarl_bg)
    public void onViewClicked() {
        dismiss();
    }

    /**
     * 设置属性
     */
    private void setProperty() {
        //设置Dialog的一些属性
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.4f;//灰度
        layoutParams.gravity = Gravity.CENTER;//居中
        window.setAttributes(layoutParams);
        // FLAG_DIM_BEHIND is what makes the dimAmount of 0.4 take effect behind the window.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        //点击Dialog外部，是否关闭
        setCanceledOnTouchOutside(true);

    }
}
