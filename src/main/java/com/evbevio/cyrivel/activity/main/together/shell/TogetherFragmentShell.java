/*
 * Hosts one of two child fragments in the shell container: a TogetherFragment tagged together when
 * the user has an ongoing record, otherwise a TogetherEmptyFragment tagged together_empty. When
 * the view is created, it shows the child chosen by the cached CommonSP flag and registers on the
 * EventBus. Each resume asks the repository for the current user's ongoing info, writes the answer
 * back to CommonSP and switches the child if it changed. The request is held in statusDisposables,
 * which is cleared on pause and when the view is destroyed. A TogetherCreateSuccessEvent runs the
 * same query and may offer a dialog leading to phone binding or identity verification.
 */
package com.evbevio.cyrivel.activity.main.together.shell;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evbevio.repo.Repository;
import com.evbevio.repo.bean.Base;
import com.evbevio.repo.bean.OnGoingTogetherInfo;
import com.evbevio.repo.di.DaggerRepoComponent;
import com.evbevio.repo.di.RepoModule;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.main.together.list.TogetherFragment;
import com.evbevio.cyrivel.activity.main.together.start.TogetherEmptyFragment;
import com.evbevio.cyrivel.activity.page5.mine.identityauthentication.IdentificationEntranceActivity;
import com.evbevio.cyrivel.activity.welcome.register.NewsRegisterActivity;
import com.evbevio.cyrivel.config.CommonSP;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.TogetherCreateSuccessEvent;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.TogetherSuccessTipDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * TogetherFragment 壳，判断状态，确定展示 TogetherFragment 和 TogetherEmptyFragment
 */
public class TogetherFragmentShell extends Fragment {
    /**
     * Built in onCreate, which runs before onResume, so the query made on resume always finds it
     * set.
     */
    private Repository repo;

    /**
     * Holds the pending status request; clear disposes it so a late reply cannot call showContent
     * after a pause, while keeping the container usable for the next resume.
     */
    private final CompositeDisposable statusDisposables = new CompositeDisposable();

    /**
     * Sets an empty arguments bundle; nothing shown here reads arguments.
     */
    public static TogetherFragmentShell newInstance() {
        Bundle args = new Bundle();
        TogetherFragmentShell fragment = new TogetherFragmentShell();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        repo = DaggerRepoComponent.builder()
                .repoModule(new RepoModule(getContext()))
                .build()
                .repository();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_together_shell, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The flag saved by the last successful query picks a child right away, before the reply
        // requested in onResume arrives; onNext may then replace that child.
        boolean isOnGoing = CommonSP.getInstance(getContext()).isOnGoing();
        // Registered once per view here and unregistered in onDestroyView, so each registration is
        // matched.
        EventBus.getDefault().register(this);
        showContent(isOnGoing);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries on every resume, so coming back to this screen picks up changes made
        // elsewhere.
        queryMyTogetherInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        statusDisposables.clear();
    }

    /**
     * 获取当前用户的同行信息以确定动态的状态
     */
    private void queryMyTogetherInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        // Only replies with result code 10000 pass the filter. Any other code shows its message as
        // a toast and is dropped, leaving the cached flag and the shown child unchanged.
        repo.getOngoingTogetherInfo(UserConfig.getInstance().getUserId())
                .filter(new Predicate<Base<OnGoingTogetherInfo>>() {
                    @Override
                    public boolean test(Base<OnGoingTogetherInfo> resultBase) throws Exception {
                        if (resultBase.getResultCode() != 10000) {
                            Toast.makeText(getContext(), resultBase.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                        return resultBase.getResultCode() == 10000;
                    }
                })
                .subscribe(new Observer<Base<OnGoingTogetherInfo>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Tracked so that onPause and onDestroyView can dispose the request.
                        statusDisposables.add(disposable);
                    }

                    @Override
                    public void onNext(Base<OnGoingTogetherInfo> resultBase) {
                        // A non-null result means an ongoing record exists; for example, a code
                        // 10000 reply with a null result stores false and shows the empty
                        // fragment.
                        boolean isOnGoing = resultBase.getResult() != null;
                        CommonSP.getInstance(getContext()).setOnGoing(isOnGoing);
                        showContent(isOnGoing);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Reuses the child already in the child manager under the tag, or creates one. It returns
     * early when that child is already visible, so repeated calls with the same state start no
     * transaction.
     */
    private void showContent(boolean isOnGoing) {
        if (isOnGoing) {
            //动态显示界面
            Fragment fragment = null;
            if (getChildFragmentManager().findFragmentByTag("together") == null) {
                fragment = TogetherFragment.newInstance();
            } else {
                fragment = getChildFragmentManager().findFragmentByTag("together");
            }

            // A freshly created fragment is not visible, so a new child always gets committed.
            if (fragment.isVisible()) {
                return;
            }

            // replace removes whatever sits in R.id.shell, so only one of the two children is
            // attached at a time. commitAllowingStateLoss lets the switch go through even after
            // state has been saved, and such a change may be lost on restore.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.shell, fragment, "together")
                    .commitAllowingStateLoss();
        } else {
            //空界面-发起同行
            Fragment fragment = null;
            if (getChildFragmentManager().findFragmentByTag("together_empty") == null) {
                fragment = TogetherEmptyFragment.newInstance();
            } else {
                fragment = getChildFragmentManager().findFragmentByTag("together_empty");
            }

            if (fragment.isVisible()) {
                return;
            }

            // Same replace and commit as above, under the together_empty tag.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.shell, fragment, "together_empty")
                    .commitAllowingStateLoss();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes any request still pending, so no reply can touch a fragment whose view is gone.
        statusDisposables.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     *
     * 创建同行成功 ，跟新UI
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final TogetherCreateSuccessEvent event) {
        // The query runs first, so the shown child follows the new state whether or not the dialog
        // opens.
        queryMyTogetherInfo();
        // The tip dialog appears only for type 1 events whose identity certification flag is
        // false.
        if (event.getType() == 1 && !event.isIdentityCertification()) {
            TogetherSuccessTipDialog tipDialog = new TogetherSuccessTipDialog(getContext());
            tipDialog.setOnDialogGoToIdListener(new TogetherSuccessTipDialog.OnDialogGoToIdListener() {
                @Override
                public void cofirmId() {
                    // Without a bound phone, a dialog offers binding first: its positive button
                    // opens NewsRegisterActivity with type bindphone and subType
                    // bindPhoneAndIdCard, and the negative button only dismisses.
                    if (!event.isBoundPhone()) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                        builder.setMessage("认证前，请绑定手机号码！");
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.setPositiveButton("绑定手机", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(getContext(), NewsRegisterActivity.class);
                                intent.putExtra("type", "bindphone");
                                intent.putExtra("subType", "bindPhoneAndIdCard");
                                startActivity(intent);
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        // With a phone already bound, verification opens directly, passing 1 and
                        // the identity status stored in UserConfig.
                        IdentificationEntranceActivity.actionStart(getContext(), 1, UserConfig.getInstance().getBandIdentityStatus());
                    }
                }
            });
            tipDialog.show();
        }
    }

}
