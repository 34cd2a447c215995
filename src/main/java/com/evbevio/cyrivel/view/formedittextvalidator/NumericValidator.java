/*
 * Passes text whose characters are all digits; TextUtils.isDigitsOnly returns true for empty text,
 * so an empty field passes.
 */
package com.evbevio.cyrivel.view.formedittextvalidator;

import android.text.TextUtils;
import android.widget.EditText;

public class NumericValidator extends Validator {

	public NumericValidator(String errMsg) {
		super(errMsg);
	}

	@Override
	public boolean isValid(EditText editText) {
		return TextUtils.isDigitsOnly(editText.getText());
	}

}
