/*
 * A full-width dialog anchored to the bottom of the screen, showing a title and two tappable text
 * options. The constructor sets the layout first, then applies the window attributes, binds the
 * views and hooks up the two options, so findViewById only runs after setContentView. Tapping
 * either option calls the matching callback on the registered listener, if there is one, and then
 * always dismisses the dialog. The setters change the shown text directly once the dialog is
 * built.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evbevio.cyrivel.R;

public class CloudAlbumRemoveDialog extends Dialog {

  private String mTitle;
  private String mFirstOption;
  private String mSecondOption;
  /**
   * This can be set or replaced at any time before a tap, because the click handlers read the
   * field when the click happens rather than keeping a copy.
   */
  private OnClickListener mClickListener;
  private TextView mTitleTV;
  private TextView mFirstOptionTV;
  private TextView mSecondOptionTV;

  public CloudAlbumRemoveDialog(Context context, String title,
                                String firstOption, String secondOption) {
    super(context, R.style.AiTheme_Light);
    setContentView(R.layout.dialog_cloud_album_remove);
    mTitle = title;
    mFirstOption = firstOption;
    mSecondOption = secondOption;
    setProperty();
    initViews();
    setListeners();
  }

  private void setProperty() {
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.dimAmount = 0.4f;
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.gravity = Gravity.BOTTOM;
    getWindow().setAttributes(lp);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    setCanceledOnTouchOutside(true);
  }

  private void initViews() {
    mTitleTV = (TextView) findViewById(R.id.tv_dialog_cloud_album_remove_title);
    mFirstOptionTV = (TextView) findViewById(R.id.tv_dialog_cloud_album_remove_first);
    mSecondOptionTV = (TextView) findViewById(R.id.tv_dialog_cloud_album_remove_second);

    mTitleTV.setText(mTitle);
    mFirstOptionTV.setText(mFirstOption);
    mSecondOptionTV.setText(mSecondOption);
  }

  private void setListeners() {
    mFirstOptionTV.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         if (mClickListener != null) {
           mClickListener.onFirstOptionClick();
         }
        dismiss();
      }
    });

    mSecondOptionTV.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (mClickListener != null) {
          mClickListener.onSecondOptionClick();
        }
        dismiss();
      }
    });
  }

  /**
   * This overload takes a String, so a String argument lands here and changes the title TextView,
   * not the window title. mTitle keeps the value given to the constructor.
   */
  public void setTitle(String title) {
    mTitleTV.setText(title);
  }

  public void setFirstOption(String firstOption) {
    mFirstOptionTV.setText(firstOption);
  }

  public void setSecondOption(String secondOption) {
    mSecondOptionTV.setText(secondOption);
  }

  public OnClickListener getClickListener() {
    return mClickListener;
  }

  public void setClickListener(OnClickListener clickListener) {
    mClickListener = clickListener;
  }

  /**
   * This nested interface, declared inside a Dialog subclass, hides the
   * DialogInterface.OnClickListener that Dialog inherits. Inside this class, OnClickListener means
   * this two-method interface.
   */
  public interface OnClickListener {
    void onFirstOptionClick();
    void onSecondOptionClick();
  }
}
