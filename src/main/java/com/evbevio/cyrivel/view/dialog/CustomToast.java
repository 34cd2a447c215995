/*
 * A toast that inflates a layout and hands it to an inner Toast, which is the one actually shown;
 * the outer object only passes calls through. The inner toast takes the duration given to the
 * constructor and is centred when it is built.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

/**
 * customized Toast Layout
 */
public class CustomToast extends Toast{

    private View mLayout;

    /**
     * The toast that is actually shown. This object only forwards show, setGravity and the layout
     * set by setLayout to it.
     */
    private Toast mToast;

    public CustomToast(Context context,int duration,int layoutResID) {
        super(context);
        initView(context,duration,layoutResID);
    }

    private void initView(Context context,int duration,int layoutResID) {

        mLayout = LayoutInflater.from(context).inflate(layoutResID, null);
        mToast = new Toast(context);
        mToast.setDuration(duration);
        // This calls the override below, which centres the inner toast. It works here because
        // mToast was assigned two lines above.
        this.setGravity(Gravity.CENTER,0,0);
        mToast.setView(mLayout);
    }

    public View getLayout() {
        return mLayout;
    }

    public void setLayout(View layout) {
        this.mLayout = layout;
        // mLayout is updated even when mToast is null, so getLayout returns the new view either
        // way.
        if(mToast != null) {
            mToast.setView(layout);
        }
    }

    @Override
    public void show() {
        if(mToast != null) {
            mToast.show();
        }
    }

    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        if(mToast != null) {
            mToast.setGravity(gravity,xOffset,yOffset);
        }
    }
}
