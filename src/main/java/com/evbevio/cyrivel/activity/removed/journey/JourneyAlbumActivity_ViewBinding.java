/*
 * Looks up four views by id in a source tree and stores them, typed, in a JourneyAlbumActivity's
 * fields, attaching no listeners. The one-argument constructor searches the window's decor view.
 * unbind nulls the four fields and throws if called again.
 */
package com.evbevio.cyrivel.activity.removed.journey;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class JourneyAlbumActivity_ViewBinding implements Unbinder {
	private JourneyAlbumActivity target;

	@UiThread
	public JourneyAlbumActivity_ViewBinding(JourneyAlbumActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public JourneyAlbumActivity_ViewBinding(JourneyAlbumActivity target, View source) {
		this.target = target;

		target.mRvActivityJourneyAlbum = Utils.findRequiredViewAsType(source, R.id.rv_activity_journey_album, "field 'mRvActivityJourneyAlbum'", RecyclerView.class);
		target.mIbActivityJourneyAlbumAdd = Utils.findRequiredViewAsType(source, R.id.ib_activity_journey_album_add, "field 'mIbActivityJourneyAlbumAdd'", ImageButton.class);
		// Binds the ViewStub itself, not its content. Once inflated, a ViewStub removes itself
		// from its parent, so this field then points at a view no longer in the tree.
		target.mEditBarVS = Utils.findRequiredViewAsType(source, R.id.vs_activity_journey_album_edit_bar, "field 'mEditBarVS'", ViewStub.class);
		target.mEmptyPromptTV = Utils.findRequiredViewAsType(source, R.id.tv_activity_journey_album_empty_prompt, "field 'mEmptyPromptTV'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		JourneyAlbumActivity target = this.target;
		// Because this.target is nulled right after this check, a second call on the same binding
		// throws instead of repeating the clearing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRvActivityJourneyAlbum = null;
		target.mIbActivityJourneyAlbumAdd = null;
		target.mEditBarVS = null;
		target.mEmptyPromptTV = null;
	}
}
