/*
 * Shows a full-screen popup over a translucent dark backdrop with album, theme-cover and cancel
 * items, whose clicks are all passed to one listener the caller sets. A touch released above the
 * title row dismisses the popup, and the popup does nothing else with the chosen item.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evbevio.cyrivel.R;

public class UserCoverModifyPopup extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View mContentView;
    private View.OnClickListener mOclickLister;

    public UserCoverModifyPopup(Context context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public UserCoverModifyPopup(Context context, int width, int height) {
        this.mContext = context;
        // Being focusable and outside-touchable lets a touch outside the window or the back key
        // close it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(width);
        setHeight(height);
        // The 0x66 alpha gives about 40% black over the screen behind.
        ColorDrawable dw = new ColorDrawable(0x66000000);
        setBackgroundDrawable(dw);

        mContentView = LayoutInflater.from(mContext).inflate(R.layout.popup_modify_covere, null);
        setContentView(mContentView);

        initEvent();

        // dismiss when tapping above the title
        mContentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The title's top edge, in content-view coordinates, is the boundary; a release
                // with y smaller than it, i.e. in the backdrop above the title, closes the popup.
                int height = mContentView.findViewById(R.id.text_tittle).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes each touch so the gesture's ACTION_UP still reaches this
                // listener.
                return true;
            }

        });
    }

    /**
     * Needs the content view already set, so it runs after setContentView.
     */
    private void initEvent() {
        getContentView().findViewById(R.id.text_from_album).setOnClickListener(this);
        getContentView().findViewById(R.id.text_cancel).setOnClickListener(this);
        getContentView().findViewById(R.id.text_theme_cover).setOnClickListener(this);
    }

    public void setClickListener(View.OnClickListener onclick) {
        this.mOclickLister = onclick;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps on the three items do nothing.
        if (null != mOclickLister) {
            mOclickLister.onClick(v);
        }
    }

}
