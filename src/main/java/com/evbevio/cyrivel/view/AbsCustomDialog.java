package com.evbevio.cyrivel.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the project's layout dialogs. On the first show it sets the layout from
 * {@link #getLayoutResID()}, applies the window settings that subclasses may override (gravity,
 * size, dim, background, animation, outside-touch cancel, soft input) and then calls initView,
 * initData and initListener in that order.
 */
public abstract class AbsCustomDialog extends Dialog {
    protected Context mContext;
    /**
     * The dialog's window, set in onCreate.
     */
    protected Window mWindow;

    public AbsCustomDialog(Context context) {
        super(context);
        mContext = context;
    }

    public AbsCustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        mWindow = getWindow();
        if (mWindow != null) {
            WindowManager.LayoutParams params = mWindow.getAttributes();
            params.gravity = getGravity();
            params.width = getWidth();
            params.height = getHeight();
            mWindow.setAttributes(params);
            if (getDimEnabled()) {
                mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            mWindow.setBackgroundDrawableResource(getBackgroundDrawableResourceId());
            if (getWindowAnimationsResId() != 0) {
                mWindow.setWindowAnimations(getWindowAnimationsResId());
            }
        }
        setCanceledOnTouchOutside(getCanceledOnTouchOutside());
        setSoftInputMode();
        initView();
        initData();
        initListener();
    }

    protected abstract int getLayoutResID();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected int getWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected boolean getDimEnabled() {
        return false;
    }

    /**
     * The layouts draw their own background, so the window's is transparent unless overridden.
     */
    protected int getBackgroundDrawableResourceId() {
        return android.R.color.transparent;
    }

    /**
     * 0 keeps the theme's window animation.
     */
    protected int getWindowAnimationsResId() {
        return 0;
    }

    protected boolean getCanceledOnTouchOutside() {
        return true;
    }

    protected void setSoftInputMode() {
    }
}
