/*
 * A bottom toast-like dialog that reports a saved file and, when its text is tapped, asks the
 * system to open that file. show takes the message and the file together and shows nothing without
 * a file. The tap handler therefore only ever sees the last file passed in.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evbevio.cyrivel.R;

import java.io.File;

/**
 * 保存户文件成功提示
 */

public class FileSaveSuccessDialog extends Dialog {

    private TextView mTextView;
    private Context mContext;
    private File mFile;

    public FileSaveSuccessDialog(@NonNull Context context) {
        super(context, R.style.kdialog);
        super.setContentView(R.layout.dialog_save_success);
        mContext = context;
        setProperty();
        mTextView = (TextView) findViewById(R.id.tv_dialog_save_success);
        // Uses a VIEW intent with a file Uri and a wildcard type, so the system picks the viewer.
        // NEW_TASK lets the activity start from a non-activity context.
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFile != null) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(mFile), "*/*");
                    mContext.startActivity(intent);
                }
            }
        });
    }

    private void setProperty() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // dimAmount 0 together with FLAG_DIM_BEHIND leaves the background undimmed. The y value
        // lifts the dialog 100 pixels above the bottom edge.
        lp.dimAmount = 0.0f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.y = 100;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
    }

    public void show(String desc, File file) {
        if (file == null) {
            return;
        }
        mTextView.setText(desc);
        mFile = file;
        // Calling show again while the dialog is visible only updates the text and the file.
        if (!isShowing()) {
            super.show();
        }
    }

}
