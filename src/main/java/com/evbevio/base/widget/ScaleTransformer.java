/*
 * Scales gallery items by their distance from the centre, using scale = 1 − (1 − start)·|fraction|
 * around the item's midpoint, applied to height and, if requested, to width.
 */
package com.evbevio.base.widget;

import android.view.View;

public class ScaleTransformer implements  GalleryLayoutManager.ItemTransformer{
    private float transformer;
    private final boolean isScaleX;

    /**
     * @param withScaleX false is only scaleY,true is scaleX and scaleY
     */
    public ScaleTransformer(float start, boolean withScaleX) {
        transformer = 1.0f-start;
        isScaleX=withScaleX;
    }

    @Override
    public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction){
        item.setPivotX(item.getWidth() / 2.0f);
        item.setPivotY(item.getHeight() / 2.0f);

        // With start 0.8, fraction 0 gives 1.0 and fraction ±1 gives 0.8.
        float scale=(1.0f- transformer * Math.abs(fraction));

        if(isScaleX){
            item.setScaleX(scale);
        }
        item.setScaleY(scale);
    }
}
