/*
 * Shows a paged list of one user's travel articles, whose user id comes from the launching intent,
 * with pull-to-refresh and load-more paging. loadPageData fetches pages into the shared mData
 * list, using the last article's time as the page cursor, and the anonymous adapter renders that
 * list. When the listed user is the signed-in user, addDraftOrButton puts a locally saved draft at
 * index 0 or, if there is no draft, a header that opens the new-article screen. Row menus share or
 * delete articles, and EventBus subscriptions keep counts and deletions in step with other screens
 * between refreshes.
 */
package com.evbevio.cyrivel.activity.page3.article;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.ShareInfoToCircleActivity;
import com.evbevio.cyrivel.activity.page4.ShareSelectFriendActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Article;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ShareEntity;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.model.UserArticleItem;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.util.ViewHolder;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.LevelView;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.RoundAngleImageView;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.ShareDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own refresh, load-more, click and item-click listener, so each of those callbacks
 * lands in a method of this class and mostly ends in loadPageData or a change to mData.
 */
public class UserArticleActivtiy extends BaseActivity implements LoadMoreListView.LoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra key holding the id of the user whose articles are listed; comparing it with the
     * signed-in user's id decides own-list behaviour (title, draft, header, row menus).
     */
    public static final String EXTR_USERID = "USER_ID";
    public static final String FROM_ARTICLE = "FROM_ARTICLE";
    /**
     * Request code for the new-article screen opened from the header; onActivityResult uses it to
     * pass RESULT_OK back to the caller and reload.
     */
    private static final int REQUEST_FOR_NEW = 101;
    LoadMoreListView listView;
    SwipeRefreshLayout refreshLayout;
    BaseAdapter adapter;
    /**
     * Backing list for the adapter: an optional draft (state 0) at index 0 when the list is the
     * user's own, followed by server articles in the order the pages arrive.
     */
    List<Article> mData = new ArrayList<>();
    /**
     * Page wrapper from the first successful response after a refresh; the adapter reads the
     * author's nickname, avatar, sex and level from it for every published row.
     */
    UserArticleItem userArticleItem;
    /**
     * Assigned only in addDraftOrButton on the own-list path, before the draft row and its delete
     * action can exist, since both appear only on that path.
     */
    SharedPreferences articlePref;
    /**
     * Header that opens the new-article screen; it is removed and re-added around draft changes,
     * so at most one is attached.
     */
    private View headerView;
    private RoundAngleImageView addArticleButton;
    int dp_6;

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);
        listView = findViewById(R.id.listview);
        listView.setBackgroundColor(Color.parseColor("#f4f8fb"));
        refreshLayout = findViewById(R.id.refresh_layout);
        // Computed once at creation, so the row "more" button is shown or hidden by whether the
        // intent's user id matches the signed-in user at that moment.
        final boolean isSelf = TextUtils.equals(getIntent().getStringExtra(EXTR_USERID), UserConfig.getInstance().getUserId());
        adapter = new BaseAdapter() {
            // One Date and one formatter are shared by every row; each bind calls setTime before
            // formatting, so no stale value from an earlier row leaks through.
            Date mDate = new Date();
            DateFormat yyyyMMdd = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

            @Override
            public int getViewTypeCount() {
                // Two view types match the two row layouts, so a recycled convertView always comes
                // from a row of the same state and has the children the binding code looks up.
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                // The article state is used directly as the view type; Android requires a value
                // below getViewTypeCount, so states are expected to be 0 (draft) or 1.
                return getItem(position).getState();
            }

            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public Article getItem(int position) {
                return mData.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            // Inflates the draft layout for state 0 and the published-article layout for any other
            // state.
            private View getItemView(int position) {
                int itemType = getItemViewType(position);
                int id;
                if (itemType == 0) {
                    id = R.layout.item_article_draft;
                } else {
                    id = R.layout.item_article_user;
                }
                return View.inflate(mContext, id, null);
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when one is given; the view-type split keeps its layout
                // correct for this position.
                convertView = convertView == null ? getItemView(position) : convertView;
                TextView date = ViewHolder.get(R.id.date, convertView);
                TextView day = ViewHolder.get(R.id.day, convertView);
                TextView image_count = ViewHolder.get(R.id.image_count, convertView);
                TextView star = ViewHolder.get(R.id.star, convertView);
                TextView read_count = ViewHolder.get(R.id.read_count, convertView);
                EmotionTextView title = ViewHolder.get(R.id.title, convertView);
                TextView nickname = ViewHolder.get(R.id.nickname, convertView);
                TextView last_time = ViewHolder.get(R.id.last_time, convertView);
                LevelView level = ViewHolder.get(R.id.level, convertView);
                ImageView sex_image = ViewHolder.get(R.id.iv_show_sex, convertView);
                ImageView avatar = ViewHolder.get(R.id.avatar, convertView);
                EmotionTextView content = ViewHolder.get(R.id.content, convertView);
                ImageView image = ViewHolder.get(R.id.image, convertView);
                ImageButton more = ViewHolder.get(R.id.more, convertView);
                // Row menus are only offered on the user's own list; other users' rows hide the
                // button.
                more.setVisibility(isSelf ? View.VISIBLE : View.GONE);
                final Article item = getItem(position);
                // Draft rows show a placeholder cover and title when those are missing, plus the
                // time the draft was last saved.
                if (getItemViewType(position) == 0) {
                    if (TextUtils.isEmpty(item.getBackimage()))
                        image.setImageResource(R.drawable.fengmian_kong);
                    else
                        ImgLoader.display(mContext, item.getBackimage(), image);
                    if (TextUtils.isEmpty(item.getTitle()))
                        title.setText("未填写标题");
                    else
                        title.setEmojText(item.getTitle(), 18);
                    mDate.setTime(item.getLastTime());
                    date.setText(getString(R.string.article_draft_last_update, yyyyMMdd.format(mDate)));
                    // On a draft row the button is a delete icon that asks for confirmation before
                    // discarding the local draft.
                    more.setImageResource(R.drawable.btn_delete_editting);
                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> list = new ArrayList<>();
                            list.add("删除");
                            list.add("取消");
                            final BottomMenuListDialog dialog = new BottomMenuListDialog(mContext, list);
                            dialog.setDanger(0, true);
                            dialog.setTitle("确定要删除这篇途记吗？");
                            dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Option 0 is the delete entry; the cancel entry at index 1
                                    // falls through and the dialog just closes.
                                    switch (which) {
                                        case 0:
                                            // The draft lives only in SharedPreferences, so it is
                                            // cleared with a synchronous commit; only when the
                                            // commit succeeds is the draft row, always at index 0,
                                            // dropped and the new-article header restored in its
                                            // place.
                                            if (articlePref.edit().clear().commit()) {
                                                mData.remove(0);
                                                addHeaderView();
                                                adapter.notifyDataSetChanged();
                                            }
                                            break;
                                    }
                                }
                            });
                            dialog.show();
                        }
                    });
                } else {
                    mDate.setTime(item.getLastTime());
                    // The cover URL is built around the stored image name, e.g. a backimage of
                    // "abc" loads "middle_abc_712x300".
                    ImgLoader.display(mContext, String.format(Locale.getDefault(), "%s%s%s", "middle_", item.getBackimage(), "_712x300"), image);
                    date.setText(item.getBeginTime());
                    day.setText(String.format(Locale.getDefault(), "%d天", item.getDayCount()));
                    image_count.setText(String.valueOf(item.getImgsNum()));
                    star.setText(CommonUtils.formatNumber(item.getCommNum()));
                    read_count.setText(CommonUtils.formatNumber(item.getReadNum()));
                    title.setText(item.getTitle());
                    content.setEmojText(item.getSummary(), 18);
                    last_time.setText(DateUtil.formatTimeWithMinute(item.getLastTime()));
                    // Author details come from the page wrapper, not the article, and are skipped
                    // until a response has filled userArticleItem.
                    if (null != userArticleItem) {
                        nickname.setText(userArticleItem.getNickName());
                        ImgLoader.displayAvatarWithSex(mContext, avatar, userArticleItem.getHeadIcon(), userArticleItem.getSex());
                        level.setLevel(userArticleItem.getLev());
                        level.setCelebrityMedal(userArticleItem.getCelebrityMedal());
                        // Only the value "M" picks the male icon; any other value, including null,
                        // shows the female one.
                        sex_image.setImageResource("M".equals(userArticleItem.getSex()) ? R.drawable.male_12x12 : R.drawable.female_12x12);
                        avatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HomePageActivity.actionStart(mContext, String.valueOf(userArticleItem.getUserId()));
                            }
                        });
                    }
                    // On a published row the button opens the share dialog, which also carries
                    // delete, in-app circle and in-app friend actions.
                    more.setImageResource(R.drawable.primary_more);
                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UMengShareInfo info = new UMengShareInfo();
                            info.setTitle(item.getTitle());
                            String summary = item.getSummary();
                            // With no summary, the share text falls back to the last-update day,
                            // the signed-in user's nickname and a pronoun chosen by the article's
                            // sex, again treating only "M" as male.
                            if (TextUtils.isEmpty(summary)) {
                                info.setContent(String.format(Locale.getDefault(), "%s,来自%s的一篇途记,与你一起分享%s在出行中的点点滴滴", new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(new Date(item.getLastTime())), UserConfig.getInstance().getNickName(), "M".equals(item.getSex()) ? "他" : "她"));
                            } else {
                                info.setContent(summary);
                            }
                            info.setUrl(String.format(Locale.getDefault(), "%stravelRecord/index.html?travelsId=%s", "https://h5.app.example/v2/share/", String.valueOf(item.getId())));
                            info.setImgUrl(item.getBackimage());
                            // Dynamic type 9 matches the value shareToCicle passes to the circle
                            // screen for the same article.
                            info.setDynamicType(9);
                            info.setTargetId(String.valueOf(item.getId()));
                            info.setTargetType(1);
                            new ShareDialog(mContext, FROM_ARTICLE).withDelete(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ArrayList<String> list = new ArrayList<>();
                                    list.add("删除");
                                    list.add("取消");
                                    final BottomMenuListDialog dialog = new BottomMenuListDialog(mContext, list);
                                    dialog.setDanger(0, true);
                                    dialog.setTitle("确定要删除这篇途记吗？");
                                    dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            switch (which) {
                                                case 0:
                                                    // Deletes on the server first; the local list
                                                    // changes only after the response reports success.
                                                    APIClient.deleteArticle(String.valueOf(item.getId()), UserConfig.getInstance().getUserId(), new RequestCallBackChild() {
                                                        @Override
                                                        public void onFailure(HttpException e, String s) {
                                                            super.onFailure(e, s);
                                                            Toast.makeText(mContext, R.string.tip_server_fail, Toast.LENGTH_SHORT).show();
                                                        }

                                                        @Override
                                                        public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                                                            HttpResp<Object> objectHttpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Object>>() {
                                                            });

                                                            // Only result code 10000 counts as success; the
                                                            // deletion is then broadcast so other screens can
                                                            // drop the article too, and this list removes it by
                                                            // identity.
                                                            if (objectHttpResp.getResultCode() == 10000) {
                                                                ItemDeletedEvent event = new ItemDeletedEvent();
                                                                event.setClazz(Article.class);
                                                                event.setId(item.getId());
                                                                EventBus.getDefault().post(event);
                                                                mData.remove(item);
                                                                adapter.notifyDataSetChanged();
                                                            } else {
                                                                Toast.makeText(UserArticleActivtiy.this, R.string.delete_failed, Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });

                                                    break;
                                            }
                                        }
                                    });
                                    dialog.show();
                                }
                            }).withTTCircle(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Builds share data from mData at the row's bound position
                                    // when the circle option is tapped.
                                    shareToCicle(position);
                                }
                            }).withTTFriend(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TShareData shareData = new TShareData();
                                    ShareEntity entity = new ShareEntity();
                                    entity.setUserId(String.valueOf(item.getUserId()));
                                    entity.setTitle(item.getTitle());
                                    entity.setSubtitle(item.getSummary());
                                    entity.setId(item.getId());
                                    entity.setImg(item.getBackimage());
                                    // Friend shares get a readable description, the begin day
                                    // followed by the image count, unlike the comma-joined form
                                    // used for circle shares.
                                    entity.setDescription(String.format(Locale.getDefault(), "%s·%d张图",
                                            DateUtil.formatTimeStringMonthAndDay3(item.getBeginTime(), "yyyy年MM月dd日", true), item.getImgsNum()));
                                    shareData.setItem(entity);
                                    ShareSelectFriendActivity.actionStart(mContext, shareData);
                                }
                            }).withShareInfo(info).show();
                        }
                    });
                }
                return convertView;
            }
        };
        refreshLayout.setOnRefreshListener(this);
        // The adapter goes through the list's load-more hook; the list then calls loadMore when
        // the user scrolls to the end.
        listView.setLoadMoreAdapter(adapter);
        listView.setLoadMoreListener(this);
        dp_6 = Utils.dip2px(this, 6);
        listView.setDivider(new ColorDrawable(Color.parseColor("#F4F8FB")));
        listView.setDividerHeight(Utils.dip2px(this, 3));
        listView.setFooterDividersEnabled(false);
        // The 6dp padding plus a 3dp divider in the list background colour give the cards visible
        // gaps.
        listView.setPadding(dp_6, dp_6, dp_6, dp_6);
        listView.setOnItemClickListener(this);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers run only while
        // this screen exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Passes the article's share data and the same type value 9 used for the external share dialog
     * to the circle-sharing screen.
     */
    private void shareToCicle(int position) {
        TShareData<Serializable> shareData = getShareEntityShareData(position);
        ShareInfoToCircleActivity.actionStart(mContext, shareData, 9);
    }

    /**
     * Copies the article at the given mData index into a ShareEntity; position must already be an
     * mData index, not a list position that counts headers.
     */
    private TShareData<Serializable> getShareEntityShareData(int position) {
        TShareData<Serializable> shareData = new TShareData<>();
        ShareEntity entity = new ShareEntity();
        Article article = mData.get(position);
        entity.setUserId(String.valueOf(article.getUserId()));
        entity.setTitle(article.getTitle());
        entity.setSubtitle(article.getSummary());
        entity.setId(article.getId());
        entity.setImg(article.getBackimage());
        // Joins begin time, image count and last time with commas, e.g. begin "B", 12 images and
        // last time 1700 give "B,12,1700".
        entity.setDescription(
                article.getBeginTime() + "," + article.getImgsNum() + "," + article.getLastTime()
        );
        shareData.setUserName(article.getNickName());
        shareData.setUserId(String.valueOf(article.getUserId()));
        shareData.setItem(entity);
        return shareData;
    }

    /**
     * Adds the new-article header only when the list has no header yet, so repeated calls never
     * stack duplicates; the header click is routed to onClick by its id.
     */
    private void addHeaderView() {
        if (listView.getHeaderViewsCount() == 0) {
            headerView = View.inflate(this, R.layout.header_article_image, null);
            headerView.setId(R.id.item_head_view);
            addArticleButton = (RoundAngleImageView) headerView.findViewById(R.id.image);
            listView.addHeaderView(headerView);
            headerView.setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onItemUpdated(ItemUpdateEvent<HashMap<String, String>> event) {

        for (Article article : mData) {
            if (article.getId() == event.getId()) {
                // The "like" value is stored as the comment-number field, which the row shows as
                // its star count. Integer.parseInt throws on a missing or non-numeric value, so
                // every key must be present.
                article.setCommNum(Integer.parseInt(event.getData().get("like")));
                article.setCommentsNumber(Integer.parseInt(event.getData().get("comment")));
                article.setReadNum(Integer.parseInt(event.getData().get("readNum")));

                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * isRefresh restarts from the first page and rebuilds the draft and header; otherwise the next
     * page is appended after the current last item.
     */
    private void loadPageData(final boolean isRefresh) {

        // The offline error view only replaces an empty list; with rows already shown, the request
        // is still sent and its failure goes to the load-more footer.
        if (CommonUtils.isNetworkUnavailable(getApplication()) && mData.size() == 0) {
            refreshLayout.setRefreshing(false);
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        }

        mGenericStatusLayout.hideError();
        HashMap<String, String> params = new HashMap<>();
        // Pages are keyed by time: lastTime 0 asks for the newest page, and otherwise the last
        // item's time is sent, e.g. a last row with time 1500 requests lastTime=1500.
        if (mData.isEmpty() || isRefresh) {
            params.put("lastTime", String.valueOf(0));
        } else {
            params.put("lastTime", String.valueOf(mData.get(mData.size() - 1).getLastTime()));
        }
        // The literal "USER_ID" is the same key as EXTR_USERID.
        params.put("userId", getIntent().getStringExtra("USER_ID"));
        params.put("currentUserId", UserConfig.getInstance().getUserId());
        APIClient.get("https://api.app.example/app/v2/travels/myTravelsList", params, new RequestCallBackChild() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Only a refresh turns off the swipe spinner; load-more progress is handled by the
                // list footer.
                if (isRefresh)
                    refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                listView.loadMoreFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<UserArticleItem> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<UserArticleItem>>() {
                });
                // Only result code 10000 is handled as a page; any other code marks load-more as
                // failed and shows the server message.
                if (resp.getResultCode() == 10000) {
                    List<Article> dtos = resp.getResult().getDto();
                    // On refresh the old rows and author info are dropped before the draft or
                    // header is restored, so a refresh never mixes old and new pages. A refresh
                    // that returns no articles changes the footer's completion text.
                    if (isRefresh) {
                        userArticleItem = null;
                        mData.clear();
                        addDraftOrButton();
                        if (null == dtos || dtos.isEmpty())
                            listView.setLoadCompleteText("");
                    }
                    // Author info is taken from the first page after a refresh and kept for later
                    // pages.
                    if (userArticleItem == null)
                        userArticleItem = resp.getResult();
                    if (null != dtos)
                        mData.addAll(dtos);
                    adapter.notifyDataSetChanged();
                    // An expand value of "1" means more pages can be loaded; any other value ends
                    // paging.
                    if ("1".equals(resp.getExpand()))
                        listView.loadMoreStart();
                    else
                        listView.loadMoreEnd();
                    // The footer is shown only when there is at least one row, draft included.
                    listView.setFootViewVisible(!mData.isEmpty());
                } else {
                    listView.loadMoreFail();
                    Toast.makeText(mContext, resp.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Own lists get the "my articles" title and either the saved draft as row 0 or the new-article
     * header, never both; other users' lists only change the title.
     */
    private void addDraftOrButton() {
        if (TextUtils.equals(getIntent().getStringExtra(EXTR_USERID), UserConfig.getInstance().getUserId())) {
            setTitle(R.string.title_my_article);
            articlePref = getSharedPreferences("article_" + UserConfig.getInstance().getUserId(), MODE_PRIVATE);
            // Drops any earlier draft row and header first, so calling this again does not add a
            // second draft or header.
            if (mData.size() > 0 && mData.get(0).getState() == 0)
                mData.remove(0);
            if (listView.getHeaderViewsCount() != 0) {
                listView.removeHeaderView(headerView);
            }
            // A missing or empty "content" entry means there is no draft, so the new-article
            // header is shown instead.
            if (TextUtils.isEmpty(articlePref.getString("content", ""))) {
                addHeaderView();
            } else {
                // The saved draft is a JSON object; title and cover stay null when their keys are
                // absent, and other values are turned into strings.
                HashMap<String, Object> objectHashMap = JSON.parseObject(articlePref.getString("content", ""), new TypeReference<HashMap<String, Object>>() {
                });
                Article article = new Article();
                article.setTitle(objectHashMap.get("title") == null ? null : String.valueOf(objectHashMap.get("title")));
                article.setState(0);
                article.setBackimage(objectHashMap.get("backimage") == null ? null : String.valueOf(objectHashMap.get("backimage")));
                long timestamp = 0;
                // A missing timestamp key makes toString throw, and a non-number makes parseLong
                // throw; both are caught, leaving the draft time at 0.
                try {
                    timestamp = Long.parseLong(objectHashMap.get("timestamp").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                article.setLastTime(timestamp);
                // The draft always goes to index 0, which the draft delete action and the state
                // checks at index 0 depend on.
                mData.add(0, article);
                adapter.notifyDataSetChanged();
            }
        } else
            setTitle(R.string.title_friend_article);
    }

    @Subscribe
    public void onItemDeleted(ItemDeletedEvent event) {

        if (event == null) {
            return;
        }

        if (event.getClazz().equals(Article.class)) {

            // Stops at the first match, so at most one row is removed per event.
            for (Iterator<Article> iterator = mData.iterator(); iterator.hasNext(); ) {
                Article article = iterator.next();
                if (article.getId() == event.getId()) {
                    iterator.remove();
                    break;
                }
            }

            listView.setFootViewVisible(!mData.isEmpty());

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page every time the screen comes to the front, which also covers
        // the first load after onCreate.
        loadPageData(true);
    }

    @Override
    public void loadMore() {
        loadPageData(false);
    }

    @Override
    public void onRefresh() {
        loadPageData(true);
    }

    /**
     * Routes header taps to the new-article screen for a result and the status layout's reload
     * button to a full refresh.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_head_view:
                Intent intent1 = new Intent(this, NewArticleActivity.class);
                startActivityForResult(intent1, REQUEST_FOR_NEW);
                break;
            case R.id.reload:
                loadPageData(true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Turns the list position into an mData index by removing the header rows; the bounds
        // check ignores taps past the data, such as the load-more footer.
        position = position - listView.getHeaderViewsCount();
        if (position < mData.size()) {
            Article article = mData.get(position);
            // A draft row reopens the editor, which is not given an article id; published rows
            // open the detail screen by id.
            if (article.getState() == 0) {
                Intent intent = new Intent(this, NewArticleActivity.class);
                startActivity(intent);
            } else {
                ArticleDetailActivity.start(this, String.valueOf(article.getId()));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A detail result carrying an "id" extra removes that article; a missing extra defaults to
        // -1 and the loop runs with that value.
        if (requestCode == ArticleDetailActivity.REQUEST_FOR_DETAIl && resultCode == RESULT_OK && data != null) {
            for (Iterator<Article> iterator = mData.iterator(); iterator.hasNext(); ) {
                Article article = iterator.next();
                if (article.getId() == data.getIntExtra("id", -1)) {
                    iterator.remove();
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            listView.setFootViewVisible(!mData.isEmpty());
        } else if (requestCode == REQUEST_FOR_NEW && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            loadPageData(true);
        }
    }
}
