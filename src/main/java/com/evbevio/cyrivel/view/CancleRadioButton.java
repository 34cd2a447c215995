package com.evbevio.cyrivel.view;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * Radio button that a second tap unchecks again. In a RadioGroup the group's check is cleared, so
 * the group's listener hears -1.
 */
public class CancleRadioButton extends AppCompatRadioButton {

    public CancleRadioButton(Context context) {
        super(context);
    }

    public CancleRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CancleRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void toggle() {
        if (!isChecked()) {
            super.toggle();
        } else if (getParent() instanceof RadioGroup) {
            ((RadioGroup) getParent()).clearCheck();
        } else {
            setChecked(false);
        }
    }
}
