/*
 * Shows a loading spinner with an optional message line. Views are created in onCreate, which
 * Dialog runs on the first show, so a message set earlier is only stored and then applied once the
 * views exist. After that, setMessage and show(String) update the text directly. Each show
 * restarts the rotation animation, which is loaded from a resource and then given a fixed
 * one-second linear timing.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;

public class LoadingDialog extends Dialog {
    private Context context;
    private String msg;

    private ImageView loadingIV;
    private TextView loadingTV;
    private Animation animation;

    public static LoadingDialog getInstance(Context context) {
        return LoadingDialog.getInstance(context, null);
    }

    /**
     * Uses the loading_dialog2 style. The message starts null, so the text line stays hidden until
     * one is given.
     */
    private static LoadingDialog getInstance(Context context, String msg) {
        return new LoadingDialog(context, R.style.loading_dialog2, msg);
    }

    private LoadingDialog(Context context, String msg) {
        super(context);
        init(context, msg);
    }

    /**
     * 设置Style时用
     *
     * @param context
     * @param style
     * @param msg
     */
    private LoadingDialog(Context context, int style, String msg) {
        super(context, style);
        init(context, msg);
    }

    private void init(Context context, String msg) {
        this.context = context;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        initViews();
        updateLoadingTV();
    }

    private void initViews() {
        loadingIV = (ImageView) findViewById(R.id.iv_loading);
        loadingTV = (TextView) findViewById(R.id.tv_loading);
        animation = AnimationUtils.loadAnimation(context, R.anim.loading);
        // The duration and interpolator set here replace whatever the animation resource declares.
        animation.setDuration(1000L);
        animation.setInterpolator(new LinearInterpolator());
        loadingIV.startAnimation(animation);
    }

    private void updateLoadingTV() {
        // The text view is null before onCreate. In that case msg is kept and applied in onCreate.
        if (loadingTV == null) {
            return;
        }

        // A null or empty message hides the line instead of showing a blank row.
        if (TextUtils.isEmpty(msg)) {
            loadingTV.setVisibility(View.GONE);
        } else {
            loadingTV.setVisibility(View.VISIBLE);
            loadingTV.setText(msg);
        }
    }

    public void setMessage(String msg) {
        this.msg = msg;
        updateLoadingTV();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        /**
         * 设置点击dialog外部时返回键无效后，直接点击外部也无效。
         */
        this.setCanceledOnTouchOutside(cancelable);
    }

    public void show(String msg) {
        this.msg = msg;
        updateLoadingTV();
        // On the first call this runs onCreate, which reads the msg just stored.
        show();
    }

    @Override
    public void show() {
        super.show();
        // onCreate runs only once, so restarting the animation here makes the spin resume on every
        // later show after a dismiss.
        if (loadingIV != null && animation != null)
            loadingIV.startAnimation(animation);
    }
}
