/*
 * Attaches StrangerChatActivity's annotated view fields, click handlers and a text listener to the
 * views found under a source view, and detaches them in unbind. Four views (emoj, hi, ok, close)
 * send their clicks to the activity's single onClick, so that method must tell them apart by view
 * id. The content field only forwards onTextChanged. Each view kept in a field here is stored so
 * unbind can remove the listener it was given, and unbind nulls the same activity fields the
 * constructor filled.
 */
package com.evbevio.cyrivel.activity.page4;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.EmotionEditText;

public class StrangerChatActivity_ViewBinding implements Unbinder {
  private StrangerChatActivity target;

  private View viewEmoj;

  private View viewHi;

  private View viewContent;

  private TextWatcher contentTextWatcher;

  private View viewOk;

  private View viewClose;

  @UiThread
  public StrangerChatActivity_ViewBinding(StrangerChatActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StrangerChatActivity_ViewBinding(StrangerChatActivity target, View source) {
    this.target = target;

    View view;
    target.mInputBarFl = Utils.findRequiredViewAsType(source, R.id.fl_input_bar, "field 'mInputBarFl'", FrameLayout.class);
    target.mTvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'mTvFollow'", TextView.class);
    // A view that is both a field and a click target is looked up once, cast for the field, and
    // then given the listener. The debouncing listener suppresses rapid repeat clicks before it
    // calls onClick.
    view = Utils.findRequiredView(source, R.id.emoj, "field 'mEmojIB' and method 'onClick'"); 
    target.mEmojIB = Utils.castView(view, R.id.emoj, "field 'mEmojIB'", ImageButton.class);
    viewEmoj = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hi, "field 'mHiIB' and method 'onClick'"); 
    target.mHiIB = Utils.castView(view, R.id.hi, "field 'mHiIB'", ImageButton.class);
    viewHi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.content, "field 'mContent' and method 'onTextChanged'"); 
    // The EmotionEditText is later cast to TextView to add the watcher, which relies on it being a
    // TextView subclass.
    target.mContent = Utils.castView(view, R.id.content, "field 'mContent'", EmotionEditText.class);
    viewContent = view;
    // Only onTextChanged is forwarded, with its four arguments unchanged; the other two callbacks
    // do nothing. The watcher is stored so the same instance can be removed later.
    contentTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(contentTextWatcher);
    view = Utils.findRequiredView(source, R.id.ok, "field 'mOk' and method 'onClick'"); 
    target.mOk = Utils.castView(view, R.id.ok, "field 'mOk'", Button.class);
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views are bound as fields only and receive no listener.
    target.mFollowTip = Utils.findRequiredViewAsType(source, R.id.follow_tip, "field 'mFollowTip'", TextView.class);
    target.mExpandContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mExpandContainer'", FrameLayout.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.image, "field 'mAvatar'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    target.mSwitchPanelLayout = Utils.findRequiredViewAsType(source, R.id.switchPanelLayout, "field 'mSwitchPanelLayout'", KPSwitchPanelLinearLayout.class);
    target.flightPanel = Utils.findRequiredViewAsType(source, R.id.flight_panel, "field 'flightPanel'", LinearLayout.class);
    target.mToCity = Utils.findRequiredViewAsType(source, R.id.to_city, "field 'mToCity'", TextView.class);
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddress'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    // The close view has no field in the activity; only its click is routed.
    view = Utils.findRequiredView(source, R.id.close, "method 'onClick'"); 
    viewClose = view;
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
    StrangerChatActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled before the listeners are removed, so after unbind the activity must
    // not use these views.
    target.mInputBarFl = null;
    target.mTvFollow = null;
    target.mEmojIB = null;
    target.mHiIB = null;
    target.mContent = null;
    target.mOk = null;
    target.mFollowTip = null;
    target.mExpandContainer = null;
    target.mAvatar = null;
    target.mTitle = null;
    target.root = null;
    target.mSwitchPanelLayout = null;
    target.flightPanel = null;
    target.mToCity = null;
    target.mAddress = null;
    target.mTime = null;

    viewEmoj.setOnClickListener(null);
    viewEmoj = null;
    viewHi.setOnClickListener(null);
    viewHi = null;
    ((TextView) viewContent).removeTextChangedListener(contentTextWatcher);
    contentTextWatcher = null;
    viewContent = null;
    viewOk.setOnClickListener(null);
    viewOk = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
