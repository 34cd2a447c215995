/*
 * Binds TogetherFilterDialog2's label, three toggle buttons, two gender check boxes and its cancel
 * and confirm buttons to the dialog's fields. Clicks on all seven clickable views go to the
 * dialog's single onViewClick. The constructor resolves each id against the source view with a
 * type cast and stores each clickable view in a private field, so unbind can detach its listener
 * later. unbind nulls the dialog's fields first, then removes the listeners, and may run only
 * once.
 */
package com.evbevio.cyrivel.activity.main.together.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class TogetherFragment$TogetherFilterDialog2_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; the double-unbind check reads whether it is null.
   */
  private TogetherFragment.TogetherFilterDialog2 target;

  private View btnSameFromView;

  private View btnHasPhotoView;

  private View btnCertificatedView;

  private View btnMaleView;

  private View btnFemaleView;

  private View btnCancelView;

  private View btnConfirmView;

  @UiThread
  public TogetherFragment$TogetherFilterDialog2_ViewBinding(
      final TogetherFragment.TogetherFilterDialog2 target,
      View source) {
    this.target = target;

    View view;
    // textView only fills a field and gets no listener, so no view is saved for it and unbind has
    // nothing to detach.
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    // The view is cast for the field and then reused for the listener. CompoundButton.performClick
    // toggles the checked state before it invokes this listener, so onViewClick always sees the
    // state after the flip.
    view = Utils.findRequiredView(source, R.id.btnSameFrom, "field 'btnSameFrom' and method 'onViewClick'");
    target.btnSameFrom = Utils.castView(view, R.id.btnSameFrom, "field 'btnSameFrom'", ToggleButton.class);
    btnSameFromView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHasPhoto, "field 'btnHasPhoto' and method 'onViewClick'");
    target.btnHasPhoto = Utils.castView(view, R.id.btnHasPhoto, "field 'btnHasPhoto'", ToggleButton.class);
    btnHasPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCertificated, "field 'btnCertificated' and method 'onViewClick'");
    target.btnCertificated = Utils.castView(view, R.id.btnCertificated, "field 'btnCertificated'", ToggleButton.class);
    btnCertificatedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The order matters for the check boxes: the dialog's mutual-exclusion logic reads isChecked()
    // after the click has already changed it.
    view = Utils.findRequiredView(source, R.id.btnMale, "field 'btnMale' and method 'onViewClick'");
    target.btnMale = Utils.castView(view, R.id.btnMale, "field 'btnMale'", CheckBox.class);
    btnMaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFemale, "field 'btnFemale' and method 'onViewClick'");
    target.btnFemale = Utils.castView(view, R.id.btnFemale, "field 'btnFemale'", CheckBox.class);
    btnFemaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Bound as a TextView here, unlike the LinearLayout with the same id in the first dialog,
    // because each dialog inflates its own layout.
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onViewClick'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", TextView.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onViewClick'");
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", TextView.class);
    btnConfirmView = view;
    // The listener is debounced, so a fast double tap on confirm gives a single onViewClick and a
    // single callback.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TogetherFragment.TogetherFilterDialog2 target = this.target;
    // Throws on a second call because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.btnSameFrom = null;
    target.btnHasPhoto = null;
    target.btnCertificated = null;
    target.btnMale = null;
    target.btnFemale = null;
    target.btnCancel = null;
    target.btnConfirm = null;

    // Listeners are removed through the saved views because the dialog's fields were nulled just
    // above.
    btnSameFromView.setOnClickListener(null);
    btnSameFromView = null;
    btnHasPhotoView.setOnClickListener(null);
    btnHasPhotoView = null;
    btnCertificatedView.setOnClickListener(null);
    btnCertificatedView = null;
    btnMaleView.setOnClickListener(null);
    btnMaleView = null;
    btnFemaleView.setOnClickListener(null);
    btnFemaleView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
