package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;

/**
 * Alert with a title, a message, an optional input line and up to two buttons, built only through
 * {@link Builder}. A button whose text is never set is hidden. Tapping a button hands the dialog
 * and BUTTON_POSITIVE or BUTTON_NEGATIVE to its listener, which closes the dialog when it needs to;
 * a button without a listener just closes it.
 */
public class CustomDialog extends Dialog {

    private EditText mEditText;

    private CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The input line; visible only after Builder.setEditTextVisible(true).
     */
    public EditText getEditText() {
        return mEditText;
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private boolean editTextVisible;
        private int dialogWidth;
        private Boolean canceledOnTouchOutside;
        private int singleTagColorBg;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            this.title = context.getText(title).toString();
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getText(message).toString();
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(positiveButtonText).toString(), listener);
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(negativeButtonText).toString(), listener);
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setEditTextVisible(boolean visible) {
            this.editTextVisible = visible;
            return this;
        }

        /**
         * Width in pixels; 0 (the default) uses 80% of the screen width.
         */
        public Builder setDialogWidth(int width) {
            this.dialogWidth = width;
            return this;
        }

        /**
         * Whether a touch outside the dialog closes it; left to the theme when never set.
         */
        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        /**
         * Background drawable of the button when it is the only one.
         */
        public Builder setSingleTagColorBg(int resId) {
            this.singleTagColorBg = resId;
            return this;
        }

        /**
         * The only caller passes 1 (the message area fits a long, multi-line text); the message
         * area here always wraps its text, so nothing else is needed.
         */
        public Builder setRl_message_height(int height) {
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, R.style.mystyle);
            int pad = dp(20);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(8));
            root.setBackground(bg);

            TextView titleView = new TextView(context);
            titleView.setId(R.id.title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTextColor(Color.rgb(40, 40, 40));
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setPadding(pad, pad, pad, 0);
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            root.addView(titleView, matchWrap());

            TextView messageView = new TextView(context);
            messageView.setId(R.id.message);
            messageView.setGravity(Gravity.CENTER);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            messageView.setTextColor(Color.rgb(80, 80, 80));
            messageView.setPadding(pad, pad, pad, pad);
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            root.addView(messageView, matchWrap());

            dialog.mEditText = new EditText(context);
            dialog.mEditText.setSingleLine(true);
            dialog.mEditText.setVisibility(editTextVisible ? View.VISIBLE : View.GONE);
            LinearLayout.LayoutParams editParams = matchWrap();
            editParams.setMargins(pad, 0, pad, pad / 2);
            root.addView(dialog.mEditText, editParams);

            View divider = new View(context);
            divider.setBackgroundColor(Color.rgb(229, 229, 229));
            root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
            TextView negative = addButton(buttons, dialog, R.id.cancel_btn, negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE, Color.rgb(120, 120, 120));
            TextView positive = addButton(buttons, dialog, R.id.confirm_btn, positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE, Color.rgb(60, 167, 228));
            if (negative != null && positive != null) {
                View line = new View(context);
                line.setBackgroundColor(Color.rgb(229, 229, 229));
                buttons.addView(line, 1, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView single = negative == null ? positive : (positive == null ? negative : null);
            if (single != null && singleTagColorBg != 0) {
                single.setBackgroundResource(singleTagColorBg);
            }
            if (negative == null && positive == null) {
                divider.setVisibility(View.GONE);
                buttons.setVisibility(View.GONE);
            }

            dialog.setContentView(root);
            if (canceledOnTouchOutside != null) {
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            }
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = dialogWidth != 0 ? dialogWidth
                        : (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
            return dialog;
        }

        private TextView addButton(LinearLayout parent, final CustomDialog dialog, int id, String text,
                                   final DialogInterface.OnClickListener listener, final int which, int color) {
            if (text == null) {
                return null;
            }
            TextView button = new TextView(context);
            button.setId(id);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setTextColor(color);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            return button;
        }

        private LinearLayout.LayoutParams matchWrap() {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        private int dp(float value) {
            return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
