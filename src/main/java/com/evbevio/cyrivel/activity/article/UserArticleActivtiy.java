/*
 * Shows one user's travel articles in a list with pull-to-refresh and load-more, fetched page by
 * page from the server with the last row's lastTime as the paging cursor. When the user views
 * their own list, a draft saved in per-user SharedPreferences is shown as a state-0 row at the
 * top; with no draft, a header for creating a new article is shown instead. An anonymous adapter
 * draws draft rows and published rows with two layouts, and each row's menu offers either draft
 * deletion or share and delete actions. EventBus subscribers for updated and deleted articles keep
 * mData in step; they are registered in onCreate and unregistered in onDestroy. onResume triggers
 * a full refresh each time the screen comes to the front.
 */
package com.evbevio.cyrivel.activity.article;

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
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.ShareInfoToCircleActivity;
import com.evbevio.cyrivel.activity.message.ConversationFriendListActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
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
import com.evbevio.cyrivel.model.UserConfig;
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

public class UserArticleActivtiy extends BaseActivity implements LoadMoreListView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Intent extra key for the id of the user whose articles are listed; it is compared with the
     * logged-in user id to pick between own and other-user mode.
     */
    public static final String EXTR_USERID = "USER_ID";
    /**
     * Passed to ShareDialog as the tag of the screen that opened it.
     */
    public static final String FROM_ARTICLE ="FROM_ARTICLE" ;
    /**
     * Request code for NewArticleActivity when it is started from the header; a RESULT_OK reply
     * refreshes the list and passes RESULT_OK on to this activity's caller.
     */
    private static final int REQUEST_FOR_NEW = 101;
    BaseAdapter adapter;
    LoadMoreListView listView;
    /**
     * Adapter data. In own mode a draft, if present, sits at index 0 with state 0, followed by
     * server articles in the order received. loadPageData reads the last element's lastTime as the
     * cursor for the next page.
     */
    List<Article> mData = new ArrayList<>();
    /**
     * Profile part of the first successful response after a refresh; its nickname, avatar, level
     * and sex fill every published row, since all rows belong to this one user.
     */
    UserArticleItem userArticleItem;
    /**
     * Assigned only in own mode by addDraftOrButton; its "content" key holds the draft as JSON,
     * and the draft delete action in the adapter clears it.
     */
    SharedPreferences articlePref;
    SwipeRefreshLayout refreshLayout;
    int dp_6;
    private View headerView;
    private RoundAngleImageView addArticleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);
        listView = (LoadMoreListView) findViewById(R.id.listview);
        listView.setBackgroundColor(Color.parseColor("#f4f8fb"));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // Computed once per activity, so the row "more" button is shown only when the listed user
        // is the logged-in user.
        final boolean isSelf = TextUtils.equals(getIntent().getStringExtra(EXTR_USERID), UserConfig.getInstance().getUserId());

        adapter = new BaseAdapter() {
            // One Date and one formatter are shared by all rows; mDate is reset with setTime
            // before each format, so no objects are allocated per row.
            Date mDate = new Date();
            DateFormat yyyyMMdd = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

            @Override
            public int getItemViewType(int position) {
                return getItem(position).getState();
            }

            @Override
            public int getViewTypeCount() {
                return 2;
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

            private View getItemView(int position) {
                int layout_id = getItemViewType(position) == 0 ? R.layout.item_article_draft
                        : R.layout.item_article_user;
                return View.inflate(mContext, layout_id, null);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // ListView passes back a recycled view of the same view type, so a new view is
                // inflated only when none is supplied.
                if (convertView == null) {
                    convertView = getItemView(position);
                }
                final TextView date = ViewHolder.get(R.id.date, convertView);
                final TextView dayCount = ViewHolder.get(R.id.day, convertView);
                final TextView imgsNumber = ViewHolder.get(R.id.image_count, convertView);
                final TextView commNum = ViewHolder.get(R.id.star, convertView);
                final TextView readNum = ViewHolder.get(R.id.read_count, convertView);
                final EmotionTextView title = ViewHolder.get(R.id.title, convertView);
                final TextView username = ViewHolder.get(R.id.nickname, convertView);
                final TextView last_time = ViewHolder.get(R.id.last_time, convertView);
                final LevelView levelView = ViewHolder.get(R.id.level, convertView);
                final ImageView avatar = ViewHolder.get(R.id.avatar, convertView);
                final EmotionTextView content = ViewHolder.get(R.id.content, convertView);
                final ImageView backImage = ViewHolder.get(R.id.image, convertView);
                final ImageButton more = ViewHolder.get(R.id.more, convertView);
                more.setVisibility(isSelf ? View.VISIBLE : View.GONE);
                final int clickPos = position;
                final Article item = getItem(position);
                // Draft row: an empty cover falls back to the placeholder drawable, and an empty
                // title shows placeholder text instead of the emoji-aware title.
                if (getItemViewType(position) == 0) {
                    if (TextUtils.isEmpty(item.getBackimage())) {
                        backImage.setImageResource(R.drawable.fengmian_kong);
                    } else {
                        ImgLoader.display(backImage, item.getBackimage());
                    }
                    if (TextUtils.isEmpty(item.getTitle())) {
                        title.setText("未填写标题");
                    } else {
                        title.setEmojText(item.getTitle(), 18);
                    }
                    mDate.setTime(item.getLastTime());
                    // Formats the draft's saved timestamp as a yyyy年MM月dd日 date inside the
                    // last-update string resource.
                    date.setText(getString(R.string.article_draft_last_update, yyyyMMdd.format(mDate)));
                    more.setImageResource(R.drawable.btn_delete_editting);
                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> list = new ArrayList<>();
                            list.add("删除");
                            list.add("取消");
                            BottomMenuListDialog dialog = new BottomMenuListDialog(mContext, list);
                            dialog.setDanger(0, true);
                            dialog.setTitle("确定要删除这篇途记吗？");
                            dialog.setClickListener(new BottomMenuListDialog.OnClickListener() {
                                @Override
                                public void onClick(int position) {
                                    if (position == 0) {
                                        // commit writes synchronously and returns true on success;
                                        // only then is the row at index 0 removed, where
                                        // addDraftOrButton always inserts the draft, and the
                                        // new-article header is restored in its place.
                                        boolean deleted = articlePref.edit().clear().commit();
                                        if (deleted) {
                                            mData.remove(0);
                                            addHeaderView();
                                            UserArticleActivtiy.this.adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                            dialog.show();
                        }
                    });
                } else {
                    mDate.setTime(item.getLastTime());
                    // The image key is wrapped with a prefix and a size suffix before loading; for
                    // example backimage "abc" becomes "middle_abc_712x300".
                    ImgLoader.display(backImage, String.format(Locale.getDefault(), "%s%s%s", "middle_", item.getBackimage(), "_712x300"));
                    date.setText(item.getBeginTime());
                    dayCount.setText(String.format(Locale.getDefault(), "%d天", item.getDayCount()));
                    imgsNumber.setText(String.valueOf(item.getImgsNum()));
                    commNum.setText(CommonUtils.formatNumber(item.getCommNum()));
                    readNum.setText(CommonUtils.formatNumber(item.getReadNum()));
                    title.setText(item.getTitle());
                    content.setEmojText(item.getSummary(), 18);
                    last_time.setText(DateUtil.formatTimeWithMinute(item.getLastTime()));
                    // Profile fields and the avatar click are set only once userArticleItem has
                    // loaded; until then a recycled view keeps whatever it showed before.
                    if (userArticleItem != null) {
                        username.setText(userArticleItem.getNickName());
                        ImgLoader.displayAvatarWithSex(avatar, userArticleItem.getHeadIcon(), userArticleItem.getSex());
                        levelView.setLevel(userArticleItem.getLev());
                        levelView.setSex(userArticleItem.getSex());
                        avatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserHomePageActivity.actionToHomePage(mContext, String.valueOf(userArticleItem.getUserId()));
                            }
                        });
                    }
                    more.setImageResource(R.drawable.primary_more);
                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UMengShareInfo shareInfo = new UMengShareInfo();
                            shareInfo.setTitle(item.getTitle());
                            String summary = item.getSummary();
                            // Without a summary, the share text is built from the article's
                            // lastTime formatted as MM月dd日, the current user's nickname, and a
                            // pronoun picked by whether the article's sex is "M".
                            if (TextUtils.isEmpty(summary)) {
                                shareInfo.setContent(String.format(Locale.getDefault(), "%s,来自%s的一篇途记,与你一起分享%s在出行中的点点滴滴",
                                        new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(new Date(item.getLastTime())),
                                        UserConfig.getInstance().getNickName(),
                                        "M".equals(item.getSex()) ? "他" : "她"));
                            } else {
                                shareInfo.setContent(summary);
                            }

                            // The share link is the base path plus the travelRecord page, with the
                            // article id as the travelsId query value.
                            shareInfo.setUrl(String.format(Locale.getDefault(), "%stravelRecord/index.html?travelsId=%s",
                                    "https://h5.service.example/v2/share/", String.valueOf(item.getId())));
                            shareInfo.setImgUrl(item.getBackimage());
                            // Dynamic type 9 is the same value shareToCicle passes to
                            // ShareInfoToCircleActivity.
                            shareInfo.setDynamicType(9);
                            shareInfo.setTargetId(String.valueOf(item.getId()));
                            shareInfo.setTargetType(1);
                            ShareDialog dialog = new ShareDialog(mContext, FROM_ARTICLE)
                                    .withDelete(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Deletes on the server. Only result code 10000 counts
                                            // as success; it posts ItemDeletedEvent so every
                                            // subscriber, including this activity's onItemDeleted,
                                            // drops the article. The later mData.remove(item)
                                            // returns false and changes nothing if the subscriber
                                            // already removed it.
                                            APIClient.deleteArticle(String.valueOf(item.getId()), UserConfig.getInstance().getUserId(), new RequestCallBackChild() {
                                                @Override
                                                public void onFailure(HttpException error, String msg) {
                                                    super.onFailure(error, msg);
                                                    Toast.makeText(mContext, R.string.tip_server_fail, Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onSuccess(ResponseInfo<String> resp, String content) {
                                                    HttpResp<Object> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<Object>>() {
                                                    });
                                                    if (result.getResultCode() == 10000) {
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
                                        }
                                    })
                                    .withTTCircle(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // clickPos is captured when the row is bound, and
                                            // shareToCicle reads mData at that index when the
                                            // button is tapped.
                                            shareToCicle(clickPos);
                                        }
                                    })
                                    .withTTFriend(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            TShareData<ShareEntity> shareData = new TShareData<>();
                                            ShareEntity data = new ShareEntity();
                                            data.setTitle(item.getTitle());
                                            data.setSubtitle(item.getSummary());
                                            data.setId(item.getId());
                                            data.setImg(item.getBackimage());
                                            // The description joins the formatted begin date and
                                            // the image count; for example 5 images yields text
                                            // ending in "·5张图".
                                            data.setDescription(String.format(Locale.getDefault(), "%s·%d张图", DateUtil.formatTimeStringMonthAndDay3(item.getBeginTime(), "yyyy年MM月dd日", true), item.getImgsNum()));
                                            shareData.setItem(data);
                                            Intent intent = new Intent(mContext, ConversationFriendListActivity.class);
                                            intent.putExtra("INTENT_EXTRA_MODE", "INTENT_EXTRA_MODE_SHARE");
                                            // The share payload goes to the friend list screen as
                                            // an extra, with the mode extra telling that screen to
                                            // share rather than chat.
                                            intent.putExtra("data", shareData);
                                            startActivity(intent);
                                        }
                                    })
                                    .withShareInfo(shareInfo);
                            dialog.show();
                        }
                    });
                }
                return convertView;
            }
        };
        refreshLayout.setOnRefreshListener(this);
        listView.setLoadMoreAdapter(adapter);
        listView.setLoadMoreListener(this);
        // Six dp converted to pixels, used as equal padding on all four sides of the list.
        dp_6 = Utils.dip2px(this, 6);
        listView.setDivider(new ColorDrawable(Color.parseColor("#F4F8FB")));
        listView.setDividerHeight(Utils.dip2px(this, 3));
        // Keeps a divider from being drawn above the load-more footer.
        listView.setFooterDividersEnabled(false);
        listView.setPadding(dp_6, dp_6, dp_6, dp_6);
        listView.setOnItemClickListener(this);
        //注册eventbus
        EventBus.getDefault().register(this);
    }


    /**
     * Builds the share payload for the row at clickPos and opens the circle share screen with
     * dynamic type 9.
     */
    private void shareToCicle(int clickPos) {
        TShareData<Serializable> shareData = getShareEntityShareData(clickPos);
        ShareInfoToCircleActivity.actionStart(mContext, shareData, 9);
    }

    /**
     * Copies title, summary, id and cover from mData at clickPos. The description is beginTime,
     * image count and lastTime joined by commas; for example beginTime "B", 3 images and lastTime
     * 1500 give "B,3,1500".
     */
    private TShareData<Serializable> getShareEntityShareData(int clickPos) {
        TShareData<Serializable> shareData = new TShareData<>();
        ShareEntity shareEntity = new ShareEntity();
        Article itemClick = mData.get(clickPos);
        shareEntity.setTitle(itemClick.getTitle());
        shareEntity.setSubtitle(itemClick.getSummary());
        shareEntity.setId(itemClick.getId());
        shareEntity.setImg(itemClick.getBackimage());
        String des = itemClick.getBeginTime() + ","+itemClick.getImgsNum() + "," + itemClick.getLastTime();
        shareEntity.setDescription(des);
        shareData.setUserName(itemClick.getNickName());
        shareData.setUserId(String.valueOf(itemClick.getUserId()));
        shareData.setItem(shareEntity);

        return shareData;
    }

    private void addHeaderView() {
        // Adds the header only when the list has none, so repeated calls never stack headers. The
        // fixed id routes header taps through onClick to NewArticleActivity.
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
        //反注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * 有文章更新数据
     */
    @Subscribe
    public void onItemUpdated(ItemUpdateEvent<HashMap<String,String>> event) {
        // Finds the first article whose id matches the event and copies the like, comment and
        // readNum counts from the event map, then stops. Each value must be a decimal integer
        // string for Integer.parseInt.
        for (Article item : mData) {
            if (item.getId() == event.getId()) {
                item.setCommNum(Integer.parseInt(event.getData().get("like")));
                item.setCommentsNumber(Integer.parseInt(event.getData().get("comment")));
                item.setReadNum(Integer.parseInt(event.getData().get("readNum")));
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    private void loadPageData(final boolean isRefresh) {
        // The error page is shown only when the network is down and nothing is listed yet; with
        // rows already loaded, the request is still attempted.
        if (CommonUtils.isNetworkUnavailable(getApplication()) && mData.size() == 0) {
            refreshLayout.setRefreshing(false);
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
        } else {
            mGenericStatusLayout.hideError();
            HashMap<String, String> data = new HashMap<>();
            // A refresh or an empty list sends cursor "0" to get the first page. Otherwise the
            // last row's lastTime is sent; for example a last row with lastTime 1700000 sends
            // lastTime=1700000 for the next page.
            if (mData.isEmpty() || isRefresh) {
                data.put("lastTime", "0");
            } else {
                data.put("lastTime", String.valueOf(mData.get(mData.size() - 1).getLastTime()));
            }
            data.put("userId", getIntent().getStringExtra(EXTR_USERID));
            data.put("currentUserId", UserConfig.getInstance().getUserId());
            APIClient.get("https://api.service.example/app/v2/travels/myTravelsList", data, new RequestCallBackChild() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    // Only a refresh stops the pull-down spinner; a load-more ends through the
                    // footer calls loadMoreStart, loadMoreEnd or loadMoreFail.
                    if (isRefresh) {
                        refreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    super.onFailure(e, s);
                    listView.loadMoreFail();
                }

                @Override
                public void onSuccess(ResponseInfo<String> resp, String content) {
                    HttpResp<UserArticleItem> result = JSON.parseObject(resp.result,
                            new TypeReference<HttpResp<UserArticleItem>>() {
                            });
                    if (result.getResultCode() == 10000) {
                        List<Article> articles = result.getResult().getDto();
                        // A refresh drops the old profile and rows, then re-adds the draft or
                        // header before any server rows are appended, so a draft stays at index 0.
                        if (isRefresh) {
                            userArticleItem = null;
                            mData.clear();
                            addDraftOrButton();
                            // An empty first page clears the load-complete text, so the footer
                            // shows no end-of-list message for an empty list.
                            if (articles == null || articles.isEmpty())
                                //清除加载完成字段
                                listView.setLoadCompleteText("");
                        }
                        // The profile is taken only from the first response after a refresh; later
                        // pages do not overwrite it.
                        if (null == userArticleItem) {
                            userArticleItem = result.getResult();
                        }
                        if (articles != null) {
                            mData.addAll(articles);
                        }
                        adapter.notifyDataSetChanged();
                        // Loading more stays open only when expand equals "1"; any other value
                        // ends paging.
                        if ("1".equals(result.getExpand())) {
                            listView.loadMoreStart();
                        } else {
                            listView.loadMoreEnd();
                        }
                        // Hides the footer whenever the list is empty, including when only the
                        // header is shown.
                        listView.setFootViewVisible(!mData.isEmpty());
                    } else {
                        listView.loadMoreFail();
                        Toast.makeText(mContext, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void addDraftOrButton() {
        // Own mode: the title changes and the per-user prefs file named after the user id is
        // opened.
        if (TextUtils.equals(getIntent().getStringExtra(EXTR_USERID), UserConfig.getInstance().getUserId())) {
            //前往自己的文章历史
            setTitle(R.string.title_my_article);
            articlePref = getSharedPreferences("article_" + UserConfig.getInstance().getUserId(), MODE_PRIVATE);
            // Drops a draft row already at index 0 before the draft is read again, so the same
            // draft is not inserted twice.
            if(mData.size() > 0){
                Article item = mData.get(0);
                if(item.getState() == 0){
                    mData.remove(0);
                }
            }
            // Any header is removed first and re-added only when there is no draft, so the draft
            // row and the header are never shown together.
            if (listView.getHeaderViewsCount() != 0)
                listView.removeHeaderView(headerView);
            if (TextUtils.isEmpty(articlePref.getString("content", ""))) {
                addHeaderView();
            } else {
                String articleJson = articlePref.getString("content", "");
                // The draft JSON is parsed into a map, and only title, backimage and timestamp are
                // read from it; a missing title or cover stays null.
                HashMap<String, Object> draft = JSON.parseObject(articleJson, new TypeReference<HashMap<String, Object>>() {
                });
                Article article = new Article();
                article.setTitle(draft.get("title") == null ? null : String.valueOf(draft.get("title")));
                article.setState(0);
                article.setBackimage(draft.get("backimage") == null ? null : String.valueOf(draft.get("backimage")));
                long timestamp = 0;
                // A missing or unparseable timestamp leaves the value at 0. A null entry throws on
                // toString and is caught the same way.
                try {
                    Object object = draft.get("timestamp");
                    timestamp = Long.parseLong(object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                article.setLastTime(timestamp);
                // Inserted at index 0, the position the adapter's draft delete relies on.
                mData.add(0, article);
                adapter.notifyDataSetChanged();
            }
        } else {
            setTitle(R.string.title_friend_article);
        }
    }

    /**
     * 有文章被删除
     */
    @Subscribe
    public void onItemDeleted(ItemDeletedEvent event) {
        // Reacts only to Article deletions. It removes the first row with a matching id, then
        // updates footer visibility for a possibly empty list.
        if(event != null&&event.getClazz().equals(Article.class)){//删除的是文章的情况下
            Iterator<Article> iterator = mData.iterator();
            while (iterator.hasNext()) {
                Article next = iterator.next();
                if (next.getId() == event.getId()) {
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

        // Refreshes on every resume, which covers the first start after onCreate as well as
        // returning from the detail or editor screens.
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_head_view:
                Intent intent = new Intent(this, NewArticleActivity.class);
                startActivityForResult(intent, REQUEST_FOR_NEW);
                break;
            case R.id.reload:
                loadPageData(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count headers, so the header count is subtracted; with the header
        // shown, position 1 maps to index 0. Footer taps give a position at or past the list size
        // and are ignored.
        position = position - listView.getHeaderViewsCount();
        if (position < mData.size()) {
            Article article = mData.get(position);
            // A draft row reopens the editor without asking for a result; a published row opens
            // its detail page by id.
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
        // For request code 100 with RESULT_OK, removes the first row whose id equals the returned
        // "id" extra; the -1 default matches a row only if that row's id is -1.
        if (requestCode == 100
                && resultCode == RESULT_OK) {
            Iterator<Article> it = mData.iterator();
            while (it.hasNext()) {
                Article item = it.next();
                if (item.getId() == data.getIntExtra("id", -1)) {
                    it.remove();
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            listView.setFootViewVisible(!mData.isEmpty());
        } else if (requestCode == REQUEST_FOR_NEW && resultCode == RESULT_OK) {
            // A new article was created, so the caller is told RESULT_OK and the list reloads from
            // the first page.
            setResult(RESULT_OK);
            loadPageData(true);
        }
    }


}
