/*
 * A two-button dialog built by a nested Builder. The setters record a title, two button labels and
 * their listeners, and create() inflates the layout, fills the views and wires up the clicks. A
 * button whose label was never set is hidden with GONE. A button with a label but no listener
 * stays visible and ignores taps. Clicks go to the given DialogInterface.OnClickListener along
 * with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. Nothing here dismisses the dialog, so a
 * listener that wants it closed must call dismiss itself.
 */
package com.evbevio.cyrivel.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbevio.cyrivel.R;

public class CustomDialog2 extends Dialog {

    public CustomDialog2(Context context) {
        super(context);
    }

    /**
     * Only the Builder uses this constructor, so it can apply the mystyle theme. The public
     * constructor keeps the default theme and gets no content.
     */
    private CustomDialog2(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the settings until create() runs. Every setter returns the builder, so calls can be
     * chained. Calling create() twice gives two separate dialogs that share the same listeners.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String sex_man_txt;
        private String sex_girl_txt;
        private DialogInterface.OnClickListener confirm_btnClickListener;
        private DialogInterface.OnClickListener cancel_btnClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set sex_man button
         */
        public Builder setPositiveButton(int sex_man_txt, DialogInterface.OnClickListener listener) {
            // The resource is looked up once, right now, through the builder's context. A later
            // call to either overload replaces both the label and the listener.
            this.sex_man_txt = (String) context.getText(sex_man_txt);
            this.confirm_btnClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String sex_man_txt, DialogInterface.OnClickListener listener) {
            this.sex_man_txt = sex_man_txt;
            this.confirm_btnClickListener = listener;
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set sex_girl button
         */
        public Builder setNegativeButton(int sex_girl_txt, DialogInterface.OnClickListener listener) {
            this.sex_girl_txt = (String) context.getText(sex_girl_txt);
            this.cancel_btnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String sex_girl_txt, DialogInterface.OnClickListener listener) {
            this.sex_girl_txt = sex_girl_txt;
            this.cancel_btnClickListener = listener;
            return this;
        }

        @SuppressLint("WrongViewCast")
        public CustomDialog2 create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomDialog2 dialog = new CustomDialog2(context, R.style.mystyle);
            // The layout is inflated with no parent, so its size comes from the MATCH_PARENT by
            // WRAP_CONTENT params passed to addContentView on the next line.
            View layout = inflater.inflate(R.layout.customdialog2, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the Dialog title
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            ((TextView) layout.findViewById(R.id.title)).getPaint().setFakeBoldText(true);  //加粗像素

            // set the confirm button
            if (sex_man_txt != null) {
                ((TextView) layout.findViewById(R.id.sex_man)).setText(sex_man_txt);
                // Only the label decides whether the button shows. The listener is optional, and
                // without one the view is visible but does nothing when tapped.
                if (confirm_btnClickListener != null) {
                    layout.findViewById(R.id.sex_man).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog here is the final local captured by this
                                    // listener, so the callback receives the same instance that
                                    // create() returns.
                                    confirm_btnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.sex_man).setVisibility(View.GONE);
            }
            // set the cancel button
            if (sex_girl_txt != null) {
                ((TextView) layout.findViewById(R.id.sex_girl)).setText(sex_girl_txt);
                if (cancel_btnClickListener != null) {
                    layout.findViewById(R.id.sex_girl).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancel_btnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.sex_girl).setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            return dialog;
        }
     }
}
