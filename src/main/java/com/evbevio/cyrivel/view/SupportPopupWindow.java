/*
 * A PopupWindow subclass whose constructor and both showAsDropDown overrides only call through to
 * PopupWindow, so it behaves exactly like the base class.
 */
package com.evbevio.cyrivel.view;

import android.view.View;
import android.widget.PopupWindow;

public class SupportPopupWindow extends PopupWindow {

    public SupportPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);

    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
