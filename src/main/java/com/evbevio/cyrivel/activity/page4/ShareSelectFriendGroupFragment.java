/*
 * Loads the groups tab. It fetches the user's groups from the server, then a pool thread computes
 * each entry's spell and sorts the entries before posting MSG_UPDATE. Unlike the other tabs, the
 * request starts directly from loadData and nothing is stored locally.
 */
package com.evbevio.cyrivel.activity.page4;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ShareFriendInfo;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareSelectFriendGroupFragment extends ShareSelectFriendBaseFragment {

    public static ShareSelectFriendGroupFragment newInstance() {
        return new ShareSelectFriendGroupFragment();
    }

    @Override
    protected void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", UserConfig.getInstance().getUserId());
        APIClient.get("https://api.travelapp.example/cyrivel/app/v2/fightgroups/queryFightGroupsMyAllList", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String message) {
                // The TypeReference keeps the nested generic type, so result is parsed into a list
                // of ShareFriendInfo rather than generic JSON objects.
                HttpResp<List<ShareFriendInfo>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<ShareFriendInfo>>>() {
                });
                if (resp.getResultCode() == 10000) {
                    final List<ShareFriendInfo> list = resp.getResult();
                    if (list != null && list.size() > 0) {
                        // initSpell must run on every entry before sort, because the comparator
                        // orders by getSpell.
                        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                for (ShareFriendInfo info : list) {
                                    info.initSpell();
                                }
                                sort(list);
                                mHandler.obtainMessage(MSG_UPDATE, list).sendToTarget();
                            }
                        });
                        return;
                    }
                }
                // A code other than 10000, or an empty or missing list, shows the empty prompt.
                mHandler.obtainMessage(MSG_EMPTY).sendToTarget();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mHandler.obtainMessage(MSG_EMPTY).sendToTarget();
            }
        });
    }

    @Override
    protected String getEmptyPrompt() {
        return "还没有加入小组";
    }

    @Override
    protected String getSearchHint() {
        return "输入小组名称";
    }

}
