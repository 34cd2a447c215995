/*
 * Attaches a click listener to each of the six purpose buttons in the journey purpose dialog. Each
 * listener forwards the tapped view to onViewClicked(View), which maps the view's id to a purpose
 * code. No dialog fields are assigned, so the six view references kept here exist only so unbind
 * can detach those listeners. Because the dialog rebinds on each show, a fresh instance of this
 * class is created for every showing, and each instance may be unbound once.
 */
package com.evbevio.cyrivel.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class JourneyPurposeDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is what marks the instance as used.
   */
  private JourneyPurposeDialog target;

  /**
   * The six button references are kept in the same order as the listeners are attached, and unbind
   * releases them in that order.
   */
  private View residenceView;

  private View travelView;

  private View passView;

  private View hometownView;

  private View businessTripView;

  private View beguilementView;

  @UiThread
  public JourneyPurposeDialog_ViewBinding(JourneyPurposeDialog target) {
    // Uses the window's decor view as the root, so the purpose layout must already be set on the
    // dialog.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JourneyPurposeDialog_ViewBinding(final JourneyPurposeDialog target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is missing. The message names only the method, since no field is
    // bound for these buttons.
    view = Utils.findRequiredView(source, R.id.ib_dialog_journey_purpose_residence, "method 'onViewClicked'");
    residenceView = view;
    // The debouncing listener drops a tap that comes before its reset, so two quick taps cannot
    // report two purposes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_dialog_journey_purpose_travel, "method 'onViewClicked'");
    travelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_dialog_journey_purpose_pass, "method 'onViewClicked'");
    passView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_dialog_journey_purpose_hometown, "method 'onViewClicked'");
    hometownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_dialog_journey_purpose_business_trip, "method 'onViewClicked'");
    businessTripView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_dialog_journey_purpose_beguilement, "method 'onViewClicked'");
    beguilementView = view;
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
    JourneyPurposeDialog target = this.target;
    // Reached if this instance is unbound twice. The dialog's own null check on its unbinder keeps
    // its dismiss from getting here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    residenceView.setOnClickListener(null);
    residenceView = null;
    travelView.setOnClickListener(null);
    travelView = null;
    passView.setOnClickListener(null);
    passView = null;
    hometownView.setOnClickListener(null);
    hometownView = null;
    businessTripView.setOnClickListener(null);
    businessTripView = null;
    beguilementView.setOnClickListener(null);
    beguilementView = null;
  }
}
