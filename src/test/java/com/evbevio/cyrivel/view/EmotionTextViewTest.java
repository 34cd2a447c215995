package com.evbevio.cyrivel.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Emoticon codes in a text become picture spans over exactly the code.
 */
@RunWith(RobolectricTestRunner.class)
public class EmotionTextViewTest {

    @Test
    public void emoticonCodesBecomeImageSpans() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmotionTextView view = new EmotionTextView(activity);
        view.setEmojText("你好[微笑]再见[微笑]", 20);

        Spanned text = (Spanned) view.getText();
        VerticalImageSpan[] spans = text.getSpans(0, text.length(), VerticalImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals(2, text.getSpanStart(spans[0]));
        assertEquals(6, text.getSpanEnd(spans[0]));
        assertEquals("你好[微笑]再见[微笑]", text.toString());

        view.setEmojText("[不是表情]", 20);
        Spanned plain = (Spanned) view.getText();
        assertEquals(0, plain.getSpans(0, plain.length(), VerticalImageSpan.class).length);
    }
}
