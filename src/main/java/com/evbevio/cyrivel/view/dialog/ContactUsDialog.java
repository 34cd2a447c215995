/*
 * A contact card on AbsCustomDialog that supplies its layout, a 255 dp width and a close icon.
 * Tapping the icon dismisses the dialog.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.view.View;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AbsCustomDialog;

public class ContactUsDialog extends AbsCustomDialog {

  private View mClose;

  public ContactUsDialog(Context context) {
    super(context);
  }

  @Override
  protected void initData() {

  }

  @Override
  protected void initView() {
    mClose = findViewById(R.id.iv_close);
  }

  @Override
  protected void initListener() {
    mClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
  }

  @Override
  protected int getWidth() {
    // The 255 passes through dp2px with this dialog's context, so the width in pixels follows the
    // device's density instead of being a fixed pixel count.
    return Utils.getInstance().dp2px(255, getContext());
  }

  @Override
  protected int getLayoutResID() {
    return R.layout.dialog_contact_us;
  }
}
