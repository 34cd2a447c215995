/*
 * Shows the notification conversations held by ConversationManager in a swipe-to-delete list, and
 * reloads them from storage on every resume and every incoming notification. A tapped item is
 * routed by its conversation type, either to NoticeMessageActivity with a title chosen per type
 * or, for type "40", to ApplyManagerActivity. Message callbacks are only received between onResume
 * and onPause.
 */
package com.evbevio.cyrivel.activity.message.conversation;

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
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.message.ConversationFragment;
import com.evbevio.cyrivel.activity.message.NoticeMessageActivity;
import com.evbevio.cyrivel.adapter.ConversationAdapter;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.im.listener.IMessageDispatchListener;
import com.evbevio.cyrivel.im.listener.MessageDispatcher;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.util.Utils;
import com.cyrivel.msgsys.network.protocol.response.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述 通知的会话列表
 */
public class NoticeConversationActivity extends BaseActivity implements AdapterView.OnItemClickListener, IMessageDispatchListener {
    /**
     * A ConversationAdapter whose notifyDataSetChanged also shows or hides the empty layer.
     */
    CommonAdapter<ConversationDb> adapter;
    SwipeMenuListView listView;
    /**
     * Filled only by onRefresh. The click and swipe handlers index it by list position.
     */
    ArrayList<ConversationDb> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_conversation);
        initView();
        titleBack.setText("消息");
    }

    private void initView() {

        listView = (SwipeMenuListView) findView(R.id.conversation_list);

        // 设置滑动菜单
        listView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(mContext);
                // The only menu item, so swipe clicks always arrive with index 0.
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                openItem.setWidth(Utils.dip2px(mContext, 90));
                openItem.setTitle("删除");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);

                // add to menu
                menu.addMenuItem(openItem);
            }
        });
        adapter = new ConversationAdapter(mContext, mData, R.layout.item_conversation) {
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                // Each data change toggles the empty layer built by createEmptyLayer, shown when
                // the adapter has no rows.
                if(getCount()==0) {
                    mGenericStatusLayout.showEmpty();
                }else{
                    mGenericStatusLayout.hideEmpty();
                }
            }
        };
        listView.setAdapter(adapter);
        setTitle(R.string.notification);
        listView.setOnItemClickListener(this);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0://删除消息
                        // Deletes by sender id. A non-zero return means something was removed, and
                        // the list is then reloaded from storage. A zero return shows a toast and
                        // leaves the list unchanged.
                        if (0 != ConversationManager.getInsance(getApplication()).deleteConversationById(mData.get(position).getSenderId())) {
                            onRefresh();
                        } else {
                            Utils.getInstance().showTextToast("删除失败");
                        }
                        break;
                }
                // Returning false lets SwipeMenuListView close the open menu.
                return false;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        MessageDispatcher.getInstance().register(this);
        // Reloading on every resume shows changes made by screens opened from here, such as the
        // unread reset that ApplyManagerActivity stores in its onPause.
        onRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MessageDispatcher.getInstance().unregister(this);
    }

    @Override
    public View createEmptyLayer() {
        View layout = View.inflate(this, R.layout.layout_empty, null);
        ((TextView)layout.findViewById(R.id.text_empty)).setText(getString(R.string.no_conversations));
        ((TextView)layout.findViewById(R.id.text_empty)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_messages, 0, 0);
        return layout;
    }

    /**
     * Clears and refills the same list instance the adapter holds, then notifies it, which also
     * updates the empty layer.
     */
    private void onRefresh() {
        List<ConversationDb> datas  =ConversationManager.getInsance(getApplication()).queryNotificationConversation();
        mData.clear();
        mData.addAll(datas);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConversationDb item = mData.get(position);
        String type = item.getCovType();
        // Each of these types opens NoticeMessageActivity with its own title. Type "40" is handled
        // below, and any other type does nothing on tap.
        if ("21".equals(type) || "31".equals(type) || "61".equals(type) ||
                "50".equals(type) || "80".equals(type) || ConversationFragment.ConversationTypeAlbum.equals(type) ||
                "110".equals(type) || ConversationFragment.ConversationTypeArticle.equals(type) || ConversationFragment.ConversationTypeCityNotice.equals(type)) {
            String title = "消息通知";
            if ("31".equals(type)){
                title = "邀约通知";
            }else if ("80".equals(type)){
                title = "好友行程通知";
            }else if ("50".equals(type)){
                title = "关注通知";
            }else if ("61".equals(type)){
                title = "拼车通知";
            }else if (ConversationFragment.ConversationTypeAlbum.equals(type)){
                title = "摄影集通知";
            }else if ("110".equals(type)){
                title = "Mark通知";
            }else if (ConversationFragment.ConversationTypeArticle.equals(type)){
                title = "途记通知";
            }else if ("21".equals(type)){
                title = "途友圈通知";
            }else if (ConversationFragment.ConversationTypeCityNotice.equals(type)){
                title = "城市通知";
            }

            startActivity(new Intent(this, NoticeMessageActivity.class)
                    .putExtra("count", item.getUnreadCount())
                    .putExtra("type", type)
                    .putExtra("title", title)
                    .putExtra("conversation", item));
        }else if("40".equals(type)) {   //邀约报名管理的通知
            // Passes the conversation as "conv" so that ApplyManagerActivity can reset its unread
            // count when it pauses.
            startActivity(new Intent(this, ApplyManagerActivity.class)
                    .putExtra("conv", item)
                    .putExtra("count", item.getUnreadCount())
                    .putExtra("userId", UserConfig.getInstance().getUserId()));
        }
    }

    @Override
    public void onReceiveChatMessage(final Message message) {
    }

    /**
     * Any notification triggers a full reload from storage on the UI thread. Chat messages are
     * ignored on this screen.
     */
    @Override
    public void onReceiveNotifyMessage(final Message message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }
}
