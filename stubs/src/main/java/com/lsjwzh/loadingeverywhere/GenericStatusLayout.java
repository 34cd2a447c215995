// Stand-in for LoadingEverywhere (com.lsjwzh.loadingeverywhere.GenericStatusLayout), which no registry
// serves: a mask laid over a view that shows a loading, empty or error layer made by an
// ILayerCreator. While no layer is shown the mask is gone and the view underneath gets the touches.
package com.lsjwzh.loadingeverywhere;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class GenericStatusLayout extends FrameLayout {

    private ILayerCreator mLayerCreator;
    private View mLoadingLayer;
    private View mEmptyLayer;
    private View mErrorLayer;

    public GenericStatusLayout(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public GenericStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /**
     * Lays the mask over view, at the same place and size. In a FrameLayout, RelativeLayout or
     * ConstraintLayout the mask becomes the view's next sibling; in any other parent the view is
     * first wrapped in a FrameLayout that takes its place.
     */
    public void attachTo(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (parent instanceof FrameLayout && lp instanceof FrameLayout.LayoutParams) {
            attachTo(view, new FrameLayout.LayoutParams((FrameLayout.LayoutParams) lp));
        } else if (parent instanceof RelativeLayout && lp instanceof RelativeLayout.LayoutParams) {
            attachTo(view, new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) lp));
        } else if (parent instanceof ConstraintLayout && lp instanceof ConstraintLayout.LayoutParams) {
            attachTo(view, new ConstraintLayout.LayoutParams((ConstraintLayout.LayoutParams) lp));
        } else {
            int index = parent.indexOfChild(view);
            parent.removeViewAt(index);
            FrameLayout wrapper = new FrameLayout(view.getContext());
            parent.addView(wrapper, index, lp);
            wrapper.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            wrapper.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Adds the mask to view's parent, right above view, with the given layout params.
     */
    public void attachTo(View view, ViewGroup.LayoutParams params) {
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.addView(this, parent.indexOfChild(view) + 1, params);
    }

    public void setLayerCreator(ILayerCreator layerCreator) {
        mLayerCreator = layerCreator;
    }

    public void showLoading() {
        if (mLoadingLayer == null && mLayerCreator != null) {
            mLoadingLayer = addLayer(mLayerCreator.createLoadingLayer());
        }
        show(mLoadingLayer);
    }

    public void hideLoading() {
        hide(mLoadingLayer);
    }

    public void showEmpty() {
        if (mEmptyLayer == null && mLayerCreator != null) {
            mEmptyLayer = addLayer(mLayerCreator.createEmptyLayer());
        }
        show(mEmptyLayer);
    }

    public void hideEmpty() {
        hide(mEmptyLayer);
    }

    public void showError() {
        if (mErrorLayer == null && mLayerCreator != null) {
            mErrorLayer = addLayer(mLayerCreator.createErrorLayer());
        }
        show(mErrorLayer);
    }

    public void hideError() {
        hide(mErrorLayer);
    }

    private View addLayer(View layer) {
        if (layer != null) {
            if (layer.getParent() instanceof ViewGroup) {
                ((ViewGroup) layer.getParent()).removeView(layer);
            }
            layer.setVisibility(GONE);
            addView(layer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return layer;
    }

    /**
     * Shows one layer and hides the other two.
     */
    private void show(View layer) {
        if (layer == null) {
            return;
        }
        for (View other : new View[]{mLoadingLayer, mEmptyLayer, mErrorLayer}) {
            if (other != null && other != layer) {
                other.setVisibility(GONE);
            }
        }
        layer.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    private void hide(View layer) {
        if (layer == null) {
            return;
        }
        layer.setVisibility(GONE);
        for (View other : new View[]{mLoadingLayer, mEmptyLayer, mErrorLayer}) {
            if (other != null && other.getVisibility() == VISIBLE) {
                return;
            }
        }
        setVisibility(GONE);
    }

    /**
     * Makes the layers; each is made once, when first shown.
     */
    public interface ILayerCreator {
        View createLoadingLayer();

        View createEmptyLayer();

        View createErrorLayer();
    }
}
