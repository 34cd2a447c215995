/*
 * Item click handler for an emoji grid that edits an EmotionEditText. Each item is a FrameLayout
 * whose first child TextView holds the emoji text. Text containing "emoji_del" triggers delete();
 * any other text triggers insert(). The optional InterestWordsLengthChagneListener supplies the
 * length of a leading interest-words prefix, which delete() removes as one unit. insert() passes
 * that length and the listener's InterestWords to setEmojText. An edit text must be set through a
 * constructor or setEditText before the first click.
 */
package com.evbevio.cyrivel.tools;

import android.text.Selection;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.activity.square.interest.InterestWords;
import com.evbevio.cyrivel.view.EmotionEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnEmojiItemClickListener implements AdapterView.OnItemClickListener {

    private EmotionEditText emotionEdit;
    private int interestWordsLength = 0;
    private InterestWordsLengthChagneListener lengthChangeListener;
    /**
     * Font size in dp handed to setEmojText on each insert. It is 30 unless setEditText(edit,
     * size) changes it.
     */
    private int defaultFontSizeDp = 30;

    public OnEmojiItemClickListener() {

    }

    public OnEmojiItemClickListener(EmotionEditText emotionEdit) {
        this.emotionEdit = emotionEdit;
    }

    public OnEmojiItemClickListener(EmotionEditText emotionEdit, InterestWordsLengthChagneListener lengthChangeListener) {
        this.emotionEdit = emotionEdit;
        this.lengthChangeListener = lengthChangeListener;
    }

    public void setEditText(EmotionEditText emotionEdit) {
        this.emotionEdit = emotionEdit;
    }

    public void setEditText(EmotionEditText emotionEdit, int defaultFontSizeDp) {
        this.emotionEdit = emotionEdit;
        this.defaultFontSizeDp = defaultFontSizeDp;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Both casts depend on the grid's item layout; any other item view throws
        // ClassCastException.
        FrameLayout frameLayout = (FrameLayout) view;
        TextView txtEmoji = (TextView) frameLayout.getChildAt(0);
        String emoji = txtEmoji.getText().toString();
        if (lengthChangeListener != null) {
            // Refreshed on every click so delete() sees the current prefix length. Without a
            // listener it keeps its last value, which starts at 0.
            interestWordsLength = lengthChangeListener.getLength();
        }
        if (!emoji.contains("emoji_del")) {
            insert(emoji);
        } else {
            delete();
        }
    }

    /**
     * With a selection, deletes the selected range. With a bare cursor, removes a whole listed
     * bracket token ending at the cursor, or otherwise one character. When a prefix exists, a
     * cursor exactly at its end clears the whole prefix and notifies the listener, and a cursor
     * inside it deletes nothing. Example: with prefix length 5, cursor 5 removes 0..5, cursor 8
     * removes 7..8, and cursor 3 removes nothing. Nothing happens for empty text or a cursor at 0.
     */
    private void delete() {
        if (emotionEdit.getText().length() != 0) {
            int end = Selection.getSelectionEnd(emotionEdit.getText());
            int start = Selection.getSelectionStart(emotionEdit.getText());
            if (end > 0) {
                if (end == start) {
                    String deletePng = isDeletePng(end);
                    if (deletePng != null) {
                        emotionEdit.getText().delete(end - deletePng.length(), end);
                    } else {
                        if (interestWordsLength == 0) {
                            emotionEdit.getText().delete(end - 1, end);
                        } else {
                            if (interestWordsLength == end) {
                                emotionEdit.setListener(null);
                                if (lengthChangeListener != null) {
                                    lengthChangeListener.delInterestWords();
                                }
                                emotionEdit.getText().delete(0, end);
                            } else if (interestWordsLength < end) {
                                emotionEdit.getText().delete(end - 1, end);
                            }
                        }
                    }
                } else {
                    emotionEdit.getText().delete(start, end);
                }
            }
        }
    }

    /**
     * Returns the listed bracket token that ends exactly at the cursor, or null if there is none.
     * For example, a 4-character token ending at cursor 7 makes delete()
     * remove 3..7.
     */
    private String isDeletePng(int cursor) {
        // Alternation of fixed bracketed tokens, with [ and ] escaped so they match literally.
        String st = "\\[\u5fae\u7b11\\]|\\[\u618b\u5634\\]|\\[\u8272\\]|\\[\u53d1\u5446\\]|\\[\u5f97\u610f\\]|\\[\u5927\u54ed\\]|\\[\u8138\u7ea2\\]|\\[\u95ed\u5634\\]" +
                "|\\[\u7761\\]|\\[\u96be\u8fc7\\]|\\[\u53c8\u54ed\u53c8\u7b11\\]|\\[\u53d1\u6012\\]|\\[\u751f\u6c14\\]|\\[\u9b3c\u8138\\]|\\[\u4eb2\u4eb2\\]|\\[\u9f87\u7259\\]" +
                "|\\[\u8d28\u7591\\]|\\[\u60ca\u8bb6\\]|\\[\u6c57\\]|\\[\u6293\u72c2\\]|\\[\u5410\\]|\\[\u5077\u7b11\\]|\\[\u50bb\u7b11\\]|\\[\u53ef\u7231\\]" +
                "|\\[\u9119\u89c6\\]|\\[\u98ce\u5316\\]|\\[\u574f\u7b11\\]|\\[\u60ca\u6050\\]|\\[\u5927\u7b11\\]|\\[\u865a\\]|\\[\u95ee\u53f7\\]" +
                "|\\[\u6655\\]|\\[\u5b89\u6170\\]|\\[\u8870\\]|\\[\u5bb3\u6015\\]|\\[\u6572\u6253\\]|\\[\u62dc\u62dc\\]|\\[\u62a0\u9f3b\\]|\\[\u9f13\u638c\\]" +
                "|\\[\u7cd7\\]|\\[\u9634\u9669\\]|\\[\u53ef\u601c\\]|\\[\u65e0\u804a\\]|\\[\u5c34\u5c2c\\]|\\[\u62b1\u62b1\\]|\\[\u5982\u82b1\\]" +
                "|\\[\u771f\u68d2\\]|\\[\u597d\u7684\\]|\\[\u80dc\u5229\\]|\\[\u63e1\u624b\\]|\\[\u62b1\u62f3\\]|\\[\u52fe\u5f15\\]|\\[\u5fc3\\]" +
                "|\\[\u5fc3\u788e\\]|\\[\u73ab\u7470\\]|\\[\u51cb\u8c22\\]|\\[\u5564\u9152\\]|\\[\u793c\u7269\\]|\\[\u7bee\u7403\\]|\\[\u8db3\u7403\\]" +
                "|\\[\u94bb\u6212\\]|\\[\u949e\u7968\\]|\\[\u5c0f\u793c\u82b1\\]|\\[\u7ea2\u5305\\]|\\[\u98de\u673a\\]|\\[\u5c0f\u6c7d\u8f66\\]" +
                "|\\[\u9ad8\u94c1\\]|\\[\u5019\u673a\u4e2d\\]|\\[\u5496\u5561\\]|\\[\u98de\u673a\u5ef6\u8bef\\]|\\[\u503c\u673a\\]|\\[\u51fa\u79df\u8f66\\]" +
                "|\\[\u5b89\u68c0\\]";
        String subSt = emotionEdit.getText().toString().substring(0, cursor);
        // Quick exit: no token can end at the cursor unless the text before the cursor ends with
        // ].
        if (!subSt.endsWith("]")) {
            return null;
        }
        Pattern pattern = Pattern.compile(st);
        Matcher matcher = pattern.matcher(subSt);
        String png = null;
        // Matches are found in order and do not overlap, so only the last one can end at the
        // cursor; the loop leaves png set from that last match.
        while (matcher.find()) {
            png = matcher.end() == subSt.length() ? matcher.group() : null;
        }
        return png;
    }

    /**
     * Replaces any selection with the item text at the cursor, re-renders the whole text through
     * setEmojText, then places the cursor right after the inserted text. Example: text "ab" with
     * cursor 1 and item "[x]" gives "a[x]b" with cursor 4.
     */
    private void insert(String string) {
        int startIndex = Selection.getSelectionStart(emotionEdit.getText());
        int endIndex = Selection.getSelectionEnd(emotionEdit.getText());
        if (startIndex != endIndex) {
            emotionEdit.getText().replace(startIndex, endIndex, "");
        }
        // Read again after the replace, since removing the selected range moves the selection end.
        int curseIndex = Selection.getSelectionEnd(emotionEdit.getText());
        emotionEdit.getText().insert(curseIndex, string);
        InterestWords interestWords = null;
        if (lengthChangeListener != null) {
            interestWords = lengthChangeListener.getWords();
        }
        emotionEdit.setEmojText(emotionEdit.getText().toString(), defaultFontSizeDp, interestWordsLength, interestWords);
        // If re-rendering leaves the text shorter than the computed position, setSelection throws
        // and the cursor goes to the end instead.
        try {
            emotionEdit.setSelection(curseIndex + string.length());
        } catch (Exception e) {
            emotionEdit.setSelection(emotionEdit.getText().length());
        }
    }

    /**
     * Supplies the interest-words prefix: its current length, a hook that removes it, and the
     * InterestWords passed to setEmojText.
     */
    public interface InterestWordsLengthChagneListener {
        int getLength();

        void delInterestWords();

        InterestWords getWords();
    }
}
