/*
 * Base for field checks: subclasses decide in isValid whether an EditText passes, and the optional
 * error message says what to show when it fails.
 */
package com.evbevio.cyrivel.view.formedittextvalidator;

import android.widget.EditText;

public abstract class Validator {
    String errorMessage;

    public Validator(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * A null message means this check has nothing to display.
     */
    public boolean hasErrorMessage() {
        return errorMessage != null;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public abstract boolean isValid(EditText editText);
}
