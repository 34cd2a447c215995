/*
 * Fills the four view fields of a MeetPeopleAdapter row holder from its row view, and each lookup
 * requires the id to exist with the matching view type. unbind nulls those fields and may run only
 * once; a second call throws IllegalStateException because target is already cleared. No listeners
 * are set here, since the adapter attaches its click handlers each time it binds a row.
 */
package com.evbevio.cyrivel.activity.page3.trip.meetpeople.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.XTAvatarView;

public final class MeetPeopleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MeetPeopleAdapter.ViewHolder target;

  @UiThread
  public MeetPeopleAdapter$ViewHolder_ViewBinding(MeetPeopleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws, naming the field, if the row layout lacks this id or holds a different view type
    // there.
    target.mImageHeadIcom = Utils.findRequiredViewAsType(source, R.id.view_head_icom, "field 'mImageHeadIcom'", XTAvatarView.class);
    target.mTextFollow = Utils.findRequiredViewAsType(source, R.id.text_follow, "field 'mTextFollow'", TextView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", TextView.class);
    target.mTextFrom = Utils.findRequiredViewAsType(source, R.id.text_from, "field 'mTextFrom'", TextView.class);
  }

  @Override
  public void unbind() {
    MeetPeopleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageHeadIcom = null;
    target.mTextFollow = null;
    target.mTextName = null;
    target.mTextFrom = null;
  }
}
