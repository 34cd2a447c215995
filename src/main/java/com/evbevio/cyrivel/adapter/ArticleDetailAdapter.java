/*
 * Binds a mixed list of Item rows for a ListView, choosing the row kind from each item's getType
 * value, 0 to 4: date and weather headers, text blocks, image blocks with a caption, a like and
 * comment summary row, and comment rows. getView inflates a layout for the type through
 * getItemView, caches its child views in an ItemViewHolder, then fills them from an ArticleItem or
 * an ArticleComment. Image rows look at their neighbours to pick the caption's background and
 * visibility, so the order of mData changes how rows are drawn. The summary row reuses one
 * PeopleLikeAdapter over likePeoples, which setLikePeoples refills, and it shows counts set
 * through setters.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.ArticleComment;
import com.evbevio.cyrivel.model.ArticleItem;
import com.evbevio.cyrivel.model.ArticleLikePeople;
import com.evbevio.cyrivel.model.Item;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

public class ArticleDetailAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Items at positions 0 to 3 are cast to ArticleItem and items of type 4 to ArticleComment, so
     * each item's class must match its type.
     */
    private List<Item> mData;
    /**
     * Scratch field that each image-row bind overwrites; it holds nothing between calls.
     */
    private LinearLayout.LayoutParams layoutParams;
    private int dp_20;
    private int dp_15;
    String url;
    /**
     * Index of the row after the image row being bound, written on each type 2 bind and read when
     * its image is tapped.
     */
    int next;
    /**
     * A single instance is shared by every summary row, so all of them show the same likePeoples
     * list.
     */
    private PeopleLikeAdapter peopleLikeAdapter;
    private List<ArticleLikePeople> likePeoples = new ArrayList<>();
    /**
     * Starts true, so tapping an image opens the browser only after setPreview(false).
     */
    private boolean isPreview = true;
    private String systemAccount;
    private OnPeopleClickListener onPeopleClickListener = new OnPeopleClickListener();
    private OnLikePeopleClickListener onLikePeopleClickListener;
    private String weather;
    private int imageWidth;
    /**
     * Reused for every reply comment and cleared before each use, so no text carries over from one
     * row to the next.
     */
    private SpannableStringBuilder builder = new SpannableStringBuilder();
    private ForegroundColorSpan primaryColorSpan;
    private String mLoginUserId;
    private int mLikeCount;
    private int mCommentCount;
    String remark;

    public ArticleDetailAdapter(Context context, List<Item> data) {
        super();
        mLoginUserId = UserConfig.getInstance().getUserId();
        mContext = context;
        dp_15 = Utils.dip2px(mContext, 15);
        mData = data;
        // Integer division runs before the multiply. With dp_15 at 45 px this gives 45/3*4 = 60,
        // but 22 px gives 7*4 = 28 rather than 29.
        dp_20 = dp_15 / 3 * 4;
        peopleLikeAdapter = new PeopleLikeAdapter(mContext, likePeoples);
        // Full screen width less 12dp. Image frames are sized to this width and scaled in height
        // to match each image.
        imageWidth = Utils.getScreenWidth(mContext) - Utils.dip2px(mContext, 12);
        primaryColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.textPrimaryColor));
    }

    public void setSystemAccount(String systemAccount) {
        this.systemAccount = systemAccount;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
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

    @Override
    public int getViewTypeCount() {
        // Must agree with the types 0 to 4 that getItemView handles. For any other type
        // getItemView returns null and getView then fails on findViewById.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    public void setOnLikePeopleClickListener(OnLikePeopleClickListener listener) {
        onLikePeopleClickListener = listener;
    }

    /**
     * Builds a new row view for the item's type. Types 3 and 4 get one-time setup here, so it is
     * not repeated when a row is recycled.
     */
    private View getItemView(int position) {
        View convertView = null;
        switch (getItemViewType(position)) {
            case 0:
                convertView = View.inflate(mContext, R.layout.item_article_detail_date, null);
                break;
            case 1:
                convertView = View.inflate(mContext, R.layout.item_article_detail_txt, null);
                break;
            case 2:
                convertView = View.inflate(mContext, R.layout.item_article_detail_img_txt, null);
                break;
            case 3:
                convertView = View.inflate(mContext, R.layout.item_article_detail_like, null);
                RecyclerView recyclerView = convertView.findViewById(R.id.recyclerView);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        // Puts a 6dp gap to the left of every avatar in the horizontal like strip.
                        outRect.set(Utils.dip2px(mContext, 6), 0, 0, 0);
                    }
                });
                convertView.findViewById(R.id.icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so a listener set after the row is
                        // created still receives the click.
                        if (onLikePeopleClickListener != null) {
                            onLikePeopleClickListener.onClickPeople();
                        }
                    }
                });
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(peopleLikeAdapter);
                break;
            case 4:
                convertView = View.inflate(mContext, R.layout.item_dynamic_comment, null);
                TextView nickname = convertView.findViewById(R.id.com_user_name);
                nickname.setTextColor(ContextCompat.getColor(mContext, R.color.textPrimaryColor));
                break;
        }
        return convertView;
    }

    public void setmLikeCount(int mLikeCount) {
        this.mLikeCount = mLikeCount;
    }

    public int getmLikeCount() {
        return mLikeCount;
    }

    public void setmCommentCount(int mCommentCount) {
        this.mCommentCount = mCommentCount;
    }

    /**
     * Rows are recycled by the ListView, so every bind has to reset each view state it depends on
     * or a recycled row keeps values from its last item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(position);
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = getItemView(position);
            holder = new ItemViewHolder();
            // All holder fields are looked up whatever the type; those missing from this layout
            // stay null, and each branch below uses only its own.
            holder.day = convertView.findViewById(R.id.day);
            holder.date = convertView.findViewById(R.id.date);
            holder.content = convertView.findViewById(R.id.text);
            holder.image = convertView.findViewById(R.id.image);
            holder.imageFL = convertView.findViewById(R.id.fl_item_article_detail_img_txt);
            holder.location = convertView.findViewById(R.id.city);
            holder.weather = convertView.findViewById(R.id.weather);
            if (holder.weather != null)
                holder.weather.setSelected(true);
            holder.icon = convertView.findViewById(R.id.icon);
            holder.time = convertView.findViewById(R.id.com_user_time);
            holder.avatar = convertView.findViewById(R.id.com_user_photo);
            holder.nickname = convertView.findViewById(R.id.com_user_name);
            holder.comment = convertView.findViewById(R.id.com_user_content);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        if (viewType == 0) {
            ArticleItem item = (ArticleItem) getItem(position);
            holder.day.setText(item.getDay());
            holder.date.setText(item.getDate());
            holder.location.setText(item.getCity());
            // The first row gets point_line1 and every later date row gets point_line2.
            holder.icon.setImageResource(position == 0 ? R.drawable.point_line1 : R.drawable.point_line2);
            weather = item.getWeather();
            // Weather "0", "1" and "2" select the fine, cloud and rain drawables; any other value,
            // null included, falls through to snow.
            if ("0".equals(weather)) {
                holder.weather.setImageResource(R.drawable.selector_fine_day);
            } else if ("1".equals(weather)) {
                holder.weather.setImageResource(R.drawable.selector_cloud_day);
            } else if ("2".equals(weather)) {
                holder.weather.setImageResource(R.drawable.selector_rain_day);
            } else {
                holder.weather.setImageResource(R.drawable.selector_snow_day);
            }
        } else if (viewType == 1) {
            ArticleItem item = (ArticleItem) getItem(position);
            if (holder.content instanceof EmotionTextView) {
                ((EmotionTextView) holder.content).setEmojText(item.getContent(), 19);
            } else {
                holder.content.setText(item.getContent());
            }
            holder.content.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
        } else if (viewType == 2) {
            final ArticleItem item = (ArticleItem) getItem(position);
            if (holder.content instanceof EmotionTextView) {
                ((EmotionTextView) holder.content).setEmojText(item.getContent(), 19);
            } else {
                holder.content.setText(item.getContent());
            }
            holder.content.setPadding(dp_15, dp_20, dp_15, dp_20);
            layoutParams = (LinearLayout.LayoutParams) holder.content.getLayoutParams();
            // An empty caption keeps a dp_20-high strip instead of collapsing, unless the
            // visibility check below hides it.
            layoutParams.height = TextUtils.isEmpty(item.getContent()) ? dp_20 : LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.content.setLayoutParams(layoutParams);
            next = position + 1;
            // The caption is hidden when empty only if the next row is a date or summary row;
            // otherwise an empty caption stays as a spacer.
            if (next < mData.size() && (mData.get(next).getType() == 3
                    || mData.get(next).getType() == 0)) {
                holder.content.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
            } else {
                holder.content.setVisibility(View.VISIBLE);
            }
            int pre = position - 1;
            // mData.get(pre) is cast to ArticleItem, so the item before an image row must not be a
            // comment. When this guard fails after a text row, the row gets mian_down.
            if (pre < mData.size() && pre >= 0 && (((ArticleItem) mData.get(pre)).getType() != 1
                    || next >= mData.size() || mData.get(next).getType() != 0 && mData.get(next).getType() != 3)) {
                // Whenever the next row is a date or summary row and a row comes before it, the
                // caption gets mian_down. A date row just before gets mian_up, and any other row
                // gives plain white. At position 0 no background is set.
                if (next < mData.size() && (mData.get(next).getType() == 0
                        || mData.get(next).getType() == 3)) {
                    holder.content.setBackgroundResource(R.drawable.mian_down);
                } else {
                    Item itemPre = getItem(pre);
                    if (itemPre.getType() == 0) {
                        holder.content.setBackgroundResource(R.drawable.mian_up);
                    } else {
                        holder.content.setBackgroundColor(0xFFFFFFFF);
                    }
                }
            } else if (pre >= 0) {
                holder.content.setBackgroundResource(R.drawable.mian_down);
            }
            if (!isPreview) {
                // The listener is set only when not previewing and is not cleared on a recycled
                // row.
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collects images of type 2 rows only, in list order, so finalPos is an
                        // index into that list. For types [0,2,1,2], tapping position 3 adds index
                        // 1 first and then index 3 when the list size is 1, so finalPos is 1.
                        List<String> objects = new ArrayList<>();
                        int finalPos = 0;
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i).getType() != 0) {
                                if (mData.get(i).getType() == 2) {
                                    if (position == i) {
                                        finalPos = objects.size();
                                    }
                                    objects.add(((ArticleItem) mData.get(i)).getImage());
                                }
                            }
                        }
                        if (!objects.isEmpty()) {
                            String[] urls = new String[objects.size()];
                            objects.toArray(urls);
                            ImageBrowseActivity.actionStart(mContext, finalPos, urls, systemAccount, null);
                        }
                    }
                });
            }
            String url = item.getImage();
            if (!TextUtils.isEmpty(url)) {
                // A width of 0 or less leaves the frame at its layout size. For a 1044 px
                // imageWidth and an 800x600 image the height is 1044*600/800 = 783.
                if (item.getWidth() > 0) {
                    ViewGroup.LayoutParams layoutParams = holder.imageFL.getLayoutParams();
                    layoutParams.width = imageWidth;
                    layoutParams.height = (int) (imageWidth * item.getHeight() / ((float) item.getWidth()));
                    holder.imageFL.setLayoutParams(layoutParams);
                }
                // Paths starting with "/" are local files; anything else is a remote image key
                if (!url.startsWith("/")) {
                    // Remote keys are built into a full address from the raw image value, not from
                    // the url local.
                    url = "http://res.image-cdn.example/tt/img/middle_" + item.getImage() + "_" + 726 + 'x' + 0;
                }
                Sketch.with(mContext).display(url, holder.image).loadingImage(R.drawable.default_image).commit();
            }
        } else if (viewType == 3) {
            // The adapter is set again on every bind so the strip redraws after setLikePeoples
            // changes the shared list.
            RecyclerView recyclerView = convertView.findViewById(R.id.recyclerView);
            recyclerView.setOnTouchListener(onPeopleClickListener);
            recyclerView.setAdapter(peopleLikeAdapter);
            TextView likeCount = convertView.findViewById(R.id.like_count);
            TextView commentCount = convertView.findViewById(R.id.comment_count);
            // The counts come from the fields at bind time; the setters do not notify, so new
            // values show on the next redraw.
            likeCount.setText(String.format(Locale.getDefault(), "%d\u4eba\u63a8\u8350", mLikeCount));
            commentCount.setText(String.format(Locale.getDefault(), "%d\u4eba\u53d1\u8868\u611f\u60f3", mCommentCount));
        } else if (viewType == 4) {
            final ArticleComment item = (ArticleComment) getItem(position);
            holder.time.setText(DateUtil.formatTimeWithMinute(item.getLastTime()));
            // When the comment's author is the logged-in user, the photo from UserConfig is shown
            // instead of the one stored in the comment.
            ImgLoader.displayAvatar(mContext, holder.avatar, TextUtils.equals(mLoginUserId, String.valueOf(item.getCommentId()))
                    ? UserConfig.getInstance().getUserPhotoUrl() : item.getCommentHeadIcon());
            holder.nickname.setText(CommonUtils.handlRemark(String.valueOf(item.getCommentId()), item.getCommentNickName()));
            if (TextUtils.isEmpty(item.getCommentOnNickName())) {
                holder.comment.setEmojText(item.getCommentContent(), 16);
            } else {
                builder.clear();
                // The reply text starts with a two-character prefix, so the remark begins at index
                // 2. For a remark of "Ann" the span covers 2 to 5, and setEmojText gets start 2
                // and length 3.
                remark = CommonUtils.handlRemark(String.valueOf(item.getCommentOnId()), item.getCommentOnNickName());
                builder.append(String.format(Locale.getDefault(), "\u56de\u590d%s:%s", remark, item.getCommentContent()));
                builder.setSpan(primaryColorSpan, 2, remark.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.comment.setEmojText(builder.toString(), 16, 2, remark.length(),"#4d7bff");
            }
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomePageActivity.actionStart(mContext, String.valueOf(item.getCommentId()));
                }
            });
        }
        return convertView;
    }

    /**
     * Copies into the list that the shared PeopleLikeAdapter was built with, rather than replacing
     * it, so that adapter keeps seeing current data. Passing null throws.
     */
    public void setLikePeoples(ArrayList<ArticleLikePeople> likePeoples) {
        this.likePeoples.clear();
        this.likePeoples.addAll(likePeoples);
        notifyDataSetChanged();
    }

    public List<ArticleLikePeople> getLikePeoples() {
        return likePeoples;
    }

    private static class ItemViewHolder {
        TextView day;
        TextView date;
        TextView content;
        SketchImageView image;
        FrameLayout imageFL;
        ImageView weather;
        TextView location;
        ImageView avatar;
        ImageView icon;
        TextView nickname;
        TextView time;
        EmotionTextView comment;
    }

    /**
     * Returns false, so the RecyclerView still scrolls. Every ACTION_UP fires the callback,
     * including the end of a scroll as well as a tap.
     */
    private class OnPeopleClickListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && onLikePeopleClickListener != null)
                onLikePeopleClickListener.onClickPeople();
            return false;
        }
    }

    public interface OnLikePeopleClickListener {
        void onClickPeople();
    }
}
