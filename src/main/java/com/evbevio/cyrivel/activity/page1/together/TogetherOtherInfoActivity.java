/*
 * Lets the user pick optional trip details (travel mode, cost split, trip length and companions,
 * each as one radio group) plus a remark of up to 50 characters, and returns them to the caller as
 * an OtherIdeasBean result. A caller starts it through actionStartForResult and can pass a
 * previous bean, which initData maps back onto the groups by matching its strings against the
 * label arrays. The back key and the title back button both go through setResultData, which reads
 * the checked buttons' text, returns RESULT_OK and finishes. Delayed Rx tasks and a keyboard
 * listener adjust scrolling, and onDestroy disposes the two tasks if they are still pending.
 */
package com.evbevio.cyrivel.activity.page1.together;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.repo.bean.OtherIdeasBean;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.util.KeyboardStatusDetector;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CancleRadioButton;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TogetherOtherInfoActivity extends BaseActivity {

    /**
     * Extra key under which setResultData stores the result bean, so the caller reads the result
     * with this same key.
     */
    public final static String TOGETHER_OTHER_INFO_APPLY = "TogetherOtherInfoActivity_TOGETHER_OTHER_INFO_APPLY";
    /**
     * Extra key for the earlier bean passed by the second starter; initData reads it back.
     */
    private static final String EXTRA_KEY_LAST_OTHER_INFO = "TogetherOtherInfoActivity_EXTRA_KEY_LAST_OTHER_INFO";
    /**
     * Remark limit enforced in afterTextChanged, and the denominator of the counter text, e.g.
     * "12/50".
     */
    private static final int MAX_INPUT_TEXT_LENGTH = 50;

    @BindView(R.id.rb_take_plane)
    CancleRadioButton mRbTakePlane;
    @BindView(R.id.rb_take_train)
    CancleRadioButton mRbTakeTrain;
    @BindView(R.id.rb_take_ship)
    CancleRadioButton mRbTakeShip;
    @BindView(R.id.rb_take_car)
    CancleRadioButton mRbTakeCar;
    @BindView(R.id.rb_take_bus)
    CancleRadioButton mRbTakeBus;
    @BindView(R.id.rb_take_bike)
    CancleRadioButton mRbTakeBike;
    @BindView(R.id.radio_group_tool)
    RadioGroup mRadioGroupTool;
    @BindView(R.id.rb_group_money_aa)
    CancleRadioButton mRbGroupMoneyAa;
    @BindView(R.id.rb_group_money_author)
    CancleRadioButton mRbGroupMoneyAuthor;
    @BindView(R.id.radio_group_money)
    RadioGroup mRadioGroupMoney;
    @BindView(R.id.rb_group_time_one)
    CancleRadioButton mRbGroupTimeOne;
    @BindView(R.id.rb_group_time_three)
    CancleRadioButton mRbGroupTimeThree;
    @BindView(R.id.radio_group_time)
    RadioGroup mRadioGroupTime;
    @BindView(R.id.rb_group_people_only)
    CancleRadioButton mRbGroupPeopleOnly;
    @BindView(R.id.rb_group_people_friend)
    CancleRadioButton mRbGroupPeopleFriend;
    @BindView(R.id.radio_group_people)
    RadioGroup mRadioGroupPeople;
    @BindView(R.id.mul_line_et)
    EditText mMulLineEt;
    @BindView(R.id.mul_count)
    TextView mMulCount;
    @BindView(R.id.mul_rl)
    RelativeLayout mMulRl;
    @BindView(R.id.hsv_tool)
    HorizontalScrollView mHsvTool;
    @BindView(R.id.nsv_info)
    ScrollView scrollView;
    @BindView(R.id.base_title_bar)
    View title;

    /**
     * Pending 300 ms scroll of the travel-mode strip, set only when a restored mode sits at index
     * 4 or higher.
     */
    private Disposable disposable;
    /**
     * Pending 200 ms scroll-to-top started in initView.
     */
    private Disposable mDisposScroll;
    /**
     * Whether the 80 dp keyboard offset is currently applied to scrollView, so the offset is added
     * once when the keyboard shows and removed once when it hides.
     */
    private boolean isOffsetShow = false;
    /**
     * Each array must list its group's button labels in child order: initData checks child i when
     * entry i matches, while setResultData returns the button text, so a restored bean only
     * round-trips when text and order agree.
     */
    private String[] planeTypes = new String[]{"飞机", "动车高铁", "游轮", "自驾", "大巴", "骑行"};
    private String[] freeTypes = new String[]{"AA制", "我买单"};
    private String[] dayTypes = new String[]{"一两天", "三五天"};
    private String[] peopleTypes = new String[]{"仅自己", "有同伴"};

    /**
     * The context must be an Activity because it is cast for startActivityForResult; the screen
     * opens with no group checked and the counter at 0/50.
     */
    public static void actionStartForResult(Context context, int requestCode) {
        Intent i = new Intent(context, TogetherOtherInfoActivity.class);
        ((Activity) context).startActivityForResult(i, requestCode);
    }

    /**
     * Same as the other starter, but passes the previous choices so the screen opens pre-filled.
     */
    public static void actionStartForResult(Context context, OtherIdeasBean ideasInfo, int requestCode) {
        Intent i = new Intent(context, TogetherOtherInfoActivity.class);
        i.putExtra(EXTRA_KEY_LAST_OTHER_INFO, ideasInfo);
        ((Activity) context).startActivityForResult(i, requestCode);
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and inflation so the keyboard starts hidden even though the
        // screen holds an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_together_other_info);
        // Binding must come before the init calls, because all of them use the bound fields.
        ButterKnife.bind(this);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // Scrolls the form back to the top after 200 ms on the main thread; onDestroy disposes it
        // if it is still pending.
        mDisposScroll = Observable.just(1).delay(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer o) throws Exception {
                        scrollView.scrollTo(0, 0);
                    }
                });
    }

    private void initData() {
        // Null when the screen was started without a bean; in that case only the counter is
        // initialised.
        OtherIdeasBean lastInfo = getIntent().getParcelableExtra(EXTRA_KEY_LAST_OTHER_INFO);
        if (lastInfo != null) {
            if (!TextUtils.isEmpty(lastInfo.getTravel_mode())) {
                // An equal label checks the child at the same index; if no label matches, the
                // group stays unchecked.
                for (int i = 0; i < planeTypes.length; i++) {
                    if (lastInfo.getTravel_mode().equals(planeTypes[i])) {
                        mRadioGroupTool.check(mRadioGroupTool.getChildAt(i).getId());
                        // For index 4 or higher the strip scrolls to (i - 3) × 80 dp after 300 ms,
                        // so index 5 scrolls to 160 dp and index 4 to 80 dp; lower indexes leave
                        // the strip at its start.
                        if (i >= 4) {
                            final int finalI = i;
                            disposable = Observable.just(i)
                                    .delay(300, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Integer>() {
                                        @Override
                                        public void accept(Integer integer) throws Exception {
                                            mHsvTool.smoothScrollTo((finalI - 3) * Utils.getInstance().dp2px(80, mContext), 0);
                                        }
                                    });
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(lastInfo.getFree_type())) {
                for (int i = 0; i < freeTypes.length; i++) {
                    if (lastInfo.getFree_type().equals(freeTypes[i])) {
                        mRadioGroupMoney.check(mRadioGroupMoney.getChildAt(i).getId());
                    }
                }
            }

            if (!TextUtils.isEmpty(lastInfo.getDay_type())) {
                for (int i = 0; i < dayTypes.length; i++) {
                    if (lastInfo.getDay_type().equals(dayTypes[i])) {
                        mRadioGroupTime.check(mRadioGroupTime.getChildAt(i).getId());
                    }
                }
            }

            if (!TextUtils.isEmpty(lastInfo.getTravel_type())) {
                for (int i = 0; i < peopleTypes.length; i++) {
                    if (lastInfo.getTravel_type().equals(peopleTypes[i])) {
                        mRadioGroupPeople.check(mRadioGroupPeople.getChildAt(i).getId());
                    }
                }
            }

            // Restores the remark, puts the cursor at its end and shows its length, so a
            // 12-character remark gives "12/50".
            mMulLineEt.setText(TextUtils.isEmpty(lastInfo.getRemark()) ? "" : lastInfo.getRemark());
            mMulLineEt.setSelection(mMulLineEt.length());
            mMulCount.setText(String.format(Locale.getDefault(), "%d/%d", mMulLineEt.length(), MAX_INPUT_TEXT_LENGTH));
        } else {
            mMulCount.setText(String.format(Locale.getDefault(), "%d/%d", 0, MAX_INPUT_TEXT_LENGTH));
        }
    }

    private void initEvent() {
        mMulLineEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reports on every focus gain, not only the first.
                if (hasFocus) {
                    APIClient.reportClick("2.3.7");
                }
            }
        });
        mMulLineEt.addTextChangedListener(new TextWatcher() {
            // Time of the last length toast. Starting at 2000 makes the current time minus 2000
            // exceed 2000, so the first overflow always shows the toast, and later toasts come at
            // most once per 2 s.
            private long showTime = 2000;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Does nothing once the field has been cleared.
                if (mMulLineEt != null) {
                    if (s.length() > MAX_INPUT_TEXT_LENGTH) {
                        if ((System.currentTimeMillis() - showTime) > 2000) {
                            showTime = System.currentTimeMillis();
                            Utils.getInstance().showTextToast(R.string.input_num_count_50);
                        }
                        // Cuts the text to 50 characters. setText re-enters this watcher at length
                        // 50, which takes the else branch; pasting 60 characters keeps the first
                        // 50 and shows "50/50".
                        s.delete(MAX_INPUT_TEXT_LENGTH, s.length());
                        mMulLineEt.setText(s);
                        mMulLineEt.setSelection(mMulLineEt.length());
                        mMulCount.setText(String.format(Locale.getDefault(), "%d/%d", MAX_INPUT_TEXT_LENGTH, MAX_INPUT_TEXT_LENGTH));
                    } else {
                        mMulCount.setText(String.format(Locale.getDefault(), "%d/%d", s.length(), MAX_INPUT_TEXT_LENGTH));
                    }
                }
            }
        });
        mMulLineEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter hides the keyboard and is consumed, so it never reaches the field as a
                // newline; this runs for both key down and key up.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideSoftKeyBoard();
                    return true;
                }
                return false;
            }
        });
        mMulLineEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done action hides the keyboard using the window token of the currently
                // focused view.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null && imm.isActive()) {
                        imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(),
                                0);
                    }
                    return true;
                }
                return false;
            }
        });
        // When the keyboard shows, scrollView moves down 80 dp after 50 ms and moves back the same
        // amount when it hides. The flag is checked when the event arrives and set when the
        // runnable runs, which keeps the two shifts paired.
        KeyboardStatusDetector keyboardStatusDetector = new KeyboardStatusDetector();
        keyboardStatusDetector.registerView(mContentView).setVisibilityListener(new KeyboardStatusDetector.KeyboardVisibilityListener() {

            @Override
            public void onVisibilityChanged(boolean keyboardVisible) {
                if (keyboardVisible) {
                    if (!isOffsetShow) {
                        title.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollBy(0, Utils.dip2px(mContext, 80f));
                                isOffsetShow = true;
                            }
                        }, 50);
                    }
                } else if (isOffsetShow) {
                    title.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollBy(0, -Utils.dip2px(mContext, 80f));
                            isOffsetShow = false;
                        }
                    }, 50);
                }
            }
        });
    }

    @OnClick(R.id.title_back)
    public void onViewClicked(View view) {
        // Only the title back view is wired to this handler.
        switch (view.getId()) {
            case R.id.title_back:
                setResultData();
                break;
        }
    }

    /**
     * For each group, finds the child whose id equals the checked id and stores its text. With
     * nothing checked, getCheckedRadioButtonId gives -1, no child matches, and that bean field
     * stays unset. The remark is always stored, possibly empty, and the result is always
     * RESULT_OK.
     */
    private void setResultData() {
        Intent intent = new Intent();
        OtherIdeasBean info = new OtherIdeasBean();
        int count = mRadioGroupTool.getChildCount();
        for (int i = 0; i < count; i++) {
            if (mRadioGroupTool.getChildAt(i).getId() == mRadioGroupTool.getCheckedRadioButtonId()) {
                info.setTravel_mode(((RadioButton) mRadioGroupTool.getChildAt(i)).getText().toString());
                break;
            }
        }

        count = mRadioGroupMoney.getChildCount();
        for (int i = 0; i < count; i++) {
            if (mRadioGroupMoney.getChildAt(i).getId() == mRadioGroupMoney.getCheckedRadioButtonId()) {
                info.setFree_type(((RadioButton) mRadioGroupMoney.getChildAt(i)).getText().toString());
                break;
            }
        }

        count = mRadioGroupTime.getChildCount();
        for (int i = 0; i < count; i++) {
            if (mRadioGroupTime.getChildAt(i).getId() == mRadioGroupTime.getCheckedRadioButtonId()) {
                info.setDay_type(((RadioButton) mRadioGroupTime.getChildAt(i)).getText().toString());
                break;
            }
        }

        count = mRadioGroupPeople.getChildCount();
        for (int i = 0; i < count; i++) {
            if (mRadioGroupPeople.getChildAt(i).getId() == mRadioGroupPeople.getCheckedRadioButtonId()) {
                info.setTravel_type(((RadioButton) mRadioGroupPeople.getChildAt(i)).getText().toString());
                break;
            }
        }

        info.setRemark(mMulLineEt.getText().toString());
        intent.putExtra(TOGETHER_OTHER_INFO_APPLY, info);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Does not call super: the back key always returns the current choices as RESULT_OK
        // through setResultData, which finishes the activity.
        setResultData();
    }

    @Override
    protected void onDestroy() {
        // Disposes the pending delayed scrolls so they do not run against the destroyed screen.
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        if (mDisposScroll != null && !mDisposScroll.isDisposed()) {
            mDisposScroll.dispose();
        }
    }
}
