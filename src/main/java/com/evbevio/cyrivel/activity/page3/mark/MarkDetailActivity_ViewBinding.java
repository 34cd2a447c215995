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

/**
 * ButterKnife binding for MarkDetailActivity (written in the form of the generated ones). The
 * fields are required; onClick is @Optional, so its ids that are not fields get a listener only
 * when the layout has them.
 */
public class MarkDetailActivity_ViewBinding implements Unbinder {
  private MarkDetailActivity target;

  private View avatarView;
  private View leaveMessageView;
  private View backView;
  private View contentViewView;
  private View imageMoreView;
  private View imageFollowView;
  private View reloadView;
  private View textSendView;
  private View buttonCommentView;
  private View imageHeadIconView;

  @UiThread
  public MarkDetailActivity_ViewBinding(MarkDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MarkDetailActivity_ViewBinding(final MarkDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mListview = Utils.findRequiredViewAsType(source, R.id.listview_sign_detail, "field 'mListview'", LoadMoreListView.class);
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onClick'");
    target.avatar = Utils.castView(view, R.id.avatar, "field 'avatar'", XTAvatarView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickName'", TextView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.level, "field 'levelView'", LevelView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.leaveMessage = Utils.findRequiredViewAsType(source, R.id.content, "field 'leaveMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.leave_message, "field 'messageBtn' and method 'onClick'");
    target.messageBtn = Utils.castView(view, R.id.leave_message, "field 'messageBtn'", ImageButton.class);
    leaveMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.messageTip = Utils.findRequiredViewAsType(source, R.id.message_tip, "field 'messageTip'", TextView.class);
    view = source.findViewById(R.id.back);
    if (view != null) {
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.content_view);
    if (view != null) {
      contentViewView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.image_more);
    if (view != null) {
      imageMoreView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.image_follow);
    if (view != null) {
      imageFollowView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.reload);
    if (view != null) {
      reloadView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.text_send);
    if (view != null) {
      textSendView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.button_comment);
    if (view != null) {
      buttonCommentView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.image_head_icon);
    if (view != null) {
      imageHeadIconView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    MarkDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListview = null;
    target.avatar = null;
    target.nickName = null;
    target.levelView = null;
    target.location = null;
    target.distance = null;
    target.time = null;
    target.leaveMessage = null;
    target.messageBtn = null;
    target.messageTip = null;

    avatarView.setOnClickListener(null);
    avatarView = null;
    leaveMessageView.setOnClickListener(null);
    leaveMessageView = null;
    if (backView != null) {
      backView.setOnClickListener(null);
      backView = null;
    }
    if (contentViewView != null) {
      contentViewView.setOnClickListener(null);
      contentViewView = null;
    }
    if (imageMoreView != null) {
      imageMoreView.setOnClickListener(null);
      imageMoreView = null;
    }
    if (imageFollowView != null) {
      imageFollowView.setOnClickListener(null);
      imageFollowView = null;
    }
    if (reloadView != null) {
      reloadView.setOnClickListener(null);
      reloadView = null;
    }
    if (textSendView != null) {
      textSendView.setOnClickListener(null);
      textSendView = null;
    }
    if (buttonCommentView != null) {
      buttonCommentView.setOnClickListener(null);
      buttonCommentView = null;
    }
    if (imageHeadIconView != null) {
      imageHeadIconView.setOnClickListener(null);
      imageHeadIconView = null;
    }
  }
}
