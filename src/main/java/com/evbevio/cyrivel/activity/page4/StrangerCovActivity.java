package com.evbevio.cyrivel.activity.page4;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.ConversationAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.im.listener.IMessageDispatchListener;
import com.evbevio.cyrivel.im.listener.MessageDispatcher;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.util.Utils;
import com.cyrivel.msgsys.network.protocol.response.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations with strangers (临时会话), newest first; the Messages tab shows them as one
 * row ("70"). A row opens the stranger chat with that user.
 */
public class StrangerCovActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        IMessageDispatchListener {

    private SwipeMenuListView listView;
    private ConversationAdapter adapter;
    /**
     * The adapter's backing list; onRefresh refills it in place.
     */
    private final ArrayList<ConversationDb> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stranger_conversation);
        setTitle("临时会话");
        listView = (SwipeMenuListView) findView(R.id.conversation_list);
        listView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(StrangerCovActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x46, 0x43)));
                deleteItem.setWidth(Utils.dip2px(StrangerCovActivity.this, 74));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        });
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                long result = ConversationManager.getInstance(getApplication()).delete(mData.get(position).getConvId());
                if (result != 0L) {
                    onRefresh();
                } else {
                    Utils.getInstance().showTextToast("删除失败");
                }
                return false;
            }
        });
        adapter = new ConversationAdapter(mContext, mData, R.layout.item_conversation) {
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                if (getCount() == 0) {
                    mGenericStatusLayout.showEmpty();
                } else {
                    mGenericStatusLayout.hideEmpty();
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MessageDispatcher.getInstance().register(this);
        onRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MessageDispatcher.getInstance().unregister(this);
    }

    private void onRefresh() {
        List<ConversationDb> list = ConversationManager.getInstance(getApplication()).queryStrangerConversation();
        mData.clear();
        mData.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View createEmptyLayer() {
        View emptyView = View.inflate(this, R.layout.layout_empty, null);
        TextView emptyTip = (TextView) emptyView.findViewById(R.id.text_empty);
        emptyTip.setText(getString(R.string.no_conversations));
        emptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_messages, 0, 0);
        return emptyView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConversationDb item = mData.get(position);
        Intent intent = new Intent(this, StrangerChatActivity.class);
        intent.putExtra("friendId", item.getConvId());
        intent.putExtra("friendHeadIcon", item.getCovPhoto());
        intent.putExtra("friendName", item.getTitle());
        intent.putExtra("EXTRA_CHAT_FROM", item.getExtType());
        intent.putExtra("conv", item);
        startActivity(intent);
    }

    @Override
    public void onReceiveChatMessage(Message message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    public void onReceiveNotifyMessage(Message message) {

    }
}
