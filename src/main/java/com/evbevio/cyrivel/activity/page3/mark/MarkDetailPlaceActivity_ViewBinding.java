/*
 * Copies views from the activity's window hierarchy into the activity's fields and sends clicks on
 * selected views to the activity's onClick. The constructor fills every field and attaches a
 * listener to each clickable view. It keeps those clickable views so that unbind can detach their
 * listeners and clear the fields. The views with ids avatar and leave_message are required, so a
 * layout without them makes binding throw. The ids back, image_more, content_view and reload are
 * optional and are wired only when the layout has them.
 */
package com.evbevio.cyrivel.activity.page3.mark;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.LevelView;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.XTAvatarView;

public class MarkDetailPlaceActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. Setting it to null in unbind marks the binding as cleared, so a
   * second unbind call fails.
   */
  private MarkDetailPlaceActivity target;

  /**
   * These are kept only so that unbind can remove their click listeners. The four optional ones
   * stay null when the layout has no view with that id.
   */
  private View backView;
  private View avatarView;
  private View messageBtnView;
  private View moreView;
  private View contentView;
  private View reloadView;

  @UiThread
  public MarkDetailPlaceActivity_ViewBinding(MarkDetailPlaceActivity target) {
    // Searches from the decor view, which covers the whole window's hierarchy, including any
    // toolbar outside the content area.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MarkDetailPlaceActivity_ViewBinding(final MarkDetailPlaceActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws at bind time if the id is missing or the view has the wrong type,
    // rather than leaving a null field.
    target.mListview = Utils.findRequiredViewAsType(source, R.id.listview_sign_detail, "field 'mListview'", LoadMoreListView.class);
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = Utils.castView(view, R.id.avatar, "field 'avatar'", XTAvatarView.class);
    avatarView = view;
    // The avatar click and all the other wired clicks go to the same target.onClick, which has to
    // tell them apart by the id of the clicked view. The debouncing listener drops rapid repeat
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickName'", TextView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.level, "field 'levelView'", LevelView.class);
    // The id content is the TextView stored in leaveMessage, while the id leave_message is the
    // ImageButton stored in messageBtn.
    target.leaveMessage = Utils.findRequiredViewAsType(source, R.id.content, "field 'leaveMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.leave_message, "field 'messageBtn'");
    target.messageBtn = Utils.castView(view, R.id.leave_message, "field 'messageBtn'", ImageButton.class);
    messageBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.messageTip = Utils.findRequiredViewAsType(source, R.id.message_tip, "field 'messageTip'", TextView.class);
    // findViewById returns null when the id is absent, and in that case nothing is stored and no
    // error is raised.
    view = source.findViewById(R.id.back);
    if (view != null) {
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    }
    view = source.findViewById(R.id.image_more);
    if (view != null) {
      moreView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    }
    view = source.findViewById(R.id.content_view);
    if (view != null) {
      contentView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    }
    view = source.findViewById(R.id.reload);
    if (view != null) {
      reloadView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    MarkDetailPlaceActivity target = this.target;
    // unbind works only once; any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListview = null;
    target.avatar = null;
    target.location = null;
    target.time = null;
    target.distance = null;
    target.nickName = null;
    target.levelView = null;
    target.leaveMessage = null;
    target.messageBtn = null;
    target.messageTip = null;

    // These two are non-null here because their required lookups succeeded in the constructor. The
    // optional views below are checked first.
    avatarView.setOnClickListener(null);
    avatarView = null;
    messageBtnView.setOnClickListener(null);
    messageBtnView = null;
    if (backView != null) {
      backView.setOnClickListener(null);
      backView = null;
    }
    if (moreView != null) {
      moreView.setOnClickListener(null);
      moreView = null;
    }
    if (contentView != null) {
      contentView.setOnClickListener(null);
      contentView = null;
    }
    if (reloadView != null) {
      reloadView.setOnClickListener(null);
      reloadView = null;
    }
  }
}
