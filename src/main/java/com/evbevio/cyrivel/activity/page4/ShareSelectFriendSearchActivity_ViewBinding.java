/*
 * Connects ShareSelectFriendSearchActivity's annotated fields and click handler to views in its
 * layout, and undoes that in unbind. Each required id is looked up under the source view and cast
 * to the field's type. Both clickable views route into onViewClicked through a debouncing
 * listener. The view references are kept only so that unbind can detach those listeners.
 */
package com.evbevio.cyrivel.activity.page4;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class ShareSelectFriendSearchActivity_ViewBinding implements Unbinder {
  private ShareSelectFriendSearchActivity target;

  private View viewIbClear;

  private View viewCancel;

  @UiThread
  public ShareSelectFriendSearchActivity_ViewBinding(ShareSelectFriendSearchActivity target) {
    // Searches the whole window through the decor view, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareSelectFriendSearchActivity_ViewBinding(ShareSelectFriendSearchActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ib_clear, "field 'mIbClear' and method 'onViewClicked'"); 
    target.mIbClear = Utils.castView(view, R.id.ib_clear, "field 'mIbClear'", ImageButton.class);
    viewIbClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mRvFriend = Utils.findRequiredViewAsType(source, R.id.rv_friend, "field 'mRvFriend'", RecyclerView.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
    // The cancel view gets no field in the activity, only the click route.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'"); 
    viewCancel = view;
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
    ShareSelectFriendSearchActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIbClear = null;
    target.mEtSearch = null;
    target.mRvFriend = null;
    target.mTvEmpty = null;

    // The listeners are removed so the views no longer hold a reference back to the activity.
    viewIbClear.setOnClickListener(null);
    viewIbClear = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
