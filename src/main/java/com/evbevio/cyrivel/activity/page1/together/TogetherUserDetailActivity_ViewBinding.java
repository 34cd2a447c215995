/*
 * Binds the views of a user-detail screen to fields on TogetherUserDetailActivity using
 * ButterKnife, and routes taps on four of them to the activity's onViewClicked. The constructor
 * looks up every view by id from a root view and attaches debouncing click listeners. unbind
 * reverses this once: it nulls the activity's view fields and detaches those listeners. The target
 * field and the four stored view fields are the state shared by the two phases.
 */
package com.evbevio.cyrivel.activity.page1.together;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;

public class TogetherUserDetailActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind, which sets it to null; a null value means the
     * bindings are already cleared.
     */
    private TogetherUserDetailActivity target;

    /**
     * These four fields keep the views that got click listeners so unbind can detach them; for the
     * cl_bottom view, which has no activity field, this is the only reference kept.
     */
    private View view2131297243;
    private View view2131297239;
    private View view2131298719;
    private View view2131296636;

    @UiThread
    public TogetherUserDetailActivity_ViewBinding(TogetherUserDetailActivity target) {
        // Uses the window's decor view as the search root, so any id anywhere in the activity's
        // window can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TogetherUserDetailActivity_ViewBinding(final TogetherUserDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException, quoting the description string, if
        // the id is absent from source or the view is not the given class, so the layout must
        // contain every id bound here.
        target.mIconIdentify = Utils.findRequiredViewAsType(source, R.id.iconIdentify, "field 'mIconIdentify'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        // Views that are both a field and a click target are found first, then cast separately, so
        // that the same View object can be stored for listener removal.
        view = Utils.findRequiredView(source, R.id.iconMenu, "field 'mIconMenu' and method 'onViewClicked'");
        target.mIconMenu = Utils.castView(view, R.id.iconMenu, "field 'mIconMenu'", ImageView.class);
        view2131297243 = view;
        // DebouncingOnClickListener filters rapid repeated taps, so onViewClicked does not run
        // twice for one quick double tap. All four listeners call the same method, so
        // onViewClicked must branch on the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mIconA = Utils.findRequiredViewAsType(source, R.id.iconA, "field 'mIconA'", ImageView.class);
        target.mTvA = Utils.findRequiredViewAsType(source, R.id.tvA, "field 'mTvA'", TextView.class);
        target.mIconB = Utils.findRequiredViewAsType(source, R.id.iconB, "field 'mIconB'", ImageView.class);
        target.mTvB = Utils.findRequiredViewAsType(source, R.id.tvB, "field 'mTvB'", TextView.class);
        target.mIconC = Utils.findRequiredViewAsType(source, R.id.iconC, "field 'mIconC'", ImageView.class);
        target.mTvC = Utils.findRequiredViewAsType(source, R.id.tvC, "field 'mTvC'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iconExpand, "field 'mIconExpand' and method 'onViewClicked'");
        target.mIconExpand = Utils.castView(view, R.id.iconExpand, "field 'mIconExpand'", ImageView.class);
        view2131297239 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mRivAvatarPeople = Utils.findRequiredViewAsType(source, R.id.riv_avatar_people, "field 'mRivAvatarPeople'", RoundImageView.class);
        target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_item_travel_friend_show, "field 'mIvSex'", ImageView.class);
        target.mIvNickname = Utils.findRequiredViewAsType(source, R.id.iv_nickname, "field 'mIvNickname'", EmotionTextView.class);
        target.mTvSafeData = Utils.findRequiredViewAsType(source, R.id.tv_safe_data, "field 'mTvSafeData'", TextView.class);
        target.mItemTravelLl = Utils.findRequiredViewAsType(source, R.id.item_travel_ll, "field 'mItemTravelLl'", LinearLayout.class);
        target.mTvLikeTip = Utils.findRequiredViewAsType(source, R.id.tv_like_tip, "field 'mTvLikeTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_user_info, "field 'mRlUserInfo' and method 'onViewClicked'");
        target.mRlUserInfo = Utils.castView(view, R.id.rl_user_info, "field 'mRlUserInfo'", RelativeLayout.class);
        view2131298719 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvPhoto = Utils.findRequiredViewAsType(source, R.id.tvPhoto, "field 'mTvPhoto'", TextView.class);
        target.mListPhoto = Utils.findRequiredViewAsType(source, R.id.listPhoto, "field 'mListPhoto'", RecyclerView.class);
        target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tvTag, "field 'mTvTag'", TextView.class);
        target.mListTag = Utils.findRequiredViewAsType(source, R.id.listTag, "field 'mListTag'", RecyclerView.class);
        target.mScrollView2 = Utils.findRequiredViewAsType(source, R.id.scrollView2, "field 'mScrollView2'", ScrollView.class);
        target.mBtnComment = Utils.findRequiredViewAsType(source, R.id.btnComment, "field 'mBtnComment'", Button.class);
        target.mBtnLike = Utils.findRequiredViewAsType(source, R.id.btnLike, "field 'mBtnLike'", Button.class);
        target.mClRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'mClRoot'", ConstraintLayout.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.rl_empty_view, "field 'mEmptyView'", RelativeLayout.class);
        target.mEmptyTag = Utils.findRequiredViewAsType(source, R.id.rl_empty_view_tag, "field 'mEmptyTag'", RelativeLayout.class);
        target.mEmptyAll = Utils.findRequiredViewAsType(source, R.id.rl_empty_view_together, "field 'mEmptyAll'", RelativeLayout.class);
        // cl_bottom is bound only as a click target; no field on the activity receives it, which
        // is why the description mentions only the method.
        view = Utils.findRequiredView(source, R.id.cl_bottom, "method 'onViewClicked'");
        view2131296636 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Must be called at most once; a second call fails the null check below with
     * IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        TogetherUserDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing target first makes any later unbind call hit the already-cleared check instead
        // of repeating the teardown.
        this.target = null;

        // Nulling the activity's view fields drops its references to the view hierarchy, so stale
        // views are not reachable through the activity after unbinding.
        target.mIconIdentify = null;
        target.mTvTitle = null;
        target.mIconMenu = null;
        target.mIconA = null;
        target.mTvA = null;
        target.mIconB = null;
        target.mTvB = null;
        target.mIconC = null;
        target.mTvC = null;
        target.mIconExpand = null;
        target.mRivAvatarPeople = null;
        target.mIvSex = null;
        target.mIvNickname = null;
        target.mTvSafeData = null;
        target.mItemTravelLl = null;
        target.mTvLikeTip = null;
        target.mRlUserInfo = null;
        target.mTvPhoto = null;
        target.mListPhoto = null;
        target.mTvTag = null;
        target.mListTag = null;
        target.mScrollView2 = null;
        target.mBtnComment = null;
        target.mBtnLike = null;
        target.mClRoot = null;
        target.mEmptyView = null;
        target.mEmptyTag = null;
        target.mEmptyAll = null;

        // Removing each listener breaks the link from the view back to the anonymous listener,
        // which holds the activity; the stored field is then cleared. The four views are all
        // assigned in the constructor, so none is null here on the first call.
        view2131297243.setOnClickListener(null);
        view2131297243 = null;
        view2131297239.setOnClickListener(null);
        view2131297239 = null;
        view2131298719.setOnClickListener(null);
        view2131298719 = null;
        view2131296636.setOnClickListener(null);
        view2131296636 = null;
    }
}
