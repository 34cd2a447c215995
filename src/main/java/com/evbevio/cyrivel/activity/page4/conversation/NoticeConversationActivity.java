/*
 * Shows the locally stored notification conversations in a swipeable list and opens a screen
 * chosen by each row's covType string. onRefresh reloads mData from ConversationManager, and the
 * adapter's notifyDataSetChanged override shows or hides the empty state. Every reload path goes
 * through onRefresh: onResume, a successful swipe delete and an incoming notify message. The
 * activity is registered with MessageDispatcher only between onResume and onPause. On pause it
 * writes a summary of the list (time, prefixed content and summed unread count) into the
 * conversation passed in the launching intent and saves it.
 */
package com.evbevio.cyrivel.activity.page4.conversation;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page1.together.TogetherManageActivity;
import com.evbevio.cyrivel.activity.page4.FollowFriendNoticeActivity;
import com.evbevio.cyrivel.activity.page4.NoticeMessageActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.AlarmSettingActivity;
import com.evbevio.cyrivel.adapter.ConversationAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.im.listener.IMessageDispatchListener;
import com.evbevio.cyrivel.im.listener.MessageDispatcher;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.util.Utils;
import com.cyrivel.msgsys.network.protocol.response.Message;

import java.util.ArrayList;
import java.util.List;

public class NoticeConversationActivity extends BaseActivity implements AdapterView.OnItemClickListener,IMessageDispatchListener {

