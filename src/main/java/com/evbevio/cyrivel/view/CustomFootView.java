/*
 * A list footer that inflates one layout and switches it between loading, load-failed,
 * more-available, empty and finished states. It does this by toggling a progress view, a message
 * text and a completion image inside a foot row. A separate tip row carries a count message. Every
 * state setter first calls updateUiPrivacy, which shows exactly one of the foot row and the tip
 * row, and then adjusts the children. Because setVisibility is overridden, showing the footer
 * resets it to the loading state, so any other state must be set after the footer is made visible.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;

public class CustomFootView extends RelativeLayout {
    private View mView;
    private TextView mTvMessage;
    private Context mContext;
    private OnLoadFailClickListener mOnLoadFailClickListener;
    private View mImageLoadComplete;
    private View mProgress;
    /**
     * The foot row that holds the progress, message and completion image; it is never visible at
     * the same time as mLlTip.
     */
    private View mLlfoot;
    //动态的底部
    private TextView mTvPrivacyTip;
    private View mLlTip;

    public CustomFootView(Context context) {
        super(context);
        initView(context);
    }

    public CustomFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with a null parent drops the layout params of the XML root, so the explicit
        // MATCH_PARENT by WRAP_CONTENT params passed to addView below size the content instead.
        mView = LayoutInflater.from(context).inflate(R.layout.layout_listview_foot, null);
        mProgress = mView.findViewById(R.id.progress);
        mLlfoot = mView.findViewById(R.id.ll_root);
        mLlTip = mView.findViewById(R.id.ll_tip_show_count);
        mTvPrivacyTip = (TextView) mView.findViewById(R.id.tv_privacy_tip);
        mTvMessage = (TextView) mView.findViewById(R.id.message);
        mImageLoadComplete = mView.findViewById(R.id.image_load_complete);
        // Every instance gets the same fixed view id.
        setId(R.id.footview);
        addView(mView, new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        initEvent();
    }

    public void setRootViewBackGround(int id){
        mView.setBackground(getResources().getDrawable(id));
    }

    private void initEvent() {
        // This check runs only once, from initView, so the retry click is attached only if the
        // message is already visible and reads the load-fail string at that moment; later state
        // changes do not re-run it.
        if (mTvMessage.getVisibility() == View.VISIBLE && mContext.getString(R.string.loading_fail).equals(mTvMessage.getText().toString())) {
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null-checked because the retry listener may be set after the click handler
                    // is attached, or never.
                    if (mOnLoadFailClickListener != null)
                        mOnLoadFailClickListener.onLoadFailReTry();
                }
            });
        }
    }

    public void setLoadStateComplete() {
        setLoadStateComplete(false);
    }

    public void setLoadStateComplete(boolean isVisible) {
        setLoadStateComplete(isVisible,null);
    }
    /**
     * With isVisible true the foot row stays shown by updateUiPrivacy(false) and only data is
     * displayed; with false the whole foot row is hidden and data is ignored.
     */
    public void setLoadStateComplete(boolean isVisible,String data) {
        updateUiPrivacy(false);
        if (isVisible) {
            mTvMessage.setText(data);
            mTvMessage.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            mImageLoadComplete.setVisibility(View.GONE);
        } else {
            mTvMessage.setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);
            mImageLoadComplete.setVisibility(View.GONE);
            mLlfoot.setVisibility(View.GONE);
        }
    }
    /**
     * Ends in the same state as setLoadStateComplete(false), except that the message text is
     * replaced by data while it stays hidden.
     */
    public void setLoadStateComplete(String data) {
        updateUiPrivacy(false);
        mTvMessage.setText(data);
        mTvMessage.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        mImageLoadComplete.setVisibility(View.GONE);
        mLlfoot.setVisibility(View.GONE);
    }

    public void setLoadStateLoading() {
        // updateUiPrivacy(false) on the next line also shows the foot row, so this line only
        // repeats that.
        mLlfoot.setVisibility(VISIBLE);
        updateUiPrivacy(false);
        mTvMessage.setText(R.string.loading);
        mTvMessage.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.VISIBLE);
        mImageLoadComplete.setVisibility(View.GONE);
    }

    public void setLoadStateLoadFail() {
        // updateUiPrivacy(false) re-shows the foot row even after a complete state hid it, so
        // load-fail is visible again.
        updateUiPrivacy(false);
        mTvMessage.setText(R.string.loading_fail);
        mTvMessage.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        mImageLoadComplete.setVisibility(View.GONE);
    }

    /**
     * message is a string resource id, passed to TextView.setText(int).
     */
    public void setLoadStateLoadSuccece(int message) {
        updateUiPrivacy(false);
        mTvMessage.setText(message);
        mTvMessage.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        mImageLoadComplete.setVisibility(View.GONE);
    }

    public void setLoadStateLoadSuccece() {
        updateUiPrivacy(false);
        mTvMessage.setText(R.string.load_more);
        mTvMessage.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        mImageLoadComplete.setVisibility(View.GONE);
    }

    //动态使用的显示提示
    public void setLoadStateDynamicTip() {
        updateUiPrivacy(true);
    }

    /**
     * @param tipMessage 多少条新动态
     **/
    public void setLoadStateDynamicTip(String tipMessage) {
        // The tip row is shown and the foot row hidden before the text is set.
        updateUiPrivacy(true);
        mTvPrivacyTip.setText(tipMessage);
    }

    /**
     * isDynamic true shows only the tip row; false shows only the foot row.
     */
    private void updateUiPrivacy(boolean isDynamic) {
        mLlfoot.setVisibility(isDynamic ? GONE : VISIBLE);
        mLlTip.setVisibility(isDynamic ? VISIBLE : GONE);
    }

    public void setLoadStateLoadEmpty(int message) {
        updateUiPrivacy(false);
        mTvMessage.setText(message);
        mTvMessage.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        mImageLoadComplete.setVisibility(View.GONE);
    }

    public void setLoadStateLoadEmpty(String s) {
        updateUiPrivacy(false);
        mTvMessage.setText(s);
        mTvMessage.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        mImageLoadComplete.setVisibility(View.GONE);
    }

    public void setLoadstateInvisible() {
        updateUiPrivacy(false);
        // Hides only the inflated content, which still takes its space in layout; this layout's
        // own visibility is unchanged.
        mView.setVisibility(INVISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        // super runs first, so the view is already visible when the loading state is applied; any
        // other visibility value leaves the child states untouched.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            setLoadStateLoading();
        }
    }

    public void setMessageText(String message) {
        mTvMessage.setText(message);
    }

    public void setMessageText(int message) {
        mTvMessage.setText(message);
    }

    public void setOnLoadFailClickListener(OnLoadFailClickListener onLoadFailClickListener) {
        mOnLoadFailClickListener = onLoadFailClickListener;
    }

    public interface OnLoadFailClickListener {
        void onLoadFailReTry();
    }
}
