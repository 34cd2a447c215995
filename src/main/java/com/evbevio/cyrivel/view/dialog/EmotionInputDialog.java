/*
 * A bottom-anchored input dialog that pairs an EmotionEditText with a paged grid of emoji tokens
 * and a send control. The constructors run setup in a fixed order: they build the token list,
 * inflate the views and pages from it, then attach click handling. The emotion button switches
 * between the soft keyboard and the emoji pager, with short posted delays between hiding one and
 * showing the other. The send click is forwarded to a listener set from outside, and dismissing
 * the dialog hides both the keyboard and the pager.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.FaceGVAdapter;
import com.evbevio.cyrivel.adapter.FaceVPAdapter;
import com.evbevio.cyrivel.tools.OnEmojiItemClickListener;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionEditText;
import com.evbevio.cyrivel.view.view.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmotionInputDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private Context mContext;
    private ViewPager mViewpager;
    /**
     * Holds one GridView per page, built once in initViewpage and handed to FaceVPAdapter.
     */
    private List<View> mViewpagerViews = new ArrayList<>();
    private CirclePageIndicator mIndicator;

    private List <String> mFacesList;
    private ImageView mImageEmotion;
    private EmotionEditText mEmotionContent;
    private TextView mTvSend;
    private View.OnClickListener mOnclickLisnener;

    /**
     * Sets the grid shape of each page. One of the 6 x 3 = 18 cells is kept for the delete item,
     * so each page shows 17 tokens.
     */
    private int EMOTION_COLUMNS = 6;
    private int EMOTION_ROWS = 3;
    /**
     * Milliseconds each visibility change waits after being posted; onClick shows how these delays
     * add up.
     */
    private long mDelayMillis = 20;

    public EmotionInputDialog(Context context) {
        super(context);
        init(context);
    }

    public EmotionInputDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Builds mFacesList from one pipe-separated pattern string.
     */
    private void initEmotions() {
        mFacesList = new ArrayList<>();
        String ems = "\\[微笑\\]|\\[憋嘴\\]|\\[色\\]|\\[发呆\\]|\\[得意\\]|\\[大哭\\]|\\[脸红\\]|\\[闭嘴\\]|\\[睡\\]|\\[难过\\]|\\[又哭又笑\\]|\\[发怒\\]|\\[生气\\]|\\[鬼脸\\]|\\[亲亲\\]|\\[龇牙\\]|\\[质疑\\]|\\[惊讶\\]|\\[汗\\]|\\[抓狂\\]|\\[吐\\]|\\[偷笑\\]|\\[傻笑\\]|\\[可爱\\]|\\[鄙视\\]|\\[风化\\]|\\[坏笑\\]|\\[惊恐\\]|\\[大笑\\]|\\[虚\\]|\\[问号\\]|\\[晕\\]|\\[安慰\\]|\\[衰\\]|\\[害怕\\]|\\[敲打\\]|\\[拜拜\\]|\\[抠鼻\\]|\\[鼓掌\\]|\\[糗\\]|\\[阴险\\]|\\[可怜\\]|\\[无聊\\]|\\[尴尬\\]|\\[抱抱\\]|\\[如花\\]|\\[真棒\\]|\\[好的\\]|\\[胜利\\]|\\[握手\\]|\\[抱拳\\]|\\[勾引\\]|\\[心\\]|\\[心碎\\]|\\[玫瑰\\]|\\[凋谢\\]|\\[啤酒\\]|\\[礼物\\]|\\[篮球\\]|\\[足球\\]|\\[钻戒\\]|\\[钞票\\]|\\[小礼花\\]|\\[红包\\]|\\[飞机\\]|\\[小汽车\\]|\\[高铁\\]|\\[候机中\\]|\\[咖啡\\]|\\[飞机延误\\]|\\[值机\\]|\\[出租车\\]|\\[安检\\]";
        // The regex matches a single backslash, so every escape is removed and each entry becomes
        // a bare bracketed token. The split then cuts on the literal pipe character.
        ems = ems.replaceAll("\\\\|\\\\", "");
        Collections.addAll(mFacesList, ems.split("\\|"));
    }

    /**
     * The order matters because initViewpage reads mFacesList and initEvent needs the views found
     * by initViews. For the same reason the content view is set during construction rather than in
     * onCreate.
     */
    private void init(Context context) {
        this.mContext = context;
        initEmotions();
        initViews();
        initEvent();
    }

    private void initEvent() {
        mImageEmotion.setOnClickListener(this);
        mTvSend.setOnClickListener(this);
        mEmotionContent.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the dialog closes it, and onDismiss, registered here as its own
        // listener, then resets the keyboard and the pager.
        setCanceledOnTouchOutside(true);
        setOnDismissListener(this);
    }

    private void initViews() {
        setContentView(R.layout.dialog_emotion_input);
        mTvSend = (TextView) findViewById(R.id.text_send);
        mImageEmotion = (ImageView) findViewById(R.id.image_emotion);
        mEmotionContent = (EmotionEditText) findViewById(R.id.emotion_edit_content);
        initViewpage();
        Window window = getWindow();
        if (window != null) {
            // Forces the width to the full screen and anchors the window at the bottom.
            // ADJUST_RESIZE makes the window shrink when the keyboard opens, so the input row
            // stays above it.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = Utils.getScreenWidth(mContext);
            window.setAttributes(lp);
            lp.gravity = Gravity.BOTTOM;
            lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

    }

    private void initViewpage() {
        mViewpager = (ViewPager) findViewById(R.id.emotion_viewpager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // pageCount is the number of tokens per page (17), and pages is the ceiling of size / 17.
        // For example, 40 tokens give 40 / 17 = 2 with remainder 6, so a third page is added.
        int pageCount = EMOTION_COLUMNS * EMOTION_ROWS - 1;
        int pages = mFacesList.size() / pageCount;
        if (mFacesList.size() % (EMOTION_COLUMNS * EMOTION_ROWS - 1) != 0) {
            pages++;
        }
        for (int i = 0; i < pages; i++) {
            mViewpagerViews.add(viewPagerItem(i, pageCount));
        }
        FaceVPAdapter adapter = new FaceVPAdapter(mViewpagerViews);
        mViewpager.setAdapter(adapter);
        mIndicator.setViewPager(mViewpager);
    }

    /**
     * Builds the grid for one page, holding tokens from position * pageCount up to the start of
     * the next page.
     */
    private View viewPagerItem(int position, int pageCount) {
        GridView gridView = (GridView) View.inflate(mContext, R.layout.face_gridview, null);
        int from = position * pageCount;
        int to = ((position + 1) * pageCount);
        List<String> subList = new ArrayList<>();
        // Clamps the last page at the end of the list. With 40 tokens, page 2 runs from 34 to 51,
        // so subList(34, 40) gives 6 tokens.
        if (to > mFacesList.size()) {
            subList.addAll(mFacesList.subList(from, mFacesList.size()));
        } else {
            subList.addAll(mFacesList.subList(from, to));
        }
        // 每页末尾添加一个删除图标
        subList.add("emoji_del.png");
        final FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, mContext);
        gridView.setAdapter(mGvAdapter);
        gridView.setNumColumns(EMOTION_COLUMNS);
        // Every page's grid, including its appended delete cell, feeds the same edit text.
        gridView.setOnItemClickListener(new OnEmojiItemClickListener(mEmotionContent));
        return gridView;
    }

    public void setOnclickLisnener(View.OnClickListener onclickLisnener) {
        this.mOnclickLisnener = onclickLisnener;
    }

    /**
     * Receives clicks from the three views registered in initEvent. Only the send control reaches
     * the default branch, which passes it to the listener set through setOnclickLisnener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_emotion:
                // The pager's current visibility decides which way the toggle goes. Because
                // setEmotionPannelVisible posts its change, a second tap within the delay still
                // sees the old state.
                if (mViewpager.getVisibility() == View.VISIBLE) {
                    Utils.showSoftKeyboard(mEmotionContent, mContext);
                    setEmotionPannelVisible(false);
                } else {
                    // Hides the keyboard first and shows the pager later. This post waits
                    // mDelayMillis and setEmotionPannelVisible waits again, so with 20 ms the
                    // pager appears about 40 ms after the tap.
                    Utils.hideSoftKeyboard(v, mContext);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setEmotionPannelVisible(true);
                        }
                    }, mDelayMillis);
                }
                break;
            case R.id.emotion_edit_content:
                setEmotionPannelVisible(false);
                break;
            default:
                if (mOnclickLisnener != null) {
                    mOnclickLisnener.onClick(v);
                }
                break;
        }
    }

    /**
     * Both branches post the change after mDelayMillis, and the indicator always takes the same
     * visibility as the pager.
     */
    private void setEmotionPannelVisible(boolean visible) {
        if (visible) {
            mViewpager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewpager.setVisibility(View.VISIBLE);
                    mIndicator.setVisibility(View.VISIBLE);
                }
            }, mDelayMillis);

        } else {
            mViewpager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewpager.setVisibility(View.GONE);
                    mIndicator.setVisibility(View.GONE);
                }
            }, mDelayMillis);
        }

    }

    public String getContent() {
        return mEmotionContent.getText().toString();
    }

    /**
     * Stores the object on the send control's tag under R.string.comment, so the click listener
     * that receives that view can read it back.
     */
    public void setComment(Object comment) {
        mTvSend.setTag(R.string.comment, comment);
    }

    public void clearContent() {
        mEmotionContent.setText("");
    }

    public void setContentHint(String hint) {
        if (mEmotionContent != null) {
            mEmotionContent.setHint(hint);
        }
    }

    /**
     * Leaves the dialog in keyboard mode with the pager hidden, ready for the next time it is
     * shown.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        Utils.hideSoftKeyboard(mTvSend, mContext);
        setEmotionPannelVisible(false);
    }
}
