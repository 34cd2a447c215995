/*
 * Binds the member screen's title text, title layout, sort button and list to the activity's
 * fields. Taps on the sort and back buttons go to onViewClicked through debouncing listeners.
 * unbind reverses this, and calling it a second time throws.
 */
package com.evbevio.cyrivel.activity.page4.groupbook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class GroupBookMemberActivity_ViewBinding implements Unbinder {
	private GroupBookMemberActivity target;

	private View btnSortView;
	private View titleBackView;

	@UiThread
	public GroupBookMemberActivity_ViewBinding(GroupBookMemberActivity target) {
		// Uses the window's decor view as the root in which every id is looked up.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public GroupBookMemberActivity_ViewBinding(final GroupBookMemberActivity target, View source) {
		this.target = target;

		target.mTextInfo = Utils.findRequiredViewAsType(source, R.id.text_info, "field 'mTextInfo'", TextView.class);
		target.mLlTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'mLlTitle'", LinearLayout.class);
		View view;
		// The sort button is looked up once as a plain view, so the same reference fills the field
		// and is kept for clearing its listener in unbind.
		view = Utils.findRequiredView(source, R.id.btn_sort, "field 'btnSort' and method 'onViewClicked'");
		target.btnSort = Utils.castView(view, R.id.btn_sort, "field 'btnSort'", ImageButton.class);
		btnSortView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.mRvGroupMember = Utils.findRequiredViewAsType(source, R.id.rv_group_member, "field 'mRvGroupMember'", RecyclerView.class);
		view = Utils.findRequiredView(source, R.id.title_back, "method 'onViewClicked'");
		titleBackView = view;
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
		GroupBookMemberActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target first makes any later unbind fail at the null check above.
		this.target = null;

		target.mTextInfo = null;
		target.mLlTitle = null;
		target.btnSort = null;
		target.mRvGroupMember = null;

		btnSortView.setOnClickListener(null);
		btnSortView = null;
		titleBackView.setOnClickListener(null);
		titleBackView = null;
	}
}
