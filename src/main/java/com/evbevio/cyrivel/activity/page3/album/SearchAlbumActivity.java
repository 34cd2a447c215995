/*
 * Searches albums by keyword and lists the results page by page. Pressing Enter in the search box
 * calls loadData(true), which sends a GET with the keyword and a paging cursor and replaces the
 * contents of mAlbumArrayList. Scrolling to the end calls loadMore, which calls loadData(false) to
 * append the next page. EventBus handlers, registered in initEvent and unregistered in onDestroy,
 * edit the same list when albums are deleted or their counts change elsewhere, such as in the
 * detail screen opened by tapping a result.
 */
package com.evbevio.cyrivel.activity.page3.album;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.AlbumSearchAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 搜索相薄
 */
public class SearchAlbumActivity extends BaseActivity implements View.OnKeyListener, View.OnClickListener, AdapterView.OnItemClickListener, LoadMoreListView.LoadMoreListener, TextWatcher {

    private View mViewRoot;
    private ImageView mDelAll;
    private Button mCancel;
    private EditText mKeyword;
    private View mTopLayout;
    private SwipeRefreshLayout mRefreshLayout;
    private LoadMoreListView mListView;
    /**
     * Backing list shared by reference with the adapter; loadData, onItemDelete and onItemUpdated
     * change it in place and then call notifyDataSetChanged so the list view shows the change.
     */
    ArrayList<Album> mAlbumArrayList = new ArrayList<>();
    private AlbumSearchAdapter mAdapter;


    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initView must run before
        // initEvent, because initEvent sets listeners on the fields initView assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_building);
        initView();
        initEvent();
    }

    private void initEvent() {
        // Paired with the unregister in onDestroy, so this instance receives delete and update
        // events only while it exists.
        EventBus.getDefault().register(this);
        mCancel.setOnClickListener(this);
        mDelAll.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setLoadMoreListener(this);
    }

    private void initView() {
        mCancel = (Button) findView(R.id.cancel);
        mKeyword = (EditText) findView(R.id.keyword);
        mTopLayout = findView(R.id.padding_top);
        mListView = (LoadMoreListView) findView(R.id.listview);
        mRefreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
        mDelAll = (ImageView) findView(R.id.del_clean);
        mViewRoot = findView(R.id.fl_litview_root);
        mKeyword.setHintTextColor(getResources().getColor(R.color.textMutedColor));
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mTopLayout.setBackgroundColor(Color.TRANSPARENT);
        mCancel.setTextColor(getResources().getColor(R.color.color_5a5a5d));
        // Pull-to-refresh is turned off, so a search only starts from the Enter key.
        mRefreshLayout.setEnabled(false);

        //搜索框
        mKeyword.setHint(R.string.hint_search_album);
        mKeyword.setBackgroundResource(R.drawable.selector_search_edit_back);
        mKeyword.setTextColor(getResources().getColor(R.color.textSharpColor));
        mKeyword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search, 0, 0, 0);
        mKeyword.setPadding(Utils.dip2px(mContext, 10), 0, Utils.dip2px(mContext, 30), 0);
        mViewRoot.setBackgroundColor(Color.TRANSPARENT);
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mListView.setDividerHeight(0);

        // The adapter is given mAlbumArrayList itself rather than a copy, which is why later
        // in-place edits show up after notifyDataSetChanged.
        mAdapter = new AlbumSearchAdapter(mContext, mAlbumArrayList, R.layout.item_search_album);
        mListView.setLoadMoreAdapter(mAdapter);
        mListView.HintAll();
        mListView.setPageSize(10);

        // The key listener starts searches; the text watcher only toggles the clear icon.
        mKeyword.setOnKeyListener(this);
        mKeyword.addTextChangedListener(this);

        showSoftKeyBoard(mKeyword);
        // setLayerCreator(this) lets the status layout ask createEmptyLayer for the view shown by
        // showEmpty.
        mGenericStatusLayout = new MyGenericStatusLayout(mContext);
        mGenericStatusLayout.attachTo(mListView);
        mGenericStatusLayout.setLayerCreator(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up half of an Enter press triggers a search, so one press sends one request
        // instead of two. Returning true consumes it; other keys return false and are handled
        // normally.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            loadData(true);
            return true;
        }
        return false;
    }

    /**
     * isRefresh true starts a new search and replaces the results; false fetches the next page and
     * appends it.
     */
    private void loadData(final boolean isRefresh) {
        // Both guards return before any request is made, so no loading dialog appears and the list
        // is left as it is.
        if (CommonUtils.isNetworkUnavailable()) {
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        }
        //搜索关键词不能为空
        if (TextUtils.isEmpty(mKeyword.getText().toString())) {
            Toast.makeText(mContext, R.string.tip_search_article, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The cursor is "0" for a refresh or an empty list; otherwise it comes from the last
        // loaded album. For example, if the last album has updateTime 1500 and greateCount 7, the
        // next page request sends "1500" and "7".
        params.put("updateTime", isRefresh || mAlbumArrayList.size() <= 0 ? "0" : (String.valueOf(mAlbumArrayList.get(mAlbumArrayList.size() - 1).getUpdateTime())));
        params.put("titile", mKeyword.getText().toString());
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("greateCount", isRefresh || mAlbumArrayList.size() <= 0 ? "0" : (String.valueOf(mAlbumArrayList.get(mAlbumArrayList.size() - 1).getGreateCount())));
        APIClient.get("https://api.travelapp.example/cyrivel/app//v2/photogreate/searchPhotoGraphic", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                SimpleHUD.showLoadingMessage(mContext, true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SimpleHUD.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String outToast) {
                // The body is parsed as a list of albums wrapped in HttpResp; only result code
                // 10000 counts as success.
                HttpResp<List<Album>> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<Album>>>() {
                });
                if (httpResp.getResultCode() == 10000) {
                    // The list is cleared only after a successful refresh response arrives, so the
                    // old results stay visible while the request is running or if it fails.
                    if (isRefresh) {
                        mAlbumArrayList.clear();
                    }
                    List<Album> albumList = httpResp.getResult();
                    mAlbumArrayList.addAll(albumList);
                    mAdapter.notifyDataSetChanged();
                    // The list view receives the size of this page alone, not the total, so it can
                    // judge whether more pages remain.
                    mListView.loadMoreState(albumList.size());
                    // The empty layer depends on the whole list, so an empty appended page does
                    // not hide results already loaded.
                    if (mAlbumArrayList.isEmpty()) {
                        mGenericStatusLayout.showEmpty();
                    } else {
                        mGenericStatusLayout.hideEmpty();
                    }
                } else {
                    mListView.loadMoreFail();
                    Utils.getInstance().showTextToast(httpResp.getResultMsg());
                }
                // The keyboard is hidden after any parsed response, whether or not the server
                // reported success, but not on a network failure.
                hideSoftKeyBoard();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mListView.loadMoreFail();
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.del_clean:
                // Clearing the text fires onTextChanged, which then hides this clear icon.
                mKeyword.setText("");
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the list size, such as an extra row in the list view, are
        // ignored.
        if (position < mAlbumArrayList.size()) {
            AlbumDetailActivity.actionStartForResult(mContext, String.valueOf(mAlbumArrayList.get(position).getId()));
        }
    }

    @Override
    public void loadMore() {
        loadData(false);
    }

    @Subscribe
    public void onItemDelete(ItemDeletedEvent event) {
        // Events for other item classes are skipped. Only the first album with a matching id is
        // removed, and the adapter is refreshed even when nothing matched.
        if (event == null || !event.getClazz().equals(Album.class)) return;
        for (Iterator<Album> iterator = mAlbumArrayList.iterator(); iterator.hasNext(); ) {
            Album next = iterator.next();
            if (next.getId() == event.getId()) {
                iterator.remove();
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onItemUpdated(ItemUpdateEvent<HashMap<String, String>> eventInfo) {
        // The event data map must hold the keys comment, like and readNum as integer strings; a
        // missing key or a non-numeric value makes Integer.parseInt throw. Only the first album
        // with the matching id is updated.
        for (Album album : mAlbumArrayList) {
            if (album.getId() == eventInfo.getId()) {
                album.setCommentCount(Integer.parseInt(eventInfo.getData().get("comment")));
                album.setGreateCount(Integer.parseInt(eventInfo.getData().get("like")));
                album.setReadCount(Integer.parseInt(eventInfo.getData().get("readNum")));
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon shows only when the trimmed text is not empty, so a box holding only
        // spaces keeps the icon hidden.
        if (mKeyword.getText().toString().trim().toUpperCase(Locale.getDefault()).length() > 0) {
            mDelAll.setVisibility(View.VISIBLE);
        } else {
            mDelAll.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View createEmptyLayer() {
        // Supplies the empty-result view for the status layout, replacing the default text with
        // the search-specific message.
        View layer = View.inflate(mContext, R.layout.layout_empty, null);
        ((TextView) layer.findViewById(R.id.text_empty)).setText(this.getString(R.string.search_result_is_empty));
        return layer;
    }
}
