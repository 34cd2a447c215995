/*
 * Shows a keyword search screen for articles and lists the results. Pressing Enter in the keyword
 * field calls search(), which sends the raw field text as the "parmStr" query parameter. On
 * success, search() replaces the contents of mData and refreshes the adapter, and mData is the
 * same list the adapter and onItemClick read by position. EventBus is registered in onCreate and
 * unregistered in onDestroy, and while registered, ItemUpdateEvent messages patch the counts on
 * matching rows.
 */
package com.evbevio.cyrivel.activity.article;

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
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.plus.choosephoto.util.CommonAdapter;
import com.evbevio.cyrivel.activity.plus.choosephoto.util.ViewHolder;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchArticleActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnKeyListener {

    LoadMoreListView listView;
    SwipeRefreshLayout refreshLayout;
    CommonAdapter<Article> adapter;
    /**
     * Backing list handed to the adapter at construction; it is only mutated in place (clear,
     * addAll, setters), so the adapter and onItemClick always see the current results.
     */
    private List<Article> mData = new ArrayList<>();
    EditText mKeyword;
    Button mCancel;
    private ImageView mDelAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_building);

        initView();

        adapter = new CommonAdapter<Article>(mContext, mData, R.layout.item_search_article) {

            DateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());

            // One Date and one formatter serve every row, so each convert call must set mDate's
            // time before formatting, or a row would show the previous row's date.
            Date mDate = new Date();

            @Override
            public void convert(ViewHolder helper, Article item, int position) {
                TextView title = helper.getView(R.id.title);
                TextView nickname = helper.getView(R.id.nickname);
                EmotionTextView content = helper.getView(R.id.content);
                TextView read = helper.getView(R.id.read);
                TextView good = helper.getView(R.id.good);
                TextView date = helper.getView(R.id.date);

                // Date.setTime takes milliseconds since the epoch, so getLastTime is treated as a
                // millisecond timestamp.
                mDate.setTime(item.getLastTime());

                title.setText(item.getTitle());
                nickname.setText(item.getNickName());
                content.setEmojText(item.getContent(),12);
                read.setText(String.format(Locale.getDefault(), "阅读 %s", CommonUtils.formatNumber(item.getReadNum())));
                // The good view shows getCommNum, the same field UpdateItemData overwrites from
                // the event's "like" value.
                good.setText(String.format(Locale.getDefault(), "推荐 %s", CommonUtils.formatNumber(item.getCommNum())));
                date.setText(dateFormat.format(mDate));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setBackgroundColor(0xFFFFFFFF);
        // Paired with unregister in onDestroy so the bus holds this activity only while it exists.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        findViewById(R.id.padding_top).setBackgroundColor(0xFFffffff);
        mKeyword = (EditText) findViewById(R.id.keyword);
        mKeyword.setHintTextColor(getResources().getColor(R.color.textMutedColor));
        listView = (LoadMoreListView) findViewById(R.id.listview);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mCancel = (Button) findViewById(R.id.cancel);
        mDelAll = (ImageView)findViewById(R.id.del_clean);
        mDelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mKeyword.setText("");
            }
        });
        mCancel.setTextColor(getResources().getColor(R.color.textPrimaryColor));
        // Pull-to-refresh is disabled, so results only change through search() or UpdateItemData.
        refreshLayout.setEnabled(false);
        mKeyword.setHint(R.string.hint_search_article);
        mKeyword.setBackgroundResource(R.drawable.selector_search_edit_back);
        mKeyword.setTextColor(getResources().getColor(R.color.textSharpColor));
        mKeyword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search, 0, 0, 0);
        listView.setBackgroundColor(getResources().getColor(R.color.window_bg));
        listView.setPadding(Utils.dip2px(this, 15), 0, 0, 0);
        listView.setDivider(new ColorDrawable(Color.parseColor("#dbdbdb")));
        listView.setDividerHeight(Utils.dip2px(this, .5f));
        mKeyword.setOnKeyListener(this);
        mKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is used, and trimming keeps the clear button hidden when the
                // field holds only spaces.
                String content = mKeyword.getText().toString().trim().toUpperCase(Locale.getDefault());
                if (content.length() > 0) {
                    mDelAll.setVisibility(View.VISIBLE);
                } else {
                    mDelAll.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit detaches the list's empty view.
                listView.setEmptyView(null);
            }
        });

        // The status layout wraps the list, and this activity acts as its layer creator, so
        // showEmpty displays the view built by createEmptyLayer.
        mGenericStatusLayout = new MyGenericStatusLayout(mContext);
        mGenericStatusLayout.attachTo(listView);
        mGenericStatusLayout.setLayerCreator(this);
    }

    @Override
    public void onClick(View view) {
        // Case and default share one branch, so a click on any view routed here closes the screen.
        switch (view.getId()) {
            case R.id.cancel:
            default:
                finish();
                break;
        }
    }

    /**
     * Network state is checked before the keyword, so offline users get the network toast even
     * with an empty field. The emptiness check uses the untrimmed text, so a keyword of "  "
     * passes and is sent as-is.
     */
    private void search() {
        if (CommonUtils.isNetworkUnavailable()) {
            Utils.getInstance().showTextToast(R.string.error_network);
        } else if (TextUtils.isEmpty(mKeyword.getText().toString())) {
            Toast.makeText(mContext, R.string.tip_search_article, Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> param = new HashMap<String, String>();
            param.put("parmStr", mKeyword.getText().toString());

            APIClient.get("https://api.travelapp.example/app/v2/travels/searchTravels", param, new RequestCallBackChild() {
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
                public void onSuccess(ResponseInfo<String> resp, String content) {

                    // InitStringFieldAsEmpty makes fastjson initialise String fields to "" rather
                    // than null, so the text setters in convert receive empty strings for missing
                    // fields.
                    HttpResp<List<Article>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<List<Article>>>() {
                    }, Feature.InitStringFieldAsEmpty);
                    // Only result code 10000 replaces the list. Any other code shows the server
                    // message as a toast and leaves the previous results on screen.
                    if (result.getResultCode() == 10000) {
                        mData.clear();
                        mData.addAll(result.getResult());
                        adapter.notifyDataSetChanged();

                        // An empty result list shows the empty layer, and one or more hits hide
                        // it.
                        if (mData.isEmpty()) {
                            mGenericStatusLayout.showEmpty();
                        } else {
                            mGenericStatusLayout.hideEmpty();
                        }
                    } else {
                        Toast.makeText(mContext, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }
                    // Runs after either branch, so the keyboard closes whether or not results
                    // arrived.
                    hideSoftKeyBoard();
                }
            });
        }
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mData directly, which matches the adapter because both use the same
        // list.
        Article article = mData.get(position);
        Intent intent = new Intent(this, ArticleDetailActivity.class);
        // The detail screen receives the id as a string extra, so 42 is sent as "42".
        intent.putExtra("EXTRA_ARTICLE_ID", String.valueOf(article.getId()));
        startActivity(intent);
    }

    // Runs the search when the Enter key is released in the keyword field.
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = true;
        // Only the key-up event triggers a search, so one Enter press searches once. The key-down
        // event returns false and passes through to the field.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            search();
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public View createEmptyLayer() {
        // Inflated fresh each time the status layout asks for its empty layer.
        View layout = View.inflate(mContext, R.layout.layout_empty, null);
        ((TextView) layout.findViewById(R.id.text_empty)).setText(getString(R.string.search_result_is_empty));
        return layout;
    }

    @Subscribe
    public void UpdateItemData(ItemUpdateEvent event) {

        // Only events whose type is 2 are handled. The loop updates the first article with a
        // matching id and returns, so any later duplicates are left unchanged.
        if (event != null && event.getType() == 2) {
            for (Article item : mData) {
                if (item.getId() == event.getId()) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> data = (HashMap<String, String>) event.getData();
                    // The map's "like" string becomes the comment count and "readNum" the read
                    // count, so {"like":"5","readNum":"120"} sets commNum to 5 and readNum to 120
                    // before the list redraws.
                    item.setCommNum(Integer.valueOf(data.get("like")));
                    item.setReadNum(Integer.valueOf(data.get("readNum")));
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching the activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