    SwipeMenuListView listView;
    ConversationAdapter adapter;
    /**
     * Backing list shared with the adapter; onRefresh clears and refills it in place so the
     * adapter keeps the same reference, and click and swipe-menu positions index straight into it.
     */
    ArrayList<ConversationDb> mData = new ArrayList();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_conversation);
        initView();
        titleBack.setText("消息");
        ImageView rightImage = (ImageView) findViewById(R.id.title_new);
        rightImage.setImageResource(R.drawable.icon_message_setting);
        rightImage.setVisibility(View.VISIBLE);
        // The icon on the right of the title bar opens the alarm settings screen.
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AlarmSettingActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        listView = (SwipeMenuListView) findView(R.id.conversation_list);
        // Each row gets a single menu item, so the menu click listener only ever sees index 0,
        // which means delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(NoticeConversationActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x46,
                        0x43)));
                // 74 dp converted to pixels for the current screen density.
                deleteItem.setWidth(Utils.dip2px(NoticeConversationActivity.this, 74));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        // Anonymous subclass so that every data change also updates the status layout: an empty
        // list shows the empty state, and a non-empty one hides it.
        adapter = new ConversationAdapter(mContext, mData, R.layout.item_conversation) {
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                if(getCount()==0){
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
                switch (index){
                    case 0:
                        // Deletes by conversation id. A result of 0 is treated as failure and
                        // leaves the list as it is. Any other value reloads the whole list from
                        // storage rather than removing the row locally.
                        long result = ConversationManager.getInstance(getApplication()).delete(mData.get(position).getConvId());
                        if (0L != result) {
                            onRefresh();
                        } else {
                            Utils.getInstance().showTextToast("删除失败");
                        }
                        break;
                }
                return false;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means notify messages refresh the list
        // only while the screen is in front.
        MessageDispatcher.getInstance().register(this);
        
        // Reloads each time the screen comes back to the front, so changes made in the screens
        // opened from a row show up.
        onRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MessageDispatcher.getInstance().unregister(this);
        // The conversation passed by the launcher, if any, is rewritten as a summary of this whole
        // list and saved, so whoever stored it can show the latest state.
        ConversationDb conversation = (ConversationDb) getIntent().getSerializableExtra("conversation");
        if (conversation != null) {
            // With no rows left, the summary gets the current time, empty content and zero unread.
            if (mData.isEmpty()) {
                conversation.setCovTime(String.valueOf(System.currentTimeMillis()));
                conversation.setCovContent("");
                conversation.setUnreadCount(0);
            } else {
                // Otherwise it copies the first row's time and content, with the content prefixed
                // by its type label; e.g. a first row of type "31" with content "X" gives
                // "邀约通知：X".
                conversation.setCovTime(mData.get(0).getCovTime());
                conversation.setCovContent(getPreContent(mData.get(0)) + mData.get(0).getCovContent());
                // Unread total across every row, not just the first.
                conversation.setUnreadCount(getUnreadCount());
            }
            ConversationManager.getInstance(getApplication()).saveOrUpdate(conversation);
        }
    }

    /**
     * Maps a covType to a label prefix. A type not listed here, such as "80" or "180", yields an
     * empty string, so its content is used bare.
     */
    private String getPreContent(ConversationDb conversation) {
        StringBuilder stringBuilder = new StringBuilder();
        String covType = conversation.getCovType();
        if ("21".equals(covType)) {
            stringBuilder.append("途友圈通知：");
        } else if ("31".equals(covType)) {
            stringBuilder.append("邀约通知：");
        } else if ("40".equals(covType)) {
            stringBuilder.append("邀约管理通知：");
        } else if ("50".equals(covType)) {
            stringBuilder.append("关注通知：");
        } else if ("61".equals(covType)) {
            stringBuilder.append("拼车通知：");
        } else if ("110".equals(covType)) {
            stringBuilder.append("Mark通知：");
        } else if ("120".equals(covType)) {
            stringBuilder.append("途记通知：");
        } else if ("140".equals(covType)) {
            stringBuilder.append("城市通知：");
        } else if ("130".equals(covType)) {
            stringBuilder.append("摄影集通知：");
        } else if ("160".equals(covType)) {
            stringBuilder.append("专题通知：");
        } else if ("170".equals(covType)) {
            stringBuilder.append("约伴通知：");
        } else if ("200".equals(covType)) {
            stringBuilder.append("旅程通知：");
        }
        return stringBuilder.toString();
    }

    @Override
    public View createEmptyLayer() {
        View emptyView = View.inflate(this, R.layout.layout_empty, null);
        TextView emptyTip = (TextView) emptyView.findViewById(R.id.text_empty);
        emptyTip.setText(getString(R.string.no_conversations));
        ((TextView)emptyView.findViewById(R.id.text_empty)).setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.empty_messages,0,0);
        return emptyView;
    }


    private void onRefresh() {
        // clear plus addAll keeps the same list instance the adapter was built with.
        List<ConversationDb> list = ConversationManager.getInstance(getApplication()).queryNotificationConversation();
        mData.clear();
        mData.addAll(list);
        // Also triggers the empty-state toggle in the adapter override.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConversationDb item = mData.get(position);
        String covType = item.getCovType();
        // Types in this group open NoticeMessageActivity with a title picked below. "170" is in
        // the group but returns early to its own screen.
        if ("21".equals(covType) || "31".equals(covType) || "61".equals(covType)|| "50".equals(covType) ||
                "80".equals(covType) || "130".equals(covType) || "110".equals(covType) || "120".equals(covType)
                || "140".equals(covType)|| "160".equals(covType)|| "170".equals(covType)|| "200".equals(covType)) {
            String title = "消息通知";
            if ("31".equals(covType)) {
                title = "邀约通知";
            } else if ("80".equals(covType)) {
                title = "好友行程通知";
            } else if ("50".equals(covType)) {
                title = "关注通知";
            } else if ("61".equals(covType)) {
                title = "拼车通知";
            } else if ("130".equals(covType)) {
                title = "摄影集通知";
            } else if ("110".equals(covType)) {
                title = "Mark通知";
            } else if ("120".equals(covType)) {
                title = "途记通知";
            } else if ("21".equals(covType)) {
                title = "途友圈通知";
            } else if ("140".equals(covType)) {
                title = "城市通知";
            } else if ("200".equals(covType)) {
                title = "旅程通知";
            } else if ("160".equals(covType)) {
                title = "专题通知";
            } else if ("170".equals(covType)) {
                // Type "170" skips the generic notice screen: it launches the together management
                // screen, reports a click event and returns.
                TogetherManageActivity.Companion.launcher(mContext);
                APIClient.reportClick("2.0.1");
                return;
            }
            // Unread count, type, title and the item itself are passed to the notice screen, the
            // item under the key "conversation".
            startActivity(new Intent(this, NoticeMessageActivity.class)
                    .putExtra("count", item.getUnreadCount())
                    .putExtra("type", covType)
                    .putExtra("title", title)
                    .putExtra("conversation", item));
        } else if ("40".equals(covType)) {
            // Type "40" opens the apply manager with the item, its unread count and the signed-in
            // user's id.
            startActivity(new Intent(this, ApplyManagerActivity.class)
                    .putExtra("conv", item)
                    .putExtra("count", item.getUnreadCount())
                    .putExtra("userId", UserConfig.getInstance().getUserId()));
        } else if ("180".equals(covType)) {
            // Type "180" clears its unread count in storage right here. The list shows the change
            // on the next onResume refresh. Types in none of the branches do nothing on tap.
            startActivity(new Intent(mContext, FollowFriendNoticeActivity.class));
            item.setUnreadCount(0);
            ConversationManager.getInstance(ApplicationLike.getApplicationContext()).update(item);
        }
    }

    /**
     * Chat messages do not affect this list.
     */
    @Override
    public void onReceiveChatMessage(Message message) {

    }

    @Override
    public void onReceiveNotifyMessage(Message message) {
        // The dispatcher callback may arrive off the main thread, so the reload, which touches the
        // adapter, is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    /**
     * Sums the unread counts of all rows; e.g. rows with 2, 0 and 3 give 5. An empty list gives 0.
     */
    private int getUnreadCount() {
        int count = 0;
        for (int i = 0; i < mData.size(); i++) {
            count += mData.get(i).getUnreadCount();
        }
        return count;
    }
}
