/*
 * Shows the user's recent one-to-one conversations as a friend list to pick from, and what a tap
 * does depends on the mode passed in the launching intent. onCreate loads familiar conversations
 * from ConversationManager and keeps only those whose type is "0". It hands the remaining list to
 * ConversationFriendAdapter and registers this activity as the listener for item clicks and the
 * title button. In choose mode a tap returns the conversation as the "data" result, and in share
 * mode it opens the share flow. The title button opens FriendActivity for the full contact list,
 * and an OK result from there is passed straight back to this activity's caller.
 */
package com.evbevio.cyrivel.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 最近活跃 聊天好友
 */

public class ConversationFriendListActivity extends BaseContacterActivity implements
        ConversationFriendAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Backing list for the adapter; only onCreate fills it, and pull-to-refresh is disabled, so it
     * is not reloaded while the screen is open.
     */
    private List<ConversationDb> mData = new ArrayList<>();
    private ConversationFriendAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Always replaced in onCreate by the intent extra; if the extra is absent the mode becomes
     * null, no branch in onItemClick matches, and the title button forwards a null mode.
     */
    private String currentMode =  "INTENT_EXTRA_MODE_CHOOSE";
    /**
     * Shared by the title-button launch and onActivityResult; a result arriving under any other
     * request code is ignored.
     */
    private static final int REQUEST_CHOOSE_CONTACTOR = 0x03e9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refresh_recycleview);

        currentMode = getIntent().getStringExtra("INTENT_EXTRA_MODE");

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        List<ConversationDb> datas = ConversationManager.getInsance(getApplication()).queryFamiliarConversation();
        // Removal goes through the iterator so the list can shrink while being walked; removing
        // from datas directly inside this loop would throw ConcurrentModificationException.
        Iterator<ConversationDb> iterator = datas.iterator();
        while (iterator.hasNext()){
            ConversationDb vo = iterator.next();
            // 只保留单聊会话
            if(!"0".equals(vo.getCovType())){
                iterator.remove();
            }
        }

        mData.clear();
        mData.addAll(datas);

        adapter = new ConversationFriendAdapter(mData, this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Must run after mData is filled, because it decides on emptiness; with no single-chat
        // conversations left it overlays a message.
        setEmptyView();

        titleNext.setText(R.string.action_contactor);
        titleNext.setOnClickListener(this);

        titleBack.setText(R.string.action_cancel);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        setTitle(R.string.title_choose_friend);
        refreshLayout.setEnabled(false);
    }

    private void setEmptyView(){
        // The message is added only when the base activity's content view is a RelativeLayout;
        // otherwise an empty list shows nothing.
        if(mContentView instanceof  RelativeLayout && mData.isEmpty()){
            TextView emptyView = new TextView(this);
            emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
            emptyView.setText(R.string.message_conversation_empty);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 60dp converted to pixels pushes the text down from the top of the full-size overlay.
            emptyView.setPadding(0, Utils.dip2px(this, 60.0F), 0, 0);
            ((RelativeLayout)mContentView).addView(emptyView, params);
        }
    }

    @Override
    public void onItemClick(View convertView, ConversationDb item, int position) {

        // Calling equals on the constant keeps a null mode from throwing; a null or unknown mode
        // makes the tap do nothing.
        if ("INTENT_EXTRA_MODE_CHOOSE".equals(currentMode)){

            Intent data = new Intent();
            data.putExtra("data", item);
            setResult(Activity.RESULT_OK, data);
            finish();

        }else if("INTENT_EXTRA_MODE_GIVE_GOODS".equals(currentMode)){

            // 赠送模式下不做处理

        }else if("INTENT_EXTRA_MODE_SHARE".equals(currentMode)){

            showShareToCyrivel(item.getSenderId(), item.getTitle(), item.getCovPhoto());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A contact chosen further down the chain arrives here as RESULT_OK and is forwarded
        // unchanged, so the original caller gets the same "data" extra and this screen closes too.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CHOOSE_CONTACTOR) {

            setResult(Activity.RESULT_OK, data);
            finish();

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.title_next:
            {
                Intent intent = new Intent(this, FriendActivity.class);
                intent.putExtra("INTENT_EXTRA_MODE", currentMode);

                if("INTENT_EXTRA_MODE_SHARE".equalsIgnoreCase(currentMode)){

                    // Share mode copies the payload this activity was started with on to the next
                    // picker.
                    intent.putExtra("data", getIntent().getSerializableExtra("data"));
                }
                startActivityForResult(intent, REQUEST_CHOOSE_CONTACTOR);
            }

            break;

            default:break;
        }
    }
}
