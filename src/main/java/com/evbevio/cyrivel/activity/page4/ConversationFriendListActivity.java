/*
 * Lists the user's existing conversations of type "0" and lets the user pick one, or choose a
 * contact through FriendActivity instead. What a tap does depends on the mode string in the
 * launching intent. In choose mode the picked conversation is returned as the "data" extra; in
 * share mode a share to it is shown. A result from FriendActivity is passed straight back to this
 * activity's caller.
 */
package com.evbevio.cyrivel.activity.page4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.ConversationFriendAdapter;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConversationFriendListActivity extends BaseContacterActivity implements ConversationFriendAdapter.OnClickListener, View.OnClickListener {
 
    private RecyclerView recyclerView;
    private List<ConversationDb> mData = new ArrayList<>();

    private ConversationFriendAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private static final int REQUEST_CHOOSE_CONTACTOR = 1001;
    //选择的模式
    private String currentMode = "INTENT_EXTRA_MODE_CHOOSE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_refresh_recycleview);
        // The extra replaces the field's default. If the intent carries no mode, currentMode
        // becomes null and no branch in onItemClick matches.
        currentMode = getIntent().getStringExtra("INTENT_EXTRA_MODE");
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        List<ConversationDb> conversationDbs = ConversationManager.getInstance(getApplication()).queryFamiliarTuyouConversation();
        // Filtering uses the iterator's own remove so the list can be changed while it is walked.
        Iterator<ConversationDb> iterator = conversationDbs.iterator();
        while (iterator.hasNext()) {
            ConversationDb conversationDb = iterator.next();
            // 只保留类型为 "0" 的会话
            if (!"0".equals(conversationDb.getCovType())) {
                iterator.remove();
            }
        }

        // mData is filled once here; nothing in this activity reloads it later.
        mData.clear();
        mData.addAll(conversationDbs);

        adapter = new ConversationFriendAdapter(mData, this);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        // Runs once, after the data is loaded, so the empty message reflects only this first
        // query.
        setEmptyView();
        titleNext.setText(R.string.action_contactor);
        titleNext.setOnClickListener(this);
        titleBack.setText(R.string.action_cancel);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        setTitle(R.string.title_choose_friend);
        // Pull-to-refresh is turned off, and the refresh container only hosts the list here.
        refreshLayout.setEnabled(false);
    }

    private void setEmptyView() {
        // The message is added only when the base class's content view is a RelativeLayout and
        // there are no conversations. The 60dp top padding moves the text down from the top edge.
        if (mContentView instanceof RelativeLayout) {
            if (mData.isEmpty()) {
                TextView tv = new TextView(this);
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                tv.setText(R.string.message_conversation_empty);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                int top = Utils.dip2px(this, 60);
                tv.setPadding(0, top, 0, 0);
                ((RelativeLayout) mContentView).addView(tv, lp);
            }
        }
    }

    @Override
    public void onSearch() {
    }

    @Override
    public void onItemClick(View view, ConversationDb data, int position) {
        if ("INTENT_EXTRA_MODE_CHOOSE".equals(currentMode)) {
            Intent intent = new Intent();
            intent.putExtra("data", data);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if ("INTENT_EXTRA_MODE_GIVE_GOODS".equals(currentMode)) {
        } else if ("INTENT_EXTRA_MODE_SHARE".equals(currentMode)) {
            showShareToCyrivel(data.getConvId(), data.getTitle(), data.getCovPhoto());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A contact chosen in FriendActivity is passed on unchanged as this activity's own result,
        // closing both screens in turn.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CHOOSE_CONTACTOR) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_next:
                Intent addIntent = new Intent(this, FriendActivity.class);
                addIntent.putExtra("INTENT_EXTRA_MODE", currentMode);
                // Only share mode passes the original "data" extra on. This check ignores case,
                // while onItemClick compares exactly.
                if ("INTENT_EXTRA_MODE_SHARE".equalsIgnoreCase(currentMode)) {
                    addIntent.putExtra("data", getIntent().getSerializableExtra("data"));
                }
                startActivityForResult(addIntent, REQUEST_CHOOSE_CONTACTOR);
                break;
        }
    }
}
