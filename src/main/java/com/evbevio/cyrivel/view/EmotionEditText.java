/*
 * An EditText that shows bracketed emoji tags in its text as inline images. Each setEmojText call
 * stores the element size, cuts off a half-typed tag at the end, and runs a fixed list of tags
 * over the text. Each match is looked up in EmotionMap.textToPng and covered with a
 * VerticalImageSpan sized from that element size. A paste goes through the same path using the
 * last stored width, so pasted tags also turn into images. A registered EditTextSelectionListener
 * receives the selection start whenever the cursor moves.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.evbevio.cyrivel.activity.square.interest.InterestWords;
import com.evbevio.cyrivel.util.EmotionMap;
import com.evbevio.cyrivel.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionEditText extends AppCompatEditText {
    /**
     * The default element size is 20, and both default fields start from it, so width and height
     * match until a setter changes one of them.
     */
    private static int DEFAULT_EMOJ_WIDTH = 20;
    private static int DEFAULT_EMOJ_HEIGHT = DEFAULT_EMOJ_WIDTH;
    /**
     * Holds the last element size that was set. The paste handler reads it to rebuild the whole
     * text, so the most recent setEmojText or size call decides how large pasted emoji appear.
     */
    private int widthInDp = DEFAULT_EMOJ_WIDTH;
    private int heightInDp = DEFAULT_EMOJ_HEIGHT;
    private EditTextSelectionListener selectionListener;

    public EmotionEditText(Context context) {
        super(context);
    }

    public EmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Writes the same field as the size setters and does no unit conversion. On the paste path the
     * value is later passed to Utils.dip2px unchanged.
     */
    public void setWidthInPx(int px){
        widthInDp = px;
    }
    public void setHeightInPx(int px){
        heightInDp = px;
    }
    /**
     * Only stores the sizes and requests a redraw. Spans already in the text keep the bounds they
     * were built with, so a new size shows only after the next setEmojText or paste.
     */
    public void setEmojSize(int width,int height) {
        widthInDp = width;
        heightInDp = height;
        invalidate();
    }

    public void setEmojSize(int elementSize) {
        widthInDp = heightInDp = elementSize;
        invalidate();
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The paste runs first, so getText() below already contains the pasted content. The result
        // of super is returned unchanged.
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id){
            case android.R.id.paste:
                // Rebuilds spans over the whole text, not just the pasted part, because setText
                // replaces every span. This call also sets the height field to the stored width.
                setEmojText(getText().toString(),widthInDp);
                // Puts the cursor after the last character of the rebuilt text, wherever the paste
                // happened. For example, pasting 'xy' into the middle of 'abcd' leaves the cursor
                // at 6.
                setSelection(getText().toString().length());
                break;
        }
        return consumed;
    }

    /**
     * Stores the size for later pastes, then shows the spanned result. updateText has already put
     * the plain text in the view, and this setText replaces it.
     */
    public void setEmojText(String tar, int elementSize) {
        widthInDp = heightInDp = elementSize;
        setText(updateText(tar, elementSize));
    }

    /**
     * Works like the two-argument form, but also colors the characters before highColorStartIndex.
     */
    public void setEmojText(String tar, int elementSize,int highColorStartIndex,InterestWords words) {
        widthInDp = heightInDp = elementSize;
        setText(updateText(tar, elementSize,highColorStartIndex,words));
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The framework calls this on every cursor move. Only the start offset is forwarded, so a
        // range selection reports just its start.
        super.onSelectionChanged(selStart, selEnd);
        if (selectionListener!=null){
            selectionListener.selectionIndex(selStart);
        }
    }

    public void setListener(EditTextSelectionListener listener){
        selectionListener = listener;
    }

    private SpannableString updateText(String text, int elementSize) {
        // Null becomes an empty string so SpannableString gets a real string. Empty text skips the
        // trim step and produces an empty result.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        SpannableString sb = new SpannableString(text);
        try {

            if (!TextUtils.isEmpty(text)) {
                // drop an unfinished emoji tag at the end
                text = text.replaceAll("(\\[)[\\u4e00-\\u9fa5]{0,}$", "");
                sb = new SpannableString(text);
            }
            // Puts the plain trimmed text into the view first; the caller's setText then replaces
            // it with the spanned copy.
            setText(text);
            // Each alternative is one literal bracketed tag, so only the listed tags match. Any
            // other bracketed text stays plain.
            String regex = "\\[\u5fae\u7b11\\]|\\[\u618b\u5634\\]|\\[\u8272\\]|\\[\u53d1\u5446\\]|\\[\u5f97\u610f\\]|\\[\u5927\u54ed\\]|\\[\u8138\u7ea2\\]|\\[\u95ed\u5634\\]|\\[\u7761\\]|\\[\u96be\u8fc7\\]|\\[\u53c8\u54ed\u53c8\u7b11\\]|\\[\u53d1\u6012\\]|\\[\u751f\u6c14\\]|\\[\u9b3c\u8138\\]|\\[\u4eb2\u4eb2\\]|\\[\u9f87\u7259\\]|\\[\u8d28\u7591\\]|\\[\u60ca\u8bb6\\]|\\[\u6c57\\]|\\[\u6293\u72c2\\]|\\[\u5410\\]|\\[\u5077\u7b11\\]|\\[\u50bb\u7b11\\]|\\[\u53ef\u7231\\]|\\[\u9119\u89c6\\]|\\[\u98ce\u5316\\]|\\[\u574f\u7b11\\]|\\[\u60ca\u6050\\]|\\[\u5927\u7b11\\]|\\[\u865a\\]|\\[\u95ee\u53f7\\]|\\[\u6655\\]|\\[\u5b89\u6170\\]|\\[\u8870\\]|\\[\u5bb3\u6015\\]|\\[\u6572\u6253\\]|\\[\u62dc\u62dc\\]|\\[\u62a0\u9f3b\\]|\\[\u9f13\u638c\\]|\\[\u7cd7\\]|\\[\u9634\u9669\\]|\\[\u53ef\u601c\\]|\\[\u65e0\u804a\\]|\\[\u5c34\u5c2c\\]|\\[\u62b1\u62b1\\]|\\[\u5982\u82b1\\]|\\[\u771f\u68d2\\]|\\[\u597d\u7684\\]|\\[\u80dc\u5229\\]|\\[\u63e1\u624b\\]|\\[\u62b1\u62f3\\]|\\[\u52fe\u5f15\\]|\\[\u5fc3\\]|\\[\u5fc3\u788e\\]|\\[\u73ab\u7470\\]|\\[\u51cb\u8c22\\]|\\[\u5564\u9152\\]|\\[\u793c\u7269\\]|\\[\u7bee\u7403\\]|\\[\u8db3\u7403\\]|\\[\u94bb\u6212\\]|\\[\u949e\u7968\\]|\\[\u5c0f\u793c\u82b1\\]|\\[\u7ea2\u5305\\]|\\[\u98de\u673a\\]|\\[\u5c0f\u6c7d\u8f66\\]|\\[\u9ad8\u94c1\\]|\\[\u5019\u673a\u4e2d\\]|\\[\u5496\u5561\\]|\\[\u98de\u673a\u5ef6\u8bef\\]|\\[\u503c\u673a\\]|\\[\u51fa\u79df\u8f66\\]|\\[\u5b89\u68c0\\]";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                String target = matcher.group();
                // The matched text, brackets included, is the key used to look up the drawable
                // resource id.
                int id = EmotionMap.textToPng.get(target);
                Drawable drawable = getResources().getDrawable(id);
                // The bounds are square, with both edges taken from elementSize through
                // Utils.dip2px.
                drawable.setBounds(0, 0, Utils.dip2px(getContext(), elementSize), Utils.dip2px(getContext(), elementSize));
                VerticalImageSpan verticalImageSpan = new VerticalImageSpan(drawable);
                // EXCLUSIVE_EXCLUSIVE keeps characters typed right before or right after the tag
                // outside the image span.
                sb.setSpan(verticalImageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return sb;
        } catch (Exception e) {
            // Any failure, for example Resources not finding the id, discards all spans and
            // returns the trimmed text as plain text.
            e.printStackTrace();
            return new SpannableString(text);
        }

    }

    private SpannableString updateText(String text, int elementSize,int highColorStartIndex,InterestWords words) {
        SpannableString sb = new SpannableString(text);
        try {

            if (!TextUtils.isEmpty(text)) {
                // drop an unfinished emoji tag at the end
                text = text.replaceAll("(\\[)[\\u4e00-\\u9fa5]{0,}$", "");
                sb = new SpannableString(text);
            }
            setText(text);
            String regex = "\\[\u5fae\u7b11\\]|\\[\u618b\u5634\\]|\\[\u8272\\]|\\[\u53d1\u5446\\]|\\[\u5f97\u610f\\]|\\[\u5927\u54ed\\]|\\[\u8138\u7ea2\\]|\\[\u95ed\u5634\\]|\\[\u7761\\]|\\[\u96be\u8fc7\\]|\\[\u53c8\u54ed\u53c8\u7b11\\]|\\[\u53d1\u6012\\]|\\[\u751f\u6c14\\]|\\[\u9b3c\u8138\\]|\\[\u4eb2\u4eb2\\]|\\[\u9f87\u7259\\]|\\[\u8d28\u7591\\]|\\[\u60ca\u8bb6\\]|\\[\u6c57\\]|\\[\u6293\u72c2\\]|\\[\u5410\\]|\\[\u5077\u7b11\\]|\\[\u50bb\u7b11\\]|\\[\u53ef\u7231\\]|\\[\u9119\u89c6\\]|\\[\u98ce\u5316\\]|\\[\u574f\u7b11\\]|\\[\u60ca\u6050\\]|\\[\u5927\u7b11\\]|\\[\u865a\\]|\\[\u95ee\u53f7\\]|\\[\u6655\\]|\\[\u5b89\u6170\\]|\\[\u8870\\]|\\[\u5bb3\u6015\\]|\\[\u6572\u6253\\]|\\[\u62dc\u62dc\\]|\\[\u62a0\u9f3b\\]|\\[\u9f13\u638c\\]|\\[\u7cd7\\]|\\[\u9634\u9669\\]|\\[\u53ef\u601c\\]|\\[\u65e0\u804a\\]|\\[\u5c34\u5c2c\\]|\\[\u62b1\u62b1\\]|\\[\u5982\u82b1\\]|\\[\u771f\u68d2\\]|\\[\u597d\u7684\\]|\\[\u80dc\u5229\\]|\\[\u63e1\u624b\\]|\\[\u62b1\u62f3\\]|\\[\u52fe\u5f15\\]|\\[\u5fc3\\]|\\[\u5fc3\u788e\\]|\\[\u73ab\u7470\\]|\\[\u51cb\u8c22\\]|\\[\u5564\u9152\\]|\\[\u793c\u7269\\]|\\[\u7bee\u7403\\]|\\[\u8db3\u7403\\]|\\[\u94bb\u6212\\]|\\[\u949e\u7968\\]|\\[\u5c0f\u793c\u82b1\\]|\\[\u7ea2\u5305\\]|\\[\u98de\u673a\\]|\\[\u5c0f\u6c7d\u8f66\\]|\\[\u9ad8\u94c1\\]|\\[\u5019\u673a\u4e2d\\]|\\[\u5496\u5561\\]|\\[\u98de\u673a\u5ef6\u8bef\\]|\\[\u503c\u673a\\]|\\[\u51fa\u79df\u8f66\\]|\\[\u5b89\u68c0\\]";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                String target = matcher.group();
                int id = EmotionMap.textToPng.get(target);
                Drawable drawable = getResources().getDrawable(id);
                drawable.setBounds(0, 0, Utils.dip2px(getContext(), elementSize), Utils.dip2px(getContext(), elementSize));
                VerticalImageSpan verticalImageSpan = new VerticalImageSpan(drawable);
                sb.setSpan(verticalImageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Only a positive index colors anything. Characters from 0 up to highColorStartIndex-1
            // get a fixed color, so an index of 4 colors the first four characters. An index past
            // the end of the text makes setSpan throw, and the catch then returns plain text.
            if (highColorStartIndex>0){
                int color = Color.parseColor("#1e88e5");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                sb.setSpan(colorSpan,0,highColorStartIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return sb;
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableString(text);
        }

    }

    /**
     * Callback for cursor moves. onSelectionChanged calls it with the selection start.
     */
    public interface EditTextSelectionListener{
        void selectionIndex(int index);
    }
}
