package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * Card flip around the vertical axis. The parent view turns from face-on to edge-on ("open"); at
 * that point the positive view (and its follow views) is hidden and the negative view (and its
 * follow views, when following is on) is shown; then the parent turns back from edge-on to face-on
 * ("close"). Each half takes half of the duration, and the listener hears the start and end of
 * both halves.
 */
public class Rotate3D {
    private final Builder mBuilder;

    private Rotate3D(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Starts the flip.
     */
    public void transform() {
        final Builder b = mBuilder;
        if (b.parentView == null) {
            return;
        }
        final long half = b.during / 2;
        final FlipAnimation open = new FlipAnimation(0, 90, b.parentView);
        open.setDuration(half);
        open.setInterpolator(new AccelerateInterpolator());
        open.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (b.listener != null) {
                    b.listener.onAnimationOpenStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(b.positiveView, View.GONE);
                setVisibility(b.negativeView, View.VISIBLE);
                if (b.needFollow) {
                    for (View view : b.positiveFollowViews) {
                        setVisibility(view, View.GONE);
                    }
                    for (View view : b.negativeFollowViews) {
                        setVisibility(view, View.VISIBLE);
                    }
                }
                if (b.listener != null) {
                    b.listener.onAnimationOpenEnd(animation);
                }
                FlipAnimation close = new FlipAnimation(270, 360, b.parentView);
                close.setDuration(half);
                close.setInterpolator(new DecelerateInterpolator());
                close.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (b.listener != null) {
                            b.listener.onAnimationCloseStart(animation);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (b.listener != null) {
                            b.listener.onAnimationCloseEnd(animation);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                b.parentView.startAnimation(close);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        b.parentView.startAnimation(open);
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Turns a view around its vertical centre line from one angle to another.
     */
    private static class FlipAnimation extends Animation {
        private final float mFromDegrees;
        private final float mToDegrees;
        private final View mView;
        private final Camera mCamera = new Camera();

        FlipAnimation(float fromDegrees, float toDegrees, View view) {
            mFromDegrees = fromDegrees;
            mToDegrees = toDegrees;
            mView = view;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
            float centerX = mView.getWidth() / 2f;
            float centerY = mView.getHeight() / 2f;
            Matrix matrix = t.getMatrix();
            mCamera.save();
            mCamera.rotateY(degrees);
            mCamera.getMatrix(matrix);
            mCamera.restore();
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

    public static class Builder {
        private View parentView;
        private View positiveView;
        private View negativeView;
        private View[] positiveFollowViews = new View[0];
        private View[] negativeFollowViews = new View[0];
        private boolean needFollow;
        private long during = 600;
        private AnimationListener listener;

        public Builder(Context context) {
        }

        public Builder bindParentView(View parentView) {
            this.parentView = parentView;
            return this;
        }

        public Builder bindPositiveView(View positiveView) {
            this.positiveView = positiveView;
            return this;
        }

        public Builder bindNegativeView(View negativeView) {
            this.negativeView = negativeView;
            return this;
        }

        public Builder bindPositiveFollowViews(View... views) {
            this.positiveFollowViews = views;
            return this;
        }

        public Builder bindNegativeFollowViews(View... views) {
            this.negativeFollowViews = views;
            return this;
        }

        public Builder isNeedFollow(boolean needFollow) {
            this.needFollow = needFollow;
            return this;
        }

        /**
         * Duration of the whole flip in milliseconds.
         */
        public Builder bindDuring(long during) {
            this.during = during;
            return this;
        }

        public Builder setAnimationListener(AnimationListener listener) {
            this.listener = listener;
            return this;
        }

        public Rotate3D create() {
            return new Rotate3D(this);
        }
    }

    public interface AnimationListener {
        void onAnimationOpenStart(Animation animation);

        void onAnimationOpenEnd(Animation animation);

        void onAnimationCloseStart(Animation animation);

        void onAnimationCloseEnd(Animation animation);
    }
}
