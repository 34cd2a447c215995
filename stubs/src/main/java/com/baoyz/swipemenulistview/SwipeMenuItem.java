// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview.SwipeMenuItem), which no registry
// serves: one button of a swipe menu (width in px, title, title size in sp and colour, background,
// icon).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private int width;
    private String title;
    private int titleSize;
    private int titleColor;
    private Drawable background;
    private int iconRes;

    public SwipeMenuItem(Context context) {
        // the context is not needed until the menu is shown
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setIcon(int resId) {
        this.iconRes = resId;
    }

    int getWidth() {
        return width;
    }

    String getTitle() {
        return title;
    }

    int getTitleSize() {
        return titleSize;
    }

    int getTitleColor() {
        return titleColor;
    }

    Drawable getBackground() {
        return background;
    }

    int getIcon() {
        return iconRes;
    }
}
