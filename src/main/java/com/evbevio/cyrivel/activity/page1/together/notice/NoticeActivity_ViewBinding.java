/*
 * Connects NoticeActivity's annotated fields and click handler to the views in its layout. The
 * constructor looks up each id under a root view and stores the view in the activity's field. For
 * the seven clickable ids it also attaches a debounced listener that forwards to onViewClick,
 * which then switches on the view's id. It keeps its own references to those seven views so unbind
 * can detach their listeners after clearing the activity's fields. A binding can be unbound only
 * once.
 */
package com.evbevio.cyrivel.activity.page1.together.notice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class NoticeActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and it also serves as the check against a second unbind.
   */
  private NoticeActivity target;

  /**
   * Kept separately from the activity's fields so their listeners can still be removed after
   * unbind nulls those fields.
   */
  private View btnTotalView;
  private View btnSameDesView;
  private View btnSameFromView;
  private View btnSameDateView;
  private View btnMatchOneView;
  private View btnMatchThreeView;
  private View btnMatchSevenView;

  @UiThread
  public NoticeActivity_ViewBinding(NoticeActivity target) {
    // Uses the window's decor view as the root, so any id in the window is found. The content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoticeActivity_ViewBinding(final NoticeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming the field and method when the id is
    // missing. castView throws when the view is not a ToggleButton.
    view = Utils.findRequiredView(source, R.id.btn_total, "field 'btnTotal' and method 'onViewClick'");
    target.btnTotal = Utils.castView(view, R.id.btn_total, "field 'btnTotal'", ToggleButton.class);
    btnTotalView = view;
    // DebouncingOnClickListener ignores further clicks until a reset it posts to the main thread
    // has run, so a fast double tap reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_same_des, "field 'btnSameDes' and method 'onViewClick'");
    target.btnSameDes = Utils.castView(view, R.id.btn_same_des, "field 'btnSameDes'", ToggleButton.class);
    btnSameDesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_same_from, "field 'btnSameFrom' and method 'onViewClick'");
    target.btnSameFrom = Utils.castView(view, R.id.btn_same_from, "field 'btnSameFrom'", ToggleButton.class);
    btnSameFromView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_same_date, "field 'btnSameDate' and method 'onViewClick'");
    target.btnSameDate = Utils.castView(view, R.id.btn_same_date, "field 'btnSameDate'", ToggleButton.class);
    btnSameDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // These layouts only change visibility, so they are stored as plain View with no listener.
    target.layoutChildren = Utils.findRequiredView(source, R.id.layout_children, "field 'layoutChildren'");
    target.layoutMatch = Utils.findRequiredView(source, R.id.layout_match, "field 'layoutMatch'");
    view = Utils.findRequiredView(source, R.id.btn_match_one, "field 'btn_match_one' and method 'onViewClick'");
    // The match buttons are declared as plain View, so no cast is needed before storing them.
    target.btn_match_one = view;
    btnMatchOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_match_three, "field 'btn_match_three' and method 'onViewClick'");
    target.btn_match_three = view;
    btnMatchThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_match_seven, "field 'btn_match_seven' and method 'onViewClick'");
    target.btn_match_seven = view;
    btnMatchSevenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // findRequiredViewAsType combines the lookup and the type check that castView performs above.
    target.text_match_one = Utils.findRequiredViewAsType(source, R.id.text_match_one, "field 'text_match_one'", TextView.class);
    target.text_match_three = Utils.findRequiredViewAsType(source, R.id.text_match_three, "field 'text_match_three'", TextView.class);
    target.text_match_seven = Utils.findRequiredViewAsType(source, R.id.text_match_seven, "field 'text_match_seven'", TextView.class);
    target.icon_match_one = Utils.findRequiredViewAsType(source, R.id.icon_match_one, "field 'icon_match_one'", ImageView.class);
    target.icon_match_three = Utils.findRequiredViewAsType(source, R.id.icon_match_three, "field 'icon_match_three'", ImageView.class);
    target.icon_match_seven = Utils.findRequiredViewAsType(source, R.id.icon_match_seven, "field 'icon_match_seven'", ImageView.class);
    target.layoutShowDes = Utils.findRequiredView(source, R.id.layout_show_des, "field 'layoutShowDes'");
    target.layoutShowFrom = Utils.findRequiredView(source, R.id.layout_show_from, "field 'layoutShowFrom'");
    target.layoutShowDate = Utils.findRequiredView(source, R.id.layout_show_date, "field 'layoutShowDate'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeActivity target = this.target;
    // A second call throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding on to views after unbinding.
    target.btnTotal = null;
    target.btnSameDes = null;
    target.btnSameFrom = null;
    target.btnSameDate = null;
    target.layoutChildren = null;
    target.layoutMatch = null;
    target.btn_match_one = null;
    target.btn_match_three = null;
    target.btn_match_seven = null;
    target.text_match_one = null;
    target.text_match_three = null;
    target.text_match_seven = null;
    target.icon_match_one = null;
    target.icon_match_three = null;
    target.icon_match_seven = null;
    target.layoutShowDes = null;
    target.layoutShowFrom = null;
    target.layoutShowDate = null;

    // Each listener refers to the activity, so removing it lets the activity be released even if
    // the views outlive it.
    btnTotalView.setOnClickListener(null);
    btnTotalView = null;
    btnSameDesView.setOnClickListener(null);
    btnSameDesView = null;
    btnSameFromView.setOnClickListener(null);
    btnSameFromView = null;
    btnSameDateView.setOnClickListener(null);
    btnSameDateView = null;
    btnMatchOneView.setOnClickListener(null);
    btnMatchOneView = null;
    btnMatchThreeView.setOnClickListener(null);
    btnMatchThreeView = null;
    btnMatchSevenView.setOnClickListener(null);
    btnMatchSevenView = null;
  }
}
