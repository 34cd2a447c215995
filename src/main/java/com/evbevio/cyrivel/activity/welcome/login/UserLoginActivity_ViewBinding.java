package com.evbevio.cyrivel.activity.welcome.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

/**
 * ButterKnife binding for UserLoginActivity (written in the form of the generated ones): binds
 * the login fields and routes the nine click ids to onViewClicked.
 */
public class UserLoginActivity_ViewBinding implements Unbinder {
  private UserLoginActivity target;

  private View view2130773266;
  private View view2130776040;
  private View view2130774221;
  private View view2130774233;
  private View view2130776279;
  private View view2130775962;
  private View view2130774171;
  private View view2130774168;
  private View view2130774170;

  @UiThread
  public UserLoginActivity_ViewBinding(UserLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserLoginActivity_ViewBinding(final UserLoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_del_clean, "field 'mIvDelClean' and method 'onViewClicked'");
    target.mIvDelClean = Utils.castView(view, R.id.iv_del_clean, "field 'mIvDelClean'", ImageView.class);
    view2130774233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtLoginName = Utils.findRequiredViewAsType(source, R.id.et_login_name, "field 'mEtLoginName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login_submit, "field 'mBtnLoginSubmit' and method 'onViewClicked'");
    target.mBtnLoginSubmit = Utils.castView(view, R.id.btn_login_submit, "field 'mBtnLoginSubmit'", Button.class);
    view2130773266 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtLoginPassword = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'mEtLoginPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clean_psw, "field 'mIvCleanPsw' and method 'onViewClicked'");
    target.mIvCleanPsw = Utils.castView(view, R.id.iv_clean_psw, "field 'mIvCleanPsw'", ImageView.class);
    view2130774221 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_country_code, "field 'mTvCountryCode' and method 'onViewClicked'");
    target.mTvCountryCode = Utils.castView(view, R.id.tv_country_code, "field 'mTvCountryCode'", TextView.class);
    view2130775962 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mCbSeen = Utils.findRequiredViewAsType(source, R.id.cb_seen, "field 'mCbSeen'", CheckBox.class);
    target.mRlLoginNameContainer = Utils.findRequiredViewAsType(source, R.id.rl_login_name_container, "field 'mRlLoginNameContainer'", RelativeLayout.class);
    target.mRlPswContainer = Utils.findRequiredViewAsType(source, R.id.rl_psw_container, "field 'mRlPswContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_forget_psw, "method 'onViewClicked'");
    view2130776040 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_regist_account, "method 'onViewClicked'");
    view2130776279 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivWeixin, "method 'onViewClicked'");
    view2130774171 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivQQ, "method 'onViewClicked'");
    view2130774168 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivWeibo, "method 'onViewClicked'");
    view2130774170 = view;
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
    UserLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvDelClean = null;
    target.mEtLoginName = null;
    target.mBtnLoginSubmit = null;
    target.mEtLoginPassword = null;
    target.mIvCleanPsw = null;
    target.mTvCountryCode = null;
    target.mCbSeen = null;
    target.mRlLoginNameContainer = null;
    target.mRlPswContainer = null;

    view2130773266.setOnClickListener(null);
    view2130773266 = null;
    view2130776040.setOnClickListener(null);
    view2130776040 = null;
    view2130774221.setOnClickListener(null);
    view2130774221 = null;
    view2130774233.setOnClickListener(null);
    view2130774233 = null;
    view2130776279.setOnClickListener(null);
    view2130776279 = null;
    view2130775962.setOnClickListener(null);
    view2130775962 = null;
    view2130774171.setOnClickListener(null);
    view2130774171 = null;
    view2130774168.setOnClickListener(null);
    view2130774168 = null;
    view2130774170.setOnClickListener(null);
    view2130774170 = null;
  }
}
