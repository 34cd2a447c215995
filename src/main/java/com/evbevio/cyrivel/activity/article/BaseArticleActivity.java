/*
 * Base screen for article pages, built as a zoomable header over a list. onCreate inflates the
 * layout chosen by getLayoutRes, finds the shared action bar views, and builds the header. The
 * header holds a center-cropped zoom image with a color filter, plus the title, avatar, nickname,
 * begin date, follow button, level and counters. Subclasses call super.onCreate first and then
 * fill these fields; the click and scroll callbacks here are empty defaults for them to override.
 */
package com.evbevio.cyrivel.activity.article;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.LevelView;
import com.evbevio.cyrivel.view.PullToZoomListViewExEx;

public abstract class BaseArticleActivity extends BaseActivity implements View.OnClickListener, PullToZoomListViewExEx.OnScrollListener {

    protected TextView back;
    protected View menu;
    protected View actionBar;
    /**
     * Header height in pixels: 306dp converted by Utils.dip2px in onCreate, and 0 until then.
     */
    protected int HEADERVIEW_HEIGHT = 0;
    protected PullToZoomListViewExEx pullToZoomListViewExEx;
    protected View headerView;
    protected EmotionTextView title;
    protected ImageView zoomView;
    protected ImageView mAvatarImg;
    protected TextView mNickname;
    protected TextView begin;
    protected ImageButton mFollow;
    /**
     * Called from onCreate. The layout must contain tv_back, btn_menu, action_bar, title and
     * listViewEx, because these are used without null checks.
     */
    protected abstract int getLayoutRes();
    LevelView mLevelView;
    TextView mReadCount;
    TextView mLikeCount;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById call, which would otherwise return
        // null.
        setContentView(getLayoutRes());
        back = (TextView) findViewById(R.id.tv_back);
        menu = findViewById(R.id.btn_menu);
        // Menu taps go to onClick, so a subclass override decides what the menu does.
        menu.setOnClickListener(this);
        actionBar = findViewById(R.id.action_bar);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setTextColor(ContextCompat.getColor(mContext, R.color.textPrimaryColor));
        HEADERVIEW_HEIGHT = Utils.dip2px(this, 306);
        pullToZoomListViewExEx = (PullToZoomListViewExEx) findViewById(R.id.listViewEx);
        pullToZoomListViewExEx.setBackgroundColor(Color.parseColor("#F4F8FB"));
        headerView = View.inflate(this, R.layout.header_article_detail, null);
        title = (EmotionTextView) headerView.findViewById(R.id.header_title);
        zoomView = new ImageView(this);
        zoomView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        zoomView.setColorFilter(getResources().getColor(R.color.friend_circle_item_dark_filter));
        pullToZoomListViewExEx.setZoomView(zoomView);
        pullToZoomListViewExEx.setHeaderView(headerView);
        pullToZoomListViewExEx.setParallax(false);
        // Scroll events go to this activity's onScroll methods, which subclasses override.
        pullToZoomListViewExEx.setOnScrollListener(this);
        pullToZoomListViewExEx.setDividerDrawable(null);
        pullToZoomListViewExEx.getListView().setDivider(null);
        // The header spans the full screen width and is HEADERVIEW_HEIGHT pixels high.
        pullToZoomListViewExEx.setHeaderViewSize(Utils.getInstance().getScreenWidth(this), HEADERVIEW_HEIGHT);
        mAvatarImg = (ImageView) headerView.findViewById(R.id.avatar);
        mNickname = (TextView) headerView.findViewById(R.id.username);
        begin = (TextView) headerView.findViewById(R.id.begin);
        mFollow = (ImageButton) headerView.findViewById(R.id.follow);
        mLevelView = (LevelView) headerView.findViewById(R.id.level);
        mReadCount = (TextView) headerView.findViewById(R.id.read_count);
        mLikeCount = (TextView) headerView.findViewById(R.id.like_count);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(boolean isUpScroll, int scrolled, int total) {

    }
}
