/*
 * Callback for voice recording: the recording has finished, or its amplitude has changed.
 */
package com.evbevio.cyrivel.im.voice;

public interface OnRecordCompleteListener {
    void onComplete();
    void onVolumeChanged(double amplitude);
}
