/*
 * Feeds a ListView-style list of profile sections, one row per entry in the shared Item list,
 * choosing each row's layout by comparing the Item's type with the ordinals of ItemType. getView
 * dispatches to one builder per section; each builder inflates its layout once, caches child views
 * in a holder stored as the view's tag, and rebinds those views on reuse. Several sections host a
 * nested horizontal RecyclerView or grid whose adapter is created lazily, kept in a field, and
 * later redrawn through refreshAdapterItem after the caller changes the data it holds. Every
 * clickable view, including nested item backgrounds tagged with an item id, reports to this
 * adapter's onClick, which forwards to the one listener set by setOnclickListerner. Whether the
 * viewed profile belongs to the logged-in user, and the value given to setSex, decide which texts
 * and actions the picture-wall row shows.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.removed.mytrip.TripInfo;
import com.evbevio.cyrivel.config.TripItemConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.model.Article;
import com.evbevio.cyrivel.model.Item;
import com.evbevio.cyrivel.model.PictureWallsBean;
import com.evbevio.cyrivel.model.UserArticleItem;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.UserDynamicItem;
import com.evbevio.cyrivel.model.UserFollowCityItem;
import com.evbevio.cyrivel.model.UserHomePageAchieve;
import com.evbevio.cyrivel.model.UserPhotoGraphyItem;
import com.evbevio.cyrivel.model.UserPictureWall;
import com.evbevio.cyrivel.model.UserTerritoryItem;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RecyclerDecoration;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.MaxHeightGridView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Only the three-argument constructor assigns the list, context and inflater that getCount and
 * getView read; the adapter itself is the click listener for every row it builds.
 */
public class HomepageAdapter extends BaseAdapter implements View.OnClickListener {


    /**
     * Keys accepted by refreshAdapterItem, one per nested adapter; they are separate from the
     * ItemType ordinals, e.g. TYPE_REFRESH_ACHIEVE is 0 while ItemType.TYPE_ACHIEVE has ordinal 2.
     */
    public static final int TYPE_REFRESH_ACHIEVE = 0;
    public static final int TYPE_REFRESH_DYNAMIC = 1;
    public static final int TYPE_REFRESH_ARTICLE = 2;
    public static final int TYPE_REFRESH_PICTURE_WALL = 3;
    public static final int TYPE_REFRESH_PHOTOGRAPGY = 4;
    /**
     * Set through setSex before rows are bound; only the exact value "M" selects the first of the
     * two literal strings used in the picture-wall texts, and any other value, null included,
     * selects the second.
     */
    private String mSex;

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Screen width in pixels, read once at construction; AchieveAdapater divides it to size its
     * cells.
     */
    private int mWidth;
    /**
     * Id of the profile being shown; compared with mLoginUserId through TextUtils.equals, which
     * also treats two nulls as equal, to decide whether the viewer is on their own page.
     */
    private String mUserId;
    /**
     * Held by reference, not copied, so the caller's later changes show up in getCount and getView
     * once the list view is told to redraw.
     */
    private ArrayList<Item> mData;
    /**
     * Captured once in the constructor, so a later change of the logged-in user is not seen by
     * this adapter.
     */
    private String mLoginUserId;
    /**
     * Chooses the follow-city row's background; a new value takes effect only when that row is
     * bound again.
     */
    private boolean hasTripItem;
    /**
     * Given to the picture-wall grid only; while null, the grid keeps whatever item listener it
     * already had.
     */
    private AdapterView.OnItemClickListener mOnItemClick;
    /**
     * Receives every click forwarded from onClick; while null, all of those clicks are dropped.
     */
    private View.OnClickListener mOnclickLister;

    public void setSex(String sex) {
        mSex = sex;
    }

    public String getSex() {
        return mSex;
    }

    /**
     * getView matches Item.getType() against these ordinals and getViewTypeCount returns the
     * number of constants, so every type value must lie between 0 and 8, and inserting or
     * reordering constants changes which row each stored type value selects.
     */
    public enum ItemType {
        TYPE_FOLLOW_CITES,
        TYPE_TRIP,
        TYPE_ACHIEVE,
        TYPE_DYNAMIC,
        TYPE_ARTICLE,
        TYPE_PHOTOGRAPHY,
        TYPE_PICTURE_WALL,
        TYPE_LAND,
        TYPE_USER_MORE_INFO;
    }

    /**
     * Shared by reference with DynamicPhotoAdapter; setDynamicPhotoList refills it in place so
     * that adapter sees the new urls after a TYPE_REFRESH_DYNAMIC refresh.
     */
    private ArrayList mDynamicPhotoList = new ArrayList();

