/*
 * Footer that shows list loading progress in one of four states: hidden once loading is complete,
 * a failure message without the progress view, the progress view with a loading message, or a
 * load-more prompt in a different color without the progress view. The content is inflated once
 * and added as the only child. Each state method sets this view's visibility first, so a footer
 * hidden by completion reappears on the next state call.
 */
package com.evbevio.cyrivel.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;

public class DiaryLoadingFootView extends RelativeLayout {
    private TextView tvMsg;

    private View mProgressBar;

    public DiaryLoadingFootView(Context context) {
        this(context, null);
    }

    public DiaryLoadingFootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiaryLoadingFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent, so the root's layout attributes are dropped; the full-width,
        // wrap-height params below take their place.
        @SuppressLint("InflateParams") View content = View.inflate(context, R.layout.diary_associated_footer, null);
        mProgressBar = content.findViewById(R.id.progressBar);
        tvMsg = (TextView) content.findViewById(R.id.message);
        // A fixed id lets callers find the footer by that id.
        setId(R.id.diary_foot_view);
        addView(content, new LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setLoadStateComplete() {
        setVisibility(GONE);
    }

    public void setLoadStateFaile() {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        tvMsg.setText(R.string.loading_fail);
        tvMsg.setTextColor(getResources().getColor(R.color.color_9fa2a9));
    }

    public void setLoadingState() {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(VISIBLE);
        tvMsg.setText(R.string.loading_now);
        tvMsg.setTextColor(getResources().getColor(R.color.color_9fa2a9));
    }

    public void setLoadingMoreState() {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        tvMsg.setText(R.string.load_now_more);
        tvMsg.setTextColor(getResources().getColor(R.color.color_4d7bff));
    }
}
