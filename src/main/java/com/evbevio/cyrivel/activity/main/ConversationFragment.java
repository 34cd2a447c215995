package com.evbevio.cyrivel.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page4.ChatActivity;
import com.evbevio.cyrivel.activity.page4.FriendActivity;
import com.evbevio.cyrivel.activity.page4.GroupChatActivity;
import com.evbevio.cyrivel.activity.page4.StrangerCovActivity;
import com.evbevio.cyrivel.activity.page4.conversation.NoticeConversationActivity;
import com.evbevio.cyrivel.adapter.ConversationAdapter;
import com.evbevio.cyrivel.im.listener.IMessageDispatchListener;
import com.evbevio.cyrivel.im.listener.MessageDispatcher;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.util.Utils;
import com.cyrivel.msgsys.network.protocol.response.Message;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Messages tab of the main screen: the stored conversations (chats, groups, the system account,
 * and the rows that gather strangers and notices), newest first. The list is reloaded from
 * ConversationManager when the tab shows and whenever a message arrives, and the tab badge gets
 * the unread total.
 */
public class ConversationFragment extends Fragment implements AdapterView.OnItemClickListener,
        IMessageDispatchListener {

    private SwipeMenuListView mListView;
    private TextView mEmptyView;
    private ConversationAdapter mAdapter;
    /**
     * The adapter's backing list; refresh() refills it in place.
     */
    private final ArrayList<ConversationDb> mData = new ArrayList<>();

    public static ConversationFragment newInstance() {
        return new ConversationFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation, container, false);
        mListView = (SwipeMenuListView) view.findViewById(R.id.conversation_list);
        mEmptyView = (TextView) view.findViewById(R.id.text_empty);
        view.findViewById(R.id.iv_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FriendActivity.class));
            }
        });
        mListView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x46, 0x43)));
                deleteItem.setWidth(Utils.dip2px(getActivity(), 74));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        });
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                long result = ConversationManager.getInstance(getActivity().getApplication())
                        .delete(mData.get(position).getConvId());
                if (result != 0L) {
                    refresh();
                } else {
                    Utils.getInstance().showTextToast("删除失败");
                }
                return false;
            }
        });
        mAdapter = new ConversationAdapter(getActivity(), mData, R.layout.item_conversation);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageDispatcher.getInstance().register(this);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        MessageDispatcher.getInstance().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads the rows and passes the unread total to the tab: muted groups add no number, only a
     * red tip.
     */
    private void refresh() {
        Activity activity = getActivity();
        if (activity == null || mAdapter == null) {
            return;
        }
        List<ConversationDb> list = ConversationManager.getInstance(activity.getApplication()).queryFamiliarConversation();
        mData.clear();
        mData.addAll(list);
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
        int unread = 0;
        int redTips = 0;
        for (ConversationDb item : mData) {
            if (item.getGroupId() > 0 && item.getSettDisturb() == 1) {
                if (item.getUnreadCount() > 0) {
                    redTips++;
                }
            } else {
                unread += item.getUnreadCount();
            }
        }
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setUnreadCount(unread, redTips);
        }
    }

    private int getUnreadTotal() {
        int unread = 0;
        for (ConversationDb item : mData) {
            unread += item.getUnreadCount();
        }
        return unread;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConversationDb item = mData.get(position);
        String covType = item.getCovType();
        if (ConversationManager.CONVERSATION_TYPE_SYS_NOTICE.equals(covType)) {
            startActivity(new Intent(getActivity(), NoticeConversationActivity.class)
                    .putExtra("conversation", item));
        } else if (ConversationManager.CONVERSATION_TYPE_STRANGER.equals(covType)) {
            startActivity(new Intent(getActivity(), StrangerCovActivity.class));
        } else if (item.getGroupId() > 0) {
            GroupChatActivity.actionStart(getActivity(), false, item.getGroupId());
        } else {
            // A single chat's conversation id is the other user's id ("1" for the system account).
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("friendjid", item.getConvId());
            intent.putExtra("friendname", item.getTitle());
            intent.putExtra("friendimg", item.getCovPhoto());
            intent.putExtra("medal", item.getMedal());
            intent.putExtra("conv", item);
            intent.putExtra("conversation", true);
            intent.putExtra("count", getUnreadTotal() - item.getUnreadCount());
            startActivity(intent);
        }
    }

    /**
     * A double tap on the Messages tab moves the list to the next conversation with unread
     * messages below the first visible one, or back to the first such row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainActivity.MessageLocationEvent event) {
        if (mListView == null || mData.isEmpty()) {
            return;
        }
        int first = mListView.getFirstVisiblePosition();
        int target = -1;
        for (int i = first + 1; i < mData.size(); i++) {
            if (mData.get(i).getUnreadCount() > 0) {
                target = i;
                break;
            }
        }
        if (target < 0) {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getUnreadCount() > 0) {
                    target = i;
                    break;
                }
            }
        }
        mListView.setSelection(target < 0 ? 0 : target);
    }

    @Override
    public void onReceiveChatMessage(Message message) {
        refreshOnUiThread();
    }

    @Override
    public void onReceiveNotifyMessage(Message message) {
        refreshOnUiThread();
    }

    private void refreshOnUiThread() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }
}
