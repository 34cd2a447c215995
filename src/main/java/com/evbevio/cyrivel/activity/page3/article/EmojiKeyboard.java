package com.evbevio.cyrivel.activity.page3.article;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Switches the input of an edit text between the soft keyboard and an emoji panel. The emoji
 * button shows the panel in place of the keyboard, or the keyboard again when the panel is shown;
 * touching the edit text while the panel is shown brings the keyboard back. During a switch the
 * content view keeps its height, so the page does not jump while one input replaces the other.
 */
public class EmojiKeyboard {
    /**
     * Time the soft keyboard takes to appear or go, after which the content may resize again.
     */
    private static final long UNLOCK_DELAY = 200L;

    private final Activity mActivity;
    private final InputMethodManager mInputManager;
    private final EditText mEditText;
    private final View mEmojiPanel;
    private final View mContentView;
    private OnEmojiPanelVisibilityChangeListener mListener;
    private int mLockedFromHeight;
    private float mLockedFromWeight;
    private boolean mHeightLocked;

    public EmojiKeyboard(Activity activity, EditText editText, View emojiPanel, View emojiButton, View contentView) {
        mActivity = activity;
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mEditText = editText;
        mEmojiPanel = emojiPanel;
        mContentView = contentView;
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && mEmojiPanel.isShown()) {
                    lockContentHeight();
                    hideEmojiPanel(true);
                    unlockContentHeightDelayed();
                }
                return false;
            }
        });
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmojiPanel.isShown()) {
                    lockContentHeight();
                    hideEmojiPanel(true);
                    unlockContentHeightDelayed();
                } else if (isSoftInputShown()) {
                    lockContentHeight();
                    showEmojiPanel();
                    unlockContentHeightDelayed();
                } else {
                    showEmojiPanel();
                }
            }
        });
    }

    public void setEmoticonPanelVisibilityChangeListener(OnEmojiPanelVisibilityChangeListener listener) {
        mListener = listener;
    }

    private void showEmojiPanel() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        mEmojiPanel.setVisibility(View.VISIBLE);
        if (mListener != null) {
            mListener.onShowEmojiPanel();
        }
    }

    private void hideEmojiPanel(boolean showSoftInput) {
        mEmojiPanel.setVisibility(View.GONE);
        if (showSoftInput) {
            mEditText.requestFocus();
            mInputManager.showSoftInput(mEditText, 0);
        }
        if (mListener != null) {
            mListener.onHideEmojiPanel();
        }
    }

    /**
     * The keyboard counts as shown when it covers more than a quarter of the window.
     */
    private boolean isSoftInputShown() {
        View root = mActivity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int windowHeight = root.getRootView().getHeight();
        return windowHeight - visible.bottom > windowHeight / 4;
    }

    private void lockContentHeight() {
        ViewGroup.LayoutParams params = mContentView.getLayoutParams();
        if (!mHeightLocked) {
            mLockedFromHeight = params.height;
        }
        params.height = mContentView.getHeight();
        if (params instanceof LinearLayout.LayoutParams) {
            if (!mHeightLocked) {
                mLockedFromWeight = ((LinearLayout.LayoutParams) params).weight;
            }
            ((LinearLayout.LayoutParams) params).weight = 0.0f;
        }
        mHeightLocked = true;
        mContentView.setLayoutParams(params);
    }

    private void unlockContentHeightDelayed() {
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = mContentView.getLayoutParams();
                params.height = mLockedFromHeight;
                if (params instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) params).weight = mLockedFromWeight;
                }
                mHeightLocked = false;
                mContentView.setLayoutParams(params);
            }
        }, UNLOCK_DELAY);
    }

    public interface OnEmojiPanelVisibilityChangeListener {
        void onShowEmojiPanel();

        void onHideEmojiPanel();
    }
}
