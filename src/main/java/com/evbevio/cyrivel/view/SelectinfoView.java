/*
 * Compound row that inflates view_common_select into this LinearLayout and holds a label TextView
 * and a content TextView. The XML attributes supply their initial texts. Setters and getters read
 * and write those TextViews directly.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;

public class SelectinfoView extends LinearLayout {
	private TextView titleName;
	private TextView titleMessage;
	private String labelText;
	private String inputText;

	public SelectinfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_common_select, this);
		titleName = (TextView) findViewById(R.id.common_title_tv);
		titleMessage = (TextView) findViewById(R.id.common_input_tv);
		// Index 0 of the button_resourse styleable is the label and index 1 the content. A missing
		// attribute yields null, which the TextView shows as empty.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.button_resourse);
		labelText = array.getString(0);
		inputText = array.getString(1);
		titleName.setText(labelText);
		titleMessage.setText(inputText);
		array.recycle();
	}

	/**
	 * This constructor reads no attributes, so both texts start as whatever the inflated layout
	 * defines.
	 */
	public SelectinfoView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_common_select, this);
		titleName = (TextView) findViewById(R.id.common_title_tv);
		titleMessage = (TextView) findViewById(R.id.common_input_tv);
	}
	
	/**
	 * 设置标题
	 * @param LaberText
	 */
	public void setLaberText(String LaberText){
		titleName.setText(LaberText);
	}
	
	/**
	 * 设置内容
	 * @param MessageText
	 */
	public void setMessageText(String MessageText){
		titleMessage.setText(MessageText);
	}
	
	/**
	 * 获取标题
	 */
	public String getLaberText(){
		// Returns the currently displayed text, so it reflects any earlier setter call or XML
		// value.
		return titleName.getText().toString();
	}
	
	/**
	 * 获取内容
	 */
	public String getMessageText(){
		return titleMessage.getText().toString();
	}

}
