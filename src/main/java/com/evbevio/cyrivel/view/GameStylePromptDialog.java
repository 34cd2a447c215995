/*
 * Builds a single-button prompt dialog. Builder keeps a message and a listener. create inflates
 * dialog_game_style_prompt, applies the asset font to the message, sizes the window in dp and
 * wires the sure button to the listener. Unlike GameStyleDialog, the result can be cancelled with
 * back or by touching outside. show creates the dialog only once and reuses it afterwards.
 */
package com.evbevio.cyrivel.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evbevio.cyrivel.R;

public class GameStylePromptDialog extends Dialog {

	public GameStylePromptDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	private void init() {

	}

	private GameStylePromptDialog(Context context, int style) {
		super(context, style);
		init();
	}

	public GameStylePromptDialog(Context context) {
		super(context);
	}
	

	public static class Builder{
		public int DEFAULT_WIDTH = 300;
		public int DEFAULT_HEIGHT = 196;
		Context mContext;
		String dialogMessage = "";
		DialogInterface.OnClickListener btn1Listener = null;
		TextView mMessage;
		Button mSureButton;
		GameStylePromptDialog dialog;

		public Builder(Context con) {
			this.mContext = con;
		}

		public Builder setMessage(String title) {
			this.dialogMessage = title;
			return this;
		}

		public void show() {
			if (dialog == null) {
				create(DEFAULT_WIDTH, DEFAULT_HEIGHT);
			}
			dialog.show();
		}

		public GameStylePromptDialog setPositiveButton(String text,
				DialogInterface.OnClickListener listener) {
			// The listener is read at click time, so it can be set before or after create. The
			// text is applied only if create has already run, and the returned dialog is null
			// until then.
			this.btn1Listener = listener;
			if(!TextUtils.isEmpty(text) && null!=mSureButton){
				mSureButton.setText(text);
			}
			return dialog;
		}

		public void setCancelable(boolean isCanCancel) {
			// Affects only an existing dialog; before create the call does nothing.
			if (dialog != null) {
				dialog.setCancelable(isCanCancel);
			}
		}

		public GameStylePromptDialog create() {
			return create(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		}

		@SuppressLint("NewApi")
		public GameStylePromptDialog create(int dialogWidth, int dialogHeight) {
			Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),
					"font/HKHBT.ttf");
			View view = View.inflate(mContext, R.layout.dialog_game_style_prompt,
					null);
			mMessage = (TextView) view.findViewById(R.id.message);
			mSureButton = (Button) view.findViewById(R.id.button_sure);
			mMessage.setTypeface(iconfont);
			dialog = new GameStylePromptDialog(mContext, R.style.dialog_game_style);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// An empty message keeps the layout's own text.
			if (!TextUtils.isEmpty(dialogMessage)) {
				mMessage.setText(dialogMessage);
			}
			WindowManager.LayoutParams lp = dialog.getWindow()
					.getAttributes();
			lp.height = dp2px(dialogHeight);
			lp.width = dp2px(dialogWidth);
			dialog.getWindow().setAttributes(lp);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			mSureButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The listener gets the dialog and the button's view id; the dialog stays open
					// unless the listener dismisses it.
					if(null!=btn1Listener){
						btn1Listener.onClick(dialog,view.getId());
					}
				}
			});
			return dialog;
		}

		public int dp2px(int dpvalue) {
			// The cast truncates, so 196dp at density 2.75 gives 539px.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					dpvalue, mContext.getResources().getDisplayMetrics());
		}

	}

}