    /**
     * Article creation times are parsed with this pattern and then rendered for display with
     * dfDest; both formatter instances are shared by every article binding.
     */
    DateFormat dfSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    DateFormat dfDest = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    /**
     * Kept so refreshAdapterItem can notify them; the achievement and picture-wall fields are
     * replaced whenever a nested view without an adapter is bound, while the photography and
     * article fields are created only once.
     */
    private AchieveAdapater mAchieveAdapter;
    private DynamicPhotoAdapter mDynamicPhotoAdapter;
    ArticleAdapater mArticleAdapater;
    ImageViewPageAdapter mPictureWallAdapter;
    PhotoGraphyAdapater mPhotographyAdapter;

    /**
     * Leaves every field unset, yet getCount and getView read mData, mContext and inflater, which
     * only the other constructor assigns.
     */
    public HomepageAdapter() {
    }

    /**
     * The data list is kept by reference, and the screen width and inflater are taken from the
     * given context once, here.
     */
    public HomepageAdapter(Context context, String userId, ArrayList<Item> data) {
        this.mUserId = userId;
        this.mData = data;
        this.mLoginUserId = UserConfig.getInstance().getUserId();
        mContext = context;
        mWidth = Utils.getScreenWidth(mContext);
        inflater = LayoutInflater.from(mContext);
    }

    public void setHasTripItem(boolean hasTrip) {
        this.hasTripItem = hasTrip;
    }

    public void setOncItemClickListerner(AdapterView.OnItemClickListener onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public void setOnclickListerner(View.OnClickListener onclickLister) {
        this.mOnclickLister = onclickLister;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Item getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses the item's own type as the view type; ListView recycles a convertView only between rows
     * of equal type, which is what lets each builder cast a recycled view's tag to its own holder
     * class.
     */
    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    /**
     * Nine, one per ItemType constant; every value returned by getItemViewType must be below this.
     */
    @Override
    public int getViewTypeCount() {
        return ItemType.values().length;
    }

    /**
     * A type that matches no ItemType ordinal leaves convertView as passed in, which is null for a
     * fresh row. Each branch casts the item to the class its builder expects, so an Item whose
     * type and class disagree throws ClassCastException.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        LogUtil.i(getClass().getName(), "position = " + position + ",itemtype= " + itemType);
        if (itemType == ItemType.TYPE_FOLLOW_CITES.ordinal()) {
            convertView = getFollowCitesItemView((UserFollowCityItem) mData.get(position), convertView, parent);
        } else if (itemType == ItemType.TYPE_TRIP.ordinal()) {
            convertView = getTripItemView((TripInfo.ListBean) mData.get(position), convertView, parent);
        } else if (itemType == ItemType.TYPE_ACHIEVE.ordinal()) {
            convertView = getAchieveItemView((UserHomePageAchieve) mData.get(position), convertView, parent);
        } else if (itemType == ItemType.TYPE_DYNAMIC.ordinal()) {
            convertView = getDynamicItemView((UserDynamicItem) mData.get(position), convertView, parent);
        } else if (itemType == ItemType.TYPE_ARTICLE.ordinal()) {
            convertView = getArticleItemView((UserArticleItem) mData.get(position), convertView, parent);
        } else if (itemType == ItemType.TYPE_LAND.ordinal()) {
            convertView = getLandItemView((UserTerritoryItem) mData.get(position), convertView, parent);
        } else if (itemType == ItemType.TYPE_PHOTOGRAPHY.ordinal()) {
            convertView = getPhotoGraphyItemView((UserPhotoGraphyItem) mData.get(position), convertView, parent);
        } else if (itemType == ItemType.TYPE_PICTURE_WALL.ordinal()) {
            convertView = getPictureWallItemView((UserPictureWall) mData.get(position), convertView, parent);
        } else if (itemType == ItemType.TYPE_USER_MORE_INFO.ordinal()) {
            convertView = getDetailInfoItemView(convertView, parent);
        }
        return convertView;
    }

    /**
     * The row binds no data: only the root's click is wired, and tvUserInfoTitle is looked up but
     * not written by this method.
     */
    private View getDetailInfoItemView(View convertView, ViewGroup parent) {
        DetailInfoHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_homepage_detail_info, parent, false);
            holder = new DetailInfoHolder();
            holder.viewDetailInfoRoot = convertView.findViewById(R.id.rl_more_info_root);
            holder.tvUserInfoTitle = (TextView) convertView.findViewById(R.id.text_user_info);
            convertView.setTag(holder);
        } else {
            holder = (DetailInfoHolder) convertView.getTag();
        }
        holder.viewDetailInfoRoot.setOnClickListener(this);
        return convertView;
    }


