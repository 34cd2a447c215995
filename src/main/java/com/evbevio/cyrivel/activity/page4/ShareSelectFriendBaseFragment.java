/*
 * Shares the behavior of every share-target tab: a vertical list backed by mList, a data load left
 * to the subclass, and rendering of results delivered through mHandler. Subclasses load on other
 * threads and post MSG_UPDATE with a list, or MSG_EMPTY. The handler runs on the thread that
 * constructed the fragment, normally the main thread, and appends to mList before refreshing the
 * adapter. Clicks and search results both end in showShareToCyrivel.
 */
package com.evbevio.cyrivel.activity.page4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.ShareSelectFriendAdapter;
import com.evbevio.cyrivel.model.ShareFriendInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ShareSelectFriendBaseFragment extends Fragment
        implements ShareSelectFriendAdapter.OnClickListener, Handler.Callback {

    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    @BindView(R.id.rv_select_friend)
    RecyclerView mRecyclerView;

    Unbinder unbinder;

    protected final int REQUEST_CODE_SEARCH = 1;

    /**
     * Message codes posted to mHandler. MSG_QUERY_FRIENDS is ignored here and is acted on only by
     * a subclass that overrides handleMessage.
     */
    protected final int MSG_UPDATE = 1;
    protected final int MSG_EMPTY = 2;
    protected final int MSG_QUERY_FRIENDS = 3;

    protected Handler mHandler = new Handler(this);
    /**
     * The adapter receives this same list, so appending to it and notifying the adapter is how new
     * rows appear.
     */
    protected ArrayList<ShareFriendInfo> mList;
    private ShareSelectFriendAdapter mAdapter;

    public ShareSelectFriendBaseFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_select_friend, null);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        setAdapter();
        // mList is created in onCreate and outlives the view, so it is emptied before each reload.
        // Without this, a recreated view would show every row twice.
        mList.clear();
        loadData();
        return view;
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    private void setAdapter() {
        mAdapter = new ShareSelectFriendAdapter(getActivity(), true, getSearchHint(), mList);
        mAdapter.setClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    protected abstract void loadData();
    protected abstract String getEmptyPrompt();
    protected abstract String getSearchHint();

    /**
     * Orders by spell: "@" first, then empty or null spells, then ordinary spells by
     * String.compareTo, and "#" last. For the spells b, #, (empty), @, a the result is @, (empty),
     * a, b, #. Equal spells, or two empty ones, compare as 0.
     */
    protected void sort(List<ShareFriendInfo> list) {
        Collections.sort(list, new Comparator<ShareFriendInfo>() {
            @Override
            public int compare(ShareFriendInfo lhs, ShareFriendInfo rhs) {
                if (TextUtils.equals(lhs.getSpell(), rhs.getSpell())
                        || (TextUtils.isEmpty(lhs.getSpell()) && TextUtils.isEmpty(rhs.getSpell()))) {
                    return 0;
                }
                if ("@".equals(lhs.getSpell()) || "#".equals(rhs.getSpell())) {
                    return -1;
                } else if ("#".equals(lhs.getSpell()) || "@".equals(rhs.getSpell())) {
                    return 1;
                }
                if (TextUtils.isEmpty(lhs.getSpell())) {
                    return -1;
                }
                return lhs.getSpell().compareTo(rhs.getSpell());
            }
        });
    }

    @Override
    public void onSearch() {
        // The search screen gets the current list and hint. Its pick comes back to
        // onActivityResult under REQUEST_CODE_SEARCH.
        ShareSelectFriendSearchActivity.startResult(this, getSearchHint(), mList, REQUEST_CODE_SEARCH);
    }

    @Override
    public void onItemClick(View view, ShareFriendInfo data, int position) {
        showShareToCyrivel(data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending messages are removed after unbinding, so queued updates do not touch cleared
        // views. Messages posted after this point are still filtered by the guard in
        // handleMessage.
        unbinder.unbind();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A message that arrives while the fragment is detached or hidden is dropped, not
        // deferred, so the rows of that load are never shown.
        if (!isAdded() || !isVisible()) {
            return false;
        }
        switch (msg.what) {
            case MSG_UPDATE:
            {
                if (mTvEmpty != null) {
                    // msg.obj must be a List of ShareFriendInfo. The rows are appended to mList
                    // rather than swapped in, and an empty list shows the empty prompt instead.
                    List<ShareFriendInfo> friendList = (List<ShareFriendInfo>) msg.obj;
                    if (friendList.size() > 0) {
                        mTvEmpty.setVisibility(View.INVISIBLE);
                        mList.addAll(friendList);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mTvEmpty.setVisibility(View.VISIBLE);
                        mTvEmpty.setText(getEmptyPrompt());
                    }
                }
            }
            break;
            case MSG_EMPTY:
            {
                if (mTvEmpty != null) {
                    mTvEmpty.setVisibility(View.VISIBLE);
                    mTvEmpty.setText(getEmptyPrompt());
                }
            }
            break;
            default:
                break;
        }
        // Returning false lets Handler go on to its own handleMessage as well.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == Activity.RESULT_OK
                && data != null) {
            // The search screen returns its pick as a serializable extra under this key. A
            // cancelled search, or any other request code, is ignored.
            Serializable serializable = data.getSerializableExtra("com.evbevio.cyrivel.EXTRA_RESULT");
            if (serializable != null && serializable instanceof ShareFriendInfo) {
                ShareFriendInfo friendInfo = (ShareFriendInfo) serializable;
                showShareToCyrivel(friendInfo);
            }
        }
    }

    private void showShareToCyrivel(ShareFriendInfo friendInfo) {
        if (getActivity() instanceof ShareSelectFriendActivity) {
            // A positive group id selects the group form and passes the id as text, so 42 becomes
            // "42". Zero or a negative value means a single user, identified by getUserId.
            if (friendInfo.getGroupId() > 0) {
                ((ShareSelectFriendActivity)getActivity()).showShareToCyrivel(
                        true,
                        String.valueOf(friendInfo.getGroupId()),
                        friendInfo.getName(),
                        friendInfo.getUrl());
            } else {
                ((ShareSelectFriendActivity)getActivity()).showShareToCyrivel(
                        friendInfo.getUserId(),
                        friendInfo.getName(),
                        friendInfo.getUrl());
            }
        }
    }
}
