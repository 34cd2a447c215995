/*
 * Lists locally stored requests of notice type "180" in a paged load-more list and lets the user
 * accept each one. Pages are read synchronously from NoticeMessageManager into mData, which the
 * adapter renders. loadMore appends the next page, and any incoming notify message reloads from
 * page zero. Accepting calls the server. Only when the result code is a success does it mark every
 * row from that user as accepted, persist the change, record the user in the app-wide friend and
 * follow maps, and turn their conversation from stranger to familiar.
 */
package com.evbevio.cyrivel.activity.page4;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.im.listener.IMessageDispatchListener;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.NoticeMsg;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.storage.NoticeMessageManager;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.view.LoadMoreListViewSwipe;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.http.ResponseInfo;
import com.cyrivel.msgsys.network.protocol.response.Message;

import java.util.ArrayList;
import java.util.List;

public class FollowFriendNoticeActivity extends BaseActivity implements IMessageDispatchListener, LoadMoreListViewSwipe.LoadMoreListener {
    @BindView(R.id.listview)
    LoadMoreListViewSwipe listView;

    /**
     * The adapter renders this list directly, so every change here must be followed by
     * notifyDataSetChanged.
     */
    ArrayList<NoticeMsg> mData = new ArrayList<>();
    CommonAdapter<NoticeMsg> adapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_listview);
        ButterKnife.bind(this);
        setTitle("好友申请");

        // The adapter is assigned inside this call, so the field is set before loadData at the end
        // of onCreate uses it.
        listView.setLoadMoreAdapter(adapter = new CommonAdapter<NoticeMsg>(mContext, mData, R.layout.item_apply_friend) {
            @Override
            public void convert(final ViewHolder holder, final NoticeMsg item, final int position) {
                holder.setText(R.id.title, item.getNickname());
                holder.setText(R.id.subtitle, item.getComment());
                ImageView avatar = (ImageView) holder.getView(R.id.avatar);
                ImgLoader.display(mContext, item.getHeadImage(), avatar);
                final Button button = (Button) holder.getView(R.id.button);

                // An extId of 0 means the request is still pending; any other value shows the
                // disabled accepted state.
                if (item.getExtId() == 0) {//未接受

                    button.setEnabled(true);
                    button.setText("接受");
                    button.setBackgroundResource(R.drawable.corner_stroke_4d7bff_4dp);
                    button.setTextColor(0xff4d7bff);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the notice's sid, not the user id; the loading HUD stays up
                            // from onStart until onFinish.
                            APIClient.replyFollow(item.getSid(), new RequestCallBackChild() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    SimpleHUD.showLoadingMessage(mContext, true);
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    SimpleHUD.dismiss();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                                    HttpResp<Object> object = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Object>>() {
                                    });

                                    if (object.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                                        // Updates every notice from the same user, since one user
                                        // may have several request rows.
                                        for (NoticeMsg notice : mData) {
                                            if (TextUtils.equals(notice.getUserId(), item.getUserId())) {
                                                notice.setExtId(1);
                                            }
                                        }

                                        adapter.notifyDataSetChanged();
                                        // Persists the accepted state for type "180" so that it
                                        // survives the next reload from storage.
                                        NoticeMessageManager.getInsance(ApplicationLike.getApplicationContext()).updateExtId("180", item.getUserId(), 1);
                                        ApplicationLike.staticUserFriendMap.put(item.getUserId(), "");
                                        ApplicationLike.staticUserFollowMap.put(item.getUserId(), "");
                                        ConversationManager.getInstance(ApplicationLike.getApplicationContext()).turnStrangerToFamiliar(item.getUserId());
                                        // Disables the button at once; the accepted text and
                                        // colours appear when the adapter rebinds this row.
                                        button.setEnabled(false);
                                    } else {
                                        Toast.makeText(mContext, object.getResultMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    button.setEnabled(false);
                    button.setText("已接受");
                    button.setBackgroundResource(R.drawable.corner_stroke_e5e5ea_4dp);
                    button.setTextColor(0xffd1d1d6);
                    // Rows are recycled, so the listener must be cleared or a row could keep the
                    // accept handler from a pending item.
                    button.setOnClickListener(null);
                }

                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomePageActivity.actionStart(mContext, item.getUserId());
                    }
                });

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the row opens a chat with this user, passing the cached avatar
                        // and nickname.
                        StrangerChatActivity.actionHotelStart((Activity) mContext, item.getUserId(), item.getHeadImage(), item.getNickname(), "0");
                    }
                });
            }
        });
        listView.setLoadMoreListener(this);
        loadData(true);

    }

    @Override
    public void onReceiveChatMessage(Message msg) {
    }

    @Override
    public void onReceiveNotifyMessage(Message message) {
        // Any notify message, whatever its kind, reloads from the first page.
        loadData(true);
    }

    /**
     * Index of the last page loaded; a refresh resets it to 0.
     */
    int currentPage = 0;

    private void loadData(boolean isrefresh) {
        NoticeMessageManager noticeMessageManager = NoticeMessageManager.getInsance(ApplicationLike.getApplicationContext());
        // The page index is chosen before the refresh branch runs. A refresh queries page 0, while
        // load more pre-increments, so after pages 0 and 1 the next call asks for page 2.
        List<NoticeMsg> notices = noticeMessageManager.queryNotecesPageByType("180", isrefresh ? 0 : ++currentPage);
        if (isrefresh) {
            mData.clear();
            currentPage = 0;
        }
        // The size of the fetched page goes to the list, which updates its load-more state from
        // it.
        listView.loadMoreState(notices.size());
        mData.addAll(notices);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadMore() {
        // Appends the next page without clearing existing rows.
        loadData(false);
    }
}
