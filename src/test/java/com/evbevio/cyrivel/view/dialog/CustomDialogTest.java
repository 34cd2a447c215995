package com.evbevio.cyrivel.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The alert shows what its builder was given, hides a button that was never set, and hands the
 * dialog and the button to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    @Test
    public void showsGivenTextsAndReportsTheButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final DialogInterface[] clicked = new DialogInterface[1];
        final int[] which = new int[1];
        CustomDialog dialog = new CustomDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("确定删除吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        clicked[0] = d;
                        which[0] = w;
                    }
                })
                .create();
        dialog.show();

        assertEquals("提示", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("确定删除吗？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertNull("no negative button was set", dialog.findViewById(R.id.cancel_btn));
        assertEquals(View.GONE, dialog.getEditText().getVisibility());

        dialog.findViewById(R.id.confirm_btn).performClick();
        assertSame(dialog, clicked[0]);
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
    }
}
