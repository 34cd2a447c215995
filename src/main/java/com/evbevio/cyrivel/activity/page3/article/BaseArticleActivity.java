/*
 * Common setup for article screens. onCreate inflates the layout that a subclass names through
 * getLayoutRes and finds the top bar views. It then sets up the pull-to-zoom list with a cropped,
 * darkened zoom image and an inflated header 306 dp high, keeping references to the header's
 * author and count views. A subclass calls super.onCreate first and then fills these fields and
 * sets the adapter. The scroll and click callbacks here are empty defaults.
 */
package com.evbevio.cyrivel.activity.page3.article;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.LevelView;
import com.evbevio.cyrivel.view.PullToZoomListViewExEx;

public abstract class BaseArticleActivity extends BaseActivity implements View.OnClickListener, PullToZoomListViewExEx.OnScrollListener {

	/**
	 * Called from onCreate before any lookup, so the layout must contain tv_back, btn_menu,
	 * action_bar, title and listViewEx.
	 */
	protected abstract int getLayoutRes();

	protected PullToZoomListViewExEx pullToZoomListViewExEx;

	protected TextView back, begin;
	protected View menu, headerView, actionBar;
	protected ImageButton mFollow;
	protected ImageView mAvatarImg;//用户头像
	protected TextView mNickname;//昵称
	protected EmotionTextView title;

	protected ImageView zoomView;
	TextView mReadCount, mLikeCount;
	LevelView mLevelView;
	ImageView mShowSex;

	/**
	 * Header height in pixels, set in onCreate from 306 dp; a subclass uses it to find where
	 * scrolling hides the header.
	 */
	protected int HEADERVIEW_HEIGHT = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutRes());
		back = (TextView) findViewById(R.id.tv_back);
		menu = findViewById(R.id.btn_menu);
		// Only the menu button gets this activity as its click listener here.
		menu.setOnClickListener(this);
		actionBar = findViewById(R.id.action_bar);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setTextColor(ContextCompat.getColor(mContext, R.color.textPrimaryColor));

		HEADERVIEW_HEIGHT = Utils.dip2px(this, 306);
		pullToZoomListViewExEx = (PullToZoomListViewExEx) findViewById(R.id.listViewEx);
		pullToZoomListViewExEx.setBackgroundColor(Color.parseColor("#F4F8FB"));
		// The header is inflated with no parent and handed to the list below, so its views are
		// found through headerView rather than the activity.
		headerView = View.inflate(this, R.layout.header_article_detail, null);
		title = (EmotionTextView) headerView.findViewById(R.id.header_title);

		zoomView = new ImageView(this);
		zoomView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		zoomView.setColorFilter(getResources().getColor(R.color.friend_circle_item_dark_filter));

		pullToZoomListViewExEx.setZoomView(zoomView);
		pullToZoomListViewExEx.setHeaderView(headerView);
		pullToZoomListViewExEx.setParallax(false);
		pullToZoomListViewExEx.setOnScrollListener(this);
		pullToZoomListViewExEx.setDividerDrawable(null);
		pullToZoomListViewExEx.getListView().setDivider(null);
		// The header is sized to the screen width by HEADERVIEW_HEIGHT.
		pullToZoomListViewExEx.setHeaderViewSize(Utils.getInstance().getScreenWidth(this), HEADERVIEW_HEIGHT);

		mAvatarImg = (ImageView) headerView.findViewById(R.id.avatar);
		mShowSex = (ImageView) headerView.findViewById(R.id.iv_show_sex);
		mNickname = (TextView) headerView.findViewById(R.id.username);
		begin = (TextView) headerView.findViewById(R.id.begin);
		mFollow = (ImageButton) headerView.findViewById(R.id.follow);
		mLevelView = (LevelView) headerView.findViewById(R.id.level);
		mReadCount = (TextView) headerView.findViewById(R.id.read_count);
		mLikeCount = (TextView) headerView.findViewById(R.id.like_count);
	}

	/**
	 * Empty default; ArticlePreviewActivity overrides it to fade the top bar.
	 */
	@Override
	public void onScroll(boolean isTouchScroll, int y, int yMax) {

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
}
