/*
 * Lays out a horizontal row of small round avatar images and rebuilds the whole row whenever a
 * list of drawable resource ids or image URLs is supplied. Each setter stores its list and mode
 * flag, then calls initUI. initUI removes every child and creates one RoundImageView per list
 * entry, each 20dp square with a 6dp left margin. The isUrl flag decides which of the two stored
 * lists is drawn, while the other list is kept but not shown.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * description：用户头像子容器(横向)
 */

public class UserAvatarContainerView extends LinearLayout {
    /**
     * Mirrors the children added by initUI; it is cleared together with removeAllViews so the list
     * and the child views stay in step.
     */
    private List<RoundImageView> views = new ArrayList<>();
    private List<Integer> localRes = new ArrayList<>();
    private List<String> urlRes = new ArrayList<>();
    private boolean isUrl = false;

    private int viewWidth;
    private int viewHeight;
    private int mHeadIconWidth;
    private int mHeadIconHeight;
    private int mMarginLeft;

    public UserAvatarContainerView(Context context) {
        this(context, null);
    }

    public UserAvatarContainerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserAvatarContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The dp sizes are converted to pixels once, at construction, so icons keep the same
        // physical size on every screen density; height equals width, giving square icons.
        mHeadIconWidth = Utils.getInstance().dp2px(20, context);
        mHeadIconHeight = mHeadIconWidth;
        // The margin comes before every icon, including the first, so a row of three takes 3 * (6
        // + 20) = 78dp.
        mMarginLeft = Utils.getInstance().dp2px(6,context);
        setOrientation(LinearLayout.HORIZONTAL);

    }

    /**
     * Resets isUrl, so res is drawn even after an earlier setImageUrls(..., true).
     */
    public void setImages(List<Integer> res) {
        this.localRes = res;
        this.isUrl = false;
        initUI();
    }

    /**
     * When isUrl is false, res is still stored, but initUI draws the resource list instead.
     */
    public void setImageUrls(List<String> res, boolean isUrl) {
        this.urlRes = res;
        this.isUrl = isUrl;
        initUI();
    }

    public void initUI() {
        // Clearing first makes each call replace the row instead of appending to it; an empty list
        // leaves the container empty.
        views.clear();
        removeAllViews();
        if (isUrl) {
            for (int i = 0; i < urlRes.size(); i++) {
                RoundImageView view = new RoundImageView(getContext());
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                LayoutParams param = new LayoutParams(mHeadIconWidth, mHeadIconHeight);
                param.setMargins(mMarginLeft,0, 0, 0);
                view.setLayoutParams(param);
                ImgLoader.displayAvatar(getContext(),view, urlRes.get(i));
                views.add(view);
                addView(view);
            }
        } else {
            for (int i = 0; i < localRes.size(); i++) {
                RoundImageView view = new RoundImageView(getContext());
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                LayoutParams param = new LayoutParams(mHeadIconWidth, mHeadIconHeight);
                param.setMargins(mMarginLeft,0, 0, 0);
                view.setLayoutParams(param);
                view.setImageResource(localRes.get(i));
                views.add(view);
                addView(view);
            }
        }
    }
}
