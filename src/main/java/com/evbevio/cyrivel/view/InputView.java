/*
 * Builds a chat-style input bar with an edit field, a send button, a switch button and an emoji
 * panel whose height is animated between zero and a fixed size. The emoji pages are built once at
 * construction from a fixed list of bracketed face names. Each page holds up to 17 faces plus a
 * delete cell, and the pages are shown in a ViewPager with a page indicator. The switch button's
 * selected flag tracks whether the panel is open: opening hides the soft keyboard, and closing
 * brings it back once the panel height reaches zero. Sending hands the text to the registered
 * listener.
 */
package com.evbevio.cyrivel.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.FaceGVAdapter;
import com.evbevio.cyrivel.adapter.FaceVPAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.tools.OnEmojiItemClickListener;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.view.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InputView extends LinearLayout implements View.OnClickListener {


    private static final int FACE_ROWS = 3;
    private static final int FACE_COLUMNS = 6;
    /**
     * Panel height in dp, converted to pixels with Utils.dip2px each time toggle runs.
     */
    private static final int MAX_HEIGHT = 205;
    /**
     * Animation length in ms for toggle(boolean); the collapse runs 50 ms less, so it takes 200
     * ms.
     */
    final int DEFAULT_ANIMATE_TIME = 250;
    EmotionEditText mContent;
    Activity mContext;
    FrameLayout emojContainer;
    ImageButton mSwitch;
    /**
     * Receives the text on send; while it is null, tapping send only reports the click and the
     * text stays.
     */
    OnConfirmListenr onConfirmListenr;
    /**
     * Holds every face name in order; the view list below holds one GridView per page, in the page
     * order the adapter shows.
     */
    private List<String> faceDataList = new ArrayList<>();
    private List<View> faceGridViewList = new ArrayList<>();

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        // The context must be an Activity, because it is cast here; any other Context throws
        // ClassCastException at construction. It is later used for the input method service and as
        // the grid adapter's context.
        mContext = (Activity) context;
        setOrientation(VERTICAL);
        // Inflated without a parent and then added below as this layout's child.
        View view = View.inflate(context, R.layout.layout_input_panel, null);
        emojContainer = (FrameLayout) view.findViewById(R.id.emoji_container);
        mContent = (EmotionEditText) view.findViewById(R.id.content);
        View send = view.findViewById(R.id.btn_send);
        send.setOnClickListener(this);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vierpager);
        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) view.findViewById(R.id.circle_page_indicator);
        initViewPager(viewPager, circlePageIndicator);
        mSwitch = (ImageButton) view.findViewById(R.id.btn_switch);
        mSwitch.setOnClickListener(this);
        addView(view);
        // While the emoji panel has a nonzero height, the first touch on the edit field goes to
        // the switch button, which closes the panel and then reopens the keyboard. Returning true
        // keeps the edit field from also handling that press.
        mContent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (emojContainer.getLayoutParams().height != 0 && event.getAction() == MotionEvent.ACTION_DOWN) {
                    mSwitch.performClick();
                    return true;//消耗点击事件
                }
                return false;
            }
        });
    }

    public void setHint(CharSequence hint) {
        mContent.setHint(hint);
    }

    public void setOnConfirmListenr(OnConfirmListenr onConfirmListenr) {
        this.onConfirmListenr = onConfirmListenr;
    }

    public void show() {
        setVisibility(VISIBLE);
        // The panel height is zeroed straight in its layout params, so the bar always opens with
        // the keyboard and not the panel.
        emojContainer.getLayoutParams().height = 0;
        showSoftKeyBoard(mContent);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Focus always goes to the edit field, whatever view is passed. SHOW_FORCED opens the keyboard
     * even without a direct user request. A null view does nothing.
     */
    protected void showSoftKeyBoard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            mContent.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    public void hide() {
        // Besides hiding the bar, this clears the switch button's selected flag, so the next tap
        // on the switch opens the panel again.
        setVisibility(GONE);
        hideSoftKeyBoard();
        mSwitch.setSelected(false);
        emojContainer.getLayoutParams().height = 0;
    }

    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mContent.requestFocus();
        imm.hideSoftInputFromWindow(mContent.getWindowToken(), 0); // 隐藏键盘
    }

    public void toggle(final boolean expand) {
        toggle(expand, DEFAULT_ANIMATE_TIME);
    }

    /**
     * Animates the panel height between 0 and MAX_HEIGHT in pixels and writes each frame's value
     * into the layout params. The collapse runs 50 ms shorter than duration, so duration must be
     * at least 50, or ValueAnimator rejects the negative length. When collapsing, the frame whose
     * value is 0 reopens the keyboard, so the keyboard appears only after the panel has fully
     * closed.
     */
    public void toggle(final boolean expand, long duration) {
        ValueAnimator valueAnimator = null;
        if (expand) {
            valueAnimator = ValueAnimator.ofInt(0, Utils.dip2px(mContext, MAX_HEIGHT));
            valueAnimator.setDuration(duration);
        } else {
            valueAnimator = ValueAnimator.ofInt(Utils.dip2px(mContext, MAX_HEIGHT), 0);
            valueAnimator.setDuration(duration - 50);
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = emojContainer.getLayoutParams();
                layoutParams.height = (int) animation.getAnimatedValue();
                // Setting the params again makes each frame's new height trigger a relayout.
                emojContainer.setLayoutParams(layoutParams);
                if (!expand && (int) animation.getAnimatedValue() == 0) {
                    showSoftKeyBoard(mContent);
                }
            }
        });
        valueAnimator.start();
    }

    private void initViewPager(ViewPager viewPager, CirclePageIndicator pageIndicator) {
        faceDataList.clear();
        String faceStr = "\\[微笑\\]|\\[憋嘴\\]|\\[色\\]|\\[发呆\\]|\\[得意\\]|\\[大哭\\]|\\[脸红\\]|\\[闭嘴\\]|\\[睡\\]|\\[难过\\]|\\[又哭又笑\\]|\\[发怒\\]|\\[生气\\]|\\[鬼脸\\]|\\[亲亲\\]|\\[龇牙\\]|\\[质疑\\]|\\[惊讶\\]|\\[汗\\]|\\[抓狂\\]|\\[吐\\]|\\[偷笑\\]|\\[傻笑\\]|\\[可爱\\]|\\[鄙视\\]|\\[风化\\]|\\[坏笑\\]|\\[惊恐\\]|\\[大笑\\]|\\[虚\\]|\\[问号\\]|\\[晕\\]|\\[安慰\\]|\\[衰\\]|\\[害怕\\]|\\[敲打\\]|\\[拜拜\\]|\\[抠鼻\\]|\\[鼓掌\\]|\\[糗\\]|\\[阴险\\]|\\[可怜\\]|\\[无聊\\]|\\[尴尬\\]|\\[抱抱\\]|\\[如花\\]|\\[真棒\\]|\\[好的\\]|\\[胜利\\]|\\[握手\\]|\\[抱拳\\]|\\[勾引\\]|\\[心\\]|\\[心碎\\]|\\[玫瑰\\]|\\[凋谢\\]|\\[啤酒\\]|\\[礼物\\]|\\[篮球\\]|\\[足球\\]|\\[钻戒\\]|\\[钞票\\]|\\[小礼花\\]|\\[红包\\]|\\[飞机\\]|\\[小汽车\\]|\\[高铁\\]|\\[候机中\\]|\\[咖啡\\]|\\[飞机延误\\]|\\[值机\\]|\\[出租车\\]|\\[安检\\]";
        // Removing every backslash leaves the bracketed names joined by "|", and the split below
        // turns them into list entries such as "[微笑]".
        faceStr = faceStr.replaceAll("\\\\|\\\\", "");// 正则表达式去掉特殊字符
        Collections.addAll(faceDataList, faceStr.split("\\|"));// 字符串转成list
        // The list holds 73 names. 73 / 17 gives 4 with remainder 5, so pageCount becomes 5 and
        // the last page holds 5 faces.
        int pageSize = 17;
        int pageCount = faceDataList.size() / pageSize;
        if (faceDataList.size() % pageSize != 0) {
            pageCount += 1;
        }
        // 按页归组表情
        for (int i = 0; i < pageCount; i++) {
            faceGridViewList.add(viewPagerItem(i, pageSize));
        }
        FaceVPAdapter faceVPAdapter = new FaceVPAdapter(faceGridViewList);
        viewPager.setAdapter(faceVPAdapter);
        pageIndicator.setViewPager(viewPager);
    }

    /**
     * Takes faces from position * pageSize up to the next page's start, clipped to the list end,
     * and adds a trailing delete cell. For page 4 with 73 faces, toIndex is 85, so the sublist is
     * 68 to 73. A full page has 17 faces plus delete, 18 cells, which six columns lay out as three
     * rows. Item clicks go to OnEmojiItemClickListener, which is given the edit field.
     */
    private View viewPagerItem(int position, int pageSize) {
        GridView gvFace = (GridView) View.inflate(mContext, R.layout.face_gridview, null);
        int toIndex = (position + 1) * pageSize;
        List<String> faceList = new ArrayList<>();
        if (toIndex > faceDataList.size()) {
            faceList.addAll(faceDataList.subList(position * pageSize, faceDataList.size()));
        } else {
            faceList.addAll(faceDataList.subList(position * pageSize, toIndex));
        }
        faceList.add("emoji_del.png");
        gvFace.setAdapter(new FaceGVAdapter(faceList, mContext));
        gvFace.setNumColumns(FACE_COLUMNS);
        gvFace.setOnItemClickListener(new OnEmojiItemClickListener(mContent));
        return gvFace;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // When the panel is closed (not selected), the keyboard is hidden first and the panel
        // expands. When it is open, the panel collapses and the keyboard reopens at the end of the
        // animation. The flag is flipped only after toggle has read it.
        if (i == R.id.btn_switch) {
            if (!v.isSelected()) {
                hideSoftKeyBoard();
            }
            toggle(!v.isSelected());
            v.setSelected(!v.isSelected());
        } else if (i == R.id.btn_send) {
            APIClient.reportClick("12.6.7");
            // The text is cleared and the panel hidden only when a listener exists and returns
            // true. Otherwise the text stays. Hiding goes through hide(), which also closes the
            // keyboard and resets the switch state.
            if (onConfirmListenr != null && onConfirmListenr.onSend(mContent.getText())) {
                mContent.setText("");
                hide();
            }
        }
    }

    public void setHint(@StringRes int resId) {
        mContent.setHint(resId);
    }

    public interface OnConfirmListenr {
        boolean onSend(CharSequence text);
    }

}
