/*
 * Lets the user switch notices on or off for a master switch, same destination, same origin and
 * same date, and pick a match level of 1, 3 or 7. These values live in int fields where 1 means on
 * and -1 means off. onCreate fills the fields from the CommonSP cache and draws them. onStart then
 * asks the repository for the server copy, which overwrites the fields, is saved back to the cache
 * and is redrawn. Each click in onViewClick changes one field, redraws through updateUI and sends
 * all five values to the server. The master switch's touch listener can swallow a tap, either to
 * block it or to ask for confirmation before notices are turned off.
 */
package com.evbevio.cyrivel.activity.page1.together.notice;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.base.util.Logger;
import com.evbevio.repo.Repository;
import com.evbevio.repo.bean.Base;
import com.evbevio.repo.bean.Notice;
import com.evbevio.repo.bean.TogetherNoticeBean;
import com.evbevio.repo.di.DaggerRepoComponent;
import com.evbevio.repo.di.RepoModule;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.CommonSP;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class NoticeActivity extends BaseActivity {

    @BindView(R.id.btn_total)
    ToggleButton btnTotal;
    @BindView(R.id.btn_same_des)
    ToggleButton btnSameDes;
    @BindView(R.id.btn_same_from)
    ToggleButton btnSameFrom;
    @BindView(R.id.btn_same_date)
    ToggleButton btnSameDate;
    @BindView(R.id.layout_children)
    View layoutChildren;
    @BindView(R.id.layout_match)
    View layoutMatch;
    @BindView(R.id.btn_match_one)
    View btn_match_one;
    @BindView(R.id.btn_match_three)
    View btn_match_three;
    @BindView(R.id.btn_match_seven)
    View btn_match_seven;

    @BindView(R.id.text_match_one)
    TextView text_match_one;
    @BindView(R.id.text_match_three)
    TextView text_match_three;
    @BindView(R.id.text_match_seven)
    TextView text_match_seven;

    @BindView(R.id.icon_match_one) ImageView icon_match_one;
    @BindView(R.id.icon_match_three) ImageView icon_match_three;
    @BindView(R.id.icon_match_seven) ImageView icon_match_seven;

    @BindView(R.id.layout_show_des)
    View layoutShowDes;
    @BindView(R.id.layout_show_from)
    View layoutShowFrom;
    @BindView(R.id.layout_show_date)
    View layoutShowDate;

    /**
     * Built in onCreate and used by both server methods, so it is null until onCreate has run.
     */
    private Repository repo;

    /**
     * Switch states use 1 for on and -1 for off. updateUI only checks == 1, so any other value
     * shows as off. readSettingsLocal overwrites all of these defaults in onCreate.
     */
    private int currentTotal = 1;
    private int currentSameTo = 1;
    private int currentSameFrom = 1;
    private int currentSameDate = -1;

    /**
     * Only 1, 3 and 7 are highlighted by updateUI, so any other value leaves no match option
     * marked.
     */
    private int currentLevel = 1;

    /**
     * Show flags decide whether each row is visible (1) or removed from the layout. Only the
     * server reply sets them, so until it arrives they keep the default 1.
     */
    private int currentShowDes = 1;
    private int currentShowFrom = 1;
    private int currentShowDate = 1;
    /**
     * Set from the server reply. While true, the master switch's touch listener refuses every tap
     * with a toast.
     */
    private boolean disableNotice;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        // Must come before readSettingsLocal, because its call to updateUI touches the bound
        // views.
        ButterKnife.bind(this);
        repo = DaggerRepoComponent.builder()
                .repoModule(new RepoModule(this))
                .build()
                .repository();
        setTitle("提醒设置");
        // Reading the cache first lets the screen show the last known values before the server
        // reply arrives in onStart.
        readSettingsLocal();
        // The touch listener runs before the click. Returning true on ACTION_UP consumes the tap,
        // so the toggle does not flip and onViewClick is not called.
        btnTotal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(disableNotice){
                        Toast.makeText(NoticeActivity.this,"先设置约伴具体的出行时间、出发地、目的地哦", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // At this point isChecked is still the state before the tap. A checked switch
                    // therefore means the user is turning notices off, and the dialog decides that
                    // instead of the tap.
                    if(btnTotal.isChecked()){
                        alertCloseNotice();
                        return true;
                    }
                }
                // Returning false lets an ordinary tap through: the toggle flips and onViewClick
                // records the new state.
                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, so server values replace whatever the cache or
        // earlier clicks left.
        readSettingsRemote();
    }

    @OnClick({R.id.btn_total, R.id.btn_same_des, R.id.btn_same_from, R.id.btn_same_date,
            R.id.btn_match_one, R.id.btn_match_three, R.id.btn_match_seven})
    void onViewClick(View view) {
        // ToggleButton flips its checked state before its click listener runs, so isChecked gives
        // the new state. For example, tapping an unchecked same-origin switch sets currentSameFrom
        // to 1.
        switch (view.getId()) {
            case R.id.btn_total:
                currentTotal = btnTotal.isChecked() ? 1 : -1;
                break;
            case R.id.btn_same_des:
                currentSameTo = btnSameDes.isChecked() ? 1 : -1;
                break;
            case R.id.btn_same_from:
                currentSameFrom = btnSameFrom.isChecked() ? 1 : -1;
                break;
            case R.id.btn_same_date:
                currentSameDate = btnSameDate.isChecked() ? 1 : -1;
                break;
            case R.id.btn_match_one:
                currentLevel = 1;
                break;
            case R.id.btn_match_three:
                currentLevel = 3;
                break;
            case R.id.btn_match_seven:
                currentLevel = 7;
                break;
        }
        // The redraw comes first so the dependent rows show or hide at once. The server then
        // receives all five values, not only the one that changed.
        updateUI();
        writeSettingsRemote();
    }

    private void updateUI() {
        // setChecked brings the toggle in line with the field, which matters after values arrive
        // from the cache or the server.
        btnTotal.setChecked(currentTotal == 1);
        if (currentTotal == 1) {
            layoutChildren.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the row's space in the layout, unlike the GONE used for the show
            // rows below.
            layoutChildren.setVisibility(View.INVISIBLE);
        }

        layoutShowDes.setVisibility(currentShowDes == 1 ? View.VISIBLE : View.GONE);
        btnSameDes.setChecked(currentSameTo == 1);
        layoutShowFrom.setVisibility(currentShowFrom == 1 ? View.VISIBLE : View.GONE);
        btnSameFrom.setChecked(currentSameFrom == 1);
        layoutShowDate.setVisibility(currentShowDate == 1 ? View.VISIBLE : View.GONE);
        btnSameDate.setChecked(currentSameDate == 1);

        // The match-level row is shown only while the same-date switch is on.
        if (currentSameDate == 1) {
            layoutMatch.setVisibility(View.VISIBLE);
        } else {
            layoutMatch.setVisibility(View.INVISIBLE);
        }

        // All three options are first reset to grey with no icon, then only the one equal to
        // currentLevel is coloured and marked. For example, level 3 highlights only the three
        // option.
        text_match_one.setTextColor(getResources().getColor(R.color.color_9fa2a9));
        icon_match_one.setVisibility(View.INVISIBLE);
        text_match_three.setTextColor(getResources().getColor(R.color.color_9fa2a9));
        icon_match_three.setVisibility(View.INVISIBLE);
        text_match_seven.setTextColor(getResources().getColor(R.color.color_9fa2a9));
        icon_match_seven.setVisibility(View.INVISIBLE);

        switch (currentLevel) {
            case 1:
                text_match_one.setTextColor(getResources().getColor(R.color.color_4d7bff));
                icon_match_one.setVisibility(View.VISIBLE);
                break;
            case 3:
                text_match_three.setTextColor(getResources().getColor(R.color.color_4d7bff));
                icon_match_three.setVisibility(View.VISIBLE);
                break;
            case 7:
                text_match_seven.setTextColor(getResources().getColor(R.color.color_4d7bff));
                icon_match_seven.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Restores the five switch values only. The show flags and disableNotice keep their defaults
     * until a server reply arrives.
     */
    private void readSettingsLocal() {
        CommonSP sp = CommonSP.getInstance(this);
        currentTotal = sp.isNoticeTogetherTotal();
        currentSameTo = sp.isNoticeTogetherSameDestination();
        currentSameFrom = sp.isNoticeTogetherSameFrom();
        currentSameDate = sp.getNoticeTogetherSameDate();
        currentLevel = sp.getNoticeTogetherSameDateLevel();
        updateUI();
    }

    private void readSettingsRemote() {
        repo
                .getTogetherNotice(UserConfig.getInstance().getUserId())
                .filter(new Predicate<Base<TogetherNoticeBean>>() {
                    @Override
                    public boolean test(Base<TogetherNoticeBean> base) throws Exception {
                        boolean success = base.getResultCode() == 10000;
                        if (!success) {
                            Toast.makeText(NoticeActivity.this, base.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                        return success;
                    }
                })
                .map(new Function<Base<TogetherNoticeBean>, TogetherNoticeBean>() {
                    @Override
                    public TogetherNoticeBean apply(Base<TogetherNoticeBean> base) throws Exception {
                        return base.getResult();
                    }
                })
                .filter(new Predicate<TogetherNoticeBean>() {
                    @Override
                    public boolean test(TogetherNoticeBean togetherNoticeBean) throws Exception {
                        return togetherNoticeBean != null;
                    }
                })
                .subscribe(new Observer<TogetherNoticeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TogetherNoticeBean value) {
                        Logger.v(NoticeActivity.this, value.toString());
                        currentTotal = value.getOffon();
                        currentSameTo = value.getToOffon();
                        currentSameFrom = value.getFromOffon();
                        currentSameDate = value.getGotimeOffon();
                        // A level of 0 from the server falls back to 3
                        currentLevel = value.getGotimeOffonExt() == 0 ? 3 : value.getGotimeOffonExt();

                        currentShowDes = value.getShowTo();
                        currentShowFrom = value.getShowFrom();
                        currentShowDate = value.getShowGotime();

                        // Set only when the three show values add up to 6. For example, 2+2+2 sets
                        // it, while 1+1+1 = 3 clears it.
                        disableNotice = currentShowDes + currentShowFrom + currentShowDate == 6;

                        // The cache is rewritten only here, from server values, so the next
                        // onCreate starts from the last server reply.
                        writeSettingsLocal();
                        updateUI();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void writeSettingsLocal() {
        CommonSP instance = CommonSP.getInstance(this);
        instance.setNoticeTogetherTotal(currentTotal);
        instance.setNoticeTogetherSameDestination(currentSameTo);
        instance.setNoticeTogetherSameFrom(currentSameFrom);
        instance.setNoticeTogetherSameDate(currentSameDate);
        instance.setNoticeTogetherSameDateLevel(currentLevel);
    }

    /**
     * Sends all five switch values together with the user id from UserConfig. The local cache is
     * not written here, so it catches up on the next server read in onStart.
     */
    private void writeSettingsRemote() {
        Notice notice = new Notice();
        notice.setOffon(currentTotal);
        notice.setToOffon(currentSameTo);
        notice.setFromOffon(currentSameFrom);
        notice.setGotimeOffon(currentSameDate);
        notice.setGotimeOffonExt(currentLevel);
        notice.setUserId(UserConfig.getInstance().getUserId());
        // Passing an error consumer means a failed request reaches this handler instead of
        // RxJava's default error handler.
        repo.setTogetherNotice(notice).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // Network errors are ignored, like the response.
            }
        });
    }

    private void alertCloseNotice() {
        // The width is the screen width less twice Utils.Dp2Px(53). If that call returns 159 on a
        // 1080-pixel screen, the width is 1080 - 318 = 762.
        new CustomDialog.Builder(mContext)
                .setDialogWidth(Utils.getScreenWidth(mContext) - 2 * Utils.Dp2Px(53.0F))
                .setTitle("提示")
                .setMessage("关闭通知后，有合适的约伴，将不会再有提醒，确定吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming turns notices off here, because the tap itself was consumed.
                        // It updates only the toggle and the children row rather than calling
                        // updateUI, then sends the values to the server.
                        currentTotal = -1;
                        btnTotal.setChecked(false);
                        layoutChildren.setVisibility(View.INVISIBLE);
                        writeSettingsRemote();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling leaves the switch on, since the consumed tap never flipped
                        // it.
                        dialog.dismiss();
                    }
                })
                .create().show();
    }
}
