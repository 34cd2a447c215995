/*
 * A TextView that shows text with bracketed emoji tags drawn as inline images. The public
 * setEmojText overloads turn null or empty text into an empty string and otherwise pass the text
 * to one of two updateText variants. One variant colors any range using a color string. The other
 * colors a leading prefix with an InterestWords color and accepts a caller-supplied tag pattern,
 * defaulting to Constants.emojiALL. Both variants replace a half-typed final tag with a space,
 * draw the exact text 'emoji_del.png' as a single delete image, then span each regex match with
 * its EmotionMap drawable.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.evbevio.base.Constants;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.square.interest.InterestWords;
import com.evbevio.cyrivel.util.EmotionMap;
import com.evbevio.cyrivel.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionTextView extends AppCompatTextView {
    private static int DEFAULT_EMOJ_WIDTH = 20;
    private static int DEFAULT_EMOJ_HEIGHT = DEFAULT_EMOJ_WIDTH;
    private int widthInDp = DEFAULT_EMOJ_WIDTH;
    private int heightInDp = DEFAULT_EMOJ_HEIGHT;

    public EmotionTextView(Context context) {
        super(context);
    }

    public EmotionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWidthInPx(int px){
        widthInDp = px;
    }
    public void setHeightInPx(int px){
        heightInDp = px;
    }
    /**
     * Stores the sizes and redraws. Spans already built keep their bounds until setEmojText runs
     * again.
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

    /**
     * Colors lenth characters starting at highColorStartIndex with the parsed color string. For
     * example, a start of 2 and lenth of 3 colors characters 2 to 4.
     */
    public void setEmojText(String text,  int elementSize,int highColorStartIndex, int lenth,String colro) {
        if (TextUtils.isEmpty(text))
            setText("");
        else
            setText(updateText(text, elementSize,highColorStartIndex, lenth,colro));
    }

    /**
     * Passes the call to the pattern overload with the full tag set.
     */
    public void setEmojText(String tar, int elementSize) {
        setEmojText(tar,Constants.emojiALL,elementSize);
    }

    public void setEmojText(String tar,String pattern, int elementSize) {
        if (TextUtils.isEmpty(tar))
            setText("");
        else
            setText(updateText(tar,pattern, elementSize,0,null));
    }

    /**
     * The CharSequence is turned into a plain String, so any spans it already carried are dropped
     * before the emoji spans are built.
     */
    public void setEmojText(CharSequence tar, int elementSize) {
        if (TextUtils.isEmpty(tar))
            setText("");
        else
            setText(updateText(tar.toString(), elementSize,0,null));
    }

    public void setEmojText(String tar, int elementSize,int highColorStartIndex,InterestWords words) {
        setEmojText(tar,Constants.emojiALL,elementSize,highColorStartIndex,words);
    }

    public void setEmojText(String tar,String pattern, int elementSize,int highColorStartIndex,InterestWords words) {
        if (TextUtils.isEmpty(tar))
            setText("");
        else
            setText(updateText(tar,pattern, elementSize,highColorStartIndex,words));
    }

    private SpannableString updateText(String text,  int elementSize,int highColorStartIndex, int lenth,String color) {
        SpannableString sb = new SpannableString(text);

        if (!TextUtils.isEmpty(text)) {
            // replace an unfinished emoji tag at the end
            text = text.replaceAll("(\\[)[\\u4e00-\\u9fa5]{0,}$", " ");
            // Unlike the edit-text variant, the final half tag becomes one space instead of being
            // removed. 'ok[' keeps length 3 as 'ok ', but 'ok[' followed by two range characters
            // shrinks from 5 to 3, which moves any highlight offsets the caller worked out on the
            // original text.
            sb = new SpannableString(text);
        }
        // Needs an exact match. The whole text 'emoji_del.png' is drawn as the delete drawable
        // spanning all its characters, and neither the regex step nor the color step runs.
        if ("emoji_del.png".equals(text)) {
            Drawable drawable = getResources().getDrawable(R.drawable.emoji_del);
            drawable.setBounds(0, 0, Utils.dip2px(getContext(), elementSize), Utils.dip2px(getContext(), elementSize));
            VerticalImageSpan verticalImageSpan = new VerticalImageSpan(drawable);
            sb.setSpan(verticalImageSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sb;
        }
        try {
            // Always uses the full tag set; this variant takes no pattern parameter.
            String regex = Constants.emojiALL;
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

            // All three conditions must hold: a non-negative start, a positive length and a
            // non-empty color string. Color.parseColor throws on an unknown string, and a range
            // past the end makes setSpan throw. Both cases land in the catch, which returns text
            // with no spans at all.
            if (highColorStartIndex>=0&&lenth>0&&!TextUtils.isEmpty(color)){
                int newcolor = Color.parseColor(color);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(newcolor);
                sb.setSpan(colorSpan,highColorStartIndex,lenth+highColorStartIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return sb;
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableString(text);
        }

    }

    private SpannableString updateText(String text, int elementSize,int highColorStartIndex,InterestWords words) {
        // Passes the call on with the full tag set.
        return updateText(text,Constants.emojiALL,elementSize,highColorStartIndex,words);
    }

    private SpannableString updateText(String text,String pattern, int elementSize,int highColorStartIndex,InterestWords words) {
        // A null or empty pattern falls back to the full tag set, so passing null still matches
        // every listed tag.
        if (TextUtils.isEmpty(pattern)){
            pattern = Constants.emojiALL;
        }
        SpannableString sb = new SpannableString(text);
        if (!TextUtils.isEmpty(text)) {
            // replace an unfinished emoji tag at the end
            text = text.replaceAll("(\\[)[\\u4e00-\\u9fa5]{0,}$", " ");
            sb = new SpannableString(text);
        }
        if ("emoji_del.png".equals(text)) {
            Drawable drawable = getResources().getDrawable(R.drawable.emoji_del);
            drawable.setBounds(0, 0, Utils.dip2px(getContext(), elementSize), Utils.dip2px(getContext(), elementSize));
            VerticalImageSpan verticalImageSpan = new VerticalImageSpan(drawable);
            sb.setSpan(verticalImageSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sb;
        }
        try {

            Pattern compile = Pattern.compile(pattern);
            Matcher matcher = compile.matcher(text);
            while (matcher.find()) {
                String target = matcher.group();
                int id = EmotionMap.textToPng.get(target);
                Drawable drawable = getResources().getDrawable(id);
                drawable.setBounds(0, 0, Utils.dip2px(getContext(), elementSize), Utils.dip2px(getContext(), elementSize));
                VerticalImageSpan verticalImageSpan = new VerticalImageSpan(drawable);
                sb.setSpan(verticalImageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Needs both an InterestWords object, which supplies the color, and a positive index.
            // It colors characters 0 to highColorStartIndex-1. INCLUSIVE_EXCLUSIVE lets text
            // inserted at position 0 join the colored span.
            if (words!=null && highColorStartIndex>0){
                sb.setSpan(new ForegroundColorSpan(words.getColor()),0,highColorStartIndex,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            return sb;
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableString(text);
        }

    }

}
