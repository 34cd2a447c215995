/*
 * Builds a titleless, non-cancelable input dialog from the dialog_coin layout with a title,
 * avatar, message, text field, confirm button and close button. The Builder creates the dialog and
 * all its views in its constructor, so callers can fill them through the getters right away and
 * then call show(). create() only returns that same instance. Both buttons route to the Builder's
 * onClick, which forwards the confirm click to the listener given to setPositiveButton and
 * dismisses on close.
 */
package com.evbevio.cyrivel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;

public class InputDialog extends Dialog {

    public InputDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Only the Builder reaches this themed constructor.
     */
    private InputDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    public InputDialog(Context context) {
        super(context);
    }

    private void init() {
    }

    public static class Builder implements View.OnClickListener {
        Context mContext;
        /**
         * Stays null until setPositiveButton, so a confirm click does nothing and the dialog stays
         * open.
         */
        OnClickListener btn1Listener = null;
        InputDialog dialog;
        ImageView mAvatar;
        TextView mTitle;
        TextView mDesc;
        EditText mContent;
        Button mButton;
        ImageButton mClose;

        public Builder(Context context) {
            mContext = context;
            View layout = View.inflate(mContext, R.layout.dialog_coin, null);
            dialog = new InputDialog(mContext, R.style.dialog_game_input_style);
            mAvatar = (ImageView) layout.findViewById(R.id.avatar);
            mTitle = (TextView) layout.findViewById(R.id.name);
            mDesc = (TextView) layout.findViewById(R.id.message);
            mContent = (EditText) layout.findViewById(R.id.content);
            mButton = (Button) layout.findViewById(R.id.button);
            mClose = (ImageButton) layout.findViewById(R.id.close);
            mButton.setOnClickListener(this);
            mClose.setOnClickListener(this);
            // The window feature has to be requested before setContentView, or Android rejects it
            // at runtime.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Back presses and outside touches do not dismiss it; the close button is the way out
            // unless setCancelable(true) is called.
            dialog.setCancelable(false);
            // Shows the keyboard on open and resizes the window so the text field stays visible
            // above it.
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        public TextView getTitle() {
            return mTitle;
        }

        public ImageView getImageView() {
            return mAvatar;
        }

        /**
         * Reads the text at call time, so call it from the confirm listener to get what was typed.
         */
        public String getContent() {
            return mContent.getText().toString();
        }

        public InputDialog getDialog() {
            return dialog;
        }

        public TextView getMessage() {
            return mDesc;
        }

        public EditText getEditText() {
            return mContent;
        }

        public void show() {
            dialog.show();
        }

        /**
         * 设置确定按钮
         */
        public void setPositiveButton(String buttonText, OnClickListener listener) {
            // Replaces any earlier listener; the confirm button never dismisses on its own, so the
            // listener must.
            mButton.setText(buttonText);
            btn1Listener = listener;
        }

        public void setCancelable(boolean cancelable) {
            if (dialog != null) dialog.setCancelable(cancelable);
        }

        public InputDialog create() {
            return dialog;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button:
                    // The listener receives the button's view id as its which argument.
                    if (btn1Listener != null) btn1Listener.onClick(dialog, v.getId());
                    break;
                case R.id.close:
                    // Dismisses without calling the confirm listener.
                    dialog.dismiss();
                    break;
            }
        }
    }
}
