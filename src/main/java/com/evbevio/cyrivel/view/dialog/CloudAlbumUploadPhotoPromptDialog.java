/*
 * A full-screen prompt overlay that dims what is behind it to 0.8. It closes when the user taps
 * its root frame or touches outside it.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.evbevio.cyrivel.R;

public class CloudAlbumUploadPhotoPromptDialog extends Dialog {
  public CloudAlbumUploadPhotoPromptDialog(Context context) {
    super(context, R.style.loading_dialog);
    setContentView(R.layout.dialog_cloud_album_upload_photo_prompt);
    setProperty();
    // The frame fills the whole window, so a tap anywhere on the prompt dismisses it.
    findViewById(R.id.fl_dialog_cloud_album_upload_photo_prompt).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dismiss();
          }
        }
    );
  }

  private void setProperty() {
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.dimAmount = 0.8f;
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    lp.gravity = Gravity.CENTER;
    getWindow().setAttributes(lp);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    setCanceledOnTouchOutside(true);
  }
}
