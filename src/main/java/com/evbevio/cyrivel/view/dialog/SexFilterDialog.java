/*
 * A bottom-anchored dialog with four buttons for filtering by sex. Each of the three choice
 * buttons writes a code into a FilterMode, posts it on the default EventBus and closes the dialog.
 * The cancel button closes the dialog without posting anything.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.FilterMode;
import com.evbevio.cyrivel.view.AbsCustomDialog;

import org.greenrobot.eventbus.EventBus;

public class SexFilterDialog extends AbsCustomDialog implements View.OnClickListener
{
	/**
	 * One instance is reused across clicks, so every post hands subscribers the same object with
	 * its sex value overwritten.
	 */
	private FilterMode filterMode = new FilterMode();

	public SexFilterDialog(Context context)
	{
		super(context, R.style.anim_dialog);
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.sex_filter_dialog;
	}

	@Override protected void initView() {
	}

	@Override protected void initData() {
	}

	@Override
	protected void initListener()
	{
		findViewById(R.id.btn_show_all).setOnClickListener(this);
		findViewById(R.id.btn_show_male).setOnClickListener(this);
		findViewById(R.id.btn_show_female).setOnClickListener(this);
		findViewById(R.id.btn_show_cancle).setOnClickListener(this);
	}

	@Override protected int getGravity() {
		return Gravity.BOTTOM;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_show_all:
		case R.id.btn_show_male:
		case R.id.btn_show_female:
			// Show-all maps to an empty string, male to "M" and female to "F".
			filterMode.setSex(v.getId()==R.id.btn_show_all?"":(v.getId() == R.id.btn_show_male?"M":"F"));
			EventBus.getDefault().post(filterMode);
			this.dismiss();
			break;
		// Cancel leaves filterMode unchanged and posts nothing.
		case R.id.btn_show_cancle:
			this.dismiss();
			break;
		}
	}
}
