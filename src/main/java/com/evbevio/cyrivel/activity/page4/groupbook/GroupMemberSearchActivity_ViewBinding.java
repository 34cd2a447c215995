/*
 * Looks up the activity's views by id, stores them in its fields, and connects the cancel and
 * clear views to onViewClicked through debouncing click listeners. The two-argument constructor
 * does the work; the one-argument form uses the activity's decor view as the root. unbind may be
 * called only once: it nulls the target's view fields and removes both click listeners.
 */
package com.evbevio.cyrivel.activity.page4.groupbook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.ListForScrollView;

public class GroupMemberSearchActivity_ViewBinding implements Unbinder {
    private GroupMemberSearchActivity target;

    /**
     * Kept so that unbind can remove the click listeners set on the cancel and clear views.
     */
    private View view2131296742;
    private View view2131296740;

    @UiThread
    public GroupMemberSearchActivity_ViewBinding(GroupMemberSearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupMemberSearchActivity_ViewBinding(final GroupMemberSearchActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from the layout, and the description names
        // the field and method that needed it.
        view = Utils.findRequiredView(source, R.id.des_cancel, "field 'mDesCancel' and method 'onViewClicked'");
        target.mDesCancel = Utils.castView(view, R.id.des_cancel, "field 'mDesCancel'", TextView.class);
        view2131296742 = view;
        // Debouncing drops a second click that arrives before the first has been handled, so one
        // tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mDesSeach = Utils.findRequiredViewAsType(source, R.id.des_seach, "field 'mDesSeach'", EditText.class);
        view = Utils.findRequiredView(source, R.id.del_clean, "field 'mDelClean' and method 'onViewClicked'");
        target.mDelClean = Utils.castView(view, R.id.del_clean, "field 'mDelClean'", ImageView.class);
        view2131296740 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mDesNodate = Utils.findRequiredViewAsType(source, R.id.des_nodate, "field 'mDesNodate'", TextView.class);
        target.mDesListview = Utils.findRequiredViewAsType(source, R.id.des_listview, "field 'mDesListview'", ListForScrollView.class);
        target.mLlSeach = Utils.findRequiredViewAsType(source, R.id.ll_seach, "field 'mLlSeach'", LinearLayout.class);
        target.mSvContentRoot = Utils.findRequiredViewAsType(source, R.id.sv_content_root, "field 'mSvContentRoot'", ScrollView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        GroupMemberSearchActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDesCancel = null;
        target.mDesSeach = null;
        target.mDelClean = null;
        target.mDesNodate = null;
        target.mDesListview = null;
        target.mLlSeach = null;
        target.mSvContentRoot = null;

        // The listeners are removed here because these views were held by this binding, not by the
        // target's cleared fields.
        view2131296742.setOnClickListener(null);
        view2131296742 = null;
        view2131296740.setOnClickListener(null);
        view2131296740 = null;
    }
}
