/*
 * Holds the activity's view fields for ButterKnife. It looks up the EditText and ImageButton by
 * id, from the window's decor view or a given root, and assigns them to the activity. unbind
 * clears them, and a second call throws.
 */
package com.evbevio.cyrivel.activity.page4.groupbook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class GroupBookNameEditActivity_ViewBinding implements Unbinder {
  private GroupBookNameEditActivity target;

  @UiThread
  public GroupBookNameEditActivity_ViewBinding(GroupBookNameEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupBookNameEditActivity_ViewBinding(
      GroupBookNameEditActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the string
    // names the field in that message.
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mIbClear = Utils.findRequiredViewAsType(source, R.id.ib_clear, "field 'mIbClear'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupBookNameEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes any later unbind hit the exception above.
    this.target = null;

    target.mEtName = null;
    target.mIbClear = null;
  }
}
