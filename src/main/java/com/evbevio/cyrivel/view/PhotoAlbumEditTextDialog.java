/*
 * Shows a full-width dialog pinned to the bottom of the screen with one text field for editing a
 * description. setDesc preloads the field and puts the cursor after the text. The keyboard's done
 * action, the Enter key and the confirm button all go through dismissDilaog, which hands the
 * trimmed text to the registered listener and then closes. The Back key closes the dialog without
 * reporting anything.
 */
package com.evbevio.cyrivel.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evbevio.cyrivel.R;

/**
 * 相册编辑文字Dialog
 */

public class PhotoAlbumEditTextDialog extends Dialog {

    private EditText mEditText;
    private OnClickListener mClickListener;
    private Context mContext;

    public PhotoAlbumEditTextDialog(Context context) {
        super(context, R.style.AiTheme_Light);
        setContentView(R.layout.dialog_photo_album_edit_text);
        mContext = context;
        setProperty();
        // initViews and setListeners look views up in the inflated layout, so setContentView must
        // run first; setListeners also needs mEditText, which initViews sets.
        initViews();
        setListeners();
    }

    private void setProperty() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // With a dim amount of 0, FLAG_DIM_BEHIND is set but nothing behind the dialog actually
        // darkens.
        params.dimAmount = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        // The window resizes when the keyboard opens, so the bottom-anchored field moves up
        // instead of being covered.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);//可以点击其他地方隐藏该dialog
    }

    private void initViews() {
        mEditText = (EditText) findViewById(R.id.et_dialog_image_photo_bottom_edit);
    }

    public void setDesc(String desc) {
        mEditText.setText(desc);
        if (!TextUtils.isEmpty(desc)) {
            // Puts the cursor at the end of the text; null or empty text skips this, since there
            // is nothing to move past.
            mEditText.setSelection(desc.length());
        }
    }

    private void setListeners() {
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions can arrive with a null event, hence the null check; a hardware Enter
                // key carries an event. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    dismissDilaog();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.bt_dialog_image_photo_bottom_edit_sure).setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDilaog();
                    }
                });

        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Closes directly rather than through dismissDilaog, so the listener is not called
                // and the edit is dropped.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && isShowing()) {
                    dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void dismissDilaog() {
        if (mClickListener != null) {
            // The text is read only when a listener is set, and trimmed, so "  hi " is reported as
            // "hi".
            String text = mEditText.getText().toString().trim();
            mClickListener.onClick(text);
        }
        dismiss();
    }

    public void setClickListener(OnClickListener clickActionListener) {
        // May be null; confirming then only closes the dialog.
        mClickListener = clickActionListener;
    }

    public interface OnClickListener {
        void onClick(String text);
    }

}
