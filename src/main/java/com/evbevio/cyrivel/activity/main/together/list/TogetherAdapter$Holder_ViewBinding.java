/*
 * Assigns the fifteen view fields of TogetherAdapter.Holder from an item view and nulls them again
 * in unbind. ButterKnife.bind(this, view) in the Holder constructor finds this class by the
 * holder's class name plus "_ViewBinding", which is why the name contains the $ of the inner
 * class. The ids and types here must match both the @BindView fields in Holder and the item
 * layout. A missing id or a wrong widget type throws while the holder is being created.
 */
package com.evbevio.cyrivel.activity.main.together.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.base.widget.CircleImageView;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.RoundCornerImageView;

public class TogetherAdapter$Holder_ViewBinding implements Unbinder {
  private TogetherAdapter.Holder target;

  @UiThread
  public TogetherAdapter$Holder_ViewBinding(TogetherAdapter.Holder target, View source) {
    this.target = target;

    target.bgRound = Utils.findRequiredViewAsType(source, R.id.bgRound, "field 'bgRound'", RoundCornerImageView.class);
    target.ivCertificated = Utils.findRequiredViewAsType(source, R.id.ivCertificated, "field 'ivCertificated'", ImageView.class);
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.ivProfile, "field 'ivProfile'", CircleImageView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.ivSex, "field 'ivSex'", ImageView.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.ivPhoto, "field 'ivPhoto'", ImageView.class);
    // layoutPhotoCount is the only field bound as a plain View with no cast, so any container type
    // in the layout fits it.
    target.layoutPhotoCount = Utils.findRequiredView(source, R.id.layoutPhotoCount, "field 'layoutPhotoCount'");
    target.ivPhotoCount = Utils.findRequiredViewAsType(source, R.id.ivPhotoCount, "field 'ivPhotoCount'", ImageView.class);
    target.tvPhotoCount = Utils.findRequiredViewAsType(source, R.id.tvPhotoCount, "field 'tvPhotoCount'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tvLevel, "field 'tvLevel'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.ivDate = Utils.findRequiredViewAsType(source, R.id.ivDate, "field 'ivDate'", ImageView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.ivPlan = Utils.findRequiredViewAsType(source, R.id.ivPlan, "field 'ivPlan'", ImageView.class);
    target.tvPlan = Utils.findRequiredViewAsType(source, R.id.tvPlan, "field 'tvPlan'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TogetherAdapter.Holder target = this.target;
    // Guards against a second unbind; the binding sets no listeners, so clearing the fields is all
    // that remains.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgRound = null;
    target.ivCertificated = null;
    target.ivProfile = null;
    target.ivSex = null;
    target.ivPhoto = null;
    target.layoutPhotoCount = null;
    target.ivPhotoCount = null;
    target.tvPhotoCount = null;
    target.tvUserName = null;
    target.tvLevel = null;
    target.tvDescription = null;
    target.ivDate = null;
    target.tvDate = null;
    target.ivPlan = null;
    target.tvPlan = null;
  }
}
