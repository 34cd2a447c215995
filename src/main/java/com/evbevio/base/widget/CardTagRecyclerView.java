/*
 * A RecyclerView that claims horizontal drags from its parent. On each touch-down it stops the
 * parent from intercepting. On each move it compares the horizontal and vertical distance since
 * the previous event, keeps the touch when the horizontal distance wins or ties, and hands it back
 * to the parent otherwise. lastX and lastY carry the previous raw screen position between events.
 */
package com.evbevio.base.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class CardTagRecyclerView extends RecyclerView{
    private int lastX;
    private int lastY;

    public CardTagRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardTagRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CardTagRecyclerView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x=(int)ev.getRawX();
        int y=(int)ev.getRawY();
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastX=x;
                lastY=y;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int dealtX=0;
                int dealtY=0;

                // Distances are measured per event, not added up over the gesture: a move of (12,
                // 5) px keeps the touch, while (3, 9) releases it to the parent.
                dealtX+=Math.abs(x-lastX);
                dealtY+=Math.abs(y-lastY);
                Log.i("vegeta","dealtX:="+dealtX);
                Log.i("vegeta","dealtY:="+dealtY);
                if (dealtX>=dealtY){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }else{
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastX=x;
                lastY=y;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
