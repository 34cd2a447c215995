/*
 * Connects TogetherOtherInfoActivity to its layout. The constructor looks up each annotated view
 * by id in a source view, checks its type and stores it in the matching activity field, then
 * routes clicks on the title back view to onViewClicked. unbind reverses this by clearing those
 * fields and the click listener, and it may run only once per binding.
 */
package com.evbevio.cyrivel.activity.page1.together;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.CancleRadioButton;

public class TogetherOtherInfoActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the binding as cleared.
     */
    private TogetherOtherInfoActivity target;

    /**
     * Kept so that unbind can remove its click listener.
     */
    private View titleBackView;

    /**
     * Uses the window's decor view as the lookup root, so ids anywhere in the activity's window
     * are found.
     */
    @UiThread
    public TogetherOtherInfoActivity_ViewBinding(TogetherOtherInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TogetherOtherInfoActivity_ViewBinding(final TogetherOtherInfoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException naming the field when the id is
        // missing or the view has another type, so a layout that no longer matches fails here at
        // binding time.
        target.mRbTakePlane = Utils.findRequiredViewAsType(source, R.id.rb_take_plane, "field 'mRbTakePlane'", CancleRadioButton.class);
        target.mRbTakeTrain = Utils.findRequiredViewAsType(source, R.id.rb_take_train, "field 'mRbTakeTrain'", CancleRadioButton.class);
        target.mRbTakeShip = Utils.findRequiredViewAsType(source, R.id.rb_take_ship, "field 'mRbTakeShip'", CancleRadioButton.class);
        target.mRbTakeCar = Utils.findRequiredViewAsType(source, R.id.rb_take_car, "field 'mRbTakeCar'", CancleRadioButton.class);
        target.mRbTakeBus = Utils.findRequiredViewAsType(source, R.id.rb_take_bus, "field 'mRbTakeBus'", CancleRadioButton.class);
        target.mRbTakeBike = Utils.findRequiredViewAsType(source, R.id.rb_take_bike, "field 'mRbTakeBike'", CancleRadioButton.class);
        target.mRadioGroupTool = Utils.findRequiredViewAsType(source, R.id.radio_group_tool, "field 'mRadioGroupTool'", RadioGroup.class);
        target.mRbGroupMoneyAa = Utils.findRequiredViewAsType(source, R.id.rb_group_money_aa, "field 'mRbGroupMoneyAa'", CancleRadioButton.class);
        target.mRbGroupMoneyAuthor = Utils.findRequiredViewAsType(source, R.id.rb_group_money_author, "field 'mRbGroupMoneyAuthor'", CancleRadioButton.class);
        target.mRadioGroupMoney = Utils.findRequiredViewAsType(source, R.id.radio_group_money, "field 'mRadioGroupMoney'", RadioGroup.class);
        target.mRbGroupTimeOne = Utils.findRequiredViewAsType(source, R.id.rb_group_time_one, "field 'mRbGroupTimeOne'", CancleRadioButton.class);
        target.mRbGroupTimeThree = Utils.findRequiredViewAsType(source, R.id.rb_group_time_three, "field 'mRbGroupTimeThree'", CancleRadioButton.class);
        target.mRadioGroupTime = Utils.findRequiredViewAsType(source, R.id.radio_group_time, "field 'mRadioGroupTime'", RadioGroup.class);
        target.mRbGroupPeopleOnly = Utils.findRequiredViewAsType(source, R.id.rb_group_people_only, "field 'mRbGroupPeopleOnly'", CancleRadioButton.class);
        target.mRbGroupPeopleFriend = Utils.findRequiredViewAsType(source, R.id.rb_group_people_friend, "field 'mRbGroupPeopleFriend'", CancleRadioButton.class);
        target.mRadioGroupPeople = Utils.findRequiredViewAsType(source, R.id.radio_group_people, "field 'mRadioGroupPeople'", RadioGroup.class);
        target.mMulLineEt = Utils.findRequiredViewAsType(source, R.id.mul_line_et, "field 'mMulLineEt'", EditText.class);
        target.mMulCount = Utils.findRequiredViewAsType(source, R.id.mul_count, "field 'mMulCount'", TextView.class);
        target.mMulRl = Utils.findRequiredViewAsType(source, R.id.mul_rl, "field 'mMulRl'", RelativeLayout.class);
        target.mHsvTool = Utils.findRequiredViewAsType(source, R.id.hsv_tool, "field 'mHsvTool'", HorizontalScrollView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.nsv_info, "field 'scrollView'", ScrollView.class);
        // Bound as a plain View, so no type check applies.
        target.title = Utils.findRequiredView(source, R.id.base_title_bar, "field 'title'");
        view = Utils.findRequiredView(source, R.id.title_back, "method 'onViewClicked'");
        titleBackView = view;
        // DebouncingOnClickListener ignores repeat clicks until it re-enables itself on the main
        // thread, so a rapid double tap on back runs setResultData once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the fields can still be cleared after this.target is nulled; a
        // second call finds null and throws.
        TogetherOtherInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the activity's references to the views.
        target.mRbTakePlane = null;
        target.mRbTakeTrain = null;
        target.mRbTakeShip = null;
        target.mRbTakeCar = null;
        target.mRbTakeBus = null;
        target.mRbTakeBike = null;
        target.mRadioGroupTool = null;
        target.mRbGroupMoneyAa = null;
        target.mRbGroupMoneyAuthor = null;
        target.mRadioGroupMoney = null;
        target.mRbGroupTimeOne = null;
        target.mRbGroupTimeThree = null;
        target.mRadioGroupTime = null;
        target.mRbGroupPeopleOnly = null;
        target.mRbGroupPeopleFriend = null;
        target.mRadioGroupPeople = null;
        target.mMulLineEt = null;
        target.mMulCount = null;
        target.mMulRl = null;
        target.mHsvTool = null;
        target.scrollView = null;
        target.title = null;

        // Removing the listener releases the anonymous listener, which holds the target.
        titleBackView.setOnClickListener(null);
        titleBackView = null;
    }
}
