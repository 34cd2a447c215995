/*
 * Connects TripCreateBaseActivity's view fields to the views in its layout and routes clicks. The
 * constructor finds each required view by id, casts it to the field's type and assigns it to the
 * activity, and five clickable views get a debouncing listener that calls onViewClicked. Those
 * five views are also stored here so that unbind can detach their listeners. unbind clears fields
 * and listeners and may run only once.
 */
package com.evbevio.cyrivel.activity.page3.trip.create.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.RoundAngleImageView;
import com.evbevio.cyrivel.view.RoundAngleLinearLayout;

public class TripCreateBaseActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; that null is how a second unbind is detected.
   */
  private TripCreateBaseActivity target;

  /**
   * Each of these five fields holds one view that got a click listener, kept only so unbind can
   * remove it.
   */
  private View view2131299235;

  private View view2131299144;

  private View view2131296484;

  private View view2131297843;

  private View view2131297866;

  @UiThread
  public TripCreateBaseActivity_ViewBinding(TripCreateBaseActivity target) {
    // Uses the window's decor view as the root, so every lookup searches the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TripCreateBaseActivity_ViewBinding(final TripCreateBaseActivity target, View source) {
    this.target = target;

    View view;
    // A view that is missing or of the wrong type makes the lookup throw; the quoted text names
    // the field for that error message.
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    // A view that is both a field and a click target is found once, cast and assigned, then given
    // its listener.
    view = Utils.findRequiredView(source, R.id.text_title_back, "field 'mTextTitleBack' and method 'onViewClicked'");
    target.mTextTitleBack = Utils.castView(view, R.id.text_title_back, "field 'mTextTitleBack'", TextView.class);
    view2131299235 = view;
    // The debouncing listener ignores repeated clicks that arrive before it is re-enabled, so a
    // double tap triggers onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mImageCover = Utils.findRequiredViewAsType(source, R.id.image_cover, "field 'mImageCover'", RoundAngleImageView.class);
    target.mTextThemeIcon = Utils.findRequiredViewAsType(source, R.id.text_theme_icon, "field 'mTextThemeIcon'", TextView.class);
    target.mEditTheme = Utils.findRequiredViewAsType(source, R.id.edit_theme, "field 'mEditTheme'", EditText.class);
    target.mEditThemeDescription = Utils.findRequiredViewAsType(source, R.id.edit_theme_description, "field 'mEditThemeDescription'", EditText.class);
    view = Utils.findRequiredView(source, R.id.text_change_time, "field 'mTextChangeTime' and method 'onViewClicked'");
    target.mTextChangeTime = Utils.castView(view, R.id.text_change_time, "field 'mTextChangeTime'", TextView.class);
    view2131299144 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next_action, "field 'mBtnNextAction' and method 'onViewClicked'");
    target.mBtnNextAction = Utils.castView(view, R.id.btn_next_action, "field 'mBtnNextAction'", Button.class);
    view2131296484 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_trip_footprint, "field 'mRecyclerView'", RecyclerView.class);
    target.mChooseCityLayout = Utils.findRequiredViewAsType(source, R.id.layout_choose_city, "field 'mChooseCityLayout'", RoundAngleLinearLayout.class);
    // layout_cover and layout_theme_image have no field in the activity, only a click listener.
    view = Utils.findRequiredView(source, R.id.layout_cover, "method 'onViewClicked'");
    view2131297843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_theme_image, "method 'onViewClicked'");
    view2131297866 = view;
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
    TripCreateBaseActivity target = this.target;
    // A second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After fields are cleared, the activity's null checks turn its view methods into no-ops.
    target.mTextTitle = null;
    target.mTextTitleBack = null;
    target.mImageCover = null;
    target.mTextThemeIcon = null;
    target.mEditTheme = null;
    target.mEditThemeDescription = null;
    target.mTextChangeTime = null;
    target.mBtnNextAction = null;
    target.mRecyclerView = null;
    target.mChooseCityLayout = null;

    // Detaching each listener stops clicks on these views from reaching the cleared target.
    view2131299235.setOnClickListener(null);
    view2131299235 = null;
    view2131299144.setOnClickListener(null);
    view2131299144 = null;
    view2131296484.setOnClickListener(null);
    view2131296484 = null;
    view2131297843.setOnClickListener(null);
    view2131297843 = null;
    view2131297866.setOnClickListener(null);
    view2131297866 = null;
  }
}
