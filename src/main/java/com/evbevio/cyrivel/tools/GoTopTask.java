/*
 * AsyncTask that scrolls a ListView or RecyclerView back toward the top from the position passed
 * to execute. doInBackground counts down from that position and publishes each index.
 * onProgressUpdate runs on the UI thread and applies each index with setSelection or
 * scrollToPosition. After more than ten steps the task jumps straight to 0. onPostExecute reports
 * the result through the optional OnTaskListener.
 */
package com.evbevio.cyrivel.tools;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

public class GoTopTask extends AsyncTask<Integer, Integer, Boolean> {

    private View view;
    private static final int DEFAULT_ITEM_SMOOTH_MAX = 10;
    public int time;
    private OnTaskListener listener;

    public GoTopTask(View view) {
        this.view = view;
    }

    public GoTopTask(View view, OnTaskListener listener) {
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
        // Example: from position 30 it publishes 30 down to 20 (eleven steps, time reaching 11),
        // then publishes 0 and returns true. From position 4 it publishes 4 through 0 with a 5 ms
        // pause after each.
        int pos = params[0];
        for (int i = pos; i >= 0; i--) {
            publishProgress(i);
            time++;
            if (time > DEFAULT_ITEM_SMOOTH_MAX) {
                publishProgress(0);
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Interruption ends the task with false, so onPostExecute calls onFailed.
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Views of any other type are left unchanged.
        if (view instanceof ListView) {
            ((ListView) view).setSelection(values[0]);
        } else if (view instanceof RecyclerView) {
            ((RecyclerView) view).scrollToPosition(values[0]);
        }
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            if (listener != null) {
                listener.onFailed();
            }
        }
        super.onPostExecute(result);
    }
}
