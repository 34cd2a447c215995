package com.evbevio.cyrivel.activity.welcome.guide;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evbevio.cyrivel.R;

/**
 * One guide page: a full-screen image. Only the last page shows the guide button, whose click
 * goes to the hosting activity's onClick.
 */
public class GuideImageFragment extends Fragment {

    private static final String EXTRA_IMAGE_RES = "EXTRA_IMAGE_RES";
    private static final String EXTRA_IS_LAST = "EXTRA_IS_LAST";

    public static GuideImageFragment newInstance(int imageRes, boolean isLast) {
        GuideImageFragment fragment = new GuideImageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_IMAGE_RES, imageRes);
        bundle.putBoolean(EXTRA_IS_LAST, isLast);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_image, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.iv_guide_image);
        image.setImageResource(getArguments().getInt(EXTRA_IMAGE_RES));
        View button = view.findViewById(R.id.button_guide);
        if (getArguments().getBoolean(EXTRA_IS_LAST, false)) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener((View.OnClickListener) getActivity());
        } else {
            button.setVisibility(View.GONE);
        }
        return view;
    }
}
