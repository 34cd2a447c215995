/*
 * Callbacks for face input: delete, insert text, send a custom face, and build a styled span.
 */
package com.evbevio.cyrivel.activity.page4;

import android.text.SpannableStringBuilder;

public interface FaceControllerListener {
    void delete();

    void insert(CharSequence text);

    void sendCustomFace(CharSequence text);

    SpannableStringBuilder getFace(String name, String emoteText);
}
