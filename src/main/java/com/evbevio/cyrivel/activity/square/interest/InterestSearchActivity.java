/*
 * Runs a search screen for tags, backed by a remote tag service and a local history table. On
 * creation it blurs a background image and fills three sections: tags this user used before (from
 * the local table), recommended tags, and a paged list of all tags. Typing into the input box
 * sends a fuzzy search on every change. Its results replace those sections, and responses that
 * arrive after the text has changed are dropped. Picking or creating a tag either returns it to
 * the caller through the launching intent (FOR_SEND) or opens another screen (FOR_MAIN).
 */
package com.evbevio.cyrivel.activity.square.interest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.GlideApp;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.plus.DynamicSendActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreScrollListView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.widget.AutoNextLineLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Field state is shared between the request callbacks and the views: resultData feeds the search
 * list, allData feeds the all-tags list, and hotData feeds the recommended chips.
 */
public class InterestSearchActivity extends BaseActivity{
    private TextView cancel, no_name, createTV;
    private LoadMoreScrollListView result_listview, all_listview;
    private AutoNextLineLayout used_layout, hot_layout;
    private ArrayList<InterestWords> hotData = new ArrayList<>();
    private ArrayList<InterestWords> resultData = new ArrayList<>();
    private ArrayList<InterestWords> allData = new ArrayList<>();
    private BaseAdapter resultAdapter, allAdapter;
    private EditText input;
    private ImageView cleanInput, searchBg;
    /**
     * Last trimmed text of the input box. onTextChanged updates it, and the empty-text branch
     * reads it to decide whether to restore the default sections.
     */
    private String keyword = "";
    private LinearLayout root;
    private RelativeLayout createRL;
    private LinearLayout used_ll, hot_ll, all_ll;
    /**
     * Tags the current user used before, read from the local table in initData, newest first. The
     * TextWatcher reads its size, so initData must run before any text change.
     */
    private List<InterestWords> usedData;
    /**
     * The launching intent. In FOR_SEND mode it is filled with the chosen tag and handed back
     * through setResult, so the caller gets its own intent back with extra fields.
     */
    private Intent intent;
    public static final int FOR_MAIN = 0;
    public static final int FOR_SEND = 1;
    /**
     * Chooses what a pick does. FOR_SEND returns the tag to the caller, and FOR_MAIN opens a
     * detail or compose screen. It falls back to FOR_MAIN when the caller sent no "where" extra.
     */
    private int where = FOR_MAIN;
    //是否已经将全部数据加载了
    private int expand =  1;
    /**
     * Intent extra key holding a local image file path. The image is shown blurred behind the
     * screen, and the file is deleted in onDestroy.
     */
    public static final String BACKGROUNDPATH = "BACKGROUNDPATH";
    private String mBackgroudFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_search);
        // The order matters: initData uses the views found by initView, and initEvent's text
        // watcher reads usedData loaded by initData.
        initView();
        initData();
        initEvent();
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity while a view has focus only closes the soft
        // keyboard. It returns the hide result instead of passing the event on.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    private void initView() {
        cancel = (TextView) findViewById(R.id.des_cancel);
        no_name = (TextView) findViewById(R.id.no_name);
        input = (EditText) findViewById(R.id.des_seach);
        cleanInput = (ImageView) findViewById(R.id.del_clean);
        searchBg = (ImageView) findViewById(R.id.search_bg);
        result_listview = (LoadMoreScrollListView) findViewById(R.id.resutl_listview);
        all_listview = (LoadMoreScrollListView) findViewById(R.id.all_listview);
        used_ll = (LinearLayout) findViewById(R.id.used_interest_ll);
        hot_ll = (LinearLayout) findViewById(R.id.hot_interest_ll);
        all_ll = (LinearLayout) findViewById(R.id.all_interest_ll);
        hot_layout = (AutoNextLineLayout) findViewById(R.id.hot_layout);
        createTV = (TextView) findViewById(R.id.tv_create);
        used_layout = (AutoNextLineLayout) findViewById(R.id.used_layout);
        createRL = (RelativeLayout) findViewById(R.id.rl_create);
    }

    private void initData() {
        intent = getIntent();
        where =  intent.hasExtra("where")?intent.getIntExtra("where", FOR_MAIN):FOR_MAIN;
        mBackgroudFilePath = getIntent().getStringExtra(BACKGROUNDPATH);
        //背景图片
        GlideApp.with(mContext)
                .load(mBackgroudFilePath)
                .optionalTransform(new BlurTransformation(15))
                .into(searchBg);

        // Fetches the first page of the all-tags list. allData is still empty here, so no
        // createTime cursor is sent.
        loadData(true);
        getRecommentWord();//热门推荐

        // Local query through LitePal, limited to rows whose friendId is the current user id and
        // sorted by createTime descending. Each row becomes a chip in the used section, using
        // state 0.
        usedData = DataSupport.where("friendId = ?", UserConfig.getInstance().getUserId()).order("createTime desc").find(InterestWords.class);
        if(usedData.size() > 0) {
            used_ll.setVisibility(View.VISIBLE);
            for(int i = 0; i < usedData.size(); i++){
                addInterestView(0, usedData.get(i));
            }
            no_name.setVisibility(View.GONE);
        } else {
            used_ll.setVisibility(View.GONE);
        }
        // The search list uses highlight mode (true), which wraps names in # and colors the match.
        // The all-tags list uses plain mode with an icon.
        resultAdapter = new InterestAdapter(this, resultData, R.layout.item_interest_home, true);
        allAdapter = new InterestAdapter(this, allData, R.layout.item_interest_home, false);
        result_listview.setLoadMoreAdapter(resultAdapter);
        result_listview.setLoadMoreListener(new LoadMoreScrollListView.LoadMoreListener() {
            @Override
            public void loadMore() {

            }
        });
        // The list views page by 10, while the requests below ask the server for 20 items.
        result_listview.setPageSize(10);
        all_listview.setLoadMoreAdapter(allAdapter);
        all_listview.setPageSize(10);
        all_listview.setLoadMoreListener(new LoadMoreScrollListView.LoadMoreListener() {
            @Override
            public void loadMore() {
                // Paging continues only while the last response reported expand 0. A value of 1,
                // or the initial 1 before any response, stops further requests.
                if(expand == 0){
                    loadData(false);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the background image file passed in by the caller once the screen is destroyed.
        File file = new File(mBackgroudFilePath);
        if(file.exists()){
            file.delete();
        }

    }

    /**
     * Builds one tappable chip for a tag. state 0 puts it in the used-tags row and state 1 in the
     * recommended row. Any other value builds the view but attaches it nowhere.
     */
    private void addInterestView(int state, final  InterestWords interestWords) {
        TextView textView = new TextView(this);
        // The filter is set before setText, so TextView applies it to the text and names longer
        // than 20 characters are cut to their first 20.
        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        textView.setText(interestWords.getName());
        textView.setTextColor(getResources().getColor(R.color.color_444444));
        textView.setBackgroundResource(R.drawable.corner_interestwords_bg);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In send mode the chip's name and id go back to the caller and the screen closes.
                // Otherwise the tag's detail screen opens.
                if(where == FOR_SEND){//发布新鲜事时添加感冒词
                    intent.putExtra("interestwords", interestWords.getName());
                    intent.putExtra("tagId", interestWords.getExtid() + "");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    toInterest(interestWords);
                }
            }
        });
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        if(state == 0){
            used_layout.addView(textView);
        } else if(state == 1){
            hot_layout.addView(textView);
        }
    }


    private void initEvent() {
        createRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed input. Empty text does nothing, and text over 10 characters only shows a
                // toast, so the create request only ever receives 1 to 10 characters.
                String interestwords = input.getText().toString().trim();
                if(!TextUtils.isEmpty(interestwords)){
                    if(interestwords.length() > 10){
                        Utils.getInstance().showTextToast("每个感冒词最多10个字");
                    } else {
                        createInterestWords(interestwords);
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            // Time of the last over-length toast. Starting at 2000 makes the first check pass,
            // since the current time minus 2000 is far above 2000. Later toasts are then held to
            // one per 2 seconds.
            private long showTime = 2000;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                // This runs on every change, so each keystroke with non-empty text fires its own
                // search request. search's onSuccess discards answers for text that is no longer
                // in the box.
                keyword = input.getText().toString().trim();
                if(TextUtils.isEmpty(keyword)){
                    cleanInput.setVisibility(View.GONE);
                    // Clearing the text restores the default layout: the used section only if
                    // there is history, plus the recommended and all-tags sections, with the
                    // search list, create row and empty message hidden.
                    if(usedData.size() > 0){
                        used_ll.setVisibility(View.VISIBLE);
                    } else {
                        used_ll.setVisibility(View.GONE);
                    }
                    hot_ll.setVisibility(View.VISIBLE);
                    all_ll.setVisibility(View.VISIBLE);
                    result_listview.setVisibility(View.GONE);
                    createRL.setVisibility(View.GONE);
                    no_name.setVisibility(View.GONE);
                } else {
                    cleanInput.setVisibility(View.VISIBLE);
                    search(keyword, false);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Caps the input at 10 characters. For example, pasting 14 characters keeps the
                // first 10, deletes indices 10 to 13, and moves the cursor to the end.
                if (editable.length() > 10) {
                    if (System.currentTimeMillis() - showTime > 2000) {
                        showTime = System.currentTimeMillis();
                        Toast.makeText(mContext, getString(R.string.edit_text_overstep_prompt, 10), Toast.LENGTH_LONG).show();
                    }
                    editable.delete(10, editable.length());
                    // Setting the text again triggers this watcher a second time. The length is
                    // then exactly 10, so the branch is skipped and it does not loop.
                    input.setText(editable);
                    input.setSelection(input.length());
                }
            }
        });
        cleanInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text goes through onTextChanged's empty branch, which brings back
                // the default sections.
                input.setText("");
            }
        });
        result_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bound check ignores taps on positions past the data, such as a list footer
                // added by the load-more list view.
                if(position < resultData.size()){
                    if(where == FOR_SEND) {
                        intent.putExtra("interestwords", resultData.get(position).getName());
                        intent.putExtra("tagId", resultData.get(position).getExtid() + "");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        toInterest(resultData.get(position));
                    }
                }
            }
        });
        all_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This follows the same pick rule as the search list: return the tag in send mode,
                // otherwise open the tag screen.
                if(position < allData.size()){
                    if(where == FOR_SEND){
                        intent.putExtra("interestwords", allData.get(position).getName());
                        intent.putExtra("tagId", allData.get(position).getExtid() + "");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        toInterest(allData.get(position));
                    }
                }
            }
        });
    }

    /**
     * Creates a new tag for the current user while a loading dialog is shown. The dialog is
     * dismissed in both callbacks.
     */
    private void createInterestWords(final String name) {
        SimpleHUD.showLoadingMessage(mContext, "创建中...", false);
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("name", name);
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.app.example/app/tags/add", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(R.string.error_network);
                SimpleHUD.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String types) {
                SimpleHUD.dismiss();
                String result = responseInfo.result;
                LogUtil.i("LY", "创建感冒词json="+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success is the string "10000" in resultCode. The new tag's id is read from
                    // result.id and passed on as tagId, with state 0 in both branches.
                    if("10000".equals(jsonObject.getString("resultCode"))){
                        Utils.getInstance().showTextToast("创建成功");
                        String tagId = jsonObject.getJSONObject("result").optString("id");
                        if(where == FOR_SEND) {
                            intent.putExtra("interestwords", name);
                            intent.putExtra("tagId", tagId);
                            intent.putExtra("state", 0);
                            setResult(RESULT_OK, intent);
                        } else {
                            Intent intent1 = new Intent(InterestSearchActivity.this, DynamicSendActivity.class);
                            intent1.putExtra("interestwords", name);
                            intent1.putExtra("tagId", tagId);
                            intent1.putExtra("state", 0);
                            startActivity(intent1);
                        }
                        finish();
                    } else {
                        // For any other result code, the server's resultMsg is shown. On a JSON
                        // error the HUD is already dismissed and only a stack trace is printed.
                        Utils.getInstance().showTextToast(jsonObject.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fuzzy search by name, with 20 items per page. When isLoadMore is true, the createTime of the
     * last loaded result is sent as a cursor. The only call, in the text watcher, passes false, so
     * each search replaces resultData.
     */
    private void search(final String keyword, final boolean isLoadMore){
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("name", keyword);
        params.addBodyParameter("pageSize", "20");
        if(isLoadMore){
            if(resultData.size() > 0) {
                params.addBodyParameter("createTime", resultData.get(resultData.size() - 1).getCreateTime());
            }
        }
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.app.example/app/tags/TagsListLike", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String types) {
                // The keyword is captured when the request is sent. If the box now holds different
                // text, this response is stale and is dropped, so only the latest typed query
                // updates the list.
                String keyInputed = input.getText().toString().trim();
                if(!keyword.equals(keyInputed)){//请求返回时与输入框的内容不一致
                    return;
                }
                String result = responseInfo.result;
                LogUtil.i("LY", "搜索感冒词结果json=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if("10000".equals(jsonObject.getString("resultCode"))){
                        JSONObject result1 = jsonObject.getJSONObject("result");
                        JSONArray data = result1.getJSONArray("data");
                        if(!isLoadMore){
                            resultData.clear();
                        }
                        // flag is set when any result name equals the keyword exactly. This
                        // decides below whether a create row is offered for that exact name.
                        boolean flag = false;
                        for(int i = 0; i < data.length(); i++){
                            JSONObject interest = data.getJSONObject(i);
                            InterestWords interestWords = new InterestWords();
                            interestWords.setCreateTime(interest.optString("createTime"));
                            interestWords.setExtid(interest.optString("id"));
                            interestWords.setName(interest.optString("name"));
                            interestWords.setState(interest.optInt("state"));
                            resultData.add(interestWords);
                            if(keyword.equals(interestWords.getName())){
                                flag = true;
                            }
                        }
                        // Any successful search hides the three default sections, whether or not
                        // it found results.
                        used_ll.setVisibility(View.GONE);
                        hot_ll.setVisibility(View.GONE);
                        all_ll.setVisibility(View.GONE);
                        if(resultData.size() > 0){
                            result_listview.setVisibility(View.VISIBLE);
                            resultAdapter.notifyDataSetChanged();
                            result_listview.HintAll();
                            no_name.setVisibility(View.GONE);
                            createRL.setVisibility(View.GONE);
                        } else {
                            result_listview.setVisibility(View.GONE);
                            // With no results, send mode offers the create row. Main mode instead
                            // shows a not-found message that embeds the keyword, with 12dp side
                            // margins.
                            if(where == FOR_SEND){
                                createRL.setVisibility(View.VISIBLE);
                                createRL.setVisibility(View.VISIBLE);
                                no_name.setVisibility(View.GONE);
                            } else {
                                no_name.setText("抱歉，暂无#" + keyword + "#这个感冒词");
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                layoutParams.setMargins(Utils.dip2px(mContext, 12), 0, Utils.dip2px(mContext, 12), 0);
                                no_name.setLayoutParams(layoutParams);
                                no_name.setVisibility(View.VISIBLE);
                                createRL.setVisibility(View.GONE);
                            }
                        }
                        if(!flag){//没有一样的命名
                           if(where == FOR_SEND){
                               createRL.setVisibility(View.VISIBLE);
                               String title = "创建#" + keyword + "#这个感冒词";
                               SpannableString spannableString = new SpannableString(title);
                               ForegroundColorSpan nameSpan = new ForegroundColorSpan(Color.parseColor("#308dff"));
                               // The colored span covers the keyword and its two # marks. For
                               // keyword "abc" the title is the two-character prefix, then
                               // "#abc#", then the suffix. start is 2 and end is 2+3+2=7,
                               // exclusive, so indices 2 to 6, "#abc#", are colored.
                               int start = 2;
                               int end = start + keyword.length() + 2;
                               spannableString.setSpan(nameSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                               createTV.setText(spannableString);
                               RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) createRL.getLayoutParams();
                               // The create row sits flush under a results list, but gets a 10dp
                               // top gap when it stands alone.
                               if(resultData.size() > 0){
                                   layoutParams.setMargins(0, 0, 0, 0);
                               } else {
                                   layoutParams.setMargins(0, Utils.dip2px(InterestSearchActivity.this, 10), 0, 0);
                               }
                               createRL.setLayoutParams(layoutParams);
                           }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads recommended tags once, from initData. Each item maps extId to the tag id and title to
     * the name, and becomes a chip in the recommended row (state 1).
     */
    private void getRecommentWord(){//获取推荐的感冒词
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.app.example/app/adDynamic/querySquareAdDynamic", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Here resultCode is read as an int and compared to 10000, unlike the string
                    // comparison used by the other requests.
                    if (jsonObject.optInt("resultCode")  == 10000) {
                        JSONArray array = jsonObject.getJSONArray("result");
                        hotData.clear();
                        if(array != null && array.length() > 0){
                            for(int i = 0; i < array.length(); i ++){
                                JSONObject interest1 = array.getJSONObject(i);
                                InterestWords interestWords = new InterestWords();
                                interestWords.setExtid(interest1.optString("extId"));
                                interestWords.setName(interest1.optString("title"));
                                interestWords.setState(interest1.optInt("state"));
                                hotData.add(interestWords);
                                addInterestView(1, interestWords);
                            }
                        }
                        // The recommended section is only ever made visible here. An empty answer
                        // leaves it as it was.
                        if(hotData.size() > 0) {
                            hot_ll.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Utils.getInstance().showTextToast(jsonObject.optString("resultMsg"));
                    }
                } catch (Exception e) {
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }



    /**
     * Requests one page of 20 tags for the all-tags list. After the first page, the createTime of
     * the last tag in allData is sent as the cursor for the next page, so pages must stay in
     * server order.
     */
    private void loadData(final boolean isRefrash) {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("pageSize", "20");
        if(allData.size() > 0) {
            params.addBodyParameter("createTime", allData.get(allData.size() - 1).getCreateTime());
        }
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.app.example/app/tags/HotTagsList", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo,String types) {
                String result = responseInfo.result;
                LogUtil.i("LY", "感冒公社搜索" + result);
                // pressJson receives the isRefrash flag but only appends new items to allData.
                pressJson(result, isRefrash);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }


    private void pressJson(String result, boolean isRefrash) {
        try {
            // An empty body returns early without touching the list footer or expand.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            if ("10000".equals(jsonObject.optString("resultCode"))) {
                JSONObject data = jsonObject.getJSONObject("result");
                // expand is read from the top-level object, not from result. optInt gives 0 when
                // the key is missing, which keeps paging enabled.
                expand = jsonObject.optInt("expand");
                JSONArray array = null;
                if (data.has("data")) {
                    array = data.getJSONArray("data");
                }
                if (array != null && array.length() > 0) {
                        int le = array.length();
                        for (int i = 0; i < le; i++) {
                            JSONObject jsonObject_state = array.getJSONObject(i);
                            InterestWords interestWords = new InterestWords();
                            interestWords.setExtid(jsonObject_state.optString("id"));
                            interestWords.setCreateTime(jsonObject_state.optString("createTime"));
                            interestWords.setName(jsonObject_state.optString("name"));
                            interestWords.setState(jsonObject_state.optInt("state"));
                            allData.add(interestWords);
                        }
                    }
                // A missing data array marks the load as failed. Otherwise expand picks the footer
                // state: 1 ends paging, and any other value allows another page.
                if (array == null) {
                    all_listview.loadMoreFail();
                } else {
                    if (expand == 1) {
                        all_listview.loadMoreEnd();
                    } else {
                        all_listview.loadMoreStart();
                    }
                }
                // The section is shown and the adapter refreshed only once at least one tag
                // exists, so a first page with no items leaves all_ll as laid out.
                if(allData.size() > 0){
                    all_ll.setVisibility(View.VISIBLE);
                    allAdapter.notifyDataSetChanged();
                }
            } else {
                Utils.getInstance().showTextToast("加载失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Row binder shared by both lists. isCheck true gives the search style, the name in # marks
     * with the query highlighted. False gives the plain style with a leading icon.
     */
    class InterestAdapter extends CommonAdapter<InterestWords> {
        boolean isCheck = true;
        public InterestAdapter(Context context, List<InterestWords> datas, int itemLayoutResID, boolean isCheck) {
            super(context, datas, itemLayoutResID);
            this.isCheck = isCheck;
        }
        @Override
        public void convert(ViewHolder holder, final InterestWords inWords, int position) {
            SpannableString spannableString = null;
            TextView name = (TextView) holder.getView(R.id.item_interest_word);
            TextView attention = (TextView) holder.getView(R.id.item_attention);
            // The follow label is always hidden in these rows.
            attention.setVisibility(View.GONE);
            if(isCheck) {
                String title = "#" + inWords.getName() + "#";
                spannableString = new SpannableString(title);
                String keyword = input.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    // The highlight anchors on the first occurrence of the keyword's first
                    // character, tried in lower case and then upper case, and runs for the
                    // keyword's length. For keyword "Cold" and title "#cold day#" (10 chars), 'c'
                    // is at 1 and end is min(1+4, 10)=5, so "cold" is colored.
                    String start = keyword.substring(0, 1).toLowerCase();
                    int startIndex = title.indexOf(start);
                    if(startIndex == -1) {
                        startIndex = title.indexOf(start.toUpperCase());
                    }
                    if(startIndex != -1) {
                        ForegroundColorSpan nameSpan = new ForegroundColorSpan(Color.parseColor("#308dff"));
                        // Clamping to the title length keeps setSpan within bounds when the match
                        // starts near the end. For example, keyword "dx" matching the 'd' at index
                        // 6 of "#cold#" would give end 8, which becomes 6.
                        int end = Math.min(startIndex + keyword.length(), title.length());
                        spannableString.setSpan(nameSpan, startIndex, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            } else {
                String title = inWords.getName();
                spannableString = new SpannableString(title);
                name.setTextColor(getResources().getColor(R.color.color_444444));
                name.setCompoundDrawablePadding(Utils.dip2px(InterestSearchActivity.this, 9));
                name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_icon_search2, 0, 0, 0);
            }
            name.setText(spannableString);
        }
    }

    /**
     * Opens the tag's own screen, passing its name as title along with its id and state.
     */
    private void toInterest(InterestWords interestWords){
        Intent intent = new Intent(InterestSearchActivity.this, InterestMainActivity.class);
        intent.putExtra("title", interestWords.getName());
        intent.putExtra("extid", interestWords.getExtid() + "");
        intent.putExtra("state", interestWords.getState());
        startActivity(intent);
    }
}
