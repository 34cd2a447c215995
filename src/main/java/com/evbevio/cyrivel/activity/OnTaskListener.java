/*
 * Callback contract reporting a task's success or failure, with no payload.
 */
package com.evbevio.cyrivel.activity;

public interface OnTaskListener {
    public void onSuccess();
    public void onFailed();
}
