/*
 * Shows the current user's articles in a horizontal or vertical list and lets the user pick up to
 * six of them. onCreateView builds the view once, and initView chooses the layout manager, item
 * layout, spacing and load-more footer by orientation. loadPageData fetches pages keyed by the
 * last item's time into the shared mData list that the adapter renders. Item clicks toggle each
 * article's selected flag and keep the separate articles list in step; OK hands that list to the
 * listener in horizontal mode or returns it to the calling activity in vertical mode. Articles
 * chosen in ChooseArticleActivity come back through onActivityResult to the same listener.
 */
package com.evbevio.cyrivel.activity.page4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.article.ChooseArticleActivity;
import com.evbevio.cyrivel.adapter.SimpleItemDecotration;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Article;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UserArticleItem;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lsjwzh.loadingeverywhere.GenericStatusLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ChooseArticleFragment extends Fragment implements GenericStatusLayout.ILayerCreator,
        View.OnClickListener, LoadMoreWrapper.OnLoadMoreListener {
    /**
     * Request code used to start ChooseArticleActivity; onActivityResult only handles results
     * carrying this code.
     */
    private static final int REQUEST_CHOOSE_ARTICLE = 1000;
    /**
     * Sent as the "size" parameter; in vertical mode a page shorter than this marks the end of
     * paging.
     */
    private static final int PAGE_SIZE = 5;
    @BindView(R.id.back)
    ImageButton mBack;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ok)
    Button mOk;
    MyGenericStatusLayout stateLayout;
    /**
     * Backing list of the adapter, mutated in place by each load, so the adapter only shows
     * changes after a notify call.
     */
    List<Article> mData = new ArrayList<>();
    /**
     * Selected articles in click order, capped at six by the item click handler; in horizontal
     * mode this same object is passed to the listener and cleared right after onSelected returns.
     */
    LinkedList<Article> articles = new LinkedList<>();
    OnItemSelectedListener onItemSelectedListener;
    CommonAdapter<Article> adapter;
    /**
     * Read from the arguments in initView; 0 or 1, compared against RecyclerView.HORIZONTAL and
     * RecyclerView.VERTICAL.
     */
    int orientation;
    /**
     * Cached so that later onCreateView calls reuse the built view; setup and the first load
     * happen only when it is created.
     */
    View rootView;
    /**
     * Created only in vertical mode, so it is null in horizontal mode and is touched only behind
     * orientation checks.
     */
    private CustomFootView footerView;
    Context mContext;
    /**
     * putSerializable boxes the orientation as an Integer, which initView and loadPageData read
     * back with getInt.
     */
    public static ChooseArticleFragment newInstance(@IntRange(from = 0, to = 1) int orientation) {
        
        Bundle args = new Bundle();
        args.putSerializable("Orientation", orientation);
        ChooseArticleFragment fragment = new ChooseArticleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here, before onCreateView runs, because inflation, the adapter, decorations and
        // toasts all use it.
        mContext = getActivity();
    }
    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Receives the final selection, either from the OK button in horizontal mode or from
     * ChooseArticleActivity's result.
     */
    interface OnItemSelectedListener{
        void onSelected(LinkedList<Article> articles);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On first call the view is inflated, bound, set up and loaded; on later calls the cached
        // view is detached from its old parent, because Android refuses to add a view that already
        // has one.
        if (rootView == null) {
            rootView = View.inflate(mContext, R.layout.fragment_article,null);
            ButterKnife.bind(this,rootView);
            initView();
            // First load counts as a refresh: lastTime is "0" and the loading layer is shown.
            loadPageData(true);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initView() {
        // The status layout overlays the list with the loading and empty layers built by this
        // fragment's create*Layer methods.
        stateLayout = new MyGenericStatusLayout(mContext);
        stateLayout.attachTo(mRecyclerView);
        stateLayout.setLayerCreator(this);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // Must be read before the adapter is created, because it picks the item layout.
        orientation = getArguments().getInt("Orientation");
        manager.setOrientation(orientation);
        mRecyclerView.setLayoutManager(manager);
        adapter = new CommonAdapter<Article>(mContext, orientation == RecyclerView.HORIZONTAL ? R.layout.item_choose_article : R.layout.item_choose_article_vertical, mData) {


            // Each formatter pair belongs to this adapter: the begin time is parsed as
            // year-month-day and reformatted for display, followed by the image count; an article
            // with 3 images shows the formatted date, a dot and 3.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
            SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            @Override
            protected void convert(ViewHolder holder, final Article article, int position) {
                holder.setText(R.id.title, article.getTitle());
                ((EmotionTextView) holder.getView(R.id.subtitle)).setEmojText(article.getSummary(),10);
                // If the date cannot be parsed, the description is cleared for this row.
                try {
                    holder.setText(R.id.description, String.format(Locale.getDefault(),"%s·%d张图",
                            sdf.format(yyyyMMdd.parse(article.getBeginTime())),article.getImgsNum()));
                } catch (ParseException e) {
                    holder.setText(R.id.description, "");
                    e.printStackTrace();
                }
                // Uses the article's background image, blurred, as the row image.
                ImgLoader.displayBlur(getActivity(), (ImageView) holder.getView(R.id.image), article.getBackimage());
                ImageButton imageButton = holder.getView(R.id.icon);
                // The icon mirrors the article's selected flag, which the item click handler
                // toggles.
                imageButton.setSelected(article.isSelected());
            }


        };
        // 13dp spacing shared by both orientations' decorations.
        int dp_13 = Utils.dip2px(mContext, 13);
        if (orientation == RecyclerView.HORIZONTAL) {
            int dp_23 = Utils.dip2px(mContext, 23);
            // Horizontal: 23dp padding before the first item; each item gets a 13dp gap on its
            // right and 28.5dp above and below.
            mRecyclerView.setPadding(dp_23, 0, 0, 0);

            final int paddingVertical = Utils.dip2px(mContext, 28.5f);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.left = 0;
                    outRect.right = dp_13;
                    outRect.top = outRect.bottom = paddingVertical;
                }
            });
            // No adapter is set on the list here in horizontal mode; onSuccess sets one once the
            // server says whether more articles exist.
            adapter.setOnItemClickListener(onItemClickListener);
        } else {
            // Vertical: the back button is hidden and each item gets 13dp at top, left and right.
            mBack.setVisibility(View.GONE);
            new SimpleItemDecotration(Utils.dip2px(mContext, 13)).setHeaderSpaceEnable(true);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.top = outRect.left = outRect.right = dp_13;
                    outRect.bottom = 0;
                }
            });

            // The wrapper adds the footer after the items and calls onLoadMoreRequested for the
            // next page.
            LoadMoreWrapper wrapper = new LoadMoreWrapper(adapter);
            footerView = new CustomFootView(mContext);
            footerView.setEnabled(false);
            // A click on the footer requests the next page again, for example after a failed load.
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLoadMoreRequested();
                }
            });
            wrapper.setLoadMoreView(footerView);
            wrapper.setOnLoadMoreListener(this);
            adapter.setOnItemClickListener(onItemClickListener);
            mRecyclerView.setAdapter(wrapper);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code is forwarded, and only when a listener is set.
        if (requestCode == REQUEST_CHOOSE_ARTICLE) {
            if (resultCode == Activity.RESULT_OK) {
                if(onItemSelectedListener != null){
                    Serializable serializableExtra = data.getSerializableExtra("data");
                    // The chosen articles may come back as an ArrayList or a LinkedList
                    LinkedList<Article> finalArticles = new LinkedList<>();
                    // An ArrayList is copied into a new LinkedList and a LinkedList is used as is;
                    // any other type leaves the list empty, and it is still passed on.
                    if (serializableExtra instanceof ArrayList) {
                        ArrayList<Article> articleArrayList = (ArrayList<Article>) serializableExtra;
                        for (Article a : articleArrayList) {
                            finalArticles.add(a);
                        }
                    }else if(serializableExtra instanceof LinkedList){
                        finalArticles = (LinkedList<Article>) serializableExtra;
                    }
                    onItemSelectedListener.onSelected(finalArticles);
                }
            }
        }
    }

    /**
     * A refresh sends lastTime "0" and replaces mData; otherwise lastTime is the last loaded
     * article's value, so a list ending in an article with lastTime 12345 asks for the page after
     * "12345".
     */
    private void loadPageData(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        if(mData.isEmpty() || isRefresh)
            params.put("lastTime", "0");
        else
            params.put("lastTime", String.valueOf(mData.get(mData.size() - 1).getLastTime()));
        // Both user parameters carry the current user's id.
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("currentUserId", UserConfig.getInstance().getUserId());
        params.put("size", String.valueOf(PAGE_SIZE));

        final int orientation = getArguments().getInt("Orientation");
        // Cleared while the request is in flight so onLoadMoreRequested cannot start a second one;
        // only the vertical failure paths and a full vertical page set it again.
        autoLoadNext = false;
        APIClient.get("https://api.travelapp.example/app/v2/travels/myTravelsList", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                if(isRefresh){
                    // The loading layer is shown only for refreshes, not for next pages.
                    stateLayout.showLoading();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                stateLayout.hideLoading();
                // Footer state is only updated in vertical mode, the only one with a footer.
                if (orientation == RecyclerView.VERTICAL) {
                    footerView.setLoadStateLoadFail();
                    autoLoadNext = true;
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<UserArticleItem> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<UserArticleItem>>() {
                });
                // Only result code 10000 updates the list. Any other code shows the server
                // message and is handled like a failed load.
                if (resp.getResultCode() == 10000) {
                    final List<Article> dto = resp.getResult().getDto();
                    if (isRefresh) {
                        // A refresh drops the old rows before the new page is appended.
                        mData.clear();
                    }
                    mData.addAll(dto);
                    if (orientation == RecyclerView.HORIZONTAL) {
                        // A "more" entry is appended when the server reports further articles
                        if (TextUtils.equals(resp.getExpand(), "1")) {
                            // Horizontal: each load that reports more builds a new wrapper with
                            // the "more" view as its trailing item; otherwise the plain adapter is
                            // used and the empty layer is shown when no article exists.
                            LoadMoreWrapper loadMoreWrapper = new LoadMoreWrapper(adapter);
                            View moreView = View.inflate(mContext, R.layout.item_choose_article_more, null);
                            // The fragment is the "more" view's click listener, so its clicks
                            // arrive in onClick.
                            moreView.setOnClickListener(ChooseArticleFragment.this);
                            loadMoreWrapper.setLoadMoreView(moreView);
                            mRecyclerView.setAdapter(loadMoreWrapper);
                        } else {
                            mRecyclerView.setAdapter(adapter);
                            if(mData.size() == 0){
                                stateLayout.showEmpty();
                            }
                        }
                    } else {
                        // With PAGE_SIZE 5, a page of 3 marks the end and leaves autoLoadNext
                        // false; a page of exactly 5 allows another request, which may return
                        // nothing and then mark the end.
                        if (dto.size() < PAGE_SIZE) {
                            footerView.setLoadStateComplete();
                        } else {
                            autoLoadNext = true;
                        }
                        // In vertical mode this is the wrapper, which refreshes the items and the
                        // footer.
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                    stateLayout.hideLoading();
                } else {
                    Toast.makeText(mContext, resp.getResultMsg(), Toast.LENGTH_SHORT).show();
                    stateLayout.hideLoading();
                    if (orientation == RecyclerView.VERTICAL) {
                        footerView.setLoadStateLoadFail();
                        autoLoadNext = true;
                    }
                }
            }
        });
    }

    MultiItemTypeAdapter.OnItemClickListener onItemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // The clicked position indexes mData directly.
            Article article = mData.get(position);
            // A selected article is removed; an unselected one is added only while fewer than six
            // are chosen, so a seventh click changes nothing.
            if (article.isSelected()) {
                articles.remove(article);
                article.setSelected(false);
            } else if(articles.size() < 6){
                articles.add(article);
                article.setSelected(!article.isSelected());
            }
            // OK is enabled only with a selection, and its label shows the count out of six, for
            // example 2/6 with two chosen.
            mOk.setEnabled(articles.size() != 0);
            mOk.setText(String.format(Locale.getDefault(),"确定(%d/6)",articles.size()));
            // Redraws every row so each icon's selected state matches its article.
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    };

    @Override
    @OnClick({R.id.back, R.id.ok})
    public void onClick(View view) {
        // Back and OK clicks come through the view binding. Views that set this fragment as their
        // click listener, such as the horizontal "more" view, also arrive here, and the root case
        // opens ChooseArticleActivity for result.
        switch (view.getId()) {
            case R.id.root:
                Intent intent = new Intent(getActivity(), ChooseArticleActivity.class);
                startActivityForResult(intent, REQUEST_CHOOSE_ARTICLE);
                break;
            case R.id.back:
                // Back asks the hosting chat or group chat activity to switch its bottom panel;
                // any other host does nothing.
                if(mContext instanceof ChatActivity){
                    ((ChatActivity)mContext).switchBottomPanel(4);
                }else if(mContext instanceof GroupChatActivity){
                    ((GroupChatActivity)mContext).switchBottomPanel(4);
                }
                break;
            case R.id.ok:
                // Horizontal: the selection goes to the listener, then every flag, the list, the
                // button label and the scroll position are reset.
                if (orientation == RecyclerView.HORIZONTAL) {
                    if(onItemSelectedListener != null){
                        onItemSelectedListener.onSelected(articles);
                    }
                    articles.clear();
                    for (int i = 0; i < mData.size(); i++) {
                        mData.get(i).setSelected(false);
                    }
                    mOk.setEnabled(false);
                    mOk.setText(R.string.action_ok);
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    mRecyclerView.scrollToPosition(0);
                } else {
                    // Vertical: the selection is returned under the "data" key, the same key
                    // onActivityResult reads, and the host activity finishes.
                    Intent intent1 = new Intent();
                    intent1.putExtra("data", articles);
                    getActivity().setResult(Activity.RESULT_OK, intent1);
                    getActivity().finish();
                }
                break;

        }
    }

    @Override
    public View createLoadingLayer() {
        // Loading and empty layers for the status layout; both are inflated anew on each call.
        return View.inflate(mContext,R.layout.layout_loading, null);
    }

    @Override
    public View createEmptyLayer() {
        return View.inflate(mContext, R.layout.layout_empty_article, null);
    }

    @Override
    public View createErrorLayer() {
        // No error layer is provided.
        return null;
    }

    @Override
    public void onLoadMoreRequested() {
        // Only the vertical list loads further pages
        if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).getOrientation() == RecyclerView.VERTICAL) {
            if (autoLoadNext) {
                loadPageData(false);
            }
        }
    }

    /**
     * Starts true so the first load-more request can run.
     */
    boolean autoLoadNext = true;
}
