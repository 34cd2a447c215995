/*
 * Contract for a face panel that builds face text, inserts or deletes text in an input, and sends
 * a custom face.
 */
package com.evbevio.cyrivel.activity.message;

import android.text.SpannableStringBuilder;

public interface FaceController {

    /**
     * @return 表情内容
     */
    SpannableStringBuilder getFace(String faceName, String message);

    /**
     * 删除表情
     */
    void delete();

    /**
     * 插入文字
     */
    void insert(CharSequence text);

    void sendCustomFace(CharSequence text);
}
