// Stand-in for IconButton (com.phillipcalvin.iconbutton.IconButton), which no registry serves: a
// Button with a compound-drawable icon and a settable gap between icon and text.
package com.phillipcalvin.iconbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class IconButton extends Button {

    public IconButton(Context context) {
        super(context);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The gap in pixels between the icon and the text.
     */
    public void setIconPadding(int padding) {
        setCompoundDrawablePadding(padding);
    }
}
