/*
 * Builds a mark detail screen as one list. Row 0 shows the main sign passed in, row 1 holds a
 * nested comment list driven by a MarkCommentAdapter, and row 2 is a header with the arrival
 * count. Every later row shows one entry of the sign list. getView picks the row kind from the
 * position, inflates or reuses a view and then fills it; both user row kinds share setUserView,
 * which also decides whether the comment button is enabled. Taps on avatars, follow icons, comment
 * buttons and the more-comments footer all reach onClick, which hands them to the one listener set
 * by setOnclickListner.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.MarkComment;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.MaxHeightListView;
import com.evbevio.cyrivel.view.XTAvatarView;

import java.util.ArrayList;
import java.util.Locale;

public class MarkDetailAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Row kinds returned by getItemViewType; they must stay within 0 to 3 because getViewTypeCount
     * reports 4.
     */
    final int TYPE_SIGN_USER = 0;
    final int TYPE_COMMENT = 1;
    final int TYPE_PEOPLE_COUNT = 2;
    final int TYPE_OTHER_SIGN_USER = 3;
    /**
     * Number of fixed rows before the sign list, so list index = position - EXT_COUNT; for
     * example, position 3 shows entry 0.
     */
    public static final int EXT_COUNT = 3;
    /**
     * Comment count at which a "more" footer is added under the nested comment list.
     */
    public static final int COMMENT_SIZE_DEFAUT = 5;

    private Context mContext;
    private LayoutInflater inflater;
    private SignInfo mSignInfo;
    private ArrayList<SignInfo> mSignInfoList = new ArrayList<>();
    private ArrayList<MarkComment> mCommentList;
    private View.OnClickListener mOnclickListner;
    private AdapterView.OnItemClickListener mOnCommentItemClick;
    private String mLoginUserId;
    private String mCurrentCity;
    private String mLoginUserPhoto;
    private int mSignType;
    private int DP_15;
    private MarkCommentAdapter mCommentAdapter;
    /**
     * Medal icons indexed by the celebrity medal value; setUserView only reads indices 1 to 3.
     */
    private int[] resId = new int[]{R.drawable.icon_label_shiming, R.drawable.icon_label_shiming,R.drawable.icon_label_zhiye, R.drawable.icon_label_mingren};
    public MarkDetailAdapter(Context context, ArrayList<SignInfo> listInfo, ArrayList<MarkComment> commentList, SignInfo signInfo) {
        this.mContext = context;
        this.mSignInfoList = listInfo;
        this.inflater = LayoutInflater.from(mContext);
        this.mCommentList = commentList;
        mLoginUserId = UserConfig.getInstance().getUserId();
        mSignInfo = signInfo;
        // Falls back to 1 when no main sign is given; only type 2 shows the distance line in user
        // rows.
        mSignType = mSignInfo != null ? mSignInfo.getType() : 1;
        mLoginUserPhoto = UserConfig.getInstance().getUserPhotoUrl();
        // The city is read once here, so a later change to ApplicationLike.currentCity does not
        // reach the comment-button check.
        mCurrentCity = ApplicationLike.currentCity;
        // One nested adapter serves the comment row across every rebind, so its listeners and data
        // stay attached.
        mCommentAdapter = new MarkCommentAdapter(mContext, mCommentList, 200);
        DP_15 = Utils.dip2px(mContext, 15);
    }

    /**
     * Re-reads the login user's photo and passes it to the nested adapter; user rows pick it up in
     * setUserView on the redraw that notifyDataSetChanged triggers.
     */
    public void updateUserInfo() {
        mLoginUserPhoto = UserConfig.getInstance().getUserPhotoUrl();
        mCommentAdapter.setLoginUserPhoto(mLoginUserPhoto);
        notifyDataSetChanged();
    }

    /**
     * Call this before the comment row is first bound, because getView hands this listener to the
     * nested adapter only once, when the nested list has no adapter yet.
     */
    public void setOnclickListner(View.OnClickListener onclickListner) {
        mOnclickListner = onclickListner;

    }

    /**
     * Follows the same timing rule as setOnclickListner: the listener is attached to the nested
     * list on its first bind only.
     */
    public void setOnCommentItemClick(AdapterView.OnItemClickListener commentItemClick) {
        mOnCommentItemClick = commentItemClick;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getCount() {
        // With no main sign nothing is shown, not even the fixed rows.
        if (mSignInfo == null) {
            return 0;
        }
        // Example: 2 other signs give 2 + 3 = 5 rows.
        return mSignInfoList.size() + EXT_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 2 are the fixed rows, and every position from 3 on is a sign list entry.
        if (position == 0) {
            return TYPE_SIGN_USER;
        } else if (position == 1) {
            return TYPE_COMMENT;
        } else if (position == 2){
            return TYPE_PEOPLE_COUNT;
        }else {
            return TYPE_OTHER_SIGN_USER;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);
        // Stays null for the count and comment rows, which keep no holder.
        ViewHolderUser holderUser = null;
        if (convertView == null) {
            // Both user kinds fill a ViewHolderUser, but getUserView inflates a different layout
            // for each kind.
            if (viewType == TYPE_SIGN_USER
                    || viewType == TYPE_OTHER_SIGN_USER) {
                holderUser = new ViewHolderUser();
                convertView = getUserView(parent, holderUser, viewType);
            } else if (viewType == TYPE_PEOPLE_COUNT) {
                // The header row is built in code rather than inflated, and needs no holder
                // because it is a single TextView.
                convertView = new TextView(mContext);
                TextView textView = ((TextView) convertView);
                textView.setTextColor(Color.parseColor("#999999"));
                textView.setGravity(Gravity.BOTTOM);
                textView.setPadding(Utils.dip2px(mContext, 15), Utils.dip2px(mContext, 18), 0, Utils.dip2px(mContext, 10));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else if (viewType == TYPE_COMMENT) {
                convertView = inflater.inflate(R.layout.item_sign_detail_comment, parent, false);
            }
        } else if (viewType == TYPE_SIGN_USER
                || viewType == TYPE_OTHER_SIGN_USER) {
            // A reused user row gets back the holder that getUserView stored as its tag.
            holderUser = (ViewHolderUser) convertView.getTag();
        }

        if (viewType == TYPE_SIGN_USER) {
            setUserView(holderUser, mSignInfo);
        } else if (viewType == TYPE_OTHER_SIGN_USER) {
            LogUtil.e(getClass().getName(), "------->" + position);
            // Subtracts the three fixed rows from the position to index the sign list.
            setUserView(holderUser, mSignInfoList.get(position - EXT_COUNT));
        } else if (viewType == TYPE_PEOPLE_COUNT) {
            // The header is hidden when there are no other signs, so the count text only appears
            // above a list.
            convertView.setVisibility(mSignInfoList.isEmpty() ? View.GONE : View.VISIBLE);
            String text = String.format(Locale.getDefault(), "七天内有%d位途友在此Mark", mSignInfo.getArriveNum());
            ((TextView) convertView).setText(text);
        } else if (viewType == TYPE_COMMENT) {
            MaxHeightListView listView = (MaxHeightListView) convertView.findViewById(R.id.listview_comment);
            // The first bind wires up the nested list and later binds only refresh it, so the
            // listeners captured here stay fixed.
            if (listView.getAdapter() == null) {
                listView.setOnItemClickListener(mOnCommentItemClick);
                mCommentAdapter.setOnclickListner(mOnclickListner);
                listView.setAdapter(mCommentAdapter);
            } else {
                mCommentAdapter.notifyDataSetChanged();
            }
            // Hides the nested list when there are no comments.
            listView.setVisibility(mCommentList.size() > 0 ? View.VISIBLE : View.GONE);
            // The footer is added once, when there are at least 5 comments, and stored as a tag on
            // the list so it can be removed later; for example, 5 comments add it and dropping to
            // 4 removes it. Its id text_more_comment lets the outer listener recognise it when the
            // tap arrives through onClick.
            if (mCommentList.size() >= COMMENT_SIZE_DEFAUT && listView.getFooterViewsCount() == 0) {
                TextView textView = new TextView(mContext);
                textView.setId(R.id.text_more_comment);
                textView.setOnClickListener(this);
                textView.setGravity(Gravity.CENTER);
                textView.setText(mContext.getString(R.string.look_over_more));
                textView.setTextColor(Color.parseColor("#4d7bff"));
                textView.setBackgroundColor(Color.parseColor("#f4f4f4"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setPadding(0, Utils.dip2px(mContext, 15), 0, Utils.dip2px(mContext, 15));
                listView.addFooterView(textView);
                listView.setTag(R.id.text_more_comment, textView);
            } else {

                // Handles a comment list that shrank below the threshold; with 5 or more comments
                // and a footer already present, nothing changes.
                if (mCommentList.size() < COMMENT_SIZE_DEFAUT) {
                    View footerView = (View) listView.getTag(R.id.text_more_comment);
                    if (footerView != null) {
                        listView.removeFooterView(footerView);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Fills one user row from a sign and is used for both the main row and the other rows. Every
     * view it touches has to be set on each call, because rows are recycled.
     */
    private void setUserView(ViewHolderUser holderUser, SignInfo signInfo) {
        String userId = signInfo.getUserId();
        // The follow icon is hidden on the login user's own row.
        holderUser.imageFollow.setVisibility(TextUtils.equals(userId, mLoginUserId) ? View.GONE : View.VISIBLE);
        // The button is only handled when the inflated layout contains it; otherwise the enable
        // rules are skipped.
        if (holderUser.btnComment != null) {
            holderUser.btnComment.setOnClickListener(this);
            if (!TextUtils.equals(userId, mLoginUserId)) {
                holderUser.btnComment.setOnClickListener(this);
                // Type 2 signs are judged by city: the viewer may comment only when in the same
                // city as the sign.
                if (signInfo.getType() == 2) {
                    // Post codes are compared when both sides have one; otherwise the sign's
                    // destination name is compared with the city read at construction.
                    if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode)
                            && !TextUtils.isEmpty(signInfo.getPostCode())) {
                        if (TextUtils.equals(ApplicationLike.currentCityPostCode, signInfo.getPostCode())) {
                            setCommentBtnVisible(holderUser);
                        } else {
                            setCommentBtnUnable(holderUser, signInfo);
                        }
                    } else {
                        if (TextUtils.equals(signInfo.getToPlace(), mCurrentCity)) {
                            setCommentBtnVisible(holderUser);
                        } else {
                            setCommentBtnUnable(holderUser, signInfo);
                        }
                    }
                } else {
                    // For other types, comments are allowed only when the leave state is 1.
                    if (signInfo.getLeaveState() == 1) {
                        setCommentBtnVisible(holderUser);
                    } else {
                        setCommentBtnUnable(holderUser, signInfo);
                    }
                }
            } else {
                // The login user's own row always keeps the button enabled.
                setCommentBtnVisible(holderUser);
            }
        }
        String distance = String.format(Locale.getDefault(), mContext.getString(R.string.sign_from_city_distance), signInfo.getFromPlace(), signInfo.getPlaceDistance());
        // Visibility follows the main sign's type, not the type of the sign in this row.
        holderUser.tvDistance.setVisibility(mSignType == 2 ? View.VISIBLE : View.GONE);
        holderUser.imageFollow.setImageResource(FansUtil.isFollowFriend(userId) ? R.drawable.btn_followed : R.drawable.tuyou_btn_follow);
        holderUser.tvDistance.setText(distance);
        // Only values 1 to 3 show a medal, and 0, negatives and 4 or more hide it; for example, 3
        // uses resId[3].
        if (signInfo.getCelebrityMedal()>0 && signInfo.getCelebrityMedal()<4){
            holderUser.imageMedal.setVisibility(View.VISIBLE);
            holderUser.imageMedal.setImageResource(resId[signInfo.getCelebrityMedal()]);
        }else {
            holderUser.imageMedal.setVisibility(View.GONE);
        }
        // This local resId hides the medal array of the same name; a -1 from the lookup falls back
        // to the level 1 icon.
        int resId = Utils.getLevelIconResId(signInfo.getLev());
        holderUser.imageLevel.setImageResource(resId == -1 ? R.drawable.icon_level_1 : resId);
        holderUser.tvName.setEmojText(CommonUtils.handlRemark(signInfo.getUserId(), signInfo.getNickName()), 14);
        String desp = signInfo.getContent();
        holderUser.tvUserDesc.setVisibility(TextUtils.isEmpty(desp) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(desp))
           holderUser.tvUserDesc.setEmojText(String.format(Locale.getDefault(), "\"%s\"", desp), 14);
        // Last time is stored as a string; a non-numeric value leaves the time blank instead of
        // breaking the row.
        try {
            holderUser.tvTime.setText(DateUtil.formatTimeWithMinute(Long.valueOf(signInfo.getLastTime())));
        } catch (NumberFormatException e) {
            holderUser.tvTime.setText("");
        }
        // For the login user, the cached photo kept current by updateUserInfo is used instead of
        // the sign's icon.
        String url = TextUtils.equals(mLoginUserId, userId) ? mLoginUserPhoto : signInfo.getHeadIcon();
        holderUser.imageHeadIcon.setAvatarWithSex(url, signInfo.getSex(), 0);
        holderUser.imageFollow.setOnClickListener(this);
        holderUser.imageHeadIcon.setOnClickListener(this);
        // The tags carry the user id to the outer listener: the avatar holds it under a keyed tag
        // and the follow icon as its plain tag.
        holderUser.imageHeadIcon.setTag(R.id.tag_mark_fragment_status_item_common_avatar, userId);
        holderUser.imageFollow.setTag(userId);
    }


    /**
     * Disables the button and greys it out. The message is chosen by sign type (1 or other), and a
     * pronoun is chosen by whether sex equals "M".
     */
    private void setCommentBtnUnable(ViewHolderUser holderUser, SignInfo signInfo) {
        String text = signInfo.getType() == 1
                ? String.format(Locale.getDefault(), mContext.getString(R.string.can_not_add_location_sign_comment), TextUtils.equals(signInfo.getSex(), "M") ? "他" : "她")
                : String.format(Locale.getDefault(), mContext.getString(R.string.can_not_add_city_sign_comment), TextUtils.equals(signInfo.getSex(), "M") ? "他" : "她");
        holderUser.btnComment.setText(text.toLowerCase());
        holderUser.btnComment.setEnabled(false);
        holderUser.btnComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        holderUser.btnComment.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Restores every property that setCommentBtnUnable changes, so a recycled row that was
     * disabled comes back fully enabled.
     */
    private void setCommentBtnVisible(ViewHolderUser holderUser) {
        holderUser.btnComment.setText("留言");
        holderUser.btnComment.setEnabled(true);
        holderUser.btnComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        holderUser.btnComment.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Inflates the layout for the row kind, caches its child views in the holder and stores the
     * holder as the view's tag for reuse in getView.
     */
    @NonNull
    private View getUserView(ViewGroup parent, ViewHolderUser holderUser, int viewType) {
        View convertView;
        if (viewType == TYPE_SIGN_USER) {
            convertView = inflater.inflate(R.layout.item_sign_detail_user_info, parent, false);
        } else {
            convertView = inflater.inflate(R.layout.item_sign_detail_other_user, parent, false);
        }
        holderUser.tvName = (EmotionTextView)
                convertView.findViewById(R.id.text_name);
        holderUser.tvTime = (TextView) convertView.findViewById(R.id.text_time);
        holderUser.imageFollow = (ImageView) convertView.findViewById(R.id.image_follow);
        holderUser.imageHeadIcon = ((XTAvatarView) convertView.findViewById(R.id.image_head_icon));
        holderUser.imageLevel = (ImageView) convertView.findViewById(R.id.image_level);
        holderUser.imageMedal = (ImageView) convertView.findViewById(R.id.image_medal);
        holderUser.tvUserDesc = (EmotionTextView)
                convertView.findViewById(R.id.text_user_desc);
        holderUser.tvDistance = (TextView) convertView.findViewById(R.id.text_distance);
        holderUser.btnComment = (Button) convertView.findViewById(R.id.button_comment);
        convertView.setTag(holderUser);
        return convertView;
    }

    /**
     * Every click source in the rows forwards here, and nothing happens until setOnclickListner
     * has been called.
     */
    @Override
    public void onClick(View v) {
        if (mOnclickListner != null) mOnclickListner.onClick(v);
    }

    /**
     * Cached child views of one user row; btnComment is null when the layout lacks the button.
     */
    class ViewHolderUser {
        ImageView imageFollow;
        TextView tvTime;
        TextView tvDistance;
        XTAvatarView imageHeadIcon;
        ImageView imageLevel;
        ImageView imageMedal;
        EmotionTextView tvName;
        EmotionTextView tvUserDesc;
        Button btnComment;
    }

    /**
     * Does nothing; taps on comments go to the listener passed through setOnCommentItemClick.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


}
