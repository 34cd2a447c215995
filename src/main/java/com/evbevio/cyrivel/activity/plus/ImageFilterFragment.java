/*
 * Presents five mutually exclusive image filter options and applies the chosen one through the
 * host ImageBeautifyActivity. Views are looked up once in onCreateView, and each option's
 * container sends its clicks to onClick on this fragment. While the host reports a download in
 * progress, a click is refused with a toast. Otherwise the clicked option is drawn as selected and
 * the other four as unselected, and the host's filterImage gets a new filter, or null for the
 * original option. updateEnabled lets the host switch all five options on or off together.
 */
package com.evbevio.cyrivel.activity.plus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.recorderVideo.gpuimage.GPUImageBilateralFilter;
import com.evbevio.cyrivel.activity.recorderVideo.gpuimage.GPUImageGrayscaleFilter;
import com.evbevio.cyrivel.activity.recorderVideo.gpuimage.GPUImageSaturationFilter;
import com.evbevio.cyrivel.activity.recorderVideo.gpuimage.GPUImageSharpenFilter;
import com.evbevio.cyrivel.util.Utils;

public class ImageFilterFragment extends Fragment implements View.OnClickListener{
    /**
     * Clickable container of each option; onClick tells them apart by view id.
     */
    private View mOriginalV, mFigureV, mSceneryV, mCateV, mBlackAndWhiteV;
    /**
     * Underline for each option, shown only on the selected one.
     */
    private View mOriginalLine, mFigureLine, mSceneryLine, mCateLine, mBlackAndWhiteLine;
    /**
     * Icon per option; the original option has no icon, so it passes null to updateOptionUi in
     * that slot.
     */
    private View mFigureIV, mSceneryIV, mCateIV, mBlackAndWhiteIV;
    /**
     * Label per option, whose height grows to fill its parent when the option is selected.
     */
    private View mOriginalTV, mFigureTV, mSceneryTV, mCateTV, mBlackAndWhiteTV;
    /**
     * Label height in pixels for unselected options, 18dp converted for the device density; it
     * stays 0 until onCreate runs.
     */
    private int mTextViewHeight = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so this height is set before any click can reach
        // updateOptionUi.
        mTextViewHeight = Utils.dip2px(getActivity(), 18);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_image_filter, container, false);
        // Views must be looked up first, since setListeners dereferences the container fields.
        initViews(rootView);
        setListeners();
        return rootView;
    }

    private void initViews(View rootView) {
        mOriginalLine = rootView.findViewById(R.id.line_fragment_image_filter_original);
        mOriginalTV = rootView.findViewById(R.id.tv_fragment_image_filter_original);
        mOriginalV = rootView.findViewById(R.id.fragment_image_filter_original);

        mFigureLine = rootView.findViewById(R.id.line_fragment_image_filter_figure);
        mFigureIV = rootView.findViewById(R.id.iv_fragment_image_filter_figure);
        mFigureTV = rootView.findViewById(R.id.tv_fragment_image_filter_figure);
        mFigureV = rootView.findViewById(R.id.fragment_image_filter_figure);

        mSceneryLine = rootView.findViewById(R.id.line_fragment_image_filter_scenery);
        mSceneryIV = rootView.findViewById(R.id.iv_fragment_image_filter_scenery);
        mSceneryTV = rootView.findViewById(R.id.tv_fragment_image_filter_scenery);
        mSceneryV = rootView.findViewById(R.id.fragment_image_filter_scenery);

        mCateLine = rootView.findViewById(R.id.line_fragment_image_filter_cate);
        mCateIV = rootView.findViewById(R.id.iv_fragment_image_filter_cate);
        mCateTV = rootView.findViewById(R.id.tv_fragment_image_filter_cate);
        mCateV = rootView.findViewById(R.id.fragment_image_filter_cate);

        mBlackAndWhiteLine = rootView.findViewById(R.id.line_fragment_image_filter_black_and_white);
        mBlackAndWhiteIV = rootView.findViewById(R.id.iv_fragment_image_filter_black_and_white);
        mBlackAndWhiteTV = rootView.findViewById(R.id.tv_fragment_image_filter_black_and_white);
        mBlackAndWhiteV = rootView.findViewById(R.id.fragment_image_filter_black_and_white);
    }

    private void setListeners() {
        mOriginalV.setOnClickListener(this);
        mFigureV.setOnClickListener(this);
        mSceneryV.setOnClickListener(this);
        mCateV.setOnClickListener(this);
        mBlackAndWhiteV.setOnClickListener(this);
    }

    /**
     * Changes the enabled state of the five containers only, so a disabled option ignores clicks
     * while its underline, icon and label keep their current look; it needs onCreateView to have
     * run so the fields are set.
     */
    public void updateEnabled(boolean enabled) {
        mOriginalV.setEnabled(enabled);
        mFigureV.setEnabled(enabled);
        mSceneryV.setEnabled(enabled);
        mCateV.setEnabled(enabled);
        mBlackAndWhiteV.setEnabled(enabled);
    }

    @Override
    public void onClick(View view) {
        // The cast requires the host to be ImageBeautifyActivity, otherwise it throws
        // ClassCastException; while the host flags a download, neither the selection nor the
        // filter changes.
        if (((ImageBeautifyActivity)getActivity()).isDownloading) {
            Utils.getInstance().showTextToast(getString(R.string.image_beautify_loading_prompt));
            return;
        }
        // Each case deselects the other four options and selects its own before calling the host,
        // so only the clicked option's underline is visible afterwards.
        switch (view.getId()) {
            case R.id.fragment_image_filter_original:
                // The original option hands filterImage a null filter instead of a filter object.
                updateOptionUi(true, mOriginalLine, null, mOriginalTV);
                updateOptionUi(false, mFigureLine, mFigureIV, mFigureTV);
                updateOptionUi(false, mSceneryLine, mSceneryIV, mSceneryTV);
                updateOptionUi(false, mCateLine, mCateIV, mCateTV);
                updateOptionUi(false, mBlackAndWhiteLine, mBlackAndWhiteIV, mBlackAndWhiteTV);
                ((ImageBeautifyActivity)getActivity()).filterImage(null);
                break;
            case R.id.fragment_image_filter_figure:
                updateOptionUi(false, mOriginalLine, null, mOriginalTV);
                // The figure option applies a bilateral filter built with 6f.
                updateOptionUi(true, mFigureLine, mFigureIV, mFigureTV);
                updateOptionUi(false, mSceneryLine, mSceneryIV, mSceneryTV);
                updateOptionUi(false, mCateLine, mCateIV, mCateTV);
                updateOptionUi(false, mBlackAndWhiteLine, mBlackAndWhiteIV, mBlackAndWhiteTV);
                ((ImageBeautifyActivity)getActivity()).filterImage(new GPUImageBilateralFilter(6f));
                break;
            case R.id.fragment_image_filter_scenery:
                updateOptionUi(false, mOriginalLine, null, mOriginalTV);
                updateOptionUi(false, mFigureLine, mFigureIV, mFigureTV);
                // The scenery option applies a sharpen filter built with 1.2f.
                updateOptionUi(true, mSceneryLine, mSceneryIV, mSceneryTV);
                updateOptionUi(false, mCateLine, mCateIV, mCateTV);
                updateOptionUi(false, mBlackAndWhiteLine, mBlackAndWhiteIV, mBlackAndWhiteTV);
                ((ImageBeautifyActivity)getActivity()).filterImage(new GPUImageSharpenFilter(1.2f));
                break;
            case R.id.fragment_image_filter_cate:
                updateOptionUi(false, mOriginalLine, null, mOriginalTV);
                updateOptionUi(false, mFigureLine, mFigureIV, mFigureTV);
                updateOptionUi(false, mSceneryLine, mSceneryIV, mSceneryTV);
                // The cate option applies a saturation filter built with 1.45f.
                updateOptionUi(true, mCateLine, mCateIV, mCateTV);
                updateOptionUi(false, mBlackAndWhiteLine, mBlackAndWhiteIV, mBlackAndWhiteTV);
                ((ImageBeautifyActivity)getActivity()).filterImage(new GPUImageSaturationFilter(1.45f));
                break;
            case R.id.fragment_image_filter_black_and_white:
                updateOptionUi(false, mOriginalLine, null, mOriginalTV);
                updateOptionUi(false, mFigureLine, mFigureIV, mFigureTV);
                updateOptionUi(false, mSceneryLine, mSceneryIV, mSceneryTV);
                updateOptionUi(false, mCateLine, mCateIV, mCateTV);
                // The black and white option applies a grayscale filter that takes no argument.
                updateOptionUi(true, mBlackAndWhiteLine, mBlackAndWhiteIV, mBlackAndWhiteTV);
                ((ImageBeautifyActivity)getActivity()).filterImage(new GPUImageGrayscaleFilter());
                break;
            // A click from a view with no matching id changes neither the options nor the image.
            default:
                break;
        }
    }


    /**
     * 用于更新当前选择的按钮的显示效果
     * @param isVisible
     * @param line
     * @param iv
     * @param tv
     */
    private void updateOptionUi(boolean isVisible, View line, View iv, View tv) {
        // Selected state: the underline is shown and the label stretches to MATCH_PARENT.
        if (isVisible) {
            line.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = tv.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The edited params are set back on the view so that it lays itself out again with the
            // new height.
            tv.setLayoutParams(lp);
        } else {
            // INVISIBLE rather than GONE keeps the underline's space, so deselecting an option
            // does not shift its neighbours.
            line.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams lp = tv.getLayoutParams();
            lp.height = mTextViewHeight;
            tv.setLayoutParams(lp);
        }
        // The null check covers the original option, which has no icon.
        if (iv != null) {
            iv.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }

    }
}
