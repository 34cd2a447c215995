package com.evbevio.cyrivel.view.formedittextvalidator;

import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Accepts a field whose whole text matches the pattern.
 */
public class PatternValidator extends Validator {
    private final Pattern pattern;

    public PatternValidator(String errorMessage, Pattern pattern) {
        super(errorMessage);
        this.pattern = pattern;
    }

    @Override
    public boolean isValid(EditText editText) {
        return pattern.matcher(editText.getText()).matches();
    }
}
