/*
 * Hosts the trip screen: a ViewPager of trip cards above a horizontal RecyclerView of footprints,
 * with a TripMainPresenter deciding what to show. initView inflates and binds the layout, builds
 * the footprint list, then attaches scroll, item-click and page-change listeners that only forward
 * to the presenter. EventBus events (an Integer position or a ReLoadCardEvent) are forwarded the
 * same way on the main thread. The presenter answers through the ITripMainView methods below, and
 * onDestroy undoes the registrations.
 */
package com.evbevio.cyrivel.activity.page3.trip.main.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.trip.main.TripMainPresenter;
import com.evbevio.cyrivel.activity.page3.trip.main.mode.ReLoadCardEvent;
import com.evbevio.cyrivel.activity.page3.trip.main.view.tripfootprint.TripFootprintAdapter;
import com.evbevio.cyrivel.activity.page3.trip.main.view.tripfootprint.TripFootprintEntity;
import com.evbevio.cyrivel.activity.page3.trip.main.view.tripfootprint.TripMainFootprintAdapter;
import com.evbevio.cyrivel.base.mvp.business.BaseCyrivelMVPActivity;
import com.evbevio.cyrivel.base.widget.recyclerview.CenterLayoutManager;
import com.evbevio.cyrivel.base.widget.viewpager.transformer.AlphaPageTransformer;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TripCardEntity;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TripMainActivity extends BaseCyrivelMVPActivity<ITripMainView, TripMainPresenter> implements ITripMainView {

    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    @BindView(R.id.recyclerview_trip_footprint)
    RecyclerView mRecyclerView;

    @BindView(R.id.layout_fragment_trip_main_insufficient)
    LinearLayout mInsufficientView;

    @BindView(R.id.text_foot_print_not_contect)
    TextView mFootPrintNotConntectText;

    @BindView(R.id.layout_main_content)
    LinearLayout mMainContentLayout;

    /**
     * Created only when the RecyclerView was bound, so it stays null otherwise and every use of it
     * is null-checked.
     */
    private TripMainFootprintAdapter mAdapter;

    @Override
    protected TripMainPresenter createPresenter() {
        return new TripMainPresenter();
    }


    @Override
    protected void initView() {
        // EventBus rejects a second registration of the same subscriber, so this must run once per
        // instance; onDestroy does the matching unregister.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_trip_main);
        // Binding must follow setContentView, because the required-view lookups throw if the views
        // are not yet in the window.
        ButterKnife.bind(this);
        // Must come before regEvent(true): regEvent attaches the footprint click listener only
        // when mAdapter exists, so the reverse order would leave footprint clicks unhandled.
        initFootPrintView();
        regEvent(true);
    }


    /**
     * With true it attaches the scroll, item-click and page-change listeners, and with false it
     * removes them. Clearing removes every scroll and page listener on those views, not just the
     * ones added here.
     */
    private void regEvent(boolean isAdd) {
        if (mRecyclerView != null && !isAdd) {
            mRecyclerView.clearOnScrollListeners();
        } else if (mRecyclerView != null) {
            // Only scroll-state changes reach the presenter; onScrolled forwards nothing.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (mPresenter != null) {
                        mPresenter.onScrollStateChanged(recyclerView, newState);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }
            });
        }


        if (mAdapter != null) {
            // Passing null on teardown drops the adapter's reference to this activity through the
            // anonymous listener.
            mAdapter.setOnItemClickListener(isAdd ? new TripFootprintAdapter.OnItemClickListener() {
                @Override
                public void onItemCityClick(View view, TripFootprintEntity footprintEntity, int position) {
                    if (mPresenter != null) {
                        mPresenter.onItemCityClick(view, footprintEntity, position);
                    }
                }
            } : null);
        }

        if (mViewPager != null && !isAdd) {
            mViewPager.clearOnPageChangeListeners();
        } else if (mViewPager != null) {
            // Only selection and scroll-state changes are forwarded; per-pixel scrolling is
            // ignored.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (mPresenter != null) {
                        mPresenter.onPageSelected(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (mPresenter != null) {
                        mPresenter.onPageScrollStateChanged(state);
                    }
                }
            });
        }
    }


    /**
     * Lays the footprints out horizontally with an 18 dp offset, converted through Utils.dip2px,
     * handed to CenterLayoutManager.
     */
    private void initFootPrintView() {
        if (mRecyclerView != null) {
            mAdapter = new TripMainFootprintAdapter(this);
            if (mAdapter != null) {
                CenterLayoutManager linearLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                if (linearLayoutManager != null) {
                    linearLayoutManager.setOffSet(Utils.dip2px(this, 18));
                    linearLayoutManager.setDefaultFastSpeedEnable(true);
                    mRecyclerView.setLayoutManager(linearLayoutManager);
                }
                mRecyclerView.setAdapter(mAdapter);
            }
        }
    }

    /**
     * Each call installs a new adapter built from the given count and trip id list. The offscreen
     * limit of 3 keeps up to three pages on each side of the current one alive. The true flag
     * makes the pager draw its pages in reverse order, and AlphaPageTransformer changes each page
     * as it scrolls.
     */
    @Override
    public void initViewPager(int count, ArrayList<Integer> mTripIdList) {
        if (mViewPager != null) {
            TripMainPagerAdapter adapter = new TripMainPagerAdapter(getSupportFragmentManager(), count, mTripIdList);
            if (adapter != null) {
                mViewPager.setAdapter(adapter);
                mViewPager.setOffscreenPageLimit(3);
            }
            mViewPager.setPageTransformer(true, new AlphaPageTransformer());
        }
    }


    @Override
    protected boolean hasActionBar() {
        return false;
    }


    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    public void setFootprintData(Map<Integer, TripCardEntity> map, List<TripFootprintEntity> tripFootprintEntityList) {
        if (mAdapter != null) {
            mAdapter.setData(map, tripFootprintEntityList);
        }
    }

    /**
     * The presenter combines these show and hide calls to switch between the card content and the
     * insufficient-data panel.
     */
    @Override
    public void showInsufficientView() {
        if (mInsufficientView != null) {
            mInsufficientView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideInsufficientView() {
        if (mInsufficientView != null) {
            mInsufficientView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMainContentView() {
        if (mMainContentLayout != null) {
            mMainContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideMainContentView() {
        if (mMainContentLayout != null) {
            mMainContentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingDialog(int rawId) {
        SimpleHUD.showLoadingMessage(this, rawId, true);
    }

    @Override
    public void dismissLoadingDialog() {
        SimpleHUD.dismiss();
    }

    @Override
    public void showToast(String toast) {
        Utils.getInstance().showTextToast(toast);
    }

    @Override
    public void showToast(int textId) {
        Utils.getInstance().showTextToast(textId);
    }

    /**
     * EventBus routes events by type, so any Integer posted on the default bus lands here and is
     * passed to the presenter as a page position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPageData(Integer position) {
        if (mPresenter != null) {
            mPresenter.getPageData(position);
        }
    }


    //滑动到指定位置
    @Override
    public void smoothScrollToPosition(int position) {
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Moves only the pager; the footprint list is moved separately through smoothScrollToPosition.
     */
    @Override
    public void setCurrentItem(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }

    /**
     * Does nothing when context is null.
     */
    public static void actionStart(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, TripMainActivity.class);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * The not-connected text is both a bound field and a click target; tapping it hands off to the
     * presenter, while the back button just closes the activity.
     */
    @OnClick({R.id.text_foot_print_not_contect, R.id.title_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_foot_print_not_contect:
                if (mPresenter != null) {
                    mPresenter.onClickNotConntectCallback();
                }
                break;
            case R.id.title_back:   //返回
                finish();
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadCardList(ReLoadCardEvent reLoadCardEvent) {
        if (mPresenter != null) {
            mPresenter.reloadCardList(reLoadCardEvent);
        }
    }

    @Override
    public void showFootPrintNotConntectView() {
        if (mFootPrintNotConntectText != null) {
            mFootPrintNotConntectText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideFootPrintNotConntectView() {
        if (mFootPrintNotConntectText != null) {
            mFootPrintNotConntectText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the GPS dialog only when Utils.isOPenGPS reports GPS off, and does nothing otherwise.
     */
    @Override
    public void checkOpenGps() {
        if (!Utils.isOPenGPS(this)) {
            showOpenGpsDialog();
        }
    }

    /**
     * Unregistering first keeps events from reaching the presenter during teardown. stopScroll
     * halts any running fling or smooth scroll before regEvent(false) removes the listeners, and
     * super.onDestroy runs last.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }
        regEvent(false);
        super.onDestroy();
    }
}
