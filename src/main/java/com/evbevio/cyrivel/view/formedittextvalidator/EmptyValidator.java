/*
 * Fails text that is empty or only whitespace, because it checks the length after trimming, so "
 * " gives 0 and fails.
 */
package com.evbevio.cyrivel.view.formedittextvalidator;

import android.text.TextUtils;
import android.widget.EditText;

public class EmptyValidator extends Validator {

	public EmptyValidator(String errMsg) {
		super(errMsg);
	}

	@Override
	public boolean isValid(EditText editText) {
		return TextUtils.getTrimmedLength(editText.getText()) > 0;
	}

}
