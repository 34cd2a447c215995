/*
 * Builds a styled two-button dialog through the nested Builder. Setter calls record the title,
 * message, button texts, listeners and background options. create inflates dialog_game_style,
 * applies the asset font, fills the views and sizes the window in dp. show creates the dialog on
 * first use and reuses it afterwards, so settings changed after the first create or show are not
 * applied. Button clicks go through Builder.onClick to the stored listeners.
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

public class GameStyleDialog extends Dialog {

	public GameStyleDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	private void init() {

	}

	/**
	 * Used by Builder.create to apply the dialog_game_style theme.
	 */
	private GameStyleDialog(Context context, int style) {
		super(context, style);
		init();
	}

	public GameStyleDialog(Context context) {
		super(context);
	}
	

	public static class Builder implements View.OnClickListener {
		/**
		 * Default window size in dp, converted by dp2px in create.
		 */
		public int DEFAULT_WIDTH = 300;
		public int DEFAULT_HEIGHT = 196;
		Context mContext;
		String dialogTitle = "标题";
		String dialogMessage = "";
		String dialogPositiveText = "";
		String dialogNegtiveText = "";
		int dialogTitleBg = R.drawable.grabland_title_red;
		DialogInterface.OnClickListener btn1Listener = null;
		DialogInterface.OnClickListener btn2Listener = null;
		/**
		 * 0 keeps the layout's own root background.
		 */
		private int rootBgresid = 0;
		/**
		 * -1 keeps dialogTitleBg on the title; any other value acts only as a flag in create, and
		 * the number itself is not used.
		 */
		private int titleBgresid = -1;
		TextView mTitle, mMessage;
		Button mBtn1, mBtn2;
		GameStyleDialog dialog;

		public Builder(Context con) {
			this.mContext = con;
		}

		public Builder setTitle(String title) {
			this.dialogTitle = title;
			return this;
		}

		public Builder setTitleBg(int res) {
			this.dialogTitleBg = res;
			return this;
		}

		public Builder setMessage(String title) {
			this.dialogMessage = title;
			return this;
		}

		public void show() {
			// create runs only when no dialog exists yet, so the first show also builds the
			// dialog.
			if (dialog == null) {
				create(DEFAULT_WIDTH, DEFAULT_HEIGHT);
			}
			dialog.show();
		}

		public void setPositiveButton(String text,
				DialogInterface.OnClickListener listener) {
			// Read only in create, so changing it afterwards does not affect a dialog that already
			// exists.
			this.dialogPositiveText = text;
			this.btn1Listener = listener;
		}

		public void setNegtiveButton(String text,
				DialogInterface.OnClickListener listener) {
			// An empty text hides the second button and its spacer in create.
			this.dialogNegtiveText = text;
			this.btn2Listener = listener;
		}

		public void setCancelable(boolean isCanCancel) {
			// Has an effect only after create, and create itself sets cancelable to false, so call
			// this after create or show.
			if (dialog != null) {
				dialog.setCancelable(isCanCancel);
			}
		}
		
		/**
		 * 设置最外面根布局的背景色
		 * 
		 * @param rootBgresid
		 */
		public void setRootBackground(int rootBgresid) {
			this.rootBgresid = rootBgresid;
		}
		
		/**
		 * 设置标题背景颜色为空
		 * 
		 * @param titleBgresid
		 */
		public void setTitleBackground(int titleBgresid) {
			this.titleBgresid = titleBgresid;
		}

		public GameStyleDialog create() {
			return create(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		}

		@SuppressLint("NewApi")
		public GameStyleDialog create(int dialogWidth, int dialogHeight) {
			Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),
					"font/HKHBT.ttf");
			View view = View.inflate(mContext, R.layout.dialog_game_style,
					null);
			if (rootBgresid != 0) {
				view.setBackgroundResource(rootBgresid);
			}
			mTitle = (TextView) view.findViewById(R.id.game_title);
			// With a value other than -1, the title loses its background and turns black, and the
			// later branch skips dialogTitleBg.
			if (titleBgresid != -1) {
				mTitle.setTextColor(mContext.getResources().getColor(R.color.black));
				mTitle.setBackground(null);
			}
			mMessage = (TextView) view.findViewById(R.id.message);
			mBtn1 = (Button) view.findViewById(R.id.button1);
			mBtn2 = (Button) view.findViewById(R.id.button2);
			View space = view.findViewById(R.id.space);
			mBtn2.setOnClickListener(this);
			mBtn1.setOnClickListener(this);
			mTitle.setTypeface(iconfont);
			mMessage.setTypeface(iconfont);
			dialog = new GameStyleDialog(mContext, R.style.dialog_game_style);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mTitle.setText(dialogTitle);
			// Applied after the optional background clearing above, so the title background is
			// set here only when it was not cleared.
			if (titleBgresid == -1) {
				mTitle.setBackgroundResource(dialogTitleBg);
			}
			// An empty message leaves whatever text the layout defines.
			if (!TextUtils.isEmpty(dialogMessage)) {
				mMessage.setText(dialogMessage);
			}
			mBtn1.setText(dialogPositiveText);
			if (TextUtils.isEmpty(dialogNegtiveText)) {//只有一个确定按钮
				// 设置button2为空，让button1占据好占位置
				mBtn2.setVisibility(View.GONE);
				space.setVisibility(View.GONE);
			} else {
				mBtn2.setText(dialogNegtiveText);
			}

			WindowManager.LayoutParams lp = dialog.getWindow()
					.getAttributes();
			// At density 2.75, the default 300 by 196dp becomes 825 by 539px.
			lp.height = dp2px(dialogHeight);
			lp.width = dp2px(dialogWidth);
			dialog.getWindow().setAttributes(lp);
			// The dialog starts non-cancelable, so back presses and outside touches do not close
			// it until setCancelable(true) is called.
			dialog.setCancelable(false);
			return dialog;
		}

		public TextView getTitleBTN() {
			return mTitle;
		}

		/**
		 * The cast truncates, so fractional pixels are dropped.
		 */
		public int dp2px(int dpvalue) {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					dpvalue, mContext.getResources().getDisplayMetrics());
		}

		@Override
		public void onClick(View v) {
			// Listeners receive the dialog and the clicked button's view id as the which argument.
			// The dialog is not dismissed here, so a listener must dismiss it itself.
			switch (v.getId()) {
			case R.id.button1:
				if (btn1Listener != null) {
					btn1Listener.onClick(dialog, v.getId());
				}
				break;
			case R.id.button2:
				if (btn2Listener != null) {
					btn2Listener.onClick(dialog, v.getId());
				}
				break;

			default:
				break;
			}
		}

	}

}
