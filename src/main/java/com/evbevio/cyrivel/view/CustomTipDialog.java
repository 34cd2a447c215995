/*
 * A tip dialog whose title, message and button labels are stored by chainable setters. initView
 * binds the views and initData copies the stored non-empty values into them, so a value shows only
 * if it was set before initData runs. The width defaults to the screen width minus 53dp on each
 * side unless one is set. Cancel and confirm clicks are forwarded to a listener that receives the
 * dialog, while the second confirm button simply dismisses.
 */
package com.evbevio.cyrivel.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;

/**
 * 自定义提示的dialog
 * 
 */
public class CustomTipDialog extends AbsCustomDialog {
	@BindView(R.id.tv_title)
	TextView mTvTitle;
	@BindView(R.id.tv_message)
	TextView mTvMessage;
	@BindView(R.id.cancel_btn)
	Button mCancelBtn;
	@BindView(R.id.view)
	View mView;
	@BindView(R.id.confirm_btn)
	Button mConfirmBtn;
	@BindView(R.id.confirm_btn2)
	Button mConfirmBtn2;

	private String title;
	private String messageTip;
	private String cancleStr;
	private String confirmStr;
	/**
	 * Zero means no width was set and getWidth computes the default.
	 */
	private int dialogWidth;

	public CustomTipDialog(Context context) {
		super(context, R.style.mystyle);
	}

	public CustomTipDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setProperty();
	}

	/**
	 * 设置窗口属性
	 */
	private void setProperty() {
		final Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			// A dim amount of 0.4 darkens the content behind the window by 40 percent on a 0 to 1
			// scale; FLAG_DIM_BEHIND below makes the window manager apply it.
			layoutParams.dimAmount = 0.4f;
			window.setAttributes(layoutParams);
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}

	@Override
	protected int getWidth() {
		if (dialogWidth != 0) {
			return dialogWidth;
		}
		// If dip2px returns 159 for 53 on a 1080px-wide screen, the width is 1080 - 2*159 = 762.
		int screenWidth = Utils.getScreenWidth(getContext());
		int widthPX = Utils.dip2px(getContext(), 53);
		return screenWidth - 2 * widthPX;
	}

	@Override
	protected boolean getDimEnabled() {
		return false;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.dialog_custom_tip;
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initView() {
		// Binding looks up views in the dialog window's decor view, so the content layout must
		// already be set when this runs.
		ButterKnife.bind(this);
	}

	@Override
	protected void initData() {
		// Title and button labels keep the layout's text when unset, but an unset message is set
		// to empty so it shows blank rather than the layout's text.
		if (!TextUtils.isEmpty(title)) {
			mTvTitle.setText(title);
		}
		if (!TextUtils.isEmpty(messageTip)) {
			mTvMessage.setText(messageTip);
		} else {
			mTvMessage.setText("");
		}
		if (!TextUtils.isEmpty(cancleStr)) {
			mCancelBtn.setText(cancleStr);
		}
		if (!TextUtils.isEmpty(confirmStr)) {
			mConfirmBtn.setText(confirmStr);
		}
	}

	public CustomTipDialog setDialogTitle(String title) {
		this.title = title;
		return this;
	}

	public CustomTipDialog setDialogTitle(int title) {
		this.title = (String) getContext().getText(title);
		return this;
	}

	/**
	 * Passing 0 restores the computed default width.
	 */
	public CustomTipDialog setDialogWidth(int width) {
		this.dialogWidth = width;
		return this;
	}

	public CustomTipDialog setMessageTip(String messageTip) {
		this.messageTip = messageTip;
		return this;
	}

	public CustomTipDialog setMessageTip(int messageTip) {
		this.messageTip = (String) getContext().getText(messageTip);
		return this;
	}

	public CustomTipDialog setCancleStr(String cancleStr) {
		this.cancleStr = cancleStr;
		return this;
	}

	public CustomTipDialog setCancleStr(int cancleStr) {
		this.cancleStr = (String) getContext().getText(cancleStr);
		return this;
	}

	public CustomTipDialog setConfirmStr(String confirmStr) {
		this.confirmStr = confirmStr;
		return this;
	}

	public CustomTipDialog setConfirmStr(int confirmStr) {
		this.confirmStr = (String) getContext().getText(confirmStr);
		return this;
	}

	@OnClick({ R.id.cancel_btn, R.id.confirm_btn, R.id.confirm_btn2 })
	public void onViewClicked(View view) {
		// Cancel and confirm do not dismiss here; the listener gets the dialog and decides.
		// Without a listener those two buttons do nothing.
		switch (view.getId()) {
		case R.id.cancel_btn:
			if (mOnDialogPositiveClickListener != null) {
				mOnDialogPositiveClickListener.onNegativeClick(this);
			}
			break;
		case R.id.confirm_btn:
			if (mOnDialogPositiveClickListener != null) {
				mOnDialogPositiveClickListener.onPositiveClick(this);
			}
			break;
		case R.id.confirm_btn2:
			dismiss();
			break;
		}
	}

	private OnDialogPositiveClickListener mOnDialogPositiveClickListener;

	public CustomTipDialog setOnDialogPositiveClickListener(
			OnDialogPositiveClickListener mOnDialogPositiveClickListener) {
		this.mOnDialogPositiveClickListener = mOnDialogPositiveClickListener;
		return this;
	}

	public interface OnDialogPositiveClickListener {
		void onPositiveClick(Dialog dialog);

		void onNegativeClick(Dialog dialog);
	}

}
