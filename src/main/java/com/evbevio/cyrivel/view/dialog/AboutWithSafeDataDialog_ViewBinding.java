/*
 * Connects each annotated TextView of AboutWithSafeDataDialog to its view in the layout, and
 * clears those references again on unbind. Every lookup is required, so a layout missing any of
 * the ten ids fails while the binding is being built.
 */
package com.evbevio.cyrivel.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class AboutWithSafeDataDialog_ViewBinding implements Unbinder {
  private AboutWithSafeDataDialog target;

  @UiThread
  public AboutWithSafeDataDialog_ViewBinding(AboutWithSafeDataDialog target) {
    // The lookup root is the dialog window's decor view, so binding needs the dialog's window and
    // content to exist.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutWithSafeDataDialog_ViewBinding(AboutWithSafeDataDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView. The quoted
    // field name is used in that error message.
    target.mTvSafeData = Utils.findRequiredViewAsType(source, R.id.tv_safe_data, "field 'mTvSafeData'", TextView.class);
    target.mTvSafeLevel = Utils.findRequiredViewAsType(source, R.id.tv_safe_level, "field 'mTvSafeLevel'", TextView.class);
    target.mTvCertificationSuperStar = Utils.findRequiredViewAsType(source, R.id.tv_certification_super_star, "field 'mTvCertificationSuperStar'", TextView.class);
    target.mTvCertificationSupStarStatus = Utils.findRequiredViewAsType(source, R.id.tv_certification_sup_star_status, "field 'mTvCertificationSupStarStatus'", TextView.class);
    target.mTvCertificationPro = Utils.findRequiredViewAsType(source, R.id.tv_certification_pro, "field 'mTvCertificationPro'", TextView.class);
    target.mTvCertificationProStatus = Utils.findRequiredViewAsType(source, R.id.tv_certification_pro_status, "field 'mTvCertificationProStatus'", TextView.class);
    target.mTvCertificationIdCard = Utils.findRequiredViewAsType(source, R.id.tv_certification_id_card, "field 'mTvCertificationIdCard'", TextView.class);
    target.mTvCertificationIdCardStatus = Utils.findRequiredViewAsType(source, R.id.tv_certification_id_card_status, "field 'mTvCertificationIdCardStatus'", TextView.class);
    target.mTvCertificationZhima = Utils.findRequiredViewAsType(source, R.id.tv_certification_zhima, "field 'mTvCertificationZhima'", TextView.class);
    target.mTvCertificationZhimaStatus = Utils.findRequiredViewAsType(source, R.id.tv_certification_zhima_status, "field 'mTvCertificationZhimaStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutWithSafeDataDialog target = this.target;
    // Throws when called a second time, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing every view reference lets the dialog's views be collected even if the dialog
    // object lives on.
    target.mTvSafeData = null;
    target.mTvSafeLevel = null;
    target.mTvCertificationSuperStar = null;
    target.mTvCertificationSupStarStatus = null;
    target.mTvCertificationPro = null;
    target.mTvCertificationProStatus = null;
    target.mTvCertificationIdCard = null;
    target.mTvCertificationIdCardStatus = null;
    target.mTvCertificationZhima = null;
    target.mTvCertificationZhimaStatus = null;
  }
}
