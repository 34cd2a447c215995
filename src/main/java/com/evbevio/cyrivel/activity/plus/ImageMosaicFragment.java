/*
 * Lets the user pick one of four mosaic brush widths and undo mosaic strokes, passing both actions
 * on to the host ImageBeautifyActivity. Views are looked up in onCreateView and given this
 * fragment as click listener. A width click swaps each button's drawable so that only the clicked
 * one shows its pressed ring, then passes 10, 12, 15 or 20 to setMosaicBrushWidth. The restore
 * button starts disabled and disables itself after calling restoreMosaic. Only
 * setMosaicRestoreEnablable turns it back on, and getMosaicRestoreClickable reports its current
 * state.
 */
package com.evbevio.cyrivel.activity.plus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.evbevio.cyrivel.R;

public class ImageMosaicFragment extends Fragment implements View.OnClickListener {
    /**
     * Four width buttons in rising width order, then the restore button.
     */
    private ImageButton mStrokeWidthIB0, mStrokeWidthIB1, mStrokeWidthIB2, mStrokeWidthIB3, mImageMosaicRestore;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_mosaic, container, false);
        initViews(rootView);
        setListeners(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        mStrokeWidthIB0 = (ImageButton) rootView.findViewById(R.id.imagebutton_fragment_image_mosaic_stroke_width0);
        mStrokeWidthIB1 = (ImageButton) rootView.findViewById(R.id.imagebutton_fragment_image_mosaic_stroke_width1);
        mStrokeWidthIB2 = (ImageButton) rootView.findViewById(R.id.imagebutton_fragment_image_mosaic_stroke_width2);
        mStrokeWidthIB3 = (ImageButton) rootView.findViewById(R.id.imagebutton_fragment_image_mosaic_stroke_width3);
        mImageMosaicRestore = (ImageButton) rootView.findViewById(R.id.imagebutton_fragment_image_mosaic_restore);
        // Restore starts disabled until the host turns it on through setMosaicRestoreEnablable.
        mImageMosaicRestore.setEnabled(false);
    }

    private void setListeners(View rootView) {
        mStrokeWidthIB0.setOnClickListener(this);
        mStrokeWidthIB1.setOnClickListener(this);
        mStrokeWidthIB2.setOnClickListener(this);
        mStrokeWidthIB3.setOnClickListener(this);
        mImageMosaicRestore.setOnClickListener(this);
    }

    /**
     * Called by the host to switch the restore button on or off; it needs onCreateView to have
     * run, or the field is still null.
     */
    public void setMosaicRestoreEnablable(boolean enable) {
        mImageMosaicRestore.setEnabled(enable);
    }

    /**
     * Reports the button's enabled flag, which is set here, by setMosaicRestoreEnablable, or by
     * onClick after a restore.
     */
    public boolean getMosaicRestoreClickable() {
        return mImageMosaicRestore.isEnabled();
    }

    @Override
    public void onClick(View view) {
        // Every handled click casts the host to ImageBeautifyActivity, so another host would throw
        // ClassCastException.
        switch (view.getId()) {
            // Button 0 picks the narrowest brush, width 10; each width case resets the other three
            // buttons to their normal ring, so only one looks pressed.
            case R.id.imagebutton_fragment_image_mosaic_stroke_width0:
                mStrokeWidthIB0.setImageResource(R.drawable.ring_image_mosaic_stroke_width_bg0_pressed);
                mStrokeWidthIB1.setImageResource(R.drawable.ring_image_mosaic_stroke_width_bg1);
                mStrokeWidthIB2.setImageResource(R.drawable.ring_image_mosaic_stroke_width_bg2);
                mStrokeWidthIB3.setImageResource(R.drawable.ring_image_mosaic_stroke_width_bg3);
                ((ImageBeautifyActivity)getActivity()).setMosaicBrushWidth(10);
                break;
            case R.id.imagebutton_fragment_image_mosaic_stroke_width1:
                mStrokeWidthIB0.setImageResource(R.drawable.ring_image_mosaic_stroke_width_bg0);
                mStrokeWidthIB1.setImageResource(R.drawable.ring_image_mosaic_stroke_width_bg1_pressed);
                mStrokeWidthIB2.setImageResource(R.drawable.ring_image_mosaic_stroke_width_bg2);
                mStrokeWidthIB3.setImageResource(R.drawable.ring_image_mosaic_stroke_width_bg3);
                ((ImageBeautifyActivity)getActivity()).setMosaicBrushWidth(12);
                break;
            // Button 2 picks width 15, between button 1's 12 and button 3's 20.
            case R.id.imagebutton_fragment_image_mosaic_stroke_width2:
                mStrokeWidthIB0.setImageResource(R.drawable.ring_image_mosaic_stroke_width_bg0);
                mStrokeWidthIB1.setImageResource(R.drawable.ring_image_mosaic_stroke_width_bg1);
                mStrokeWidthIB2.setImageResource(R.drawable.ring_image_mosaic_stroke_width_bg2_pressed);
                mStrokeWidthIB3.setImageResource(R.drawable.ring_image_mosaic_stroke_width_bg3);
                ((ImageBeautifyActivity)getActivity()).setMosaicBrushWidth(15);
                break;
            case R.id.imagebutton_fragment_image_mosaic_stroke_width3:
                mStrokeWidthIB0.setImageResource(R.drawable.ring_image_mosaic_stroke_width_bg0);
                mStrokeWidthIB1.setImageResource(R.drawable.ring_image_mosaic_stroke_width_bg1);
                mStrokeWidthIB2.setImageResource(R.drawable.ring_image_mosaic_stroke_width_bg2);
                mStrokeWidthIB3.setImageResource(R.drawable.ring_image_mosaic_stroke_width_bg3_pressed);
                ((ImageBeautifyActivity)getActivity()).setMosaicBrushWidth(20);
                break;
            // After one restore the button is disabled, so a second restore needs the host to
            // enable it again first.
            case R.id.imagebutton_fragment_image_mosaic_restore:
                ((ImageBeautifyActivity)getActivity()).restoreMosaic();
                mImageMosaicRestore.setEnabled(false);
                break;
            default:
                break;
        }
    }
}
