/*
 * Accepts every input and passes a null message, so hasErrorMessage returns false.
 */
package com.evbevio.cyrivel.view.formedittextvalidator;

import android.widget.EditText;

public class DummyValidator extends Validator {

	public DummyValidator(){
		super(null);
	}
    @Override
    public boolean isValid(EditText editText) {
        return true;
    }
		
}
