/*
 * Lets the user filter a friend/group list handed in by the caller and pick one entry, which is
 * returned as the activity result. startResult packs a hint and the full list into the intent.
 * onCreate binds the views, copies the list into mList, and attaches a text watcher. On each edit
 * the watcher rebuilds mResultList from search and refreshes both the adapter and the empty label.
 * Tapping a result returns it under EXTRA_RESULT with RESULT_OK and finishes; cancel finishes
 * without setting a result.
 */
package com.evbevio.cyrivel.activity.page4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.ShareSelectFriendAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.model.ShareFriendInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 选择分享流程
 * 选择好友/小组 分享按钮-搜索页面
 */
public class ShareSelectFriendSearchActivity extends BaseActivity {

    /**
     * These are the intent extra keys shared with callers: EXTRA_LIST and EXTRA_SEARCH_HINT go in
     * through startResult, and EXTRA_RESULT carries the chosen ShareFriendInfo back.
     */
    public static final String EXTRA_LIST = "com.evbevio.cyrivel.EXTRA_LIST";
    public static final String EXTRA_RESULT = "com.evbevio.cyrivel.EXTRA_RESULT";
    public static final String EXTRA_SEARCH_HINT = "com.evbevio.cyrivel.EXTRA_SEARCH_HINT";

    @BindView(R.id.ib_clear)
    ImageButton mIbClear;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.rv_friend)
    RecyclerView mRvFriend;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    private Unbinder mBind;
    private String mSearchHint;
    /**
     * mList holds every candidate passed in by the caller; mResultList holds only the current
     * matches.
     */
    private ArrayList<ShareFriendInfo> mList;
    private ArrayList<ShareFriendInfo> mResultList;
    private ShareSelectFriendAdapter mAdapter;
    private Pattern mPattern;

    /**
     * The fragment receives the choice in onActivityResult under requestCode. The list travels as
     * a Serializable extra, so its elements must be serializable.
     */
    public static void startResult(Fragment fragment, String searchHint, ArrayList<ShareFriendInfo> all, int requestCode){
        Intent intent = new Intent(fragment.getActivity(), ShareSelectFriendSearchActivity.class);
        intent.putExtra(EXTRA_SEARCH_HINT, searchHint);
        intent.putExtra(EXTRA_LIST, all);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_select_friend_search);
        mBind = ButterKnife.bind(this);
        initData();
        initViews();
        setListeners();
        setAdapter();
    }

    private void initData() {
        mList = new ArrayList<>();
        mResultList = new ArrayList<>();
        // The pattern matches runs of whitespace, so removing its matches leaves only visible
        // characters; input made only of spaces, tabs or newlines becomes empty.
        mPattern = Pattern.compile("\\s*|\t|\r|\n");
        Intent intent = getIntent();
        mSearchHint = intent.getStringExtra(EXTRA_SEARCH_HINT);
        if (TextUtils.isEmpty(mSearchHint)) {
            mSearchHint = "搜索：途友/小组";
        }
        Serializable serializable = intent.getSerializableExtra(EXTRA_LIST);
        // Without this extra, mList stays empty and every search yields no results.
        if (serializable != null) {
            mList.addAll((ArrayList<ShareFriendInfo>) serializable);
        }
    }

    private void initViews() {
        mEtSearch.setHint(mSearchHint);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRvFriend.setLayoutManager(manager);
    }

    private void setListeners() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // There are three cases. Whitespace-only input is cleared, which re-enters this
                // method with length 0. Other input is searched as typed, spaces included. Empty
                // input clears the results. mAdapter must already exist before any edit reaches
                // this method.
                if (s.length() > 0) {
                    Matcher matcher = mPattern.matcher(s);
                    String str = matcher.replaceAll("");
                    if (TextUtils.isEmpty(str)) {
                        s.clear();
                    } else {
                        List<ShareFriendInfo> search = search(s.toString());
                        // The list object is refilled in place rather than replaced, because it is
                        // the same object passed to the adapter in setAdapter.
                        mResultList.clear();
                        mResultList.addAll(search);
                        mAdapter.notifyDataSetChanged();
                        // The empty label shows only for a non-empty query with no match; for
                        // example, typing "zz" when no entry contains "ZZ" makes it visible.
                        if (search.size() > 0) {
                            mTvEmpty.setVisibility(View.INVISIBLE);
                        } else {
                            mTvEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    mResultList.clear();
                    mAdapter.notifyDataSetChanged();
                    mTvEmpty.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void setAdapter() {
        mAdapter = new ShareSelectFriendAdapter(this, false, null, mResultList);
        mAdapter.setClickListener(new ShareSelectFriendAdapter.OnClickListener() {
            @Override
            public void onItemClick(View item, ShareFriendInfo bean, int position) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_RESULT, bean);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onSearch() {
            }
        });
        mRvFriend.setAdapter(mAdapter);
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view fields bound in onCreate; a second unbind would throw.
        mBind.unbind();
    }

    @OnClick({R.id.cancel, R.id.ib_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.ib_clear:
                // Setting null text fires afterTextChanged with length 0, which clears the results
                // and hides the empty label.
                mEtSearch.setText(null);
                break;
        }
    }

    private List<ShareFriendInfo> search(String key) {
        List<ShareFriendInfo> result = new ArrayList<>();
        // An empty key gives an empty list; a bean matches when its name, user id or spell
        // contains the key.
        if (!TextUtils.isEmpty(key)) {
            for (ShareFriendInfo bean : mList) {
                if (checkKey(bean.getName(), key) || checkKey(bean.getUserId(), key) || checkKey(bean.getSpell(), key)) {
                    result.add(bean);
                }
            }
        }
        return result;
    }

    private boolean checkKey(String value, String key){
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)){
            return false;
        }
        // The key is upper-cased before the containment test but the value is not, so key "ab"
        // matches a spell of "ABC" and not a name of "abc"; a null or empty value gives false.
        return value.contains(key.toUpperCase());
    }
}
