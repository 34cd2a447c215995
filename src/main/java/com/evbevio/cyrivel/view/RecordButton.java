/*
 * A hold-to-talk button that reports each press gesture to an OnPressedListener. A down starts the
 * gesture, and each move reports whether the finger has gone more than MIN_DELTA_Y pixels up or
 * down from the press point. The up ends it as a cancel past that distance or a confirm within it.
 * currentState tracks normal, pressed and moving, lastUpTime blocks presses within 500 ms of the
 * last release, and forceStop ends a gesture from code.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evbevio.cyrivel.util.LogUtil;

public class RecordButton extends AppCompatButton {


	private final static int STATE_DOWN = 2;
	public final static int STATE_NORMAL = 1;
	private final static int STATE_MOING = 3;
	private OnPressedListener onPressedListener;
    private String TAG = getClass().getSimpleName();
	private boolean isForceStop = false;
	private int currentState = STATE_NORMAL;
    /**
     * Vertical distance in pixels from the press point beyond which a release cancels.
     */
    private final int MIN_DELTA_Y = 120;
    private float lastX;
    private float lastY;
    /**
     * Starting at zero lets the first press pass the 500 ms check.
     */
    private long lastUpTime = 0;
	public RecordButton(Context context) {
		super(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnPressedListener(OnPressedListener onPressedListener) {
		this.onPressedListener = onPressedListener;
	}

	public int getCurrentState() {
		return currentState;
	}

	public void forceStop() {
		if (currentState == STATE_DOWN  || currentState == STATE_MOING) {
			long eventTime = SystemClock.uptimeMillis();
			// The synthetic up sits at the press height, so its deltaY is zero and the listener
			// gets onConfirm. isForceStop is set only after dispatch, so later moves and the
			// finger's real up are swallowed until the next down clears it.
			MotionEvent motionEvent = MotionEvent.obtain(
					eventTime, eventTime,
					MotionEvent.ACTION_UP,
					lastX + 5, lastY, 0);
			dispatchTouchEvent(motionEvent);
			motionEvent.recycle();
			isForceStop = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        LogUtil.i(TAG,event.toString());
        switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
            // A down is only accepted from the normal state and more than 500 ms after the last
            // release. Otherwise it is consumed without reaching the base button.
            if(currentState ==STATE_NORMAL  && (System.currentTimeMillis()-lastUpTime>500))
            {
               lastX = event.getX();
               lastY = event.getY();

                if(onPressedListener != null)
                {
                    onPressedListener.onPressed();
                    LogUtil.i(TAG,"onPressed");
                }
				isForceStop = false;
                currentState = STATE_DOWN;
            }else
            {
                LogUtil.i(TAG," return true ACTION_DOWN ");
                return true;
            }

			break;
		case MotionEvent.ACTION_UP:
            LogUtil.i(TAG,"ACTION_UP");
			if (currentState == STATE_MOING  || currentState == STATE_DOWN) {

                // Example: a press at y 400 and a release at y 250 give 150, which is over 120, so
                // the listener gets onCancel.
                float deltaY = Math.abs(event.getY() - lastY);
                if(isForceStop)
				return true;
                if (onPressedListener != null)
				{

                    if(deltaY > MIN_DELTA_Y) {
                        onPressedListener.onCancel();
                        LogUtil.i(TAG,"ACTION_UP onCancel");
                    }
                    else {
                        onPressedListener.onConfirm();
                        LogUtil.i(TAG,"ACTION_UP onConfirm");
                    }

				}
                currentState = STATE_NORMAL;
                lastUpTime = System.currentTimeMillis();
			}
			// An up is always consumed here and never passed to the base button.
			return true;
		case MotionEvent.ACTION_CANCEL:
            LogUtil.i(TAG,"ACTION_CANCEL");
			// A cancelled gesture still counts as confirmed when one was active.
			if(onPressedListener != null && (currentState == STATE_MOING || currentState == STATE_DOWN))
			{
				onPressedListener.onConfirm();
                LogUtil.i(TAG,"onConfirm");
			}
            currentState = STATE_NORMAL;
			break;
		case MotionEvent.ACTION_MOVE:
            if(isForceStop || (currentState != STATE_DOWN && currentState != STATE_MOING))
            {
                LogUtil.i(TAG," FoceStop Moving ");
                return true;
            }
            float deltaY = Math.abs(event.getY() - lastY);
            LogUtil.i(TAG,"Moving ");
            if(onPressedListener != null)
			{

                // This runs on every move, so listeners see onMoving or onMovingOver repeatedly,
                // switching as the finger crosses the limit.
                if(deltaY > MIN_DELTA_Y)
				{
                    LogUtil.i(TAG,"onMovingOver");
                    onPressedListener.onMovingOver();
				}else
				{
                    LogUtil.i(TAG,"onMoving");
                    onPressedListener.onMoving();

				}
			}

            currentState = STATE_MOING;

			break;
		}
		// Down, cancel and move events also reach the base button for its normal touch handling.
		return super.onTouchEvent(event);
	}

	public interface OnPressedListener {
		void onPressed();//开始录音

		void onCancel();//取消录音

        void onConfirm();//结束录音

		void onMoving();

		void onMovingOver();
	}
}
