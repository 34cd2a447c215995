/*
 * Runs a keyword search for albums, shows the results in a paged list, and lets the user open an
 * album's details. Pressing Enter starts a fresh search through loadData(true), and scrolling to
 * the end fetches the next page through loadData(false). Both calls write into one shared list
 * that also backs the adapter. EventBus messages about deleted or updated albums change that same
 * list, so the results stay in step with what happens on the detail screen. The subscription is
 * registered when the views are set up and removed in onDestroy.
 */
package com.evbevio.cyrivel.activity.album;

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
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.adapter.AlbumSearchAdapter;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UserConfig;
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

public class SearchAlbumActivity extends BaseActivity implements View.OnKeyListener, View.OnClickListener, AdapterView.OnItemClickListener, LoadMoreListView.LoadMoreListener, TextWatcher {
    private Button mCancel;
    private EditText mKeyword;
    private View mTopLayout;
    private LoadMoreListView mListView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * The adapter is built on this very list, so it is cleared, appended to and edited in place,
     * never replaced; the adapter only shows changes after notifyDataSetChanged is called.
     */
    ArrayList<Album> mAlbumArrayList = new ArrayList<>();


    private ImageView mDelAll;
    private AlbumSearchAdapter mAdapter;
    private View mViewRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_building);
        initView();
        initEvent();

    }

    private void initEvent() {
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
// 顶部
        mTopLayout.setBackgroundColor(0x0000000);

        mCancel.setTextColor(getResources().getColor(R.color.textPrimaryColor));
        // 刷新
        mRefreshLayout.setEnabled(false);


        mKeyword.setHint(R.string.hint_search_album);
        mKeyword.setBackgroundResource(R.drawable.selector_search_edit_back);
        mKeyword.setTextColor(getResources().getColor(R.color.textSharpColor));
        mKeyword.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.search, 0, 0, 0);
        mKeyword.setPadding(Utils.dip2px(mContext, 10), 0,
                Utils.dip2px(mContext, 30), 0);


        mViewRoot.setBackgroundColor(0x0000000);
        mListView.setDivider(new ColorDrawable(0x0000000));
        mListView.setDividerHeight(0);
        // The adapter and the fields used by the search callbacks are only ready once initView has
        // run, which onCreate does before initEvent.
        mAdapter = new AlbumSearchAdapter(mContext, mAlbumArrayList, R.layout.item_search_album);
        mListView.setLoadMoreAdapter(mAdapter);
        mListView.HintAll();
        // Pages are sized at 10, and loadMoreState later receives the size of each page that comes
        // back.
        mListView.setPageSize(10);

        mKeyword.setOnKeyListener(this);
        mKeyword.addTextChangedListener(this);
        showSoftKeyBoard(mKeyword);

        // This activity acts as the layer creator, so the empty state shown by showEmpty comes
        // from createEmptyLayer below.
        mGenericStatusLayout = new MyGenericStatusLayout(mContext);
        mGenericStatusLayout.attachTo(mListView);
        mGenericStatusLayout.setLayerCreator(this);
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        // Only the key release counts, so one Enter press starts one search instead of two, one on
        // key down and one on key up.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            loadData(true);
            isConsumed = true;
        }
        return isConsumed;
    }

    /**
     * With isRefresh true the search starts over and replaces the list; with false it asks for the
     * next page after the last album already shown.
     */
    private void loadData(final boolean isRefresh) {
        if (CommonUtils.isNetworkUnavailable()) {
            Utils.getInstance().showTextToast(R.string.error_network);
        } else if (!TextUtils.isEmpty(mKeyword.getText().toString())) {
            Map<String, String> param = new HashMap<String, String>();
            // Paging uses a cursor taken from the last album in the list. If the last album has
            // updateTime 1700 and greateCount 5, the request sends "1700" and "5". On a refresh,
            // or when the list is empty, both values are "0".
            param.put("updateTime", isRefresh ? "0" : mAlbumArrayList.size() > 0
                    ? String.valueOf(mAlbumArrayList.get(mAlbumArrayList.size() - 1).getUpdateTime()) : "0");
            param.put("titile", mKeyword.getText().toString());
            param.put("userId", UserConfig.getInstance().getUserId());
            param.put("greateCount", isRefresh ? "0" : mAlbumArrayList.size() > 0
                    ? String.valueOf(mAlbumArrayList.get(mAlbumArrayList.size() - 1).getGreateCount()) : "0");
            APIClient.get("https://api.service.example/app//v2/photogreate/searchPhotoGraphic", param, new RequestCallBackChild() {
                @Override
                public void onStart() {
                    super.onStart();
                    SimpleHUD.showLoadingMessage(SearchAlbumActivity.this.mContext, true);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    SimpleHUD.dismiss();
                }

                @Override
                public void onSuccess(ResponseInfo<String> resp, String reason) {
                    HttpResp<List<Album>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<List<Album>>>() {
                    });
                    // Only a result code of 10000 counts as success. Any other code marks the
                    // load-more as failed and shows the server's message.
                    if (result.getResultCode() == 10000) {
                        // The list is cleared inside the success branch, so a failed fresh search
                        // leaves the earlier results on screen.
                        if (isRefresh) {
                            mAlbumArrayList.clear();
                        }
                        List<Album> list = result.getResult();
                        mAlbumArrayList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // The size passed here is the size of this page, not of the whole list, so
                        // the list view can tell whether more pages may follow.
                        mListView.loadMoreState(list.size());

                        if (mAlbumArrayList.isEmpty()) {
                            mGenericStatusLayout.showEmpty();
                        } else {
                            mGenericStatusLayout.hideEmpty();
                        }
                    } else {
                        mListView.loadMoreFail();
                        Utils.getInstance().showTextToast(result.getResultMsg());
                    }
                    // The keyboard is hidden after any server reply, whether the search worked or
                    // not. A network failure does not hide it.
                    hideSoftKeyBoard();
                }

                @Override
                public void onFailure(HttpException error, String message) {
                    super.onFailure(error, message);
                    mListView.loadMoreFail();
                    Utils.getInstance().showTextToast(R.string.error_network);
                }
            });
        } else {
            Toast.makeText(mContext, R.string.tip_search_article, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.del_clean:
                // Clearing the text also runs onTextChanged, which hides this clear button again.
                mKeyword.setText("");
                break;
            case R.id.cancel:
                finish();

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the size of the data are ignored, so only rows backed by an album
        // open its details.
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
        // Only events for the Album class are handled here. A null event is also ignored.
        if (event == null || !event.getClazz().equals(Album.class)) {
            return;
        }
        for (Iterator<Album> iterator = mAlbumArrayList.iterator(); iterator.hasNext(); ) {
            Album e = iterator.next();
            // Only the first album with a matching id is removed. The adapter is refreshed whether
            // or not a match was found.
            if (e.getId() == event.getId()) {
                iterator.remove();
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onItemUpdated(ItemUpdateEvent<HashMap<String, String>> event) {
        for (Album a : mAlbumArrayList) {
            if (a.getId() == event.getId()) {
                // Each of the keys "comment", "like" and "readNum" must hold an integer string.
                // Otherwise parseInt throws before the remaining counts are set.
                a.setCommentCount(Integer.parseInt(event.getData().get("comment")));
                a.setGreateCount(Integer.parseInt(event.getData().get("like")));
                a.setReadCount(Integer.parseInt(event.getData().get("readNum")));
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is trimmed, so input made only of spaces keeps the clear button hidden.
        String content = mKeyword.getText().toString()
                .trim().toUpperCase(Locale.getDefault());
        if (content.length() > 0) {
            mDelAll.setVisibility(View.VISIBLE);
        } else {
            mDelAll.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public View createEmptyLayer() {
        // Builds the view shown when a search returns no albums, with the search-specific empty
        // message in place of the layout's default text.
        View layout = View.inflate(mContext,R.layout.layout_empty,null);
        ((TextView)layout.findViewById(R.id.text_empty)).setText(getString(R.string.search_result_is_empty));
        return layout;
    }
}
