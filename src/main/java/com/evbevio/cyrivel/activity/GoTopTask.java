/*
 * Scrolls a ListView or RecyclerView back toward the top by publishing descending positions from a
 * background thread; each position is applied to the view on the main thread. When done, it
 * reports success or failure to an optional OnTaskListener.
 */
package com.evbevio.cyrivel.activity;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

public class GoTopTask extends AsyncTask<Integer, Integer, Boolean> {
    private View view;
    public int time;

    /**
     * Limits the number of stepped positions; past it, the task jumps straight to position 0.
     */
    private static final int DEFAULT_ITEM_SMOOTH_MAX = 10;

    public GoTopTask(View view){
        this.view = view;
    }
    public GoTopTask(View view, OnTaskListener listener){
        this.view = view;
        this.listener = listener;
    }
    @Override
    protected void onPreExecute() {
        time = 0;
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Integer... params) {

        // Trace with start 25: it publishes 25 down to 15, then time reaches 11 and it publishes 0
        // and returns true. With start 3 it publishes 3, 2, 1 and 0, then the loop ends at -1. An
        // interrupted sleep returns false, which leads to onFailed.
        int current = params[0];
        while(current >= 0){
            publishProgress(current);
            time++;
            if(time > DEFAULT_ITEM_SMOOTH_MAX){
                publishProgress(0);
                return true;
            }

            try {
                Thread.sleep(5);
                current--;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... current) {
        // Views of any other type are left untouched.
        if(view instanceof ListView){
            ((ListView)view).setSelection(current[0]);
        }else if(view instanceof RecyclerView){
            ((RecyclerView)view).scrollToPosition(current[0]);
        }
        super.onProgressUpdate(current);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if(result){
            if(listener != null)
                listener.onSuccess();
        }else{
            if(listener != null)
                listener.onFailed();
        }
        super.onPostExecute(result);
    }

    private OnTaskListener listener;
}
