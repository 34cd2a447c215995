package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;

/**
 * Full-area "network error, tap to retry" panel. It starts hidden; loadFail shows it, loadSuccess
 * hides it, and a tap on it calls the ReloadListener.
 */
public class NetErrorView extends LinearLayout {
    private ReloadListener mReloadListener;

    public NetErrorView(Context context) {
        this(context, null);
    }

    public NetErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(245, 245, 245));
        TextView message = new TextView(context);
        message.setText(R.string.error_network);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        message.setTextColor(Color.rgb(80, 80, 80));
        addView(message);
        TextView hint = new TextView(context);
        hint.setText("点击屏幕重新加载");
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        hint.setTextColor(Color.rgb(150, 150, 150));
        addView(hint);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReloadListener != null) {
                    mReloadListener.reLoad();
                }
            }
        });
        setVisibility(GONE);
    }

    public void setReloadListener(ReloadListener reloadListener) {
        mReloadListener = reloadListener;
    }

    public void loadFail() {
        setVisibility(VISIBLE);
    }

    public void loadSuccess() {
        setVisibility(GONE);
    }

    public interface ReloadListener {
        void reLoad();
    }
}
