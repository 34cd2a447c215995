/*
 * Connects HotelMainActivity's annotated view fields and its onClick handler to the views of its
 * layout, and undoes that in unbind. The constructor looks up each required view by id, assigns
 * the five view fields and attaches to back, ib_history and back_top a listener that forwards the
 * click to target.onClick. It keeps those three views so unbind can remove their listeners later.
 * unbind clears the fields and listeners and can run only once.
 */
package com.evbevio.cyrivel.activity.page2.hotel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.LoadMoreListView;

public class HotelMainActivity_ViewBinding implements Unbinder {
  private HotelMainActivity target;

  private View view2131296387;
  private View view2131297215;
  private View view2131296390;

  @UiThread
  public HotelMainActivity_ViewBinding(HotelMainActivity target) {
    // Uses the window's decor view as the root in which the ids are searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HotelMainActivity_ViewBinding(final HotelMainActivity target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", LoadMoreListView.class);
    target.hotelRecyclerView = Utils.findRequiredViewAsType(source, R.id.building_listview, "field 'hotelRecyclerView'", RecyclerView.class);
    target.mLightView = Utils.findRequiredViewAsType(source, R.id.light, "field 'mLightView'", ImageView.class);
    target.mRecyclerBg = Utils.findRequiredViewAsType(source, R.id.recyclerView_bg, "field 'mRecyclerBg'", ImageView.class);
    target.mBgHotel = Utils.findRequiredViewAsType(source, R.id.bg_hotel, "field 'mBgHotel'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view2131296387 = view;
    // Each tapped view is passed to onClick, which tells the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_history, "method 'onClick'");
    view2131297215 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_top, "method 'onClick'");
    view2131296390 = view;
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
    HotelMainActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and listeners leaves the views with no reference back to the activity.
    target.listView = null;
    target.hotelRecyclerView = null;
    target.mLightView = null;
    target.mRecyclerBg = null;
    target.mBgHotel = null;

    view2131296387.setOnClickListener(null);
    view2131296387 = null;
    view2131297215.setOnClickListener(null);
    view2131297215 = null;
    view2131296390.setOnClickListener(null);
    view2131296390 = null;
  }
}
