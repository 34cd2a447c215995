/*
 * Rewraps a text view's content by inserting hard line breaks wherever a line would exceed the
 * width left after padding, measuring one character at a time with the view's paint. onMeasure
 * runs the rewrap only when both measure specs are exact and the view already has a nonzero size,
 * so the first measure pass leaves the text untouched. setAutoSplitEnabled(false) switches it off.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 按控件可用宽度逐字符拆分文字并手动换行
 * */
public class AutoSplitTextView extends AppCompatTextView {

    private boolean mEnabled = true;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 是否允许自动拆分文字
     *
     * @param enabled
     */
    public void setAutoSplitEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                && getWidth() > 0 && getHeight() > 0
                && mEnabled){
            // With unchanged width, a second pass leaves already-split text as is, since every
            // line now fits. An empty result is skipped, so empty text stays empty.
            String tv = autoSplitText(this);
            if (!TextUtils.isEmpty(tv)) {
                setText(tv);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private String autoSplitText(TextView tv) {

        final String rawText = tv.getText().toString(); // 原始文本
        final Paint tvPaint = tv.getPaint(); // paint，包含字体等信息
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); // 控件可用宽度

        // 将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");

        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {

            if (tvPaint.measureText(rawTextLine) <= tvWidth) {//测量一行宽度
                // 如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                // 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                char c;
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    c = rawTextLine.charAt(cnt);
                    float charWidth = tvPaint.measureText(String.valueOf(c));
                    lineWidth += charWidth;
                    // 新行的第一个字符即使超宽也放在该行，避免无限换行
                    if (lineWidth <= tvWidth || lineWidth == charWidth) {
                        sbNewText.append(c);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        // Example: with width 100 and 30 px per char, abcd adds a, b, c (90), then
                        // d pushes the total to 120. A break is written, the width resets and the
                        // index steps back to retry d on the new line, giving abc\nd.
                        --cnt;
                    }
                }
            }
            sbNewText.append("\n");
        }

        // 把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        return sbNewText.toString();
    }
}
