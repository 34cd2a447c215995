/*
 * Binds the fragment's recycler view, back button and OK button from the inflated view, and wires
 * back and OK to the fragment's onClick through debouncing listeners. The two button views are
 * kept so that unbind can remove their listeners after it nulls the fragment's fields.
 */
package com.evbevio.cyrivel.activity.page4;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class ChooseAlbumFragment_ViewBinding implements Unbinder {
  private ChooseAlbumFragment target;

  /**
   * The back button view, kept so unbind can detach its listener.
   */
  private View view2131296387;

  /**
   * The OK button view, kept for the same reason.
   */
  private View view2131298207;

  @UiThread
  public ChooseAlbumFragment_ViewBinding(final ChooseAlbumFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageButton.class);
    view2131296387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok, "field 'mOk' and method 'onClick'");
    target.mOk = Utils.castView(view, R.id.ok, "field 'mOk'", Button.class);
    view2131298207 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseAlbumFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mBack = null;
    target.mOk = null;

    view2131296387.setOnClickListener(null);
    view2131296387 = null;
    view2131298207.setOnClickListener(null);
    view2131298207 = null;
  }
}
