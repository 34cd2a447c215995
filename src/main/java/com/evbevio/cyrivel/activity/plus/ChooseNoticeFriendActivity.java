/*
 * Shows the current user's friends sorted by the first pinyin letter of each name, lets the user
 * tick up to ten of them, and hands the chosen user ids back to the caller. onCreate builds the
 * views, registers a receiver, creates the adapter seeded with any ids passed in under
 * "notice_userid", and wires the confirm button and letter side bar. onResume then fetches the
 * friends over HTTP. The response fills friendData and fDb, and their nicknames go through
 * filledData into SourceDateList, which is sorted and drawn by the adapter. selectedUserId is
 * shared by the row click handlers, the title counter and the confirm button, which returns it in
 * the launching intent.
 */
package com.evbevio.cyrivel.activity.plus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.promeg.pinyinhelper.Pinyin;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.Friend;
import com.evbevio.cyrivel.model.FriendsDb;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.sortlistview.PinyinComparator;
import com.evbevio.cyrivel.view.sortlistview.SideBar;
import com.evbevio.cyrivel.view.sortlistview.SortModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseNoticeFriendActivity extends BaseActivity {

    /**
     * Replaced in initData by the caller's list when the intent carries one, so all later edits
     * and the returned result use whichever list ends up here.
     */
    private ArrayList<String> selectedUserId = new ArrayList<>();//通知的好友id
    private PinyinComparator pinyinComparator;//用来比较拼音
    private List<Friend> friendData = new ArrayList<>();//通过网络请求获取的好友信息
    private SideBar sideBar;//判断按下的拼音是什么
    private TextView dialog;//选中下的放大的字体
    private ListView sortListView;//好友列表listview
    private List<FriendsDb> fDb = new ArrayList<>();//SQLITE数据库对象的容器
    /**
     * Nicknames in the same order as friendData; filledData relies on data[i] and
     * friendData.get(i) describing the same friend.
     */
    private String[] data;//好友名称容器
    /**
     * Rows the adapter draws, rebuilt from data and friendData on every fetch that gets past the
     * count check.
     */
    private List<SortModel> SourceDateList = new ArrayList<>();//比较容器
    private CommonAdapter<SortModel> adapter;//比较adapter
    private Context context;//Activity上下文
    private RefMsgReceiver refMsgReceiver;//接收删除好友与修改备注的广播接收者
    private Intent intent;

    /**
     * Must run after initView because it attaches the adapter to sortListView, and after context
     * is set because the adapter is built with it.
     */
    private void initData(){
        intent = getIntent();
        selectedUserId.clear();
        selectedUserId = intent.hasExtra("notice_userid") ? intent.getStringArrayListExtra("notice_userid") : selectedUserId;

        // The title counts chosen ids out of ten; for example, three ids passed in by the caller
        // give "(3/10)".
        setTitleText("选择途友" + "(" + selectedUserId.size() + "/10)");
        adapter = new CommonAdapter<SortModel>(context, SourceDateList, R.layout.item_choose_notice) {
            @Override
            public void convert(ViewHolder holder, SortModel mContent, final int position) {
                LogUtil.i("LY", "执行convert方法");
                TextView name = holder.getView(R.id.title);//好友名称
                TextView catalog = holder.getView(R.id.catalog);
                ImageView photo = holder.getView(R.id.firend_list_img);//好友头像
                RelativeLayout item_bg = holder.getView(R.id.item_bg);//点击区域
                final View topLine = holder.getView(R.id.top_line);//按键顶部悬浮的线
                final ImageView check = holder.getView(R.id.check);

                // Rows are read from SourceDateList by position, the same list the adapter was
                // constructed with.
                SortModel mSortModel = SourceDateList.get(position);
                //获取position对应的section（首字母）
                int section = getSectionForPosition(position);
                // Because the list is sorted by letter, only the first row of each letter group
                // shows the letter header. For rows A, A, B, rows 0 and 2 show a header and row 1
                // hides it. Header rows get a full-width divider, and other rows get one inset by
                // 17dp.
                if (position == getPositionForSection(section)) {//如果position位于该section(字母)的开始位置
                    catalog.setVisibility(View.VISIBLE);
                    catalog.setText(mSortModel.getSortLetters());

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    params.setMargins(0, 0, 0, 0);
                    topLine.setLayoutParams(params);
                } else {
                    catalog.setVisibility(View.GONE);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    params.setMargins(Utils.dip2px(context, 17), 0, 0, 0);
                    topLine.setLayoutParams(params);
                }

                final String userId = mSortModel.getFriendId();

                // The check state is recomputed from selectedUserId on every bind, so a recycled
                // row view never keeps another friend's tick.
                check.setImageResource(isCheck(userId) ? R.drawable.icon_xuanze_pre : R.drawable.icon_xuanze_nor);

                // A non-empty remark from CommonUtils takes priority over the nickname.
                String handlRemark = CommonUtils.handlRemark(mSortModel.getFriendId());
                if (!TextUtils.isEmpty(handlRemark)) {
                    name.setText(handlRemark);
                } else {
                    name.setText(mSortModel.getName());
                }

                if (TextUtils.isEmpty(mSortModel.getPhotoUrl())) {
                    photo.setImageResource(R.drawable.avatar_default);
                } else {
                    ImgLoader.displayAvatar(mContext, photo, mSortModel.getPhotoUrl());
                }

                // Clicking toggles the id. Deselecting removes it, while selecting is refused with
                // a toast once ten are chosen. The early return leaves the icon and title
                // unchanged, so this handler never adds an eleventh id.
                item_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isCheck(userId)){
                            check.setImageResource(R.drawable.icon_xuanze_nor);
                            selectedUserId.remove(userId);
                        }else{
                            if(selectedUserId.size() >= 10){
                                Utils.getInstance().showTextToast("最多选择10位途友");
                                return;
                            }
                            check.setImageResource(R.drawable.icon_xuanze_pre);
                            selectedUserId.add(userId);
                        }
                        setTitleText("选择途友" + "(" + selectedUserId.size() + "/10)");
                    }
                });

            }
        };

        sortListView.setAdapter(adapter);
    }

    private boolean isCheck(String userId){
        // Linear search that calls equals on userId, so the id must not be null. Duplicates in the
        // list still count as a single match.
        for(int i = 0; i < selectedUserId.size(); i++){
            if(userId.equals(selectedUserId.get(i)))
                return true;
        }

        return false;
    }

    /**
     * 获取该位置首字母的ASCII的int值
     */
    private int getSectionForPosition(int position) {
        // Returns the character code of the row's sort letter, for example 66 for "B". filledData
        // only ever sets a single uppercase letter or "#".
        return SourceDateList.get(position).getSortLetters().charAt(0);
    }

    /**
     * 获取第一个出现该字母的索引
     */
    private int getPositionForSection(int section) {
        // Scans from the top and returns the first index whose uppercased letter matches, or -1
        // when no row has that letter.
        for (int i = 0; i < SourceDateList.size(); i++) {
            String sortStr = SourceDateList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_friendlist);
        context = ChooseNoticeFriendActivity.this;
        // Order matters here: initView looks up sortListView and sideBar, which initData and
        // initEvent both use, and initData creates the adapter that the side bar listener checks.
        initView();
        initReceiver();
        initData();
        initEvent();
    }

    private void initReceiver() {
        refMsgReceiver = new RefMsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_CONTACTS_NUM");//更新联系人列表
        intentFilter.addAction("action_remark");//更新备注列表
        // Only broadcasts from senders holding the app's BROADCAST permission are delivered. The
        // receiver is unregistered in onDestroy.
        registerReceiver(refMsgReceiver, intentFilter, Manifest.permission.BROADCAST, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initReceiver. The null check covers the case where
        // onCreate did not reach initReceiver.
        if(refMsgReceiver != null)
            unregisterReceiver(refMsgReceiver);
    }

    //好友列表的初始化View
    private void initView() {
        setTitleText("联系人");
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sortListView = (ListView) findViewById(R.id.friend_list);
    }

    //好友列表的注册事件
    private void initEvent() {
        // Confirm writes the selected ids into the same intent that started this activity and
        // returns it with RESULT_OK.
        titleNext.setText("确定");
        titleNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putStringArrayListExtra("notice_userid", selectedUserId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Touches are ignored until initData has created the adapter.
                if (adapter == null) {
                    return;
                }
                //该字母首次出现的位置
                int position = getPositionForSection(s.charAt(0));
                // -1 means no friend's name starts with the touched letter, so the list stays
                // where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(String[] data) {
        // Builds one SortModel per name and takes the photo and id from friendData at the same
        // index, so data must not be longer than friendData.
        List<SortModel> mSortList = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(data[i]);
            //添加头像地址
            sortModel.setPhotoUrl(friendData.get(i).getHeadIcon());
            sortModel.setFriendId(friendData.get(i).getUserId());
            //汉字转换成拼音
            String pinyin = Pinyin.toPinyin(data[i], "");

            // The sort letter is the first character of the pinyin. An empty pinyin makes
            // substring throw, which falls back to "#". A first character that is not a letter,
            // such as "7", also gives "#", while a pinyin starting with "z" gives "Z".
            String sortString = "#";
            try {
                sortString = pinyin.substring(0, 1);
            } catch (Exception e) {
                sortString = "#";
            }

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[a-zA-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is refetched on every resume, but onSuccess skips the rebuild when the friend
        // count has not changed.
        getFriendList();
    }

    private void getFriendList() {
        // When offline, the error layout is shown and no request is sent. Otherwise the loading
        // HUD appears, and both callbacks dismiss it.
        if (CommonUtils.isNetworkUnavailable(mContext)) {
            Utils.getInstance().showTextToast(R.string.netwaork_error);
            mGenericStatusLayout.showError();
            return;
        } else {
            mGenericStatusLayout.hideError();
            SimpleHUD.showLoadingMessage(ChooseNoticeFriendActivity.this, true);
        }
        HttpUtilsSign httpUtil = new HttpUtilsSign();
        final RequestParams params = new RequestParams();
        String userId = UserConfig.getInstance().getUserId();
        // The request body carries only the logged-in user's id.
        params.addBodyParameter("userId", userId);
        httpUtil.send(HttpRequest.HttpMethod.POST, "https://api.app.example/app/friendRelation/queryFriend", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String signResult) {
                SimpleHUD.dismiss();
                try {
                    JSONObject jsObject = new JSONObject(responseInfo.result);
                    final int resultCode = jsObject.getInt("resultCode");
                    LogUtil.i("APP", "获取好友列表的数据" + jsObject.toString());
                    if (resultCode == 10000) {
                        JSONArray jsArray = jsObject.getJSONArray("result");
                        // The comparison is by count only: once a list is loaded and the server
                        // returns the same number of entries, nothing is updated. The receiver
                        // clears friendData before refetching so that this check cannot
                        // short-circuit.
                        if (!friendData.isEmpty() && friendData.size() == jsArray.length()) {//对比数量，若相同则不刷新
                            return;
                        }
                        friendData.clear();
                        fDb.clear();
                        //信息列表
                        for (int i = 0; i < jsArray.length(); i++) {
                            Friend friend = new Friend();
                            FriendsDb fDbs = new FriendsDb();
                            // Each entry must hold both nested objects, otherwise getJSONObject
                            // throws and the catch below abandons the rest of the parse. Missing
                            // fields default to an empty string.
                            JSONObject userJs = jsArray.getJSONObject(i).getJSONObject("userInfoVo");
                            JSONObject friendsJs = jsArray.getJSONObject(i).getJSONObject("friendRelationVo");
                            String nicknames = (userJs.has("nickName")) ? userJs.getString("nickName") : "";
                            String friendId = (friendsJs.has("friendid")) ? friendsJs.getString("friendid") : "";
                            String headUrl = (userJs.has("headIcon")) ? userJs.getString("headIcon") : "";
                            friend.setNickName(nicknames);
                            friend.setUserId(friendId);
                            friend.setHeadIcon(headUrl);

                            fDbs.setNickName(nicknames);
                            fDbs.setUserId(friendId);
                            fDbs.setHeadIcon(headUrl);
                            fDbs.setMyId(UserConfig.getInstance().getUserId());
                            // An entry whose nickname equals the cyrivel_assistant string is left
                            // out of both the list and the saved rows.
                            if (!TextUtils.equals(getString(R.string.cyrivel_assistant), nicknames)) {
                                fDb.add(fDbs);
                                friendData.add(friend);
                            }
                            // Runs for every entry, including the one left out above, so the map
                            // can hold more ids than the list shows.
                            ApplicationLike.staticUserFriendMap.put(friendId, "");
                        }
                        for (int j = 0; j < fDb.size(); j++) {
                            // Rows are saved only after the whole array has parsed, so a parse
                            // failure saves nothing.
                            fDb.get(j).saveOrUpdateCov();
                        }

                        // Built from the filtered friendData, which keeps data and friendData
                        // index-aligned for filledData.
                        data = new String[friendData.size()];
                        for (int j = 0; j < friendData.size(); j++) {
                            data[j] = friendData.get(j).getNickName();
                        }

                        SourceDateList.clear();
                        SourceDateList.addAll(filledData(data));
                        if (SourceDateList.size() > 0) {
                            mGenericStatusLayout.hideEmpty();
                            // The list is sorted before notifying, so the header logic in convert
                            // sees grouped letters.
                            Collections.sort(SourceDateList, pinyinComparator);
                            adapter.notifyDataSetChanged();
                        } else {
                            // With no friends, the empty layout is shown and the list is
                            // refreshed to match the cleared data.
                            adapter.notifyDataSetChanged();
                            mGenericStatusLayout.showEmpty();
                            // Replaces the empty layout's text, color and image with the
                            // no-friends message.
                            mTvDelete.setText(R.string.you_do_have_any_friend);
                            mTvDelete.setTextColor(getResources().getColor(R.color.gray));
                            mTvDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_empty, 0, 0);
                        }
                    } else {
                        // Any resultCode other than 10000 only shows a network error toast and
                        // leaves the current list as it is.
                        Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged. The HUD was already dismissed at the top of
                    // onSuccess.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                SimpleHUD.dismiss();
                Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    class RefMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_remark".equals(intent.getAction())) {//修改备注
                // A remark change only needs the rows re-bound, because convert reads the remark
                // at bind time.
                adapter.notifyDataSetChanged();
            }
            if ("UPDATE_CONTACTS_NUM".equals(intent.getAction())) {//联系人变更
                // Clearing friendData makes the count check in onSuccess fail, forcing a full
                // rebuild from the new response.
                fDb.clear();
                friendData.clear();
                if (SourceDateList.size() > 0) {
                    SourceDateList.clear();
                }
                getFriendList();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.reload:
                // The reload button on the error layout retries the same fetch as onResume.
                getFriendList();
                break;
        }
    }

}
