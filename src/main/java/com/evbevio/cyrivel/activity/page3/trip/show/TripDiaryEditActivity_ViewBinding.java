/*
 * Links TripDiaryEditActivity's annotated fields to their views, routes taps on the add button to
 * onViewClicked, and undoes both in unbind.
 */
package com.evbevio.cyrivel.activity.page3.trip.show;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.view.speedrecyclerview.SpeedRecyclerView;

public class TripDiaryEditActivity_ViewBinding implements Unbinder {
    private TripDiaryEditActivity target;

    /**
     * Add button kept so unbind can detach its click listener.
     */
    private View view2131296443;

    /**
     * Binds against the activity window's decor view.
     */
    @UiThread
    public TripDiaryEditActivity_ViewBinding(TripDiaryEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TripDiaryEditActivity_ViewBinding(final TripDiaryEditActivity target, View source) {
        this.target = target;

        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_user_diary, "field 'mRvList'", SpeedRecyclerView.class);
        View view;
        // The add button is bound both as a field and as the click source;
        // DebouncingOnClickListener guards against repeated rapid taps before calling
        // onViewClicked.
        view = Utils.findRequiredView(source, R.id.bt_trip_diary_edit_add, "field 'mBtAdd' and method 'onViewClicked'");
        target.mBtAdd = Utils.castView(view, R.id.bt_trip_diary_edit_add, "field 'mBtAdd'", Button.class);
        view2131296443 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.mTvEmptyPrompt = Utils.findRequiredViewAsType(source, R.id.tv_empty_prompt, "field 'mTvEmptyPrompt'", TextView.class);
    }

    /**
     * A second unbind throws; the first clears the target, nulls the bound fields and removes the
     * click listener.
     */
    @Override
    @CallSuper
    public void unbind() {
        TripDiaryEditActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvList = null;
        target.mBtAdd = null;
        target.mTvEmptyPrompt = null;

        view2131296443.setOnClickListener(null);
        view2131296443 = null;
    }
}
