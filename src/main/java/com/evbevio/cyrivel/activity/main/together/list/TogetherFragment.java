/*
 * Shows a pull-to-refresh list of together posts, loaded page by page, under a collapsing app bar.
 * The screen also has two bottom-sheet filter dialogs, a summary of the user's own ongoing trip,
 * an unread-message badge and an identity tip. One ChainData object holds the shared state: the
 * current ChainFilter, the loaded items the adapter displays, the paging cursor (pageKey, mst),
 * the hasMore flag and the last tapped position. A filter dialog returns a ChainFilter that
 * replaces chainData.filter and starts a fresh first-page load, and scrolling to the end fetches
 * further pages with the saved cursor. Tapping an item sends chainData to a card activity under
 * request code 100, and the state it returns is copied back in. Every request's Disposable is
 * added to mDisposables so onDestroyView can cancel pending work.
 */
package com.evbevio.cyrivel.activity.main.together.list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import capsule.chick.decor.Divider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evbevio.base.util.Logger;
import com.evbevio.base.widget.BadgeAction;
import com.evbevio.repo.Repository;
import com.evbevio.repo.bean.Base;
import com.evbevio.repo.bean.MessageCount;
import com.evbevio.repo.bean.OnGoingTogetherInfo;
import com.evbevio.repo.bean.OtherIdeasBean;
import com.evbevio.repo.bean.TogetherBean;
import com.evbevio.repo.bean.TogetherListBean;
import com.evbevio.repo.di.DaggerRepoComponent;
import com.evbevio.repo.di.RepoModule;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.HelpNewUserManager;
import com.evbevio.cyrivel.activity.page1.together.TogetherManageActivity;
import com.evbevio.cyrivel.activity.page1.together.TogetherMineActivity;
import com.evbevio.cyrivel.activity.page1.together.detail.TogetherCardActivity;
import com.evbevio.cyrivel.activity.page1.together.notice.NoticeActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.page5.mine.identityauthentication.IdentificationEntranceActivity;
import com.evbevio.cyrivel.activity.welcome.register.NewsRegisterActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomLoadMoreView;
import com.evbevio.cyrivel.view.dialog.CustomDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.HashMap;

