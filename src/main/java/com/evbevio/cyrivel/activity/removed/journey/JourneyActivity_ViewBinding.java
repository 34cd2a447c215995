/*
 * Binds views found in a source view tree to fields of a JourneyActivity, and routes clicks on
 * eight of those views to target.onViewClicked. The constructor resolves each view by id, casting
 * it to the type of its field. Eight views get a listener and are also kept in this object's own
 * fields so they can be detached later. unbind reverses the work: it clears the target's fields
 * and removes the eight listeners. It can run only once per instance, because it nulls target and
 * a second call throws.
 */
package com.evbevio.cyrivel.activity.removed.journey;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.RoundAngleRelativeLayout;

public class JourneyActivity_ViewBinding implements Unbinder {
	/**
	 * Activity that receives the bound views; unbind sets it to null, and that null is how a
	 * repeated unbind is detected.
	 */
	private JourneyActivity target;
	/**
	 * Each of these eight fields keeps a view that holds a click listener so unbind can detach it.
	 * The purpose and foot-back views have no field on target, so these references are the only
	 * way to reach them.
	 */
	private View journeyDescribeView;
	private View albumUploadView;
	private View journeyDynamicView;
	private View homepageAlbumView;
	private View journeyAlbumAddView;
	private View journeyLockView;
	private View journeyPurposeView;
	private View journeyFootBackView;

