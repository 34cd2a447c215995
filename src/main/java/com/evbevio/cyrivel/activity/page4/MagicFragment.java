/*
 * Shows a paged panel of magic faces loaded from a remote list, four to a page, with a circle
 * indicator under the pager. onCreate keeps the host activity as the context, onCreateView
 * inflates and wires the layout once, and initMagicFacePanel requests the list only while it is
 * still empty, showing a loading layer until the reply arrives. On a successful reply each page
 * becomes a MagicGridView over a slice of the shared list. The item click listener reaches every
 * page whether it was set before or after loading. The back button asks a chat host to switch its
 * bottom panel.
 */
package com.evbevio.cyrivel.activity.page4;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.MagicAdapter;
import com.evbevio.cyrivel.adapter.PagerViewAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.MagicFace;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.view.MagicGridView;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.evbevio.cyrivel.view.view.indicator.CirclePageIndicator;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lsjwzh.loadingeverywhere.GenericStatusLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MagicFragment extends Fragment implements GenericStatusLayout.ILayerCreator {


    private View rootView;

    /**
     * Backing list for every page. Each page's adapter holds a subList view of it, so structurally
     * changing this list after pages exist invalidates those views.
     */
    private List<MagicFace> magics = new ArrayList<>();
    private static final int PAGE_SIZE = 4;
    /**
     * One MagicGridView per page, in page order. It is handed to the pager adapter and walked by
     * setOnItemClickListener.
     */
    private List<View> magicViewPager = new ArrayList<>();
    MyGenericStatusLayout genericStatusLayout;
    private ViewPager mViewPager;
    private CirclePageIndicator faceIndicator;

    private Context mContext;

    @BindView(R.id.bottom)
    LinearLayout mBottom;
    MagicGridView.OnItemClickListener onItemClickListener;

    /**
     * Stores the listener for pages built later and applies it to each page already built; a null
     * listener is passed through as is.
     */
    public void setOnItemClickListener(MagicGridView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        for (View pagerView : magicViewPager) {
            MagicGridView magicGridView = (MagicGridView) pagerView;
            magicGridView.setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * Stores the flag under the key SHOWBOTTOM in the fragment arguments before returning the new
     * fragment.
     */
    public static MagicFragment newInstance(boolean b) {
        Bundle args = new Bundle();
        args.putBoolean("SHOWBOTTOM", b);
        MagicFragment fragment = new MagicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is the context for inflating, for the loading layer and for the
        // back-button check, so it is captured as soon as the fragment is created.
        mContext = getActivity();
    }

    @OnClick(R.id.back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Only a ChatActivity or GroupChatActivity host reacts, each switching its bottom
                // panel with the value 4; with any other host the click has no effect.
                if (mContext instanceof ChatActivity) {
                    ((ChatActivity) mContext).switchBottomPanel(4);
                } else if (mContext instanceof GroupChatActivity){
                    ((GroupChatActivity) mContext).switchBottomPanel(4);
                }
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built once and reused when the view is recreated, so the face list is
        // not fetched again.
        if (rootView == null) {
            rootView = View.inflate(mContext, R.layout.layout_magic_emotion, null);
            ButterKnife.bind(this, rootView);
            initView(rootView);
            initMagicFacePanel();
        } else {

            // A reused view may still sit in its previous parent, and Android allows a view only
            // one parent, so it is detached before being returned to be added again.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initView(View rootView) {
        this.mViewPager = (ViewPager) rootView.findViewById(R.id.face_viewpager);
        // Keeps up to three pages on each side of the current one alive in the pager.
        this.mViewPager.setOffscreenPageLimit(3);
        this.faceIndicator = (CirclePageIndicator) rootView.findViewById(R.id.page_indicator);
        // The status layout wraps the root view and gets its loading layer from this fragment
        // through the layer creator methods below.
        this.genericStatusLayout = new MyGenericStatusLayout(mContext);
        this.genericStatusLayout.attachTo(rootView.findViewById(R.id.root));
        this.genericStatusLayout.setLayerCreator(MagicFragment.this);
    }


    private void initMagicFacePanel() {
        // Fetches only while nothing is loaded, so a reused view keeps its pages without a new
        // request.
        if (magics.isEmpty()) {
            genericStatusLayout.showLoading();
            APIClient.get("https://api.service.example/api/app/v2/item_store/queryMagicFace", new HashMap<String, String>(), new RequestCallBackChild() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String runMode) {
                    genericStatusLayout.hideLoading();
                    String result = responseInfo.result;
                    HttpResp<List<MagicFace>> resp = JSON.parseObject(result, new TypeReference<HttpResp<List<MagicFace>>>() {
                    });
                    int pageCount = 0;
                    // Only result code 10000 fills the panel. Any other code, or a null parse,
                    // leaves it empty.
                    if (resp != null && resp.getResultCode() == 10000) {
                        magics.clear();
                        List<MagicFace> results = resp.getResult();
                        magics.addAll(results);
                        // Page count is the ceiling of size over four, with at least one page: 9
                        // faces give 9 / 4 + 1 = 3 pages, 8 faces give 2, and 0 faces give 1 empty
                        // page.
                        if (results.size() <= PAGE_SIZE) {
                            pageCount = 1;
                        } else if (results.size() % PAGE_SIZE != 0) {
                            pageCount = results.size() / PAGE_SIZE + 1;
                        } else {
                            pageCount = results.size() / PAGE_SIZE;
                        }
                        for (int i = 0; i < pageCount; i++) {
                            MagicGridView magicGridView = new MagicGridView(mContext);
                            int startIndex = i * PAGE_SIZE;
                            int endIndex = startIndex + PAGE_SIZE;
                            // Clamps the last page to the list end: with 9 faces, page 2 spans 8
                            // to 12, cut to 8 to 9, so it holds one face.
                            if (endIndex >= magics.size()) {
                                endIndex = magics.size();
                            }
                            magicGridView.setAdapter(new MagicAdapter(mContext,
                                    magics.subList(startIndex, endIndex)));
                            magicViewPager.add(magicGridView);
                        }
                        // The indicator is hidden for a single page, where there is nothing to
                        // switch to.
                        faceIndicator.setVisibility(pageCount <= 1 ? View.INVISIBLE : View.VISIBLE);
                        // Re-applies the stored listener so pages built now get it even if it was
                        // set before the reply arrived.
                        setOnItemClickListener(onItemClickListener);
                        mViewPager.setAdapter(new PagerViewAdapter(magicViewPager));
                        faceIndicator.setViewPager(mViewPager);
                    }
                }

                @Override
                public void onFailure(HttpException exception, String msg) {
                    super.onFailure(exception, msg);
                    // Removes the loading layer after the parent callback's failure handling; the
                    // panel stays empty.
                    genericStatusLayout.hideLoading();
                }
            });
        }

    }

    @Override
    public View createLoadingLayer() {
        return View.inflate(mContext, R.layout.layout_loading, null);
    }

    @Override
    public View createEmptyLayer() {
        // No empty or error layer is provided; both creators return null.
        return null;
    }

    @Override
    public View createErrorLayer() {
        return null;
    }
}
