/*
 * Binds views from an activity's layout into fields of a HotelStatusActivity and sends clicks on
 * six of them to its onClick method, then undoes both in unbind. The constructor looks up each id
 * under a root view and casts it into the matching target field. For each clickable view it also
 * keeps the view in a private field and attaches a debouncing listener. unbind uses those kept
 * views to detach the listeners, and uses the target field to refuse a second call. Construction
 * must happen after the layout is inflated.
 */
package com.evbevio.cyrivel.activity.page2.hotel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.EmotionTextView;

public class HotelStatusActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private HotelStatusActivity target;

  /**
   * Each view field below holds one view that got a click listener, so unbind can remove that
   * listener later.
   */
  private View view2131299056;

  private View view2131297235;

  private View view2131298848;

  private View view2131297215;

  private View view2131296387;

  private View view2131297016;

  @UiThread
  public HotelStatusActivity_ViewBinding(HotelStatusActivity target) {
    // Searches from the window's decor view, so the activity's content must already be inflated
    // (setContentView has run) or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HotelStatusActivity_ViewBinding(final HotelStatusActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, putting the description string in the message;
    // castView likewise throws if the view is not an EmotionTextView.
    view = Utils.findRequiredView(source, R.id.status, "field 'statusTxt' and method 'onClick'");
    target.statusTxt = Utils.castView(view, R.id.status, "field 'statusTxt'", EmotionTextView.class);
    view2131299056 = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession. Every listener
    // here forwards to the same target.onClick, which must tell the views apart by the view passed
    // in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon, "field 'iconImg' and method 'onClick'");
    target.iconImg = Utils.castView(view, R.id.icon, "field 'iconImg'", ImageView.class);
    view2131297235 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A field bound without a listener needs no kept view, since there is nothing to detach later.
    target.stubView = Utils.findRequiredViewAsType(source, R.id.stub_hotel, "field 'stubView'", ViewStub.class);
    view = Utils.findRequiredView(source, R.id.send, "field 'sendBtn' and method 'onClick'");
    target.sendBtn = Utils.castView(view, R.id.send, "field 'sendBtn'", Button.class);
    view2131298848 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.containerDlg = Utils.findRequiredView(source, R.id.container_dlg, "field 'containerDlg'");
    target.hotelTxt = Utils.findRequiredViewAsType(source, R.id.hotel_map_item, "field 'hotelTxt'", TextView.class);
    target.aroundText = Utils.findRequiredViewAsType(source, R.id.hotel_main, "field 'aroundText'", TextView.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", ImageView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img3, "field 'img3'", ImageView.class);
    target.mLlStatus = Utils.findRequiredViewAsType(source, R.id.ll_status, "field 'mLlStatus'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_history, "field 'mTitleRight' and method 'onClick'");
    target.mTitleRight = Utils.castView(view, R.id.ib_history, "field 'mTitleRight'", ImageButton.class);
    view2131297215 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // back and fl_icons are only wired for clicks and get no target field.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view2131296387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_icons, "method 'onClick'");
    view2131297016 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HotelStatusActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields are reset, so this binding cannot be unbound again.
    this.target = null;

    target.statusTxt = null;
    target.iconImg = null;
    target.stubView = null;
    target.sendBtn = null;
    target.containerDlg = null;
    target.hotelTxt = null;
    target.aroundText = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.mLlStatus = null;
    target.mTitleRight = null;

    // Each anonymous listener captures target, so a listener left attached would keep the activity
    // reachable from its views.
    view2131299056.setOnClickListener(null);
    view2131299056 = null;
    view2131297235.setOnClickListener(null);
    view2131297235 = null;
    view2131298848.setOnClickListener(null);
    view2131298848 = null;
    view2131297215.setOnClickListener(null);
    view2131297215 = null;
    view2131296387.setOnClickListener(null);
    view2131296387 = null;
    view2131297016.setOnClickListener(null);
    view2131297016 = null;
  }
}
