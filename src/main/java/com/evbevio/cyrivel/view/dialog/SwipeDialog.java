package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

/**
 * Dialog that can be swiped away sideways: the content follows a horizontal drag, and a drag past a
 * third of its width (or a fast fling) dismisses the dialog; a shorter drag springs back.
 */
public class SwipeDialog extends Dialog {
    private float mDownX;
    private boolean mDragging;
    private long mDownTime;

    public SwipeDialog(Context context) {
        super(context);
    }

    public SwipeDialog(Context context, int theme) {
        super(context, theme);
    }

    public SwipeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Window window = getWindow();
        View content = window == null ? null : window.getDecorView();
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownTime = ev.getEventTime();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - mDownX;
                if (!mDragging && Math.abs(dx) > touchSlop) {
                    mDragging = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    content.setTranslationX(dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    float distance = ev.getRawX() - mDownX;
                    long duration = Math.max(1, ev.getEventTime() - mDownTime);
                    boolean fling = Math.abs(distance) / duration > 1f;
                    if (Math.abs(distance) > content.getWidth() / 3f || fling) {
                        dismiss();
                    } else {
                        content.animate().translationX(0).setDuration(150).start();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
