/*
 * Builds the emoji panel: a ViewPager of four face pages with a tab strip above it. The root view
 * is inflated once and reused when the fragment's view is recreated. Each page receives the host
 * activity as its FaceControllerListener, so the hosting activity must implement that interface
 * and be a FragmentActivity.
 */
package com.evbevio.cyrivel.activity.page4;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.FaceTabsAdapter;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.evbevio.cyrivel.view.PagerSlidingTitleIconTabStrip.PagerSlidingTabStrip;
import com.lsjwzh.loadingeverywhere.GenericStatusLayout;

import java.util.ArrayList;

public class EmotionFragment extends Fragment implements GenericStatusLayout.ILayerCreator {

    View rootView;
    ViewPager mViewPager;
    PagerSlidingTabStrip face_tabs;
    Context mContext;
    TextView sendButton;

    /**
     * Tab titles: entries 1 to 3 go to the three InterntFaceFragment pages, and the first page is
     * a NormalFaceFragment.
     */
    private static final String[] titles = {"普通", "王小花", "小熊", "大眼仔"};

    public static EmotionFragment newInstance() {
        Bundle args = new Bundle();
        EmotionFragment fragment = new EmotionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the host activity, which initView casts to FaceControllerListener and to
        // FragmentActivity.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached root may still be attached to the previous container, and Android will not
        // add a view that already has a parent, so it is detached before it is returned.
        if (rootView == null) {
            rootView = View.inflate(mContext, R.layout.layout_emotion, null);
            initView(rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.face_viewpager);
        // With four pages, a limit of 3 keeps every page alive whichever one is shown.
        mViewPager.setOffscreenPageLimit(3);
        face_tabs = (PagerSlidingTabStrip) view.findViewById(R.id.face_tabs);
        sendButton = (TextView) view.findViewById(R.id.emoji_send);
        MyGenericStatusLayout stateCurrency = new MyGenericStatusLayout(mContext);
        stateCurrency.attachTo(view.findViewById(R.id.chat_face_container));
        stateCurrency.setLayerCreator(this);
        // The loading layer is shown and hidden within this same method, before and after the
        // pager is built.
        stateCurrency.showLoading();
        // Tab styling must come after face_tabs is looked up above.
        setTabsValue();

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new NormalFaceFragment().setFaceControlListener((FaceControllerListener) mContext));
        fragments.add(InterntFaceFragment.newInstance(titles[1]).setFaceControlListener((FaceControllerListener) mContext));
        fragments.add(InterntFaceFragment.newInstance(titles[2]).setFaceControlListener((FaceControllerListener) mContext));
        fragments.add(InterntFaceFragment.newInstance(titles[3]).setFaceControlListener((FaceControllerListener) mContext));
        // The pages are managed by the activity's fragment manager, not by a child manager of this
        // fragment.
        FaceTabsAdapter adapter = new FaceTabsAdapter(((FragmentActivity) mContext).getSupportFragmentManager(), fragments);

        mViewPager.setAdapter(adapter);

        face_tabs.setViewPager(mViewPager);

        stateCurrency.hideLoading();
    }

    private void setTabsValue() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        face_tabs.setShouldExpand(false);
        face_tabs.setDividerColorResource(R.color.actionbarline);
        // 14dp gives 42px at density 3. The 0 underline height hides the underline.
        face_tabs.setDividerPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0F, dm));
        face_tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, dm));
        // A 1dp indicator becomes 3px at density 3 after truncation to int.
        face_tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, dm));
    }

    @Override
    public View createLoadingLayer() {
        return View.inflate(mContext, R.layout.layout_loading, null);
    }

    @Override
    public View createErrorLayer() {
        return null;
    }

    @Override
    public View createEmptyLayer() {
        return null;
    }
}
