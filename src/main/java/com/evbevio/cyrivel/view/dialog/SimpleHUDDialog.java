package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;

/**
 * The loading box behind {@link SimpleHUD}: a spinning icon over a short message, on a dark rounded
 * panel. The icon spins while the dialog is shown.
 */
public class SimpleHUDDialog extends Dialog {
    private TextView mMessageView;
    private ImageView mLoadingView;

    private SimpleHUDDialog(Context context, int theme) {
        super(context, theme);
    }

    public static SimpleHUDDialog createDialog(Context context) {
        SimpleHUDDialog dialog = new SimpleHUDDialog(context, R.style.loading_dialog);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth((int) (110 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);
        dialog.mLoadingView = new ImageView(context);
        dialog.mLoadingView.setImageResource(R.drawable.loading);
        root.addView(dialog.mLoadingView, new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density)));
        dialog.mMessageView = new TextView(context);
        dialog.mMessageView.setId(R.id.simplehud_message);
        dialog.mMessageView.setTextColor(Color.WHITE);
        dialog.mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        dialog.mMessageView.setGravity(Gravity.CENTER);
        dialog.mMessageView.setPadding(0, (int) (10 * density), 0, 0);
        dialog.mMessageView.setVisibility(View.GONE);
        root.addView(dialog.mMessageView);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        }
        return dialog;
    }

    /**
     * An empty message hides the text line and leaves only the spinner.
     */
    public void setMessage(String message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(int message) {
        setMessage(getContext().getString(message));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        mLoadingView.startAnimation(rotate);
    }

    @Override
    public void onDetachedFromWindow() {
        mLoadingView.clearAnimation();
        super.onDetachedFromWindow();
    }
}
