package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Drop-down menu for a title bar button: shown under the anchor, right edges aligned, and closed by
 * a touch outside it.
 */
public class TitlePopup extends PopupWindow {

    public TitlePopup(Context context, int width, int height) {
        super(width, height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show(View anchor) {
        View content = getContentView();
        int xOff = 0;
        if (content != null) {
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            xOff = anchor.getWidth() - content.getMeasuredWidth();
        }
        showAsDropDown(anchor, xOff, 0);
    }
}
