/*
 * Loads the friends tab. A pool thread reads the current user's friends from the local database,
 * and if none are stored, the friends are fetched from the server instead. The fallback goes
 * through mHandler as MSG_QUERY_FRIENDS, which this class handles itself by calling queryFriend. A
 * successful fetch is shown at once through MSG_UPDATE and then written back to the local table so
 * the next load can use it. A failed or empty fetch ends in MSG_EMPTY.
 */
package com.evbevio.cyrivel.activity.page4;

import android.os.Message;

import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.FriendsDb;
import com.evbevio.cyrivel.model.ShareFriendInfo;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class ShareSelectFriendFragment extends ShareSelectFriendBaseFragment {

    public static ShareSelectFriendFragment newInstance() {
        return new ShareSelectFriendFragment();
    }

    @Override
    protected void loadData() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ShareFriendInfo> data = new ArrayList<>();
                // Rows are filtered on the myId column matching the signed-in user's id.
                List<FriendsDb> list = DataSupport.where("myId = ? ", UserConfig.getInstance().getUserId()).find(FriendsDb.class);
                if (list != null && list.size() > 0) {
                    for (FriendsDb entity : list) {
                        data.add(new ShareFriendInfo(entity));
                    }
                    sort(data);
                    mHandler.obtainMessage(MSG_UPDATE, data).sendToTarget();
                } else {
                    // An empty local table does not show the empty prompt; it starts a server
                    // query instead.
                    mHandler.obtainMessage(MSG_QUERY_FRIENDS).sendToTarget();
                }
            }
        });
    }

    @Override
    protected String getEmptyPrompt() {
        return "还没有好友";
    }

    @Override
    protected String getSearchHint() {
        return "搜索途友：CyrivelID/用户昵称";
    }

    private void queryFriend() {
        HashMap param = new HashMap();
        param.put("userId", UserConfig.getInstance().getUserId());
        APIClient.post("https://api.travelapp.example/cyrivel/app/friendRelation/queryFriend", param, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String message) {
                try {
                    JSONObject resultObj = new JSONObject(responseInfo.result);
                    int resultCode = resultObj.optInt("resultCode");
                    // Only result code 10000 counts as success. Any other code falls through to
                    // MSG_EMPTY.
                    if (resultCode == 10000) {
                        JSONArray array = resultObj.optJSONArray("result");
                        if (array != null && array.length() > 0) {

                            String myId = UserConfig.getInstance().getUserId();
                            ArrayList<FriendsDb> friendsList = new ArrayList<>();
                            ArrayList<ShareFriendInfo> data = new ArrayList<>();

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject j = array.optJSONObject(i);
                                if (j != null) {
                                    // An element is kept only when both nested objects are
                                    // present. The friend's id comes from the relation object,
                                    // while the profile fields come from the user object.
                                    JSONObject friendRelationVo = j.optJSONObject("friendRelationVo");
                                    JSONObject userInfoVo = j.optJSONObject("userInfoVo");
                                    if (friendRelationVo != null
                                            && userInfoVo != null) {
                                        FriendsDb entity = new FriendsDb();
                                        // Each entity is stamped with the current user's id so
                                        // that the local myId query finds it on the next load.
                                        entity.setMyId(myId);
                                        entity.setHeadIcon(userInfoVo.optString("headIcon"));
                                        entity.setNickName(userInfoVo.optString("nickName"));
                                        entity.setSex(userInfoVo.optString("sex"));
                                        entity.setUserId(friendRelationVo.optString("friendid"));
                                        friendsList.add(entity);

                                        data.add(new ShareFriendInfo(entity));
                                    }
                                }
                            }
                            // The list is shown before it is saved, and the return skips the
                            // MSG_EMPTY below. If every element was skipped, nothing is saved.
                            if (data.size() > 0) {
                                mHandler.obtainMessage(MSG_UPDATE, data).sendToTarget();
                                updateFriendDB(friendsList);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {

                }
                // Reached for a non-success code, a missing or empty array, no usable elements, or
                // any exception while parsing.
                mHandler.obtainMessage(MSG_EMPTY).sendToTarget();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mHandler.obtainMessage(MSG_EMPTY).sendToTarget();
            }
        });
    }

    /**
     * Saves run on a pool thread one entity at a time, after the rows are already on screen.
     */
    private void updateFriendDB(final ArrayList<FriendsDb> list) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                for (FriendsDb friend : list) {
                    friend.saveOrUpdateCov();
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // MSG_QUERY_FRIENDS is handled before the base class's visibility check, so the query
        // starts even if the tab is not visible. Every other code goes to the base handler.
        switch (msg.what) {
            case MSG_QUERY_FRIENDS:
                queryFriend();
                break;
            default:
                return super.handleMessage(msg);
        }
        return false;
    }
}
