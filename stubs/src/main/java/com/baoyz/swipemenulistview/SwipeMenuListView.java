// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview.SwipeMenuListView), which no registry
// serves: a ListView whose rows slide left under a horizontal swipe to reveal the buttons of a menu
// filled by a SwipeMenuCreator; a tap on a button reaches the OnMenuItemClickListener.
package com.baoyz.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mStartOffset;
    private boolean mSwiping;
    private boolean mConsumeGesture;
    private MenuRow mTouchRow;
    private MenuRow mOpenedRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Wraps the adapter so that each row carries its swipe menu.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * Opens the menu of the row at this list position, if that row is on screen.
     */
    public void smoothOpenMenu(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child instanceof MenuRow) {
            MenuRow row = (MenuRow) child;
            if (mOpenedRow != null && mOpenedRow != row) {
                mOpenedRow.smoothClose();
            }
            if (row.canSwipe()) {
                row.smoothOpen();
                mOpenedRow = row;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                int position = pointToPosition((int) mDownX, (int) mDownY);
                View child = getChildAt(position - getFirstVisiblePosition());
                mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
                if (mOpenedRow != null && mOpenedRow.isOpen()
                        && (mOpenedRow != mTouchRow || mDownX < mOpenedRow.getWidth() - mOpenedRow.getOffset())) {
                    // a tap beside the open buttons only closes them
                    mOpenedRow.smoothClose();
                    mOpenedRow = null;
                    mTouchRow = null;
                    mConsumeGesture = true;
                    return true;
                }
                mStartOffset = mTouchRow != null ? mTouchRow.getOffset() : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSwipe(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mConsumeGesture) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mConsumeGesture = false;
            }
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && startSwipe(ev)) {
                    // the list stops treating the gesture as a scroll or a press
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    float offset = mStartOffset - (ev.getX() - mDownX);
                    mTouchRow.setOffset(Math.max(0, Math.min(offset, mTouchRow.getMenuWidth())));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    if (mTouchRow.getOffset() > mTouchRow.getMenuWidth() / 2f) {
                        mTouchRow.smoothOpen();
                        mOpenedRow = mTouchRow;
                    } else {
                        mTouchRow.smoothClose();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean startSwipe(MotionEvent ev) {
        if (mSwiping) {
            return true;
        }
        if (mTouchRow == null || !mTouchRow.canSwipe()) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mSwiping = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    private void onMenuItemClick(MenuRow row, int index) {
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        if (!keepOpen) {
            row.smoothClose();
            if (mOpenedRow == row) {
                mOpenedRow = null;
            }
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * @param position the row's position in the adapter given to setAdapter
         * @param index    the button's index in the menu
         * @return true to leave the menu open
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * A row: the adapter's view over its menu buttons, which sit just past its right edge and
     * slide in as the view slides out.
     */
    private final class MenuRow extends FrameLayout {
        final SwipeMenu menu;
        final LinearLayout menuView;
        View contentView;
        int position;
        boolean swipeEnabled = true;
        private float offset;
        private int menuWidth;
        private ValueAnimator animator;

        MenuRow(Context context, View contentView, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                menuView.addView(createButton(context, item, i));
                menuWidth += item.getWidth();
            }
            addView(menuView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.END));
            setContentView(contentView);
            setOffset(0);
        }

        private View createButton(Context context, SwipeMenuItem item, final int index) {
            LinearLayout button = new LinearLayout(context);
            button.setOrientation(LinearLayout.VERTICAL);
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            button.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            if (item.getIcon() != 0) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(item.getIcon());
                button.addView(icon);
            }
            if (item.getTitle() != null && !item.getTitle().isEmpty()) {
                TextView title = new TextView(context);
                title.setText(item.getTitle());
                title.setGravity(Gravity.CENTER);
                if (item.getTitleSize() > 0) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                title.setTextColor(item.getTitleColor());
                button.addView(title);
            }
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemClick(MenuRow.this, index);
                }
            });
            return button;
        }

        void setContentView(View view) {
            if (contentView == view) {
                return;
            }
            if (contentView != null) {
                removeView(contentView);
            }
            contentView = view;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
            if (height == LayoutParams.MATCH_PARENT) {
                height = LayoutParams.WRAP_CONTENT;
            }
            addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
            view.setTranslationX(-offset);
        }

        boolean canSwipe() {
            return swipeEnabled && menuWidth > 0;
        }

        int getMenuWidth() {
            return menuWidth;
        }

        float getOffset() {
            return offset;
        }

        boolean isOpen() {
            return offset > 0;
        }

        void setOffset(float offset) {
            this.offset = offset;
            contentView.setTranslationX(-offset);
            menuView.setTranslationX(menuWidth - offset);
        }

        void smoothOpen() {
            animateTo(menuWidth);
        }

        void smoothClose() {
            animateTo(0);
        }

        void closeImmediately() {
            if (animator != null) {
                animator.cancel();
            }
            setOffset(0);
        }

        private void animateTo(float target) {
            if (animator != null) {
                animator.cancel();
            }
            animator = ValueAnimator.ofFloat(offset, target);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Float) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }

    /**
     * Hands out the wrapped adapter's rows inside MenuRows.
     */
    private final class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                row.closeImmediately();
                row.setContentView(adapter.getView(position, row.contentView, parent));
            } else {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new MenuRow(getContext(), adapter.getView(position, null, parent), menu);
            }
            row.position = position;
            row.swipeEnabled = !(adapter instanceof BaseSwipListAdapter)
                    || ((BaseSwipListAdapter) adapter).getSwipEnableByPosition(position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
