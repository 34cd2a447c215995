/*
 * Builds a bottom-aligned, full-width dialog holding either a pair of action buttons, a single
 * action button or none, plus a dismiss button. Callers set texts, listeners and a color on
 * Builder, then call create. create inflates the layout and places the window, picks which button
 * area to show from the texts that were set, and wires each shown button to its listener. Action
 * listeners receive the dialog and a button constant but the dialog stays open for them, while the
 * dismiss button and an outside tap close it.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evbevio.cyrivel.R;

/**
 * 自定义底部dialog
 */
public class BottomChooseDialog extends Dialog {

    public BottomChooseDialog(Context context) {
        super(context);
    }

    private BottomChooseDialog(Context context, int theme) {
        super(context, theme);
    }


    public static class Builder {

        private Context context;
        private String confirm_btnText;
        private String cancel_btnText;
        /**
         * -1 means no color was set, so the default #333333 is used; because -1 is also the int
         * value of opaque white, passing white has the same effect.
         */
        private int confirm_btn_color = -1;
        private DialogInterface.OnClickListener
                confirm_btnClickListener,
                cancel_btnClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each setter returns the builder for chaining, and a later call replaces the text and
         * listener set earlier for that button.
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         final DialogInterface.OnClickListener listener) {
            this.confirm_btnText = (String) context.getText(positiveButtonText);
            this.confirm_btnClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         final DialogInterface.OnClickListener listener) {
            this.confirm_btnText = positiveButtonText;
            this.confirm_btnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         final DialogInterface.OnClickListener listener) {
            this.cancel_btnText = (String) context.getText(negativeButtonText);
            this.cancel_btnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         final DialogInterface.OnClickListener listener) {
            this.cancel_btnText = negativeButtonText;
            this.cancel_btnClickListener = listener;
            return this;
        }

        /**
         * The color goes to twobt2, which shows the negative text, when both texts are set, and to
         * the single button when only positive text is set; it is not applied when only negative
         * text is set.
         */
        public Builder setNegativeBtnColor(int confirm_btn_color) {
            this.confirm_btn_color = confirm_btn_color;
            return this;
        }

        public BottomChooseDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final BottomChooseDialog dialog = new BottomChooseDialog(context,
                    R.style.transparentFrameWindowStyle);
            View layout = inflater.inflate(R.layout.dialog_bottom_choose, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.main_menu_animstyle);
            // The window's live attributes are edited and then pushed back through
            // onWindowAttributesChanged so the window takes the new size and offsets.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            final int cMakeBottom = context.getResources().getDisplayMetrics().widthPixels;
            lp.y = cMakeBottom;// 新位置Y坐标
            lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT;
            lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.onWindowAttributesChanged(lp);
            dialog.setCanceledOnTouchOutside(true);

            // find the buttons
            Button confirmBtn_onebt = (Button) layout
                    .findViewById(R.id.dialog_bottom_choose_bt_onebt);
            Button confirmBtn_twobt1 = (Button) layout
                    .findViewById(R.id.dialog_bottom_choose_bt_twobt1);
            Button confirmBtn_twobt2 = (Button) layout
                    .findViewById(R.id.dialog_bottom_choose_bt_twobt2);
            Button cancelBtn = (Button) layout
                    .findViewById(R.id.dialog_bottom_choose_bt_cancel);
            LinearLayout ll_twobt = (LinearLayout) layout
                    .findViewById(R.id.dialog_bottom_choose_ll_twobt);

            // Both action areas start hidden and at most one is revealed below; when neither text
            // is set only the dismiss button remains.
            confirmBtn_onebt.setVisibility(View.GONE);
            ll_twobt.setVisibility(View.GONE);
            // With both texts, positive goes to twobt1 and negative to twobt2 inside the shared
            // row.
            if (confirm_btnText != null && cancel_btnText != null) {
                // if both btns
                ll_twobt.setVisibility(View.VISIBLE);
                confirmBtn_twobt1.setText(confirm_btnText);
                confirmBtn_twobt2.setText(cancel_btnText);
                confirmBtn_twobt2.setTextColor(confirm_btn_color != -1 ? confirm_btn_color : Color.parseColor("#333333"));
                // A text set with a null listener gives a button that does nothing when tapped.
                if (confirm_btnClickListener != null) {
                    confirmBtn_twobt1
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The listener gets the dialog so it can dismiss it; tapping
                                    // does not dismiss on its own.
                                    confirm_btnClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
                if (cancel_btnClickListener != null) {
                    confirmBtn_twobt2
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    cancel_btnClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else if (confirm_btnText != null) {
                // if only confirm btn
                confirmBtn_onebt.setVisibility(View.VISIBLE);
                confirmBtn_onebt.setText(confirm_btnText);
                confirmBtn_onebt.setTextColor(confirm_btn_color != -1 ? confirm_btn_color : Color.parseColor("#333333"));
                if (confirm_btnClickListener != null) {
                    confirmBtn_onebt
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    confirm_btnClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else if (cancel_btnText != null) {
                // if only cancel btn
                confirmBtn_onebt.setVisibility(View.VISIBLE);
                // With only negative text, the single button is reused, keeps its layout text
                // color and reports BUTTON_NEGATIVE.
                confirmBtn_onebt.setText(cancel_btnText);
                if (cancel_btnClickListener != null) {
                    confirmBtn_onebt
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    cancel_btnClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            }

            // set the cancel button
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // layout was already added above; setting it again leaves it as the sole content view.
            dialog.setContentView(layout);
            return dialog;
        }

    }
}
