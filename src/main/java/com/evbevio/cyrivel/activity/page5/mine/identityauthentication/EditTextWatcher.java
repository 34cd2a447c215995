/*
 * Limits an EditText to charMaxNum characters and shows or hides a clear button. afterTextChanged
 * cuts longer text back to the limit, shows a prompt at most once every 2 seconds, and shows
 * delView only while the field holds text.
 */
package com.evbevio.cyrivel.activity.page5.mine.identityauthentication;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;

class EditTextWatcher implements TextWatcher {
    private Context context;
    private EditText editText;
    private View delView;
    /**
     * Time of the last prompt in milliseconds; it starts at 0, so the first overflow always
     * prompts.
     */
    private long showTime;
    private int charMaxNum;
    public EditTextWatcher(Context context, EditText editText, View delView, int charMaxNum){
        this.context = context;
        this.editText = editText;
        this.delView = delView;
        this.charMaxNum = charMaxNum;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editText == null) return;

        if (s.length() > charMaxNum) {
            if (System.currentTimeMillis() - showTime > 2000) {//2秒以内不再弹toast
                showTime = System.currentTimeMillis();
                Utils.getInstance().ToastShow(context, null, context.getString(R.string.edit_text_overstep_prompt,charMaxNum));
            }
            // Example: with charMaxNum 10 and 13 characters, indices 10 to 13 are removed, leaving
            // 10.
            s.delete(charMaxNum, s.length()); // 截取要保存的字

            // setText runs this watcher again; the text is now exactly charMaxNum long, so the
            // second pass skips trimming and only updates delView.
            editText.setText(s);
            // Moves the cursor to the end after setText.
            editText.setSelection(editText.length());
        }

        if (delView != null){
            delView.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE); //有字显示清除按钮,没字不显示
        }
    }
}