    /**
     * Shows the picture grid when the list is non-empty and a placeholder text otherwise; in both
     * branches the upload action appears only on the viewer's own page.
     */
    private View getPictureWallItemView(UserPictureWall item, View convertView, ViewGroup parent) {
        PictureHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_homepage_picture_wall, parent, false);
            holder = new PictureHolder();
            holder.tvUploadPicture = (TextView) convertView.findViewById(R.id.text_upload_pictur);
            holder.tvSeeMorePicture = (TextView) convertView.findViewById(R.id.text_see_more_pictur);
            holder.tvNoPicture = (TextView) convertView.findViewById(R.id.text_no_piture);
            holder.pictureWallGridview = (MaxHeightGridView) convertView.findViewById(R.id.gridview_pictur_walls);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (PictureHolder) convertView.getTag();
        }
        List<PictureWallsBean> pictueList = item.getPictueList();
        if (pictueList != null && pictueList.size() != 0) {
            holder.tvNoPicture.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.pictureWallGridview.setVisibility(View.VISIBLE);
            // On the own page the upload text is shown and the see-more text hidden, on anyone
            // else's page the reverse, since the two conditions are exact opposites.
            holder.tvUploadPicture.setVisibility(TextUtils.equals(mLoginUserId, mUserId) ? View.VISIBLE : View.GONE);
            holder.tvSeeMorePicture.setVisibility(!TextUtils.equals(mLoginUserId, mUserId) ? View.VISIBLE : View.GONE);
            // The chosen literal fills the single placeholder of the see-more string resource.
            String s = TextUtils.equals("M", mSex) ? "他" : "她";
            String seeMoreStr = String.format(Locale.getDefault(), mContext.getString(R.string.home_page_see_more_picture), s);
            holder.tvSeeMorePicture.setText(seeMoreStr);

            if (mOnItemClick != null) {
                holder.pictureWallGridview.setOnItemClickListener(mOnItemClick);
            }
            // A recycled grid keeps the adapter it received first, bound to that earlier list;
            // only a grid without one gets a new adapter, which also replaces mPictureWallAdapter
            // as the one refreshAdapterItem notifies.
            if (holder.pictureWallGridview.getAdapter() == null) {
                mPictureWallAdapter = new ImageViewPageAdapter(mContext, pictueList);
                holder.pictureWallGridview.setAdapter(mPictureWallAdapter);
            }
        } else {
            holder.pictureWallGridview.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.tvUploadPicture.setVisibility(TextUtils.equals(mLoginUserId, mUserId) ? View.VISIBLE : View.GONE);
            holder.tvSeeMorePicture.setVisibility(View.GONE);
            holder.tvNoPicture.setVisibility(View.VISIBLE);
            String sex = TextUtils.equals("M", mSex) ? "他" : "她";
            // Visitor's version: the resource takes the chosen literal twice, and the last five
            // characters of the result are recolored and resized, e.g. a 20-character text gets
            // spans over indexes 15 to 20.
            if (!TextUtils.equals(mLoginUserId, mUserId)) {
                String str = String.format(Locale.getDefault(), mContext.getString(R.string.home_page_see_picture), sex, sex);
                holder.tvNoPicture.setText(str);
                setSpannable(holder.tvNoPicture, str.length() - 5, str.length(), Color.parseColor("#00c3a7"), 12);
            } else {
                // Own page: the whole placeholder text, from 0 to its length, is recolored and
                // resized.
                holder.tvNoPicture.setText(mContext.getString(R.string.home_page_no_picture));
                setSpannable(holder.tvNoPicture, 0, holder.tvNoPicture.getText().length(), Color.parseColor("#bdcec6"), 12);
            }
        }
        // All three texts are wired on every bind whether visible or not; each click reaches
        // mOnclickLister through onClick.
        holder.tvNoPicture.setOnClickListener(this);
        holder.tvUploadPicture.setOnClickListener(this);
        holder.tvSeeMorePicture.setOnClickListener(this);
        return convertView;
    }


    /**
     * Horizontal strip of photo albums with a group count; the layout manager and decoration are
     * attached only when the layout is inflated, so recycling the row does not add a second
     * decoration.
     */
    private View getPhotoGraphyItemView(UserPhotoGraphyItem item, View layout, ViewGroup parent) {
        PhotoGraphyHolder holder = null;
        if (layout == null) {
            layout = inflater.inflate(R.layout.item_homepage_photographic_set, parent, false);
            holder = new PhotoGraphyHolder();
            holder.tvPhotoGrapphySetCount = (TextView) layout.findViewById(R.id.text_photographic_count);
            holder.allPhotoGrapphySet = layout.findViewById(R.id.text_more_photographic);
            holder.PhotoGrapphySetListview = (RecyclerView) layout.findViewById(R.id.listview_photographic);
            holder.PhotoGrapphySetListview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            RecyclerDecoration itemDecoration = new RecyclerDecoration(mContext, LinearLayoutManager.HORIZONTAL, 0, Utils.dip2px(mContext, 12), 0, Color.parseColor("#f4f8fb"));
            holder.PhotoGrapphySetListview.addItemDecoration(itemDecoration);
            layout.setTag(holder);
        } else {
            holder = (PhotoGraphyHolder) layout.getTag();
        }
        // Built once from the first bound item's album list; later binds reuse it even if a
        // different item arrives, and refreshAdapterItem(TYPE_REFRESH_PHOTOGRAPGY) redraws it from
        // the list it already holds.
        if (mPhotographyAdapter == null) {
            mPhotographyAdapter = new PhotoGraphyAdapater(mContext, item.getList());
        }
        if (holder.PhotoGrapphySetListview.getAdapter() == null) {
            holder.PhotoGrapphySetListview.setAdapter(mPhotographyAdapter);
        }
        holder.allPhotoGrapphySet.setOnClickListener(this);
        // The count comes from item.getNum(), not from the size of the album list, so the two can
        // differ.
        holder.tvPhotoGrapphySetCount.setText(String.format(Locale.getDefault(), "%d组", item.getNum()));
        return layout;
    }

    /**
     * Binds the territory count into its format string and forwards clicks on the whole row root.
     */
    private View getLandItemView(UserTerritoryItem item, View layout, ViewGroup parent) {
        LandHolder holder = null;
        if (layout == null) {
            layout = inflater.inflate(R.layout.item_homepage_land, parent, false);
            holder = new LandHolder();
            holder.tvLandCount = (TextView) layout.findViewById(R.id.text_land_count);
            holder.landRoot = layout.findViewById(R.id.rl_land_root);
            layout.setTag(holder);
        } else {
            holder = (LandHolder) layout.getTag();
        }
        holder.tvLandCount.setText(String.format(Locale.getDefault(), "%d个", item.getTerritoryCount()));
        holder.landRoot.setOnClickListener(this);
        return layout;
    }

    /**
     * The decoration is added only at inflation; the article adapter is created once from the
     * first item's list, like the photography one, and attached to any RecyclerView that has no
     * adapter yet.
     */
    private View getArticleItemView(UserArticleItem item, View layout, ViewGroup parent) {
        ArticleHolder holder = null;
        if (layout == null) {
            layout = inflater.inflate(R.layout.item_homepage_article, parent, false);
            holder = new ArticleHolder();
            holder.tvArticleCount = (TextView) layout.findViewById(R.id.text_article_count);
            holder.viewMoreArticle = layout.findViewById(R.id.text_more_article);
            holder.articleListview = (RecyclerView) layout.findViewById(R.id.listview_article);
            holder.articleListview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            RecyclerDecoration itemDecoration = new RecyclerDecoration(mContext, LinearLayoutManager.HORIZONTAL, 0, Utils.dip2px(mContext, 12), 0, 0);
            holder.articleListview.addItemDecoration(itemDecoration);
            layout.setTag(holder);
        } else {
            holder = (ArticleHolder) layout.getTag();
        }
        // The shown count is getTravelsSize(), independent of how many articles the nested list
        // holds.
        holder.tvArticleCount.setText(String.format(Locale.getDefault(), "%d篇", item.getTravelsSize()));
        if (mArticleAdapater == null) {
            mArticleAdapater = new ArticleAdapater(item.getDto(), mContext);
        }
        if (holder.articleListview.getAdapter() == null) {
            holder.articleListview.setAdapter(mArticleAdapater);
        }
        holder.viewMoreArticle.setOnClickListener(this);
        return layout;
    }

    /**
     * Without a holder, both views are looked up on every bind; the card uses one background
     * drawable when hasTripItem is true and the other when it is false.
     */
    private View getFollowCitesItemView(UserFollowCityItem item, View layout, ViewGroup parent) {
        if (layout == null) {
            layout = inflater.inflate(R.layout.item_homepage_follow_city, parent, false);
        }
        TextView followCites = (TextView) layout.findViewById(R.id.text_follow_cites);
        followCites.setText(item.getCitys());
        layout.findViewById(R.id.rl_follow_city).setBackgroundResource(hasTripItem ? R.drawable.bg_card_user_page_city : R.drawable.bg_card_user_page_city_bottom);
        return layout;
    }

    /**
     * Tag visibility and the two place colors are set once at inflation because they do not depend
     * on the item; title, destinations, tag style and background come from TripItemConfig on every
     * bind, the last three keyed by the trip goal.
     */
    private View getTripItemView(TripInfo.ListBean item, View layout, ViewGroup parent) {
        TripViewHolder holder = null;
        if (layout == null) {
            layout = inflater.inflate(R.layout.item_homepage_trip, parent, false);
            holder = new TripViewHolder();
            holder.travelRoot = layout.findViewById(R.id.rl_travle_info_root);
            holder.tvTravelTitle = (TextView) layout.findViewById(R.id.text_title);
            holder.tvTravelFromCity = (TextView) layout.findViewById(R.id.tv_item_trip_org);
            holder.tvTravelToCites = (TextView) layout.findViewById(R.id.tv_item_trip_des);
            holder.tvTravelTag = (TextView) layout.findViewById(R.id.text_top_tag);
            holder.imageTripBg = (ImageView) layout.findViewById(R.id.image_trip_bg);
            holder.tvTravelTag.setVisibility(View.VISIBLE);
            holder.tvTravelFromCity.setTextColor(mContext.getResources().getColor(R.color.textInfoColor));
            holder.tvTravelToCites.setTextColor(mContext.getResources().getColor(R.color.textInfoColor));
            layout.setTag(holder);
        } else {
            holder = (TripViewHolder) layout.getTag();
        }
        holder.tvTravelTitle.setText(TripItemConfig.getTripTitle(item));
        holder.tvTravelToCites.setText(TripItemConfig.getToPlacesToStr(item.getToPlaceList()));
        holder.tvTravelTag.setTextColor(mContext.getResources().getColor(TripItemConfig.getTripGoalTextColor(item.getTripGoal())));
        holder.tvTravelTag.setBackgroundResource(TripItemConfig.getTripTopTagBg(item.getTripGoal()));
        holder.imageTripBg.setBackgroundResource(TripItemConfig.getToolTripBg(item.getTripGoal()));
        holder.tvTravelFromCity.setText(item.getFromPlace());
        holder.travelRoot.setOnClickListener(this);
        return layout;
    }

    /**
     * A new horizontal LinearLayoutManager is set on every bind; the adapter is created only for a
     * RecyclerView that has none, replacing mAchieveAdapter, so a recycled row keeps showing the
     * achievements it was first bound with.
     */
    private View getAchieveItemView(UserHomePageAchieve item, View layout, ViewGroup parent) {
        AchieveHolder holder = null;
        if (layout == null) {
            layout = inflater.inflate(R.layout.item_homepage_achieve, parent, false);
            holder = new AchieveHolder();
            holder.avhieveListview = (RecyclerView) layout.findViewById(R.id.listview_achieve);
            holder.tvAchieveCount = (TextView) layout.findViewById(R.id.text_achieve_count);
            holder.viewAchieveRoot = layout.findViewById(R.id.rl_achieve_root);
            layout.setTag(holder);
        } else {
            holder = (AchieveHolder) layout.getTag();
        }
        // The text reports the full achievement count, e.g. seven from getSize(), while the strip
        // below shows at most four icons.
        String achieveNum = String.format(Locale.getDefault(), "已获得%d个", item.getSize());
        holder.tvAchieveCount.setText(achieveNum);
        holder.avhieveListview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        if (holder.avhieveListview.getAdapter() == null) {
            mAchieveAdapter = new AchieveAdapater(item, mContext);
            holder.avhieveListview.setAdapter(mAchieveAdapter);
        }
        holder.viewAchieveRoot.setOnClickListener(this);
        return layout;
    }

    /**
     * Every dynamic row shares one DynamicPhotoAdapter over mDynamicPhotoList, so the photos come
     * from setDynamicPhotoList rather than from the item; only the count text comes from the item.
     */
    private View getDynamicItemView(UserDynamicItem item, View layout, ViewGroup parant) {
        DynamicHolder holder = null;
        if (layout == null) {
            layout = inflater.inflate(R.layout.item_homepage_dynamic, parant, false);
            holder = new DynamicHolder();
            holder.dynamicListview = (RecyclerView) layout.findViewById(R.id.listview_dynamic);
            holder.tvDynamicCount = (TextView) layout.findViewById(R.id.text_dynamic_count);
            holder.viewDynamicRoot = layout.findViewById(R.id.rl_dynamic_count);
            layout.setTag(holder);
        } else {
            holder = (DynamicHolder) layout.getTag();
        }
        int count = item.getCount();
        // With a count of zero or less, neither the text nor the list is touched here, so a
        // recycled row keeps the content it showed before.
        if (count > 0) {
            holder.tvDynamicCount.setText(String.format(Locale.getDefault(), "%d条", count));
            if (mDynamicPhotoAdapter == null) {
                mDynamicPhotoAdapter = new DynamicPhotoAdapter(mContext, mDynamicPhotoList);
            }
            // Decoration and layout manager are attached together with the adapter, once per
            // RecyclerView, so a recycled list is not given a second decoration.
            if (holder.dynamicListview.getAdapter() == null) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.dynamicListview.addItemDecoration(new RecyclerDecoration(mContext, LinearLayoutManager.HORIZONTAL, 0, Utils.dip2px(mContext, 6), 0, mContext.getResources().getColor(R.color.transparent)));
                holder.dynamicListview.setLayoutManager(linearLayoutManager);
                holder.dynamicListview.setAdapter(mDynamicPhotoAdapter);
            }
        }
        holder.viewDynamicRoot.setOnClickListener(this);
        return layout;
    }

    /**
     * Rebuilds the view's current text with a color span and an absolute size span over start to
     * end; it returns with no change for a null view, empty text, end past the length, start after
     * end, or end of zero. textSize is in dp and converted to pixels by Utils.dip2px. The color
     * span is exclusive-inclusive, so text inserted at end would take the color, while the size
     * span would not.
     */
    private void setSpannable(TextView textView, int start, int end, int color, int textSize) {
        if (textView == null) {
            return;
        }
        String text = textView.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (text.length() >= end && start <= end) {
            if (end > 0) {
                SpannableStringBuilder gb = new SpannableStringBuilder(text);
                gb.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                gb.setSpan(new AbsoluteSizeSpan(Utils.dip2px(mContext, textSize)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(gb);
            }
        }
    }

    /**
     * Single entry point for every click wired in this file, including nested article and album
     * backgrounds whose R.string.tag_id tag carries the item id; passing the clicked View on lets
     * the listener read that tag.
     */
    @Override
    public void onClick(View v) {
        if (mOnclickLister != null) {
            mOnclickLister.onClick(v);
        }
    }

    /**
     * Replaces the contents in place rather than the list reference, so the shared
     * DynamicPhotoAdapter sees them; call refreshAdapterItem(TYPE_REFRESH_DYNAMIC) afterwards to
     * redraw. A null argument makes addAll throw NullPointerException.
     */
    public void setDynamicPhotoList(List dynamicPhotoList) {
        mDynamicPhotoList.clear();
        mDynamicPhotoList.addAll(dynamicPhotoList);
    }

    /**
     * Redraws one nested adapter chosen by a TYPE_REFRESH_ key; an adapter not yet created, or an
     * unknown key, is skipped, so a call made before the row was first bound has no effect.
     */
    public void refreshAdapterItem(int type) {
        switch (type) {
            case TYPE_REFRESH_ACHIEVE:
                if (mAchieveAdapter != null) {
                    mAchieveAdapter.notifyDataSetChanged();
                }
                break;
            case TYPE_REFRESH_DYNAMIC:
                if (mDynamicPhotoAdapter != null) {
                    mDynamicPhotoAdapter.notifyDataSetChanged();
                }
                break;
            case TYPE_REFRESH_ARTICLE:
                if (mArticleAdapater != null) {
                    mArticleAdapater.notifyDataSetChanged();
                }
                break;
            case TYPE_REFRESH_PICTURE_WALL:
                if (mPictureWallAdapter != null) {
                    mPictureWallAdapter.notifyDataSetChanged();
                }
                break;
            case TYPE_REFRESH_PHOTOGRAPGY:
                if (mPhotographyAdapter != null) {
                    mPhotographyAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Empty common supertype of the row holders; TripViewHolder does not extend it.
     */
    public class BaseHolder {

    }

    public class DetailInfoHolder extends BaseHolder {
        View viewDetailInfoRoot;
        TextView tvUserInfoTitle;
    }

    public class LandHolder extends BaseHolder {
        TextView tvLandCount;
        View landRoot;
    }

    public class PhotoGraphyHolder extends BaseHolder {
        TextView tvPhotoGrapphySetCount;
        View allPhotoGrapphySet;
        RecyclerView PhotoGrapphySetListview;
    }

    public class ArticleHolder extends BaseHolder {
        TextView tvArticleCount;
        View viewMoreArticle;
        RecyclerView articleListview;
    }

    /**
     * Cached views of the picture-wall row; the placeholder text and the grid are shown
     * alternately depending on whether there are pictures.
     */
    public class PictureHolder extends BaseHolder {
        TextView tvUploadPicture;
        TextView tvSeeMorePicture;
        TextView tvNoPicture;
        MaxHeightGridView pictureWallGridview;
        View divider;
    }

    public class DynamicHolder extends BaseHolder {
        RecyclerView dynamicListview;
        TextView tvDynamicCount;
        public View viewDynamicRoot;
    }

    public class AchieveHolder extends BaseHolder {
        RecyclerView avhieveListview;
        TextView tvAchieveCount;
        View viewAchieveRoot;

    }

    class TripViewHolder {
        View travelRoot;
        TextView tvTravelTitle;
        TextView tvTravelFromCity;
        TextView tvTravelToCites;
        TextView tvTravelTag;
        ImageView imageTripBg;

    }


    /**
     * Shows at most four achievements, each cell a quarter of the screen width minus 60 dp; if
     * Utils.dip2px gives 180 for 60 on a 1080 px screen, each cell is (1080 - 180) / 4 = 225 px
     * wide.
     */
    private class AchieveAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<UserHomePageAchieve.DtoListBean> achieveList = new ArrayList<>();
        int itemWidth;
        ViewGroup.LayoutParams params;
        Context mContext;

        public AchieveAdapater(UserHomePageAchieve data, Context context) {
            this.achieveList = data.getDtoList();
            mContext = context;
            itemWidth = (mWidth - Utils.dip2px(mContext, 60)) / 4;
            // One LayoutParams instance is shared by every cell, since all cells have the same
            // size.
            params = new AbsListView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int viewType) {
            // Inflated without a parent, so the layout's own root params are not applied;
            // onBindViewHolder sets the shared params instead.
            View itemView = View.inflate(mContext, R.layout.item_homepage_achieve_item, null);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            UserHomePageAchieve.DtoListBean item = achieveList.get(position);

            ((ViewHolder) holder).tvAchieve.setText(item.getName());
            holder.itemView.setLayoutParams(params);
            // The image address is a fixed prefix joined with narrow_ and the item's image name,
            // and the same default drawable is passed for both image slots.
            ImgLoader.display(((ViewHolder) holder).achieveImage.getContext(), R.drawable.icon_achievement_item_default, R.drawable.icon_achievement_item_default, "http://res.images.example/tt/img/narrow_" + item.getImg(), ((ViewHolder) holder).achieveImage);
        }

        @Override
        public int getItemCount() {
            // Caps the count at four: seven achievements show four, two show two, and a null list
            // shows none.
            return achieveList == null ? 0 : achieveList.size() < 4 ? achieveList.size() : 4;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView achieveImage;
            TextView tvAchieve;
            View achieveRoot;

            public ViewHolder(View itemView) {
                super(itemView);
                achieveRoot = itemView.findViewById(R.id.rl_home_page_achieveitem_root);
                achieveImage = (ImageView) itemView.findViewById(R.id.image_achieve);
                tvAchieve = (TextView) itemView.findViewById(R.id.text_achieve);
            }
        }
    }

    /**
     * Binds article cards over the list reference it is given; every article in the list gets a
     * card.
     */
    private class ArticleAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Article> articleList = new ArrayList<>();
        Context mContext;

        public ArticleAdapater(List<Article> articleList, Context context) {
            this.articleList = articleList;
            mContext = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int viewType) {
            View itemView = View.inflate(mContext, R.layout.item_homepage_article_item, null);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Article item = articleList.get(position);
            String date;
            try {
                // A creation time in dfSource's pattern is re-rendered with dfDest; on a
                // ParseException the begin time string is shown unchanged instead.
                date = dfDest.format(dfSource.parse(item.getCreateTime()));

            } catch (ParseException e) {
                date = item.getBeginTime();
            }
            // The date is joined with the image count into one line; the card background then
            // carries the article id under R.string.tag_id and forwards its clicks to the outer
            // adapter, which hands them to mOnclickLister.
            date = String.format(Locale.getDefault(), "%s·%s张图片", date, item.getImgsNum());
            ((ViewHolder) holder).tvTittle.setEmojText(item.getTitle(), 20);
            ((ViewHolder) holder).tvDesc.setEmojText(item.getSummary(), 20);
            ((ViewHolder) holder).tvDate.setText(date);
            ((ViewHolder) holder).articleBg.setTag(R.string.tag_id, item.getId());
            ((ViewHolder) holder).articleBg.setColorFilter(Color.parseColor("#4c000000"));
            ((ViewHolder) holder).articleBg.setOnClickListener(HomepageAdapter.this);
            ImgLoader.displayBlur(((ViewHolder) holder).articleBg.getContext(), ((ViewHolder) holder).articleBg, item.getBackimage());
        }

        @Override
        public int getItemCount() {
            return articleList == null ? 0 : articleList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            EmotionTextView tvTittle, tvDesc;
            TextView tvDate;
            ImageView articleBg;

            public ViewHolder(View itemView) {
                super(itemView);
                articleBg = (ImageView) itemView.findViewById(R.id.image_article_bg);
                tvTittle = (EmotionTextView) itemView.findViewById(R.id.text_article_title);
                tvDesc = (EmotionTextView) itemView.findViewById(R.id.text_article_desc);
                tvDate = (TextView) itemView.findViewById(R.id.text_article_date);
            }
        }
    }

    /**
     * Grid adapter for the picture wall, showing at most MAX_SIZE square cells, so 20 pictures
     * show 12; the list must be an ArrayList at runtime because the constructor casts it.
     */
    class ImageViewPageAdapter extends BaseAdapter {

        private ArrayList<PictureWallsBean> mPictureWallsBeens;
        private Context mActivity;
        private int width;
        private AbsListView.LayoutParams photoParams = null;
        private int MAX_SIZE = 12;

        public ImageViewPageAdapter(Context mContext, List<PictureWallsBean> pictureWallUrls) {
            // Cell side is a quarter of the screen width less 12 px, e.g. (1080 - 12) / 4 = 267
            // with integer division; it reads the outer adapter's context, not the constructor
            // argument.
            width = (Utils.getInstance().getScreenWidth(HomepageAdapter.this.mContext) - 12) / 4;
            this.mPictureWallsBeens = (ArrayList<PictureWallsBean>) pictureWallUrls;
            this.mActivity = mContext;
            photoParams = new AbsListView.LayoutParams(width, width);

        }

        @Override
        public int getCount() {
            return mPictureWallsBeens.size() <= MAX_SIZE ? mPictureWallsBeens.size() : MAX_SIZE;
        }

        /**
         * Returns null for every position, so an item click listener that calls getItemAtPosition
         * receives null.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mActivity, R.layout.item_iamge, null);
                holder.imgItem = (ImageView) convertView.findViewById(R.id.image);
                holder.imgItem.setLayoutParams(photoParams);
                // The holder is stored under the R.string.tag_grid key rather than as the plain
                // tag.
                convertView.setTag(R.string.tag_grid, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.string.tag_grid);
            }
            LogUtil.i(getClass().getName(), "ImageViewPageAdapter,position=" + position);
            ImgLoader.display(holder.imgItem.getContext(), true, mPictureWallsBeens.get(position).getPictureUrl(), holder.imgItem);
            return convertView;
        }

        class ViewHolder {
            ImageView imgItem;
        }
    }


    /**
     * Binds album cards over the list reference it is given, with no cap on how many are shown.
     */
    private class PhotoGraphyAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Album> photographyList = new ArrayList<>();
        Context mContext;

        public PhotoGraphyAdapater(Context context, List<Album> articleList) {
            photographyList = articleList;
            mContext = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int viewType) {
            View itemView = View.inflate(mContext, R.layout.item_homepage_photographic_item, null);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Album item = photographyList.get(position);
            String commentCountStr = String.format(Locale.getDefault(), "评价·%d", item.getCommentCount());
            ((ViewHolder) holder).tvCommentCount.setText(commentCountStr);
            ((ViewHolder) holder).tvDesc.setText(item.getPhotoName());
            // An empty image list shows a count of 0 and passes an empty string as the blur
            // source; the background carries the album id under R.string.tag_id and forwards
            // clicks to the outer adapter.
            ArrayList<String> imageList = item.getImageList();
            ((ViewHolder) holder).tvPhotoCount.setText(String.valueOf(imageList.size()));
            ((ViewHolder) holder).imageBg.setTag(R.string.tag_id, item.getId());
            ((ViewHolder) holder).imageBg.setOnClickListener(HomepageAdapter.this);
            ((ViewHolder) holder).imageBg.setColorFilter(Color.parseColor("#34000000"));
            ImgLoader.displayBlur(((ViewHolder) holder).imageBg.getContext(), ((ViewHolder) holder).imageBg, imageList.size() > 0 ? imageList.get(0) : "");
        }

        @Override
        public int getItemCount() {
            return photographyList == null ? 0 : photographyList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvCommentCount, tvDesc, tvPhotoCount;
            ImageView imageBg;

            public ViewHolder(View itemView) {
                super(itemView);
                imageBg = (ImageView) itemView.findViewById(R.id.image_photography_bg);
                tvCommentCount = (TextView) itemView.findViewById(R.id.text_photography_comment);
                tvDesc = (TextView) itemView.findViewById(R.id.text_desc);
                tvPhotoCount = (TextView) itemView.findViewById(R.id.text_photo_count);
            }
        }
    }

    /**
     * Shows up to six dynamic photo urls in fixed 45 dp squares, reading the list reference it was
     * constructed with.
     */
    class DynamicPhotoAdapter extends RecyclerView.Adapter<DynamicPhotoAdapter.DynViewHolder> {
        private final Context mContext;
        private List<String> mDynUrls;
        private AbsListView.LayoutParams photoParams = null;

        public DynamicPhotoAdapter(Context context, List<String> dynPhotos) {
            this.mDynUrls = dynPhotos;
            mContext = context;
            // If building the params fails, the error is logged and photoParams stays null, which
            // onBindViewHolder still applies to each image.
            try {
                photoParams = new AbsListView.LayoutParams(Utils.dip2px(context, 45), Utils.dip2px(context, 45));
            } catch (Exception e) {
                LogUtil.e("-------DynamicPhotoAdapter", "e=" + e.toString());
            }

        }

        @Override
        public DynamicPhotoAdapter.DynViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_homepage_dynamic_item, null);
            return new DynViewHolder(view);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(DynamicPhotoAdapter.DynViewHolder holder, int position) {
            holder.dynimg.setLayoutParams(photoParams);
            ImgLoader.display(holder.dynimg.getContext(), true, mDynUrls.get(position), holder.dynimg);
        }

        @Override
        public int getItemCount() {
            // Caps the count at six: ten urls show six, four show four, and a null list shows
            // none.
            return mDynUrls == null ? 0 : mDynUrls.size() < 6 ? mDynUrls.size() : 6;
        }

        /**
         * Swaps in a new list reference; after this the adapter no longer follows
         * mDynamicPhotoList, so setDynamicPhotoList stops affecting it.
         */
        public void notifyDataSetChanged(List<String> imageList) {
            mDynUrls = imageList;
            notifyDataSetChanged();
        }

        public class DynViewHolder extends RecyclerView.ViewHolder {
            private final ImageView dynimg;

            public DynViewHolder(View itemView) {
                super(itemView);
                dynimg = (ImageView) itemView.findViewById(R.id.image);
            }
        }
    }


}
