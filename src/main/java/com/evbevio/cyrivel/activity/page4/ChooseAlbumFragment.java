/*
 * Shows the current user's albums, fetched from the server a page at a time, and lets the user
 * pick up to six of them. The "Orientation" argument picks one of two modes. In the horizontal
 * strip, OK hands the picks to an OnItemSelectedListener and resets the selection. In the vertical
 * list, which pages through a load-more footer, OK returns the picks to the host activity as its
 * result. mData is the adapter's backing list and albums holds the picks; each Album's selected
 * flag tracks whether it is in albums, and autoLoadNext lets only one page request run at a time.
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.album.ChooseAlbumActivity;
import com.evbevio.cyrivel.adapter.SimpleItemDecotration;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lsjwzh.loadingeverywhere.GenericStatusLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the status layout's layer factory, as the click handler for back, OK and the horizontal
 * "more" view, and as the load-more listener for the vertical footer.
 */
public class ChooseAlbumFragment extends Fragment implements
        GenericStatusLayout.ILayerCreator,
        View.OnClickListener,
        LoadMoreWrapper.OnLoadMoreListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.back)
    ImageButton mBack;
    @BindView(R.id.ok)
    Button mOk;

    /**
     * Page size sent with each request; a vertical page that returns fewer albums than this ends
     * paging.
     */
    private static final int PAGE_SIZE = 5;
    /**
     * Request code for ChooseAlbumActivity, matched again in onActivityResult.
     */
    private static final int REQUEST_CHOOSE_ALBUM = 1000;
    private OnItemSelectedListener onItemSelectedListener;
    private CustomFootView footerView;
    Context mContext;
    int orientation;
    View rootView;
    MyGenericStatusLayout stateLayout;
    /**
     * Passed to the adapter when it is built, so it is only ever updated in place with clear and
     * addAll, never reassigned.
     */
    List<Album> mData = new ArrayList<>();
    CommonAdapter<Album> adapter;
    /**
     * Picked albums in click order, at most 6; they are the same objects as in mData, so clearing
     * a flag in mData and removing the album from here stay paired.
     */
    LinkedList<Album> albums = new LinkedList<>();
    /**
     * A click toggles the album at that position: a picked album is removed and unflagged, and an
     * unpicked one is added only while fewer than 6 are picked, so a seventh pick is ignored. OK
     * is enabled when at least one album is picked, and its label shows the count, e.g. 3 picks
     * give 3/6.
     */
    MultiItemTypeAdapter.OnItemClickListener onItemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            final Album album = mData.get(position);
            if (album.isSelected()) {
                albums.remove(album);
                album.setSelected(false);
            } else {
                if (albums.size() < 6) {
                    albums.add(album);
                    album.setSelected(!album.isSelected());
                }
            }
            mOk.setEnabled(albums.size() != 0);
            mOk.setText(String.format(Locale.getDefault(), "确定(%d/6)", albums.size()));
            // Calls the recycler's current adapter, which may be a LoadMoreWrapper, so the footer
            // or "more" view is redrawn as well.
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates, binds, sets up the views and starts the first load. Later calls
        // reuse the cached view, detaching it from its old parent first, because Android throws if
        // a view that still has a parent is added elsewhere.
        if (rootView == null) {
            rootView = View.inflate(mContext, R.layout.fragment_article, null);
            ButterKnife.bind(this, rootView);
            initView();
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
        stateLayout = new MyGenericStatusLayout(mContext);
        stateLayout.attachTo(mRecyclerView);
        stateLayout.setLayerCreator(this);
        mOk.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // newInstance stores this value as a boxed Integer, so getInt reads it back.
        orientation = getArguments().getInt("Orientation");
        manager.setOrientation(orientation);
        mRecyclerView.setLayoutManager(manager);
        // The item layout depends on orientation. Each row shows the title, the image count, a
        // blurred first image when the list has one, and the selection state.
        adapter = new CommonAdapter<Album>(mContext, orientation == LinearLayoutManager.HORIZONTAL ? R.layout.item_choose_album : R.layout.item_choose_album_vertical, mData) {

            @Override
            protected void convert(ViewHolder holder, Album album, int position) {
                holder.setText(R.id.ext_title, album.getPhotoName());
                holder.setText(R.id.ext_content, String.valueOf(album.getImageList().size()));
                if (!album.getImageList().isEmpty()) {
                    ImgLoader.displayBlur(getActivity(), (ImageView) holder.getView(R.id.image), album.getImageList().get(0));
                }
                holder.getView(R.id.state).setSelected(album.isSelected());
            }
        };
        int dp_13 = Utils.dip2px(mContext, 13.0f);
        // Horizontal mode adds 23dp left padding, a 13dp gap after each item and 28.5dp above and
        // below. No adapter is set here; the first load's onSuccess or onFailure sets one.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            mRecyclerView.setPadding(Utils.dip2px(mContext, 23f), 0, 0, 0);
            final int paddingVertical = Utils.dip2px(mContext, 28.5f);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.left = 0;
                    outRect.right = dp_13;
                    outRect.top = outRect.bottom = paddingVertical;
                }
            });
            adapter.setOnItemClickListener(onItemClickListener);
        } else {
            mBack.setVisibility(View.GONE);
            new SimpleItemDecotration(Utils.dip2px(mContext, 13.0f)).setHeaderSpaceEnable(true);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.left = outRect.right = outRect.top = dp_13;
                    outRect.bottom = 0;
                }
            });
            LoadMoreWrapper wrapper = new LoadMoreWrapper<>(adapter);
            footerView = new CustomFootView(mContext);
            footerView.setEnabled(false);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLoadMoreRequested();
                }
            });
            wrapper.setLoadMoreView(footerView);
            wrapper.setOnLoadMoreListener(this);
            adapter.setOnItemClickListener(onItemClickListener);
            mRecyclerView.setAdapter(wrapper);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Set to false when a request starts and back to true only after a failure or a full vertical
     * page, so a short page stops further automatic loading.
     */
    boolean autoLoadNext = true;

    private void loadPageData(final boolean isRefresh) {
        final int orientation = getArguments().getInt("Orientation");
        autoLoadNext = false;
        // The cursor is "0" on refresh or when nothing is loaded yet, otherwise the update time of
        // the last loaded album. After five albums, for example, the next request uses the fifth
        // album's time with a page size of "5".
        APIClient.queryPhotoGraphicMyListForIM(isRefresh || mData.size() == 0 ? "0" : String.valueOf(mData.get(mData.size() - 1).getUpdateTime()), UserConfig.getInstance().getUserId(), String.valueOf(PAGE_SIZE), new RequestCallBackChild() {

            @Override
            public void onStart() {
                super.onStart();
                // The full loading layer is shown only on refresh; loading more relies on the
                // footer instead.
                if (isRefresh) {
                    stateLayout.showLoading();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                // On failure, the vertical footer shows a failed state and loading is allowed
                // again; the horizontal strip gets the plain adapter so any loaded albums stay
                // visible.
                if (orientation == LinearLayoutManager.VERTICAL) {
                    footerView.setLoadStateLoadFail();
                    autoLoadNext = true;
                } else {
                    mRecyclerView.setAdapter(adapter);
                }
                stateLayout.hideLoading();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<List<Album>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<Album>>>() {
                });
                // 10000 is checked as the success code. Any other code shows the message and is
                // handled like a failed load.
                if (resp.getResultCode() == 10000) {
                    List<Album> data = resp.getResult();
                    if (isRefresh) {
                        mData.clear();
                    }
                    mData.addAll(data);
                    if (orientation == LinearLayoutManager.HORIZONTAL) {
                        // An expand value of "1" makes the strip end in a tappable "more" view
                        // routed to onClick. Otherwise the plain adapter is used, and the empty
                        // layer appears if no albums are loaded.
                        if (TextUtils.equals(resp.getExpand(), "1")) {
                            LoadMoreWrapper wrapper = new LoadMoreWrapper<>(adapter);
                            View loadMore = View.inflate(mContext, R.layout.item_choose_article_more, null);
                            loadMore.setOnClickListener(ChooseAlbumFragment.this);
                            wrapper.setLoadMoreView(loadMore);
                            mRecyclerView.setAdapter(wrapper);
                        } else {
                            mRecyclerView.setAdapter(adapter);
                            if (mData.size() == 0) {
                                stateLayout.showEmpty();
                            }
                        }
                    } else {
                        // For example, 3 albums against a page size of 5 mark the footer complete
                        // and leave autoLoadNext false, while exactly 5 allow the next page.
                        if (data.size() < PAGE_SIZE) {
                            footerView.setLoadStateComplete();
                        } else {
                            autoLoadNext = true;
                        }
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                    stateLayout.hideLoading();
                } else {
                    Toast.makeText(mContext, resp.getResultMsg(), Toast.LENGTH_SHORT).show();
                    stateLayout.hideLoading();
                    if (orientation == LinearLayoutManager.VERTICAL) {
                        footerView.setLoadStateLoadFail();
                        autoLoadNext = true;
                    }
                }
            }
        });
    }

    @OnClick({R.id.back, R.id.ok})
    @Override
    public void onClick(View v) {
        // Back and OK reach here through the binding. initView later replaces OK's listener with
        // this fragment, so OK clicks arrive without the binding's debounce.
        switch (v.getId()) {
            case R.id.back:
                // Only chat hosts react, by switching their bottom panel to 4; any other host does
                // nothing.
                if (mContext instanceof ChatActivity) {
                    ((ChatActivity) mContext).switchBottomPanel(4);
                } else if (mContext instanceof GroupChatActivity) {
                    ((GroupChatActivity) mContext).switchBottomPanel(4);
                }
                break;
            // Opens ChooseAlbumActivity, whose result arrives in onActivityResult.
            case R.id.root:
                startActivityForResult(new Intent(getActivity(), ChooseAlbumActivity.class), REQUEST_CHOOSE_ALBUM);
                break;
            case R.id.ok:
                // The listener receives the live albums list, which is cleared as soon as it
                // returns, so it must copy anything it keeps. All flags, the OK button and the
                // scroll position are then reset.
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onSelected(albums);
                    }
                    albums.clear();
                    for (int i = 0; i < mData.size(); i++) {
                        mData.get(i).setSelected(false);
                    }
                    mOk.setEnabled(false);
                    mOk.setText(R.string.action_ok);
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    mRecyclerView.scrollToPosition(0);
                } else {
                    // The LinkedList goes into the "data" extra as a Serializable, and the host
                    // activity finishes with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("data", albums);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The "data" extra is copied into a new list if it is an ArrayList and used directly if it
        // is a LinkedList; any other type leaves the list empty. The result is forwarded only when
        // a listener is set.
        if (requestCode == REQUEST_CHOOSE_ALBUM && resultCode == Activity.RESULT_OK) {
            if (onItemSelectedListener != null) {
                Serializable serializableExtra = data.getSerializableExtra("data");
                List<Album> albums = new LinkedList<>();
                if (serializableExtra instanceof ArrayList) {
                    for (Album album : (ArrayList<Album>) serializableExtra) {
                        albums.add(album);
                    }
                } else if (serializableExtra instanceof LinkedList) {
                    albums = (LinkedList<Album>) serializableExtra;
                }
                onItemSelectedListener.onSelected((LinkedList<Album>) albums);
            }
        }
    }

    @Override
    public View createLoadingLayer() {
        return View.inflate(mContext, R.layout.layout_loading, null);
    }

    @Override
    public View createErrorLayer() {
        return null;
    }

    /**
     * Reuses the article empty layout with the album icon and text.
     */
    @Override
    public View createEmptyLayer() {
        View empty = View.inflate(mContext, R.layout.layout_empty_article, null);
        TextView text = (TextView) empty.findViewById(R.id.text);
        text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.photography_none, 0, 0);
        text.setText(R.string.album_is_empty);
        return empty;
    }

    /**
     * Only vertical lists page here, and only while no request is running; the horizontal "more"
     * view goes through onClick instead.
     */
    @Override
    public void onLoadMoreRequested() {
        if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL) {
            if (autoLoadNext) {
                loadPageData(false);
            }
        }
    }

    /**
     * The orientation is 0 or 1, matching LinearLayoutManager.HORIZONTAL and VERTICAL, and is
     * stored under "Orientation".
     */
    public static ChooseAlbumFragment newInstance(@IntRange(from = 0, to = 1) int orientation) {
        Bundle b = new Bundle();
        b.putSerializable("Orientation", orientation);
        ChooseAlbumFragment fragment = new ChooseAlbumFragment();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Callback that receives the picked albums.
     */
    interface OnItemSelectedListener {
        void onSelected(LinkedList<Album> albums);
    }
}
