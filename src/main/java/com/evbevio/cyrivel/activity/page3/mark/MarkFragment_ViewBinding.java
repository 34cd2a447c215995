/*
 * Copies the fragment's inflated views into its fields and sends clicks on the avatar, button_sign
 * and next views to the fragment's onClick. unbind detaches those listeners and clears the fields.
 * Every lookup here is required, so the layout passed in must contain all seven ids, or binding
 * throws.
 */
package com.evbevio.cyrivel.activity.page3.mark;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.XTAvatarView;

public class MarkFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which makes any second unbind call throw.
   */
  private MarkFragment target;

  private View avatarView;
  private View buttonSignView;
  private View nextView;

  /**
   * There is no window-based constructor, so the caller must pass the root view, as MarkFragment
   * does with its inflated layout.
   */
  @UiThread
  public MarkFragment_ViewBinding(final MarkFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatarView' and method 'onClick'");
    target.avatarView = Utils.castView(view, R.id.avatar, "field 'avatarView'", XTAvatarView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", EditText.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.markDisableContainer = Utils.findRequiredViewAsType(source, R.id.mark_disable_container, "field 'markDisableContainer'", FrameLayout.class);
    target.disableMarkButton = Utils.findRequiredViewAsType(source, R.id.button_sign_disable, "field 'disableMarkButton'", ImageButton.class);
    // button_sign and next have no field of their own. Only their listeners are set, and the views
    // are kept so unbind can remove those listeners.
    view = Utils.findRequiredView(source, R.id.button_sign, "method 'onClick'");
    buttonSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "method 'onClick'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MarkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarView = null;
    target.mContent = null;
    target.icon = null;
    target.markDisableContainer = null;
    target.disableMarkButton = null;

    // All three views are known to be non-null, because their required lookups succeeded in the
    // constructor.
    avatarView.setOnClickListener(null);
    avatarView = null;
    buttonSignView.setOnClickListener(null);
    buttonSignView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
