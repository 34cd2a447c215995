package com.evbevio.cyrivel.view.formedittextvalidator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Form field rules: an empty or blank field fails the empty check; a pattern rule needs the whole
 * text to match.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    @Test
    public void emptyAndPatternRules() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        Validator notEmpty = new EmptyValidator("必填");
        Validator letters = new AlphaValidator("只能输入字母");

        field.setText("");
        assertFalse(notEmpty.isValid(field));
        field.setText("   ");
        assertFalse(notEmpty.isValid(field));

        field.setText("Anna Li");
        assertTrue(notEmpty.isValid(field));
        assertTrue(letters.isValid(field));

        field.setText("Anna 2");
        assertFalse(letters.isValid(field));
    }
}