	@UiThread
	public JourneyActivity_ViewBinding(JourneyActivity target) {
		// Uses the window's decor view as the root, so ids are searched across the whole activity
		// window rather than in one sub-layout.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public JourneyActivity_ViewBinding(final JourneyActivity target, View source) {
		this.target = target;

		// Reused as a temporary for each view that both fills a target field and gets a listener,
		// so the same instance receives both.
		View view;
		target.mRvJourneyFoot = Utils.findRequiredViewAsType(source, R.id.rv_journey_foot, "field 'mRvJourneyFoot'", RecyclerView.class);
		target.mTvJourneyPurpose = Utils.findRequiredViewAsType(source, R.id.tv_journey_purpose, "field 'mTvJourneyPurpose'", TextView.class);
		target.mIvJourneyPurposeIcon = Utils.findRequiredViewAsType(source, R.id.iv_journey_purpose_icon, "field 'mIvJourneyPurposeIcon'", ImageView.class);
		target.mTvJourneyDate = Utils.findRequiredViewAsType(source, R.id.tv_journey_date, "field 'mTvJourneyDate'", TextView.class);
		// The description string names both the field and the method. Butterknife uses it in the
		// exception it throws when the id is absent from source, so a missing view fails here
		// during binding.
		view = Utils.findRequiredView(source, R.id.tv_journey_describe, "field 'mTvJourneyDescribe' and method 'onViewClicked'");
		target.mTvJourneyDescribe = Utils.castView(view, R.id.tv_journey_describe, "field 'mTvJourneyDescribe'", TextView.class);
		journeyDescribeView = view;
		// Butterknife's debouncing listener ignores clicks that arrive before it re-enables
		// itself, so a fast double tap reaches onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// All eight listeners call the same onViewClicked with the clicked view, so the
				// activity must tell the sources apart by p0, for example by its id.
				target.onViewClicked(p0);
			}
		});
		target.mRarlJourneyDescribe = Utils.findRequiredViewAsType(source, R.id.rarl_journey_describe, "field 'mRarlJourneyDescribe'", RoundAngleRelativeLayout.class);
		target.mTvJourneyAlbumTitle = Utils.findRequiredViewAsType(source, R.id.tv_journey_album_title, "field 'mTvJourneyAlbumTitle'", TextView.class);
		target.mTvJourneyAlbumNum = Utils.findRequiredViewAsType(source, R.id.tv_journey_album_num, "field 'mTvJourneyAlbumNum'", TextView.class);
		view = Utils.findRequiredView(source, R.id.bt_item_homepage_content_album_upload, "field 'mBtItemHomepageContentAlbumUpload' and method 'onViewClicked'");
		target.mBtItemHomepageContentAlbumUpload = Utils.castView(view, R.id.bt_item_homepage_content_album_upload, "field 'mBtItemHomepageContentAlbumUpload'", Button.class);
		albumUploadView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.mLlItemHomepageContentAlbumEmpty = Utils.findRequiredViewAsType(source, R.id.ll_item_homepage_content_album_empty, "field 'mLlItemHomepageContentAlbumEmpty'", LinearLayout.class);
		target.mRarlJourneyAlbum = Utils.findRequiredViewAsType(source, R.id.rarl_journey_album, "field 'mRarlJourneyAlbum'", RoundAngleRelativeLayout.class);
		target.mTvJourneyDynamicTitle = Utils.findRequiredViewAsType(source, R.id.tv_journey_dynamic_title, "field 'mTvJourneyDynamicTitle'", TextView.class);
		target.mTvJourneyDynamicNum = Utils.findRequiredViewAsType(source, R.id.tv_journey_dynamic_num, "field 'mTvJourneyDynamicNum'", TextView.class);
		target.mIvJourneyDynamicArrow = Utils.findRequiredViewAsType(source, R.id.iv_journey_dynamic_arrow, "field 'mIvJourneyDynamicArrow'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.rarl_journey_dynamic, "field 'mRarlJourneyDynamic' and method 'onViewClicked'");
		target.mRarlJourneyDynamic = Utils.castView(view, R.id.rarl_journey_dynamic, "field 'mRarlJourneyDynamic'", RoundAngleRelativeLayout.class);
		journeyDynamicView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.rl_item_homepage_content_album, "field 'mRlItemHomepageContentAlbum' and method 'onViewClicked'");
		target.mRlItemHomepageContentAlbum = Utils.castView(view, R.id.rl_item_homepage_content_album, "field 'mRlItemHomepageContentAlbum'", RelativeLayout.class);
		homepageAlbumView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_journey_album_add, "field 'mIvJourneyAlbumAdd' and method 'onViewClicked'");
		target.mIvJourneyAlbumAdd = Utils.castView(view, R.id.iv_journey_album_add, "field 'mIvJourneyAlbumAdd'", ImageView.class);
		journeyAlbumAddView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		// Bound as a plain View with no cast, so any view type in the layout with this id
		// satisfies it.
		target.mViewJourneyShade = Utils.findRequiredView(source, R.id.view_journey_shade, "field 'mViewJourneyShade'");
		target.mIvJourneyAlbumArrow = Utils.findRequiredViewAsType(source, R.id.iv_journey_album_arrow, "field 'mIvJourneyAlbumArrow'", ImageView.class);
		// The id ib_journey_describe_lock fills the field mIbJourneyLock. The id and field names
		// differ, so a rename on either side must keep this pair in step.
		view = Utils.findRequiredView(source, R.id.ib_journey_describe_lock, "field 'mIbJourneyLock' and method 'onViewClicked'");
		target.mIbJourneyLock = Utils.castView(view, R.id.ib_journey_describe_lock, "field 'mIbJourneyLock'", ImageButton.class);
		journeyLockView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.mLlLockPrompt = Utils.findRequiredViewAsType(source, R.id.ll_journey_lock_prompt, "field 'mLlLockPrompt'", LinearLayout.class);
		target.mTvAlbumEmpty = Utils.findRequiredViewAsType(source, R.id.tv_item_homepage_content_album_empty, "field 'mTvAlbumEmpty'", TextView.class);
		// This view and the foot-back view are bound only for clicks. No target field receives
		// them, so the activity sees them solely as p0 in onViewClicked.
		view = Utils.findRequiredView(source, R.id.ll_journey_purpose, "method 'onViewClicked'");
		journeyPurposeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_journey_foot_back, "method 'onViewClicked'");
		journeyFootBackView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		// target is copied to a local and this.target is cleared before any other work. A second
		// unbind therefore throws at the null check instead of clearing fields twice.
		JourneyActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling the fields drops the activity's references to its views. Any code in the
		// activity that touches these fields after unbind will find null.
		target.mRvJourneyFoot = null;
		target.mTvJourneyPurpose = null;
		target.mIvJourneyPurposeIcon = null;
		target.mTvJourneyDate = null;
		target.mTvJourneyDescribe = null;
		target.mRarlJourneyDescribe = null;
		target.mTvJourneyAlbumTitle = null;
		target.mTvJourneyAlbumNum = null;
		target.mBtItemHomepageContentAlbumUpload = null;
		target.mLlItemHomepageContentAlbumEmpty = null;
		target.mRarlJourneyAlbum = null;
		target.mTvJourneyDynamicTitle = null;
		target.mTvJourneyDynamicNum = null;
		target.mIvJourneyDynamicArrow = null;
		target.mRarlJourneyDynamic = null;
		target.mRlItemHomepageContentAlbum = null;
		target.mIvJourneyAlbumAdd = null;
		target.mViewJourneyShade = null;
		target.mIvJourneyAlbumArrow = null;
		target.mIbJourneyLock = null;
		target.mLlLockPrompt = null;
		target.mTvAlbumEmpty = null;

		// The anonymous listeners capture target, so each one is removed from its view so the
		// views no longer hold the activity reachable. The order of the eight pairs does not
		// matter.
		journeyDescribeView.setOnClickListener(null);
		journeyDescribeView = null;
		albumUploadView.setOnClickListener(null);
		albumUploadView = null;
		journeyDynamicView.setOnClickListener(null);
		journeyDynamicView = null;
		homepageAlbumView.setOnClickListener(null);
		homepageAlbumView = null;
		journeyAlbumAddView.setOnClickListener(null);
		journeyAlbumAddView = null;
		journeyLockView.setOnClickListener(null);
		journeyLockView = null;
		journeyPurposeView.setOnClickListener(null);
		journeyPurposeView = null;
		journeyFootBackView.setOnClickListener(null);
		journeyFootBackView = null;
	}
}
