/*
 * Loads the recent tab. A pool thread reads recent conversations, keeps the eligible ones, sorts
 * them and posts the list to the base handler.
 */
package com.evbevio.cyrivel.activity.page4;

import android.app.Application;

import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.ShareFriendInfo;
import com.evbevio.cyrivel.storage.ConversationManager;

import java.util.ArrayList;
import java.util.List;

public class ShareSelectFriendRecentlyFragment extends ShareSelectFriendBaseFragment {

    public static ShareSelectFriendRecentlyFragment newInstance() {
        return new ShareSelectFriendRecentlyFragment();
    }

    @Override
    protected void loadData() {
        // The Application is fetched on the calling thread before the background task starts, so
        // the task holds no reference to the activity.
        final Application application = getActivity().getApplication();
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ShareFriendInfo> data = new ArrayList<>();
                List<ConversationDb> list = ConversationManager.getInstance(application).queryFamiliarTuyouConversation();
                for (ConversationDb conversationDb : list) {
                    // 只保留类型为 "0" 的会话
                    if ("0".equals(conversationDb.getCovType())) {
                        data.add(new ShareFriendInfo(conversationDb));
                    }
                }
                sort(data);
                // MSG_UPDATE is posted even for an empty list. The base handler then shows the
                // empty prompt, so no MSG_EMPTY is needed.
                mHandler.obtainMessage(MSG_UPDATE, data).sendToTarget();
            }
        });
    }

    @Override
    protected String getEmptyPrompt() {
        return "还没有最近联系的途友";
    }

    @Override
    protected String getSearchHint() {
        return "搜索：途友/小组";
    }
}
