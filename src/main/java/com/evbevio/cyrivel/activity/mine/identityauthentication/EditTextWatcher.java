/*
 * Caps the text of one EditText at charMaxNum characters, trims any excess, and shows the optional
 * delete view only while the field holds text.
 */
package com.evbevio.cyrivel.activity.mine.identityauthentication;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;

// 输入框监听监听，字符数的限制
class EditTextWatcher implements TextWatcher {

    private View delView;
    private Context context;
    private EditText editText;
    private int charMaxNum;
    /**
     * Time in milliseconds of the last over-limit toast; it starts at 0, so the first overflow
     * always shows a toast.
     */
    private long showTime;

    public EditTextWatcher(Context context, EditText editText , View delView ,int charMaxNum) {
        this.context = context ;
        this.editText = editText ;
        this.delView = delView ;
        this.charMaxNum = charMaxNum ;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void afterTextChanged(Editable s) {
        if (editText != null){
            if (s.length() > charMaxNum){
                // Throttles the prompt to at most one toast every 2000 ms while the user keeps
                // typing past the limit.
                if (System.currentTimeMillis() - showTime > 2000){
                    showTime = System.currentTimeMillis();
                    Utils.getInstance().ToastShow(context, null, context.getString(R.string.edit_text_overstep_prompt , charMaxNum));
                }

                // Cuts the text back to the limit. For example, with charMaxNum 10 and 13
                // characters, positions 10 to 13 are deleted and the cursor moves to the end.
                // Later passes through this watcher find the length at the limit and cut nothing
                // more.
                s.delete(charMaxNum,s.length());
                editText.setText(s);
                editText.setSelection(editText.length());
            }
            if (delView != null){
                // The delete view is visible while the field holds at least one character and is
                // GONE when it is empty.
                delView.setVisibility(editText.length() > 0?View.VISIBLE : View.GONE);
            }
        }
    }
}
