/*
 * Completion callback with separate success and failure methods, as GoTopTask uses it.
 */
package com.evbevio.cyrivel.tools;

public interface OnTaskListener {
    void onSuccess();
    void onFailed();
}