public class TogetherFragment extends Fragment{
    private static final String TAG = "TogetherFragment";

    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.toolbar)
    Toolbar tbToolbar;
    @BindView(R.id.collapsingLayout)
    CollapsingToolbarLayout collapsingLayout;
    @BindView(R.id.tvFilter1)
    TextView btnFilter1;
    @BindView(R.id.tvFilter2)
    TextView btnFilter2;
    @BindView(R.id.rvTogether)
    RecyclerView mRecyclerView;
    @BindView(R.id.swRefresh)
    SwipeRefreshLayout mRefreshView;
    @BindView(R.id.layoutTipIdentify)
    View layoutTip;
    @BindView(R.id.toolbar_image)
    ImageView toolbarImg;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_title_layout)
    View toolbarTitleLayout;
    @BindView(R.id.iconFilter1)
    ImageView iconFilter1;
    @BindView(R.id.iconFilter2)
    ImageView iconFilter2;
    @BindView(R.id.bgFilter)
    View layoutFilter;
    @BindView(R.id.layout_info)
    View layoutInfo;
    @BindView(R.id.tvInfoTitle)
    TextView tvInfoTitle;
    @BindView(R.id.tvInfoFilter)
    TextView tvInfoFilter;
    @BindView(R.id.ivInfoIcon)
    ImageView ivInfoIcon;
    /**
     * A field, unlike the settings action, because getUnreadMessageCount updates its badge; it
     * stays null until the options menu is created.
     */
    private BadgeAction msgAction;

    /**
     * Drop-down copy of the trip summary shown under the toolbar; initPopup creates it and
     * updatePopup refills it.
     */
    private PopupWindow popupInfo;
    /**
     * Fraction of the app bar that is collapsed: 0 when fully expanded, 1 when fully collapsed. A
     * title click opens the popup only at exactly 1.
     */
    private float scrollPercent;
    private TogetherAdapter mAdapter;
    private String mTitle;
    private LinearLayoutManager layoutManager;
    private Repository repo;
    /**
     * getTogetherListMore only calls notifyDataSetChanged after appending to chainData.data, which
     * relies on the adapter holding that same list instance.
     */
    private ChainData chainData;
    /**
     * Tied to the looper of the thread that constructs the fragment; used to defer the menu action
     * setup.
     */
    private Handler mHandler = new Handler();
    /**
     * Every request's Disposable is collected here and cleared in onDestroyView.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * The arguments bundle is empty; the fragment never reads anything back from it.
     */
    public static TogetherFragment newInstance() {
        Bundle args = new Bundle();
        TogetherFragment fragment = new TogetherFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each fragment instance builds its own Repository through a fresh Dagger component.
        repo = DaggerRepoComponent.builder().repoModule(new RepoModule(getContext())).build().repository();
        // Without this call the host never calls onCreateOptionsMenu, and msgAction would stay
        // null.
        setHasOptionsMenu(true);

        // Created here rather than with the view, so the filter, loaded items and paging cursor
        // outlive a destroyed and recreated view for as long as the fragment lives.
        chainData = new ChainData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_together, container, false);
        // Fills every @BindView field from the inflated view and wires onViewClicked; all the init
        // steps in onViewCreated depend on these fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters: initRecyclerView creates mAdapter and initPopup creates popupInfo
        // before the requests below can deliver results that use them.
        initAppbar();
        initRecyclerView();
        initPopup();
        checkShowTip();
        getUnreadMessageCount();
        getTogetherInfo();
        getTogetherList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the badge and trip summary are refreshed, but the list
        // itself is not reloaded here.
        getUnreadMessageCount();
        getTogetherInfo();
    }

    @Override
    public void onDestroyView() {
        // clear() cancels pending requests so their callbacks no longer reach the views being
        // released, while leaving the composite open for a recreated view's requests; dispose()
        // would instead make every later add dispose its argument at once.
        mDisposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_together, menu);

        // Both casts assume the two menu items declare BadgeAction as their action provider.
        msgAction = (BadgeAction)
                MenuItemCompat.getActionProvider(menu.findItem(R.id.msg));
        final BadgeAction settingsAction = (BadgeAction)
                MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_settings));

        // Icon, badge and listener setup is posted to run after onCreateOptionsMenu returns,
        // rather than inline.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                settingsAction.setIcon(R.drawable.ic_settings_notice);
                // The settings item never receives a count; only the message item gets one later,
                // from getUnreadMessageCount.
                settingsAction.setMessageCount(null);
                settingsAction.setOnClickListener(R.id
                        .menu_settings,mActionListener);

                msgAction.setIcon(R.drawable.btn_about_with_manager);
                msgAction.setMessageCount(null);
                msgAction.setOnClickListener(R.id.msg,mActionListener);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the card activity started from an item click uses request code 100; any other
        // request or a non-OK result leaves the list unchanged.
        if (resultCode== Activity.RESULT_OK && requestCode==100){
            ChainData cData = data.getParcelableExtra("chainData");
            // The returned state is copied into the existing chainData rather than swapping the
            // object; the list is then redrawn and scrolled to chainData.position as it stands
            // after the copy.
            chainData.copy(cData);
            Logger.i(TAG, chainData.toString());
            mAdapter.notifyDataSetChanged();
            layoutManager.scrollToPosition(chainData.position);
        }
    }

    /**
     * Shared by both badge actions; the resId passed back identifies which menu item was tapped.
     */
    private BadgeAction.ActionListener mActionListener = new BadgeAction.ActionListener() {
        @Override
        public void onClick(int resId) {
            switch (resId){
                case R.id.menu_settings:
                    Intent intent=new Intent(getContext(),NoticeActivity.class);
                    startActivity(intent);
                    APIClient.reportClick("2.5.8");
                    break;
                case R.id.msg:
                    TogetherManageActivity.Companion.launcher(getContext());
                    APIClient.reportClick("2.4.8");
                    break;
            }
        }
    };

    /**
     * Fetches the current user's unread count for the message badge. A result code other than
     * 10000 shows a toast with the server message and the response is dropped; a null result is
     * dropped as well, and errors are ignored.
     */
    private void getUnreadMessageCount() {
        repo.getUnreadMsg(UserConfig.getInstance().getUserId())
                .filter(new Predicate<Base<MessageCount>>() {
                    @Override
                    public boolean test(Base<MessageCount> messageCountBase){
                        int resultCode = messageCountBase.getResultCode();
                        if (resultCode != 10000) {
                            Toast.makeText(getContext(), messageCountBase.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                        return resultCode == 10000;
                    }
                })
                .map(Base::getResult)
                .filter(result->result!=null)
                .subscribe(new Observer<MessageCount>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);

                    }

                    @Override
                    public void onNext(MessageCount results) {
                        // The response can arrive before onCreateOptionsMenu has set msgAction; in
                        // that case the count is skipped.
                        if(msgAction!=null){
                            // A positive count becomes text, so 3 gives "3"; zero or less passes
                            // null, as the settings badge does.
                            msgAction.setMessageCount(
                                    results.getMsgCount()>0?Integer.toString(results.getMsgCount()):null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取当前主页信息
     */
    private void getTogetherInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        // Uses the same success filter as the unread count: code 10000 passes, anything else shows
        // a toast and is dropped. Null results are then dropped, so onNext always receives a
        // non-null info.
        repo.getOngoingTogetherInfo(UserConfig.getInstance().getUserId())
                .filter(new Predicate<Base<OnGoingTogetherInfo>>() {
                    @Override
                    public boolean test(Base<OnGoingTogetherInfo> ongoingInfoBase) throws Exception {
                        int resultCode = ongoingInfoBase.getResultCode();
                        if (resultCode != 10000) {
                            Toast.makeText(getContext(), ongoingInfoBase.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                        return resultCode == 10000;
                    }
                })
                .map(new Function<Base<OnGoingTogetherInfo>, OnGoingTogetherInfo>() {
                    @Override
                    public OnGoingTogetherInfo apply(Base<OnGoingTogetherInfo> ongoingTogetherInfoBase) throws Exception {
                        return ongoingTogetherInfoBase.getResult();
                    }
                })
                .filter(new Predicate<OnGoingTogetherInfo>() {
                    @Override
                    public boolean test(OnGoingTogetherInfo response) {
                        return response!=null;
                    }
                })
                .subscribe(new Observer<OnGoingTogetherInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);

                    }

                    @Override
                    public void onNext(OnGoingTogetherInfo response) {
                        // The same response fills both the header card and the drop-down popup,
                        // keeping the two in step.
                        updateTogetherInfo(response);
                        updatePopup(response);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 从服务器获取User的Together列表
     */
    private void getTogetherList() {
        // Builds the first-page query from the current filter without pagedkey or mst, so the
        // server starts from the top; getTogetherListMore adds those two keys for later pages.
        HashMap<String, Object> map = new HashMap<>();
        map.put("identity", chainData.filter.identity);
        map.put("imageCount", chainData.filter.imageCount);
        map.put("sameDestination", chainData.filter.sameDestination);
        map.put("sex", chainData.filter.sex);
        map.put("sortType", chainData.filter.sortType);
        map.put("userId", UserConfig.getInstance().getUserId());

        repo.getTogetherListDetail(map).subscribe(new Observer<Base<TogetherListBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposables.add(d);

            }

            @Override
            public void onNext(Base<TogetherListBean> response) {
                // A non-success code only shows a toast. Unlike the other two requests, the
                // response is still processed, so any result it carries still replaces the list.
                if (response.getResultCode() != 10000) {
                    Toast.makeText(getContext(), response.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
                // Runs on every first-page response, including refreshes and responses with a
                // failing code.
                HelpNewUserManager.startTogetherHomeGuide(getActivity());
                TogetherListBean result = response.getResult();
                if (result != null) {
                    // Clears and refills the shared list in place, then stores the cursor that the
                    // next page request must send back.
                    chainData.data.clear();
                    chainData.data.addAll(result.getDetailList());
                    chainData.pageKey = result.getPagedkey();
                    chainData.mst = result.getMst();
                    mAdapter.setNewData(chainData.data);
                }

                String expand = response.getExpand();
                mRefreshView.setRefreshing(false);
                // An empty expand returns early, before hasMore is touched.
                if (TextUtils.isEmpty(expand)) return;
                // expand carries the more-pages flag as text: 1 keeps load-more going, any other
                // number ends it. The parsed value is stored in hasMore for getTogetherListMore's
                // guard.
                if (Integer.valueOf(expand) == 1) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
                chainData.hasMore = Integer.valueOf(expand);
                mRefreshView.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                // On failure only the refresh spinner stops; the list keeps its previous content.
                mRefreshView.setRefreshing(false);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 从服务器获取更多User的Together列表
     */
    private void getTogetherListMore() {
        // Returns unless the last response set hasMore to 1, so once the server reports the end,
        // further load-more triggers send no request.
        if (chainData.hasMore != 1) return;

        HashMap<String, Object> map = new HashMap<>();
        map.put("identity", chainData.filter.identity);
        map.put("imageCount", chainData.filter.imageCount);
        map.put("sameDestination", chainData.filter.sameDestination);
        map.put("sex", chainData.filter.sex);
        map.put("sortType", chainData.filter.sortType);
        map.put("userId", UserConfig.getInstance().getUserId());
        // Sends back the cursor saved from the previous response; together with the same filter
        // keys, this asks for the page after the items already held.
        map.put("pagedkey", chainData.pageKey);
        map.put("mst", chainData.mst);

        repo.getTogetherListDetail(map).subscribe(new Observer<Base<TogetherListBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposables.add(d);

            }

            @Override
            public void onNext(Base<TogetherListBean> response) {
                if (response.getResultCode() != 10000) {
                    Toast.makeText(getContext(), response.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
                TogetherListBean result = response.getResult();
                if (result == null) return;
                // Appends to the list the adapter holds, so notifyDataSetChanged is enough to show
                // the new rows.
                chainData.data.addAll(result.getDetailList());
                chainData.pageKey = result.getPagedkey();
                chainData.mst = result.getMst();
                mAdapter.notifyDataSetChanged();
                // Unlike the first-page request, a missing expand here marks the load as failed.
                if (TextUtils.isEmpty(response.getExpand())) {
                    mAdapter.loadMoreFail();
                    return;
                }
                if (Integer.valueOf(response.getExpand()) == 1) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
                chainData.hasMore = Integer.valueOf(response.getExpand());
            }

            @Override
            public void onError(Throwable e) {
                // A network error marks the load as failed and leaves hasMore and the cursor
                // unchanged, so the next load-more trigger repeats the same page request.
                mAdapter.loadMoreFail();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fills the header card from the trip info: the title text from Utils.getTogetherInfo, also
     * kept in mTitle for the card screen, plus the ideal-partner line and a transport icon.
     */
    private void updateTogetherInfo(OnGoingTogetherInfo response) {
        String fromPlace = response.getFromPlace();
        String info = Utils.getTogetherInfo(response.getGoTimeType(), response.getGoTime(), response.getFromPlacePostCode(), response.getFromPlace(), response.getToPlacePostCode(), response.getToPlace());
        mTitle = info;
        toolbarTitle.setText(info);
        tvInfoTitle.setText(info);
        tvInfoFilter.setText("理想搭档：" + Utils.getIdealStrPartner(response.getIdealPartner()));
        OtherIdeasBean otherIdeas = response.getOtherIdeas();
        if (otherIdeas != null) {
            String travel_mode = otherIdeas.getTravel_mode();
            if (!TextUtils.isEmpty(travel_mode)) {
                // Each known travel-mode label maps to its icon, and an unknown label falls back
                // to the airport icon. A null or empty mode, or a missing otherIdeas, leaves the
                // previous icon in place.
                switch (travel_mode) {
                    case "飞机":
                        ivInfoIcon.setImageResource(R.drawable.icon_airport_sel);
                        break;
                    case "动车高铁":
                        ivInfoIcon.setImageResource(R.drawable.icon_train_sel);
                        break;
                    case "大巴":
                        ivInfoIcon.setImageResource(R.drawable.icon_bus_sel);
                        break;
                    case "自驾":
                        ivInfoIcon.setImageResource(R.drawable.icon_car_sel);
                        break;
                    case "游轮":
                        ivInfoIcon.setImageResource(R.drawable.icon_steamer_sel);
                        break;
                    case "骑行":
                        ivInfoIcon.setImageResource(R.drawable.icon_bike_sel);
                        break;
                    default:
                        ivInfoIcon.setImageResource(R.drawable.icon_airport_sel);
                        break;
                }
            }
        }
    }

    /**
     * Writes the same content as updateTogetherInfo into the popup's own inflated views, found by
     * the same ids inside the popup layout. update() then refreshes the popup window.
     */
    private void updatePopup(OnGoingTogetherInfo response) {
        View contentView = popupInfo.getContentView();
        TextView title = (TextView) contentView.findViewById(R.id.tvInfoTitle);
        TextView filter = (TextView) contentView.findViewById(R.id.tvInfoFilter);
        ImageView icon = (ImageView) contentView.findViewById(R.id.ivInfoIcon);

        String fromPlace = response.getFromPlace();
        String info = Utils.getTogetherInfo(response.getGoTimeType(), response.getGoTime(), response.getFromPlacePostCode(), response.getFromPlace(), response.getToPlacePostCode(), response.getToPlace());
        title.setText(info);
        filter.setText("理想搭档：" + Utils.getIdealStrPartner(response.getIdealPartner()));
        OtherIdeasBean otherIdeas = response.getOtherIdeas();
        if (otherIdeas != null) {
            String travel_mode = otherIdeas.getTravel_mode();
            if (!TextUtils.isEmpty(travel_mode)) {
                switch (travel_mode) {
                    case "飞机":
                        icon.setImageResource(R.drawable.icon_airport_sel);
                        break;
                    case "动车高铁":
                        icon.setImageResource(R.drawable.icon_train_sel);
                        break;
                    case "大巴":
                        icon.setImageResource(R.drawable.icon_bus_sel);
                        break;
                    case "自驾":
                        icon.setImageResource(R.drawable.icon_car_sel);
                        break;
                    case "游轮":
                        icon.setImageResource(R.drawable.icon_steamer_sel);
                        break;
                    case "骑行":
                        icon.setImageResource(R.drawable.icon_bike_sel);
                        break;
                    default:
                        icon.setImageResource(R.drawable.icon_airport_sel);
                        break;
                }
            }
        }
        popupInfo.update();
    }

    private void initAppbar() {
        // Makes the toolbar the activity's action bar so the options menu items appear on it; the
        // cast assumes the host is an AppCompatActivity.
        if (tbToolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(tbToolbar);
            if (tbToolbar.getNavigationIcon() != null) {
                tbToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });
            }
            // The collapsing layout's own title is off because the fragment switches between its
            // own title view and image instead.
            collapsingLayout.setTitleEnabled(false);
            appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // While the popup is open the header is frozen, so scrolling does not swap the
                    // image and title under it; the popup's dismiss listener restores the title.
                    if (popupInfo.isShowing()) return;

                    // verticalOffset runs from 0 when expanded down to minus the total scroll
                    // range, so this yields 0 to 1. For example, a range of 300 and an offset of
                    // -150 give 0.5 and an image alpha of 0.5. Only exactly 1 shows the title;
                    // every other value shows the image.
                    scrollPercent = (float) verticalOffset / appBarLayout.getTotalScrollRange() * -1;
                    toolbarImg.setAlpha(1f - scrollPercent);
                    if (scrollPercent == 1) {
                        showToolbarTitle();
                    } else {
                        showToolbarImage();
                    }
                }
            });
        }
    }

    private void initRecyclerView() {
        mRefreshView.setColorSchemeResources(R.color.color_63d9ff,
                R.color.color_00b5f0, R.color.color_1e88e5);
        // Pull to refresh reloads the badge, the trip info and the first page; getTogetherList's
        // callbacks stop the spinner.
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUnreadMessageCount();
                getTogetherInfo();
                getTogetherList();
            }
        });
        mRecyclerView.addItemDecoration(new Divider(12f, android.R.color.transparent));
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter is given chainData.data itself, the list that every later load mutates.
        mAdapter = new TogetherAdapter(R.layout.item_together, chainData.data);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        // The adapter calls this when the list reaches its end; getTogetherListMore does nothing
        // unless hasMore is 1.
        mAdapter.setOnLoadMoreListener(this::getTogetherListMore, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped position is stored in chainData before chainData goes into the
                // intent, and request code 100 must match the check in onActivityResult.
                chainData.position = position;
                Intent intent = new Intent(getContext(), TogetherCardActivity.class);
                intent.putExtra("chainData",chainData);
                Logger.i(TAG, chainData.toString());
                // mTitle is the trip text set by updateTogetherInfo, and it is still null if the
                // info request has not yet succeeded.
                intent.putExtra("title", mTitle);
                startActivityForResult(intent,100);
                APIClient.reportClick("2.4.0");
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TogetherBean item = mAdapter.getItem(position);
                // Only the profile picture is handled; a child click with any other view id is
                // ignored.
                if (view.getId() == R.id.ivProfile) {
                    navigateUserHomePage(String.valueOf(item.getUserId()));
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.disableLoadMoreIfNotFullPage();
        mAdapter.setEmptyView(R.layout.empty_together_list);
    }

    private void initPopup() {
        // A full-width popup with a transparent background drawable, which lets outside touches
        // dismiss it. Because it is focusable and outside-touchable, a tap outside or the back key
        // closes it and fires the dismiss listener.
        popupInfo = new PopupWindow(getContext());
        popupInfo.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupInfo.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_my_together_info, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTogetherInfo();
            }
        });
        popupInfo.setContentView(view);
        popupInfo.setBackgroundDrawable(new ColorDrawable(0));
        popupInfo.setOutsideTouchable(true);
        popupInfo.setFocusable(true);
        popupInfo.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal puts the title view back, since the popup opens only from a fully
                // collapsed bar, where the title was showing.
                showToolbarTitle();
            }
        });
    }

    @OnClick({R.id.layout_info,
            R.id.btnFilter1, R.id.btnFilter2,
            R.id.btnCloseTipIdentify, R.id.layoutTipIdentify,
            R.id.toolbar_title})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_info:
                navigateTogetherInfo();
                APIClient.reportClick("2.5.9");
                break;
            case R.id.btnFilter1:
                showFilterDialog1();
                APIClient.reportClick("2.5.5");
                break;
            case R.id.btnFilter2:
                showFilterDialog2();
                HelpNewUserManager.startTogetherHomeFilter(getActivity());
                APIClient.reportClick("2.5.6");
                break;
            case R.id.btnCloseTipIdentify:
                hideTip();
                break;
            case R.id.layoutTipIdentify:
                navigateIdentity();
                break;
            case R.id.toolbar_title:
                // Acts only when the bar is fully collapsed: the image is restored to full opacity
                // and shown, and the popup drops down under the toolbar while the offset listener
                // stays frozen until dismissal.
                if (scrollPercent == 1) {
                    toolbarImg.setAlpha(1f);
                    showToolbarImage();
                    popupInfo.showAsDropDown(tbToolbar);
                }
                break;
        }
    }

    private void showFilterDialog1() {
        TogetherFilterDialog1 dialog1 = TogetherFilterDialog1.newInstance(chainData.filter);
        dialog1.setCallback(new TogetherFilterDialog1.Callback() {
            @Override
            public void onSelect(ChainFilter filter) {
                chainData.filter = filter;
                // sortType 1 shows the first label and the complex icon; every other value shows
                // the second label and the new icon.
                btnFilter1.setText(chainData.filter.sortType == 1 ? "综合排序" : "最新发布");
                iconFilter1.setImageResource(chainData.filter.sortType == 1 ? R.drawable.icon_filter1_complex : R.drawable.icon_filter1_new);
                // A changed sort order always restarts from the first page with no cursor.
                getTogetherList();
            }
        });
        dialog1.show(getChildFragmentManager(), "filter1");
    }


    private void showFilterDialog2() {
        TogetherFilterDialog2 dialog2 = TogetherFilterDialog2.newInstance(chainData.filter);
        dialog2.setCallback(new TogetherFilterDialog2.Callback() {
            @Override
            public void onSelect(ChainFilter filter) {
                chainData.filter = filter;
                Logger.v(chainData.filter.toString());

                // The three flags are 0 or 1 as written by the second dialog, so a sum of 0 means
                // none is on. With an empty sex as well, the button gets its off colour and icon;
                // otherwise it gets the active ones. The list is then reloaded from the first
                // page.
                if (chainData.filter.identity + chainData.filter.imageCount + chainData.filter.sameDestination == 0 && TextUtils.isEmpty(chainData.filter.sex)) {
                    btnFilter2.setTextColor(getContext().getResources().getColor(R.color.color_9fa2a9));
                    iconFilter2.setImageResource(R.drawable.icon_filter2_off);
                } else {
                    btnFilter2.setTextColor(getContext().getResources().getColor(R.color.color_5a5a5d));
                    iconFilter2.setImageResource(R.drawable.icon_filter2_on);
                }

                getTogetherList();
            }
        });
        dialog2.show(getChildFragmentManager(), "filter2");
    }

    private void showToolbarImage() {
        toolbarImg.setVisibility(View.VISIBLE);
        toolbarTitleLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * A celebrity medal count above 0 hides the tip; 0 or less shows it.
     */
    private void checkShowTip() {
        if (UserConfig.getInstance().getCelebrityMedal() > 0) {
            hideTip();
        } else {
            showTip();
        }
    }

    private void showTip() {
        float density = getResources().getDisplayMetrics().density;
        // Uses the tip's current height: the filter bar moves down by that amount and the list
        // gets an 80dp top margin, which is 160px at density 2.
        int height = layoutTip.getHeight();
        CoordinatorLayout.LayoutParams lParams = (CoordinatorLayout.LayoutParams) mRefreshView.getLayoutParams();
        lParams.setMargins(0, (int) (80 * density), 0, 0);
        layoutFilter.setY(layoutFilter.getY() + height);
    }

    private void hideTip() {
        float density = getResources().getDisplayMetrics().density;

        final ViewGroup.LayoutParams params = layoutTip.getLayoutParams();
        // Setting the height to 0 collapses the tip; FilterTopBehaviour, which places its view at
        // the tip's bottom edge, follows it up.
        params.height = 0;
        layoutTip.setLayoutParams(params);

        CoordinatorLayout.LayoutParams lParams = (CoordinatorLayout.LayoutParams) mRefreshView.getLayoutParams();
        // The list margin drops to 48dp and the filter bar moves up 32dp; at density 3 that is
        // 144px and 96px.
        lParams.setMargins(0, (int) (48 * density), 0, 0);

        layoutFilter.setY(layoutFilter.getY() - (int) (32 * density));

    }

    private void navigateTogetherInfo() {
        TogetherMineActivity.actionStart(getContext(),UserConfig.getInstance().getUserId());
    }

    private void navigateIdentity() {
        // Verification needs a bound phone number; without one, a dialog offers the registration
        // screen in bind-phone mode instead.
        if (TextUtils.isEmpty(UserConfig.getInstance().getUserPhone())){
            CustomDialog.Builder customBuilder = new CustomDialog.Builder(getContext());
            customBuilder.setMessage("认证前，请绑定手机号码！");
            customBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            customBuilder.setPositiveButton("绑定手机", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getContext(), NewsRegisterActivity.class);
                    intent.putExtra("type", "bindphone");
                    intent.putExtra("subType", "bindPhoneAndIdCard");
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            customBuilder.create().show();
        }else {
            // With a phone bound, opens the identification entry, passing 1 and the stored
            // identity status.
            IdentificationEntranceActivity.actionStart(getContext(),1,UserConfig.getInstance().getBandIdentityStatus());
        }
    }



    private void navigateUserHomePage(String id) {
        HomePageActivity.actionStart(getContext(), id);
    }

    private void showToolbarTitle() {
        toolbarImg.setVisibility(View.INVISIBLE);
        toolbarTitleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps its view directly under the app bar by copying the bar's bottom edge whenever the bar
     * moves; returning true tells CoordinatorLayout that the child's position changed.
     */
    public static class TipBehaviour extends CoordinatorLayout.Behavior {
        public TipBehaviour(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return dependency.getId() == R.id.appbar;
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
            child.setY(dependency.getY() + dependency.getHeight());
            return true;
        }
    }

    /**
     * The next link of the stack: places its view under the identity tip, so moving or collapsing
     * the tip moves this view too.
     */
    public static class FilterTopBehaviour extends CoordinatorLayout.Behavior {
        public FilterTopBehaviour(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return dependency.getId() == R.id.layoutTipIdentify;
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
            child.setY(dependency.getY() + dependency.getHeight());
            return true;
        }
    }

    /**
     * The last link: places its view under v_filterTop, whose own position comes from the
     * behaviour above.
     */
    public static class FilterBehaviour extends CoordinatorLayout.Behavior {
        boolean tipVisible;
        private float density;

        public FilterBehaviour(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            density = context.getResources().getDisplayMetrics().density;
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return dependency.getId() == R.id.v_filterTop;
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
            child.setY(dependency.getY() + dependency.getHeight());
            return true;
        }
    }

    /**
     * 筛选条件
     */
    public static class ChainFilter implements Parcelable {
        /**
         * Either 1 or 2 as written by the first dialog; 1 is the default.
         */
        public int sortType;
        /**
         * identity, imageCount and sameDestination are 0 or 1 flags from the second dialog's
         * toggles, and all are 0 by default.
         */
        public int identity;
        public int imageCount;
        public int sameDestination;
        /**
         * Holds "M", "F" or the empty string; the second dialog writes the empty string when
         * neither box is checked.
         */
        public String sex;

        public ChainFilter() {
            sortType = 1;
            identity = imageCount = sameDestination = 0;
            sex = "";
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the Parcel constructor's read order field by field, or
            // values land in the wrong fields.
            dest.writeInt(this.sortType);
            dest.writeInt(this.identity);
            dest.writeInt(this.imageCount);
            dest.writeInt(this.sameDestination);
            dest.writeString(this.sex);
        }

        protected ChainFilter(Parcel in) {
            this.sortType = in.readInt();
            this.identity = in.readInt();
            this.imageCount = in.readInt();
            this.sameDestination = in.readInt();
            this.sex = in.readString();
        }

        /**
         * Lets getParcelable on bundles and intent extras rebuild a ChainFilter from a Parcel.
         */
        public static final Creator<ChainFilter> CREATOR = new Creator<ChainFilter>() {
            @Override
            public ChainFilter createFromParcel(Parcel source) {
                return new ChainFilter(source);
            }

            @Override
            public ChainFilter[] newArray(int size) {
                return new ChainFilter[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "ChainFilter{" +
                    "sortType=" + sortType +
                    ", identity=" + identity +
                    ", imageCount=" + imageCount +
                    ", sameDestination=" + sameDestination +
                    ", sex='" + sex + '\'' +
                    '}';
        }
    }

    /**
     * Bottom sheet offering the two sort orders; the choice is written into the filter passed to
     * newInstance, and that filter is handed to the callback.
     */
    public static class TogetherFilterDialog1 extends BottomSheetDialogFragment {

        private Repository mRepository;
        private ChainFilter chainFilter;
        /**
         * Not stored in the arguments, so a dialog recreated by the framework has no callback, and
         * a selection there only dismisses it.
         */
        private Callback callback;

        @BindView(R.id.tvSelectAll)
        TextView tvSelectAll;
        @BindView(R.id.iconSelectAll)
        ImageView iconSelectAll;
        @BindView(R.id.btnSelectAll)
        LinearLayout btnSelectAll;
        @BindView(R.id.tvSelectNew)
        TextView tvSelectNew;
        @BindView(R.id.iconSelectNew)
        ImageView iconSelectNew;
        @BindView(R.id.btnSelectNew)
        LinearLayout btnSelectNew;
        @BindView(R.id.btnCancel)
        LinearLayout btnCancel;


        public TogetherFilterDialog1() {
        }

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        public static TogetherFilterDialog1 newInstance(ChainFilter chainFilter) {
            Bundle args = new Bundle();
            // The filter travels through the arguments bundle so that onCreate can read it back.
            args.putParcelable("filter", chainFilter);
            TogetherFilterDialog1 fragment = new TogetherFilterDialog1();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mRepository = DaggerRepoComponent.builder().repoModule(new RepoModule(getContext())).build().repository();
            chainFilter = getArguments().getParcelable("filter");
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_together_filter1, container, false);
            ButterKnife.bind(this, view);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            initUI();
        }

        private void initUI() {
            // Without a filter or a context, the rows keep their layout defaults.
            if (chainFilter == null) return;

            Context context = getContext();
            if (context == null) return;

            Resources res = context.getResources();

            int sortType = chainFilter.sortType;

            // Both rows are reset to unselected first, then only the one matching sortType is
            // highlighted; a value other than 1 or 2 leaves neither row marked.
            tvSelectAll.setTextColor(res.getColor(R.color.color_373a3e));
            iconSelectAll.setVisibility(View.INVISIBLE);
            tvSelectNew.setTextColor(res.getColor(R.color.color_373a3e));
            iconSelectNew.setVisibility(View.INVISIBLE);

            switch (sortType) {
                case 1:
                    tvSelectAll.setTextColor(res.getColor(R.color.color_4d7bff));
                    iconSelectAll.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tvSelectNew.setTextColor(res.getColor(R.color.color_4d7bff));
                    iconSelectNew.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @OnClick({R.id.btnSelectAll, R.id.btnSelectNew, R.id.btnCancel})
        void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.btnSelectAll:
                    // With no callback the filter is left untouched and the dialog just closes.
                    if (callback == null) break;
                    chainFilter.sortType = 1;
                    callback.onSelect(chainFilter);
                    break;
                case R.id.btnSelectNew:
                    if (callback == null) break;
                    chainFilter.sortType = 2;
                    callback.onSelect(chainFilter);
                    break;
            }

            // Every path, cancel included, ends here by closing the sheet.
            dismiss();
        }

        public interface Callback {
            public void onSelect(ChainFilter filter);
        }
    }

    /**
     * Bottom sheet with three on/off criteria and a gender choice; changes stay in the widgets
     * until confirm writes them into the filter.
     */
    public static class TogetherFilterDialog2 extends BottomSheetDialogFragment {

        private Repository mRepository;
        private ChainFilter chainFilter;
        private Callback callback;

        @BindView(R.id.textView)
        TextView textView;
        @BindView(R.id.btnSameFrom)
        ToggleButton btnSameFrom;
        @BindView(R.id.btnHasPhoto)
        ToggleButton btnHasPhoto;
        @BindView(R.id.btnCertificated)
        ToggleButton btnCertificated;
        @BindView(R.id.btnMale)
        CheckBox btnMale;
        @BindView(R.id.btnFemale)
        CheckBox btnFemale;
        @BindView(R.id.btnCancel)
        TextView btnCancel;
        @BindView(R.id.btnConfirm)
        TextView btnConfirm;

        public TogetherFilterDialog2() {
        }

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        public static TogetherFilterDialog2 newInstance(ChainFilter chainFilter) {
            Bundle args = new Bundle();
            args.putParcelable("filter", chainFilter);
            TogetherFilterDialog2 fragment = new TogetherFilterDialog2();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mRepository = DaggerRepoComponent.builder().repoModule(new RepoModule(getContext())).build().repository();
            chainFilter = getArguments().getParcelable("filter");
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_together_filter2, container, false);
            ButterKnife.bind(this, view);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            readInitialState();
        }

        private void readInitialState() {
            // A flag equal to 1 checks its toggle and any other value leaves it off; a gender box
            // is checked only for exactly "M" or "F".
            btnSameFrom.setChecked(chainFilter.sameDestination == 1);
            btnHasPhoto.setChecked(chainFilter.imageCount == 1);
            btnCertificated.setChecked(chainFilter.identity == 1);
            btnMale.setChecked("M".equals(chainFilter.sex));
            btnFemale.setChecked("F".equals(chainFilter.sex));
        }

        @OnClick({R.id.btnSameFrom, R.id.btnHasPhoto, R.id.btnCertificated, R.id.btnMale, R.id.btnFemale, R.id.btnCancel, R.id.btnConfirm})
        void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.btnMale:
                    // The box has already flipped when this runs, so checking male unchecks
                    // female; unchecking male leaves both boxes off, which is allowed.
                    if (btnMale.isChecked()) {
                        btnFemale.setChecked(false);
                    }
                    break;
                case R.id.btnFemale:
                    if (btnFemale.isChecked()) {
                        btnMale.setChecked(false);
                    }
                    break;
                case R.id.btnConfirm:
                    // Without a callback nothing is written back, but the sheet still closes and
                    // the click is still reported.
                    if (callback != null) {
                        updateCondition();
                        callback.onSelect(chainFilter);
                    }
                    dismiss();
                    APIClient.reportClick("2.5.7");
                    break;
                case R.id.btnCancel:
                    dismiss();
                    break;
            }
        }

        private void updateCondition() {
            chainFilter.sameDestination = btnSameFrom.isChecked() ? 1 : 0;
            chainFilter.imageCount = btnHasPhoto.isChecked() ? 1 : 0;
            chainFilter.identity = btnCertificated.isChecked() ? 1 : 0;

            // Male takes precedence if both boxes were checked; if neither is checked, sex becomes
            // the empty string.
            String sex = btnMale.isChecked() ? "M" : btnFemale.isChecked() ? "F" : "";
            chainFilter.sex = sex;
        }

        public interface Callback {
            public void onSelect(ChainFilter filter);
        }
    }
}
