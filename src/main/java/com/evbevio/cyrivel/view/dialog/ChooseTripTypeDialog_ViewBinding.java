/*
 * Connects ChooseTripTypeDialog's annotated fields to views found under a given root, and routes
 * clicks on the cancel text to onViewClicked through ButterKnife's debouncing listener. unbind
 * reverses this once by nulling the fields and detaching the listener.
 */
package com.evbevio.cyrivel.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class ChooseTripTypeDialog_ViewBinding implements Unbinder {
    private ChooseTripTypeDialog target;

    private View tvCancleView;

    @UiThread
    public ChooseTripTypeDialog_ViewBinding(ChooseTripTypeDialog target) {
        // Searches the dialog window's decor view, so the content view must already be set when
        // binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChooseTripTypeDialog_ViewBinding(final ChooseTripTypeDialog target, View source) {
        this.target = target;

        View view;
        // Each lookup throws when the id is missing or has the wrong type, putting the quoted
        // description in the message, so binding fails at once instead of leaving a null field.
        target.mRgChooseType = Utils.findRequiredViewAsType(source, R.id.rg_choose_type, "field 'mRgChooseType'", RadioGroup.class);
        target.mRbAboutWithFirstTab = Utils.findRequiredViewAsType(source, R.id.rb_about_with_trip, "field 'mRbAboutWithFirstTab'", RadioButton.class);
        target.mRbAboutWithSecondTab = Utils.findRequiredViewAsType(source, R.id.rb_about_with_business, "field 'mRbAboutWithSecondTab'", RadioButton.class);
        target.mRbAboutWithThirdTab = Utils.findRequiredViewAsType(source, R.id.rb_about_with_relax, "field 'mRbAboutWithThirdTab'", RadioButton.class);
        target.mRbAboutWithFourTab = Utils.findRequiredViewAsType(source, R.id.rb_about_with_go_home, "field 'mRbAboutWithFourTab'", RadioButton.class);
        view = Utils.findRequiredView(source, R.id.tv_cancle, "method 'onViewClicked'");
        // Kept so unbind can detach the click listener.
        tvCancleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseTripTypeDialog target = this.target;
        // A binding can be cleared once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRgChooseType = null;
        target.mRbAboutWithFirstTab = null;
        target.mRbAboutWithSecondTab = null;
        target.mRbAboutWithThirdTab = null;
        target.mRbAboutWithFourTab = null;

        tvCancleView.setOnClickListener(null);
        tvCancleView = null;
    }
}
