/*
 * Searches articles by keyword and lists the matches, each opening a detail screen when tapped.
 * Pressing Enter in the keyword box calls search, which checks the network and the query, sends
 * the text as the "parmStr" parameter, and on success replaces the contents of mData and refreshes
 * the adapter that renders that same list. A status layout attached to the list shows the
 * empty-result view when a search returns nothing. While the activity is alive it is registered on
 * the default EventBus, so item update events can patch read and recommend counts of rows already
 * shown; it unregisters in onDestroy.
 */
package com.evbevio.cyrivel.activity.page3.article;

import android.content.Intent;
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
import com.alibaba.fastjson.parser.Feature;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Article;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.http.ResponseInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchArticleActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnKeyListener {

    LoadMoreListView listView;
    EditText mKeyword;
    SwipeRefreshLayout refreshLayout;
    Button mCancel;
    CommonAdapter<Article> adapter;

    /**
     * Clear button for the keyword box, shown only while the trimmed text is non-empty.
     */
    private ImageView mDelAll;

    /**
     * Backing list shared with the adapter: search mutates it in place and then notifies the
     * adapter, so it must never be replaced by a new list instance.
     */
    private List<Article> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_building);
        this.initView();

        // The formatter and Date live in the adapter, and the one Date is reset to each item's
        // lastTime before formatting, so no Date is created per row; a lastTime on 5 March renders
        // as 03月05日.
        adapter = new CommonAdapter<Article>(mContext, mData, R.layout.item_search_article) {

            DateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
            Date mDate = new Date();

            @Override
            public void convert(ViewHolder holder, Article item, int position) {
                TextView title = holder.getView(R.id.title);
                TextView nickname = holder.getView(R.id.nickname);
                EmotionTextView content = holder.getView(R.id.content);
                TextView readNum = holder.getView(R.id.read);
                TextView commNum = holder.getView(R.id.good);
                TextView date = holder.getView(R.id.date);

                mDate.setTime(item.getLastTime());

                title.setText(item.getTitle());
                nickname.setText(item.getNickName());
                content.setEmojText(item.getContent(), 12);

                readNum.setText(String.format(Locale.getDefault(), "阅读 %s",
                        CommonUtils.formatNumber(item.getReadNum())));
                commNum.setText(String.format(Locale.getDefault(), "推荐 %s",
                        CommonUtils.formatNumber(item.getCommNum())));

                date.setText(dateFormat.format(mDate));
            }

        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Runs after initView, so white replaces the window_bg colour set there.
        listView.setBackgroundColor(Color.WHITE);
        // Paired with the unregister in onDestroy; without it UpdateItemData never receives
        // events.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        findViewById(R.id.padding_top).setBackgroundColor(Color.WHITE);

        mKeyword = (EditText) findViewById(R.id.keyword);
        mKeyword.setHintTextColor(getResources().getColor(R.color.textMutedColor));
        listView = (LoadMoreListView) findViewById(R.id.listview);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mCancel = (Button) findViewById(R.id.cancel);
        mDelAll = (ImageView) findViewById(R.id.del_clean);
        mDelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mKeyword.setText("");
            }
        });

        mCancel.setTextColor(getResources().getColor(R.color.color_5a5a5d));

        // Pull-to-refresh is turned off; results change only through a new search.
        refreshLayout.setEnabled(false);
        mKeyword.setHint(R.string.hint_search_article);
        mKeyword.setBackgroundResource(R.drawable.selector_search_edit_back);
        mKeyword.setTextColor(getResources().getColor(R.color.textSharpColor));
        mKeyword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search, 0, 0, 0);
        listView.setBackgroundColor(getResources().getColor(R.color.window_bg));
        listView.setPadding(Utils.dip2px(this, 15), 0, 0, 0);
        listView.setDivider(new ColorDrawable(Color.parseColor("#dbdbdb")));
        listView.setDividerHeight(Utils.dip2px(this, 0.5f));
        // Routes key events to onKey, which is the only place search is started.
        mKeyword.setOnKeyListener(this);

        mKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means text made only of spaces still hides the clear button.
                String keyWord = mKeyword.getText().toString().trim().toUpperCase(Locale.getDefault());
                if (keyWord.length() > 0) {
                    mDelAll.setVisibility(View.VISIBLE);
                } else {
                    mDelAll.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit.
                listView.setEmptyView(null);
            }
        });

        // The status layout wraps the list and asks this activity for its empty view through
        // createEmptyLayer.
        mGenericStatusLayout = new MyGenericStatusLayout(mContext);
        mGenericStatusLayout.attachTo(listView);
        mGenericStatusLayout.setLayerCreator(this);
    }

    @Override
    public void onClick(View view) {
        this.finish();
    }


    private void search() {

        // The network check comes first, so with no connection an empty query still gets the
        // network message, not the empty-query hint.
        if (CommonUtils.isNetworkUnavailable()) {
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        }

        // The untrimmed text is checked, so a query of only spaces is not treated as empty and is
        // sent.
        if (TextUtils.isEmpty(mKeyword.getText().toString())) {
            Toast.makeText(mContext, R.string.tip_search_article,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> apiParams = new HashMap<>();
        apiParams.put("parmStr", mKeyword.getText().toString());
        APIClient.get("https://api.example/demo/app/v2/travels/searchTravels", apiParams, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading indicator opened here is closed in onFinish.
                SimpleHUD.showLoadingMessage(mContext, true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SimpleHUD.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                HttpResp<List<Article>> httpResp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<List<Article>>>() {
                        },
                        Feature.InitStringFieldAsEmpty);

                // Only result code 10000 refreshes the list; any other code leaves the previous
                // results in place and shows the server's message.
                if (httpResp.getResultCode() == 10000) {
                    mData.clear();
                    // Results replace the old ones instead of appending, since the list is cleared
                    // first.
                    mData.addAll(httpResp.getResult());

                    adapter.notifyDataSetChanged();

                    // The empty view is toggled after notifying, so a search with no hits shows
                    // the empty layer rather than a blank list.
                    if (mData.isEmpty()) {
                        mGenericStatusLayout.showEmpty();
                    } else {
                        mGenericStatusLayout.hideEmpty();
                    }

                } else {
                    Toast.makeText(mContext, httpResp.getResultMsg(),
                            Toast.LENGTH_SHORT).show();
                }

                // The keyboard is hidden after both successful and failed result codes.
                hideSoftKeyBoard();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is used directly as an index into mData.
        Article item = mData.get(position);
        Intent i = new Intent(SearchArticleActivity.this, ArticleDetailActivity.class);
        // The id is passed as a string extra under EXTRA_ARTICLE_ID.
        i.putExtra("EXTRA_ARTICLE_ID", String.valueOf(item.getId()));

        startActivity(i);
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of Enter triggers, so one press searches once rather than on both down
        // and up; returning true consumes that event, while the key-down and all other keys fall
        // through.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            search();
            return true;
        }
        return false;
    }

    @Override
    public View createEmptyLayer() {

        // Inflated without a parent; the status layout decides where the returned view is placed.
        View layer = View.inflate(mContext, R.layout.layout_empty, null);
        TextView textView = (TextView) layer.findViewById(R.id.text_empty);
        textView.setText(getString(R.string.search_result_is_empty));
        return layer;
    }

    @Subscribe
    public void UpdateItemData(ItemUpdateEvent event) {
        // Events whose type is not 2 are ignored.
        if(event == null || event.getType() != 2) return;
        Iterator<Article> iterator = mData.iterator();
        while (iterator.hasNext()) {
            Article item = iterator.next();
            // Only the first article with a matching id is updated; the loop breaks after it, and
            // no match leaves the list unchanged.
            if (item.getId() == event.getId()) {
                // The event data is expected to be a string map whose "like" value becomes the
                // recommend count and whose "readNum" value becomes the read count.
                HashMap<String, String> map = (HashMap<String, String>) event.getData();
                item.setCommNum(Integer.valueOf(map.get("like")));
                item.setReadNum(Integer.valueOf(map.get("readNum")));

                // The adapter renders mData directly, so notifying after mutating the item is
                // enough to redraw the counts.
                adapter.notifyDataSetChanged();
                break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
