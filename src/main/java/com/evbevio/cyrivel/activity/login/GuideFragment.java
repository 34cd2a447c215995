/*
 * Shows one guide video in a ScalableVideoView, with the raw resource id passed in through the
 * fragment arguments by newInstance and read back in onCreate. onResume starts playback and
 * onPause stops it. The view's tag marks whether the player is currently prepared, so the same
 * fragment can be paused and resumed many times without preparing twice.
 */
package com.evbevio.cyrivel.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.LogUtil;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;

public class GuideFragment extends Fragment {

    public static final String EXTRA_VIDEO_RAW_ID = "com.evbevio.cyrivel.activity.recorderVideo.EXTRA_VIDEO_RAW_ID";


    private int mVideoRawId;
    private ScalableVideoView mVideoSVV;


    public static GuideFragment newInstance(int videoRawId) {
        GuideFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_VIDEO_RAW_ID, videoRawId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no argument stored, the id falls back to -1, and that value then goes to
        // setRawData.
        mVideoRawId = getArguments().getInt(EXTRA_VIDEO_RAW_ID, -1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mVideoSVV = (ScalableVideoView) view.findViewById(R.id.svv_fragment_guide);
        try {
            mVideoSVV.setDataSource("");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null tag means the player was never started or was already released, so there is
        // nothing to stop.
        if (mVideoSVV.getTag() != null) {
            stopPlay();
        }
    }

    private void startPlay() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The tag is set only after a successful start, so a non-null tag means the raw data is
        // already loaded and prepared and only start is needed.
        Object obj = mVideoSVV.getTag();
        try {
            if (obj == null) {
                mVideoSVV.setRawData(mVideoRawId);
                mVideoSVV.setLooping(false);
                mVideoSVV.prepare();
            }
            mVideoSVV.start();
            // Storing the id marks the player as prepared, so a later onResume skips the reload
            // and onPause knows to release it.
            mVideoSVV.setTag(mVideoRawId);
        } catch (IOException ignore) {
        }
    }

    private void stopPlay() {
        try {
            Object obj = mVideoSVV.getTag();
            if (obj != null) {
                // The tag is cleared before stop and release, so even if release throws, the next
                // startPlay loads and prepares the video again.
                mVideoSVV.setTag(null);
                mVideoSVV.stop();
                mVideoSVV.release();
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }
}
