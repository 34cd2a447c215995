/*
 * Feeds a list view with one row per user activity entry: a name, an avatar, sex and level icons,
 * a medal badge, a time, a status text, an optional text block and up to four thumbnails. getView
 * reuses rows through a ViewHolder kept in the view tag. Every branch therefore sets both the
 * visibility and the content of the views it touches, or a reused row would keep the previous
 * entry's data. Thumbnail size is computed once in the constructor from the screen width. Tapping
 * a thumbnail builds a URL array and opens the image browser, and tapping the row passes the
 * entry's user id to the registered OnItemClickListener.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.UserInfoVO;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;

import java.util.List;

public class CyrivelFriendAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserInfoVO.UserList> mUserLists;
    /**
     * Id of the logged-in user, read once at construction. Each row compares it with its entry's
     * id to decide whether to show the user's own profile name and photo.
     */
    private String userId;
    /**
     * Side length in pixels given to each thumbnail's height by displayDynamicImage.
     */
    private int imageSize;
    private OnItemClickListener mOnItemClickListener;

    public CyrivelFriendAdapter(Context context, List<UserInfoVO.UserList> userLists) {
        this.mContext = context;
        this.mUserLists = userLists;
        userId = UserConfig.getInstance().getUserId();

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // 23dp times four, converted to pixels. For example, density 3 gives 276px, and a
        // 1080px-wide screen then gives (1080 - 276) / 4 = 201px per thumbnail.
        float margin = 23 * 4 * dm.density;
        imageSize = (int) ((dm.widthPixels - margin) / 4f);
    }

    @Override
    public int getCount() {
        // The list passed to the constructor is used directly and is never null-checked, so it
        // must be non-null.
        return mUserLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserLists.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids move when entries are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Inflates a row and finds its child views only when there is no view to reuse; a reused
        // row gets its cached holder back from the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_cyrivel_friend, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserInfoVO.UserList userList = mUserLists.get(position);
        String photoUrl;
        String nickName;
        // The entry id is an int, so it is turned into a string before it is compared with the
        // stored user id.
        if (userId.equals(String.valueOf(userList.getUserId()))) {
            //这里如果是自己，就用自己的名字头像
            holder.mNameETV.setEmojText(UserConfig.getInstance().getNickName().trim(), 14);
            photoUrl = UserConfig.getInstance().getUserPhotoUrl();
        } else {
            // A remark saved for this user takes precedence over the user's own nickname.
            String remark = CommonUtils.handlRemark(String.valueOf(userList.getUserId()));
            if (!TextUtils.isEmpty(remark)) {
                holder.mNameETV.setEmojText(remark, 14);
            } else {
                nickName = userList.getNickName();
                if (!TextUtils.isEmpty(nickName)) {
                    // Nicknames longer than eight characters are cut. For example, "abcdefghij"
                    // becomes "abcdefgh...". The length is counted in UTF-16 units.
                    String nick = nickName.length() > 8 ? nickName.substring(0, 8) + "..." : nickName;
                    holder.mNameETV.setEmojText(nick, 14);
                } else {
                    // Clears the name so a reused row does not keep the previous entry's name.
                    holder.mNameETV.setText(null);
                }
            }
            photoUrl = userList.getHeadIcon();
        }

        // With no photo URL a default avatar is chosen. Only "F" selects the female image; any
        // other value, including null, selects the male one.
        if (TextUtils.isEmpty(photoUrl)) {
            if ("F".equals(userList.getSex())) {
                holder.mAvatarRIV.setImageResource(R.drawable.avatar_female);
            } else {
                holder.mAvatarRIV.setImageResource(R.drawable.avatar_male);
            }
        } else {
            ImgLoader.displayAvatarWithSex(mContext, holder.mAvatarRIV, photoUrl, userList.getSex());
        }

        // The small sex icon follows the same rule: "F" is female and everything else is male.
        if (TextUtils.equals(userList.getSex(), "F")) {
            holder.mSexIV.setImageResource(R.drawable.female_12x12);
        } else {
            holder.mSexIV.setImageResource(R.drawable.male_12x12);
        }
        // A non-positive resource id means this level has no icon, and the view is removed with
        // GONE.
        int lv_resid = Utils.getLevelIconResId(userList.getLev());
        if (lv_resid > 0) {
            holder.mLvIV.setVisibility(View.VISIBLE);
            holder.mLvIV.setImageResource(lv_resid);
        } else {
            holder.mLvIV.setVisibility(View.GONE);
        }
        // Medal values 1, 2 and 3 each pick a badge. Any other value hides the badge with
        // INVISIBLE, so the badge keeps its space in the layout.
        switch (userList.getCelebrityMedal()) {
            case 1:
                holder.mRenZhengIV.setVisibility(View.VISIBLE);
                holder.mRenZhengIV.setImageResource(R.drawable.icon_label_shiming);
                break;
            case 2:
                holder.mRenZhengIV.setVisibility(View.VISIBLE);
                holder.mRenZhengIV.setImageResource(R.drawable.icon_label_zhiye);
                break;
            case 3:
                holder.mRenZhengIV.setVisibility(View.VISIBLE);
                holder.mRenZhengIV.setImageResource(R.drawable.icon_label_mingren);
                break;
            default:
                holder.mRenZhengIV.setVisibility(View.INVISIBLE);
                break;
        }
        holder.mTimeTV.setText(DateUtil.formatTimeIgnoreDay(userList.getTime()));

        holder.mStatusTV.setText(userList.getType());


        //如果标题为空 contentDesc有字显示内容 没有隐藏
        if (TextUtils.isEmpty(userList.getActionDesc())) {
            if (!TextUtils.isEmpty(userList.getContentDesc())) {
                holder.mDynamicTextLL.setVisibility(View.VISIBLE);
                holder.mDynamicTitleETV.setVisibility(View.GONE);
                holder.mDynamicContentETV.setVisibility(View.VISIBLE);
                holder.mDynamicContentETV.setEmojText(userList.getContentDesc(), 14);
            } else {
                holder.mDynamicTextLL.setVisibility(View.GONE);
            }
        } else {
            holder.mDynamicTextLL.setVisibility(View.VISIBLE);
            holder.mDynamicTitleETV.setVisibility(View.VISIBLE);
            holder.mDynamicTitleETV.setEmojText(userList.getActionDesc(), 14);

            if (TextUtils.isEmpty(userList.getContentDesc())) {
                holder.mDynamicContentETV.setVisibility(View.GONE);
            } else {
                holder.mDynamicContentETV.setVisibility(View.VISIBLE);
                holder.mDynamicContentETV.setEmojText(userList.getContentDesc(), 14);
            }
        }

        // A null image list hides the whole thumbnail strip, just as an empty one does.
        if (userList.getImgs() != null) {
            //如果图片不为空 判断图片数量。如果图片数量为0 隐藏。数量为1，0展示图片，1  2  3隐藏。数量大于1  显示前几张（最多4张）
            switch (userList.getImgs().size()) {
                case 0:
                    holder.mDynamicImageLL.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.mDynamicImageLL.setVisibility(View.VISIBLE);
                    displayDynamicImage(holder.mDynamicIV0, userList.getImgs().get(0));
                    holder.mDynamicIV1.setVisibility(View.INVISIBLE);
                    holder.mDynamicIV2.setVisibility(View.INVISIBLE);
                    holder.mDynamicIV3.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    holder.mDynamicImageLL.setVisibility(View.VISIBLE);
                    displayDynamicImage(holder.mDynamicIV0, userList.getImgs().get(0));
                    displayDynamicImage(holder.mDynamicIV1, userList.getImgs().get(1));
                    holder.mDynamicIV2.setVisibility(View.INVISIBLE);
                    holder.mDynamicIV3.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    holder.mDynamicImageLL.setVisibility(View.VISIBLE);
                    displayDynamicImage(holder.mDynamicIV0, userList.getImgs().get(0));
                    displayDynamicImage(holder.mDynamicIV1, userList.getImgs().get(1));
                    displayDynamicImage(holder.mDynamicIV2, userList.getImgs().get(2));
                    holder.mDynamicIV3.setVisibility(View.INVISIBLE);
                    break;
                default:
                    holder.mDynamicImageLL.setVisibility(View.VISIBLE);
                    displayDynamicImage(holder.mDynamicIV0, userList.getImgs().get(0));
                    displayDynamicImage(holder.mDynamicIV1, userList.getImgs().get(1));
                    displayDynamicImage(holder.mDynamicIV2, userList.getImgs().get(2));
                    displayDynamicImage(holder.mDynamicIV3, userList.getImgs().get(3));
                    break;
            }
        } else {
            holder.mDynamicImageLL.setVisibility(View.GONE);
        }

        //详情点击
        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemAvatarClickListener(userList.getUserId());
                }
            }
        });

        //查看四张图。如果为0 1 2   只显示这几张。大于4  显示前4张
        holder.mDynamicIV0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toImageBrowseActivity(0, userList.getSystemAccount(), userList.getImgs());
            }
        });
        holder.mDynamicIV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toImageBrowseActivity(1, userList.getSystemAccount(), userList.getImgs());
            }
        });
        holder.mDynamicIV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toImageBrowseActivity(2, userList.getSystemAccount(), userList.getImgs());
            }
        });
        holder.mDynamicIV3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toImageBrowseActivity(3, userList.getSystemAccount(), userList.getImgs());
            }
        });
        return convertView;
    }

    /**
     * Builds an array of at most four image URIs and opens the image browser at the tapped index.
     * For example, six images give an array of four, and tapping slot 2 opens at index 2. After
     * that it reports a click with a fixed code.
     */
    private void toImageBrowseActivity(int position, String accountid, List<UserInfoVO.UserList.ImgsBean> imagelists) {
        int picCount;
        if (imagelists.size() > 4) {
            picCount = 4;
        } else {
            picCount = imagelists.size();
        }
        String[] lists = new String[picCount];
        // Bounded by both the source size and the array length, so lists shorter than four fill
        // the array exactly and longer ones stop at four.
        for (int i = 0; i < imagelists.size() && i < lists.length; i++) {
            lists[i] = imagelists.get(i).getUri();
        }
        ImageBrowseActivity.actionStart(mContext, position, lists, accountid, null);
        APIClient.reportClick("9.1.5");
    }


    /**
     * 计算显示上图像大小
     */
    private void displayDynamicImage(ImageView imageView, UserInfoVO.UserList.ImgsBean imgsBean) {
        // Makes the view visible again, because a reused row may have hidden this slot for an
        // entry with fewer images.
        imageView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // A view without layout params gets a square imageSize box. Otherwise only the height is
        // adjusted and the width is left as the layout set it. requestLayout is needed because
        // changing the params object in place does not trigger a new layout by itself.
        if (layoutParams == null) {
            imageView.setLayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
        } else if (layoutParams.height != imageSize) {
            layoutParams.height = imageSize;
            imageView.requestLayout();
        }
        // A null image entry still calls the loader, passing an empty URI.
        if (imgsBean != null) {
            ImgLoader.display(mContext, true, imgsBean.getUri(), imageView);
        } else {
            ImgLoader.display(mContext, true, "", imageView);
        }
    }

    /**
     * Opens the profile page of the given user, passing the id as a string.
     */
    private void jumpToProfile(int userId) {
        HomePageActivity.actionStart(mContext, String.valueOf(userId));
    }

    /**
     * Caches each child view of one inflated row so getView does not search the view tree on every
     * bind.
     */
    class ViewHolder {
        private final RoundImageView mAvatarRIV;
        private final ImageView mSexIV;
        private final ImageView mLvIV;
        private final ImageView mRenZhengIV;
        private final EmotionTextView mNameETV;
        private final TextView mTimeTV;
        private final TextView mStatusTV;
        private final LinearLayout mDynamicTextLL;
        private final EmotionTextView mDynamicTitleETV;
        private final EmotionTextView mDynamicContentETV;
        private final LinearLayout mDynamicImageLL;
        private final ImageView mDynamicIV0;
        private final ImageView mDynamicIV1;
        private final ImageView mDynamicIV2;
        private final ImageView mDynamicIV3;
        private View mItemView;

        public ViewHolder(View itemView) {
            this.mItemView = itemView;
            mAvatarRIV = (RoundImageView) itemView.findViewById(R.id.riv_cyrivel_friend_avatar);
            mSexIV = (ImageView) itemView.findViewById(R.id.iv_cyrivel_friend_sex);
            mNameETV = (EmotionTextView) itemView.findViewById(R.id.etv_cyrivel_friend_name);
            mLvIV = (ImageView) itemView.findViewById(R.id.iv_cyrivel_friend_lv);
            mRenZhengIV = (ImageView) itemView.findViewById(R.id.iv_cyrivel_friend_ren_zheng);
            mTimeTV = (TextView) itemView.findViewById(R.id.etv_cyrivel_friend_time);
            mStatusTV = (TextView) itemView.findViewById(R.id.tv_cyrivel_friend_status);
            mDynamicTextLL = (LinearLayout) itemView.findViewById(R.id.ll_cyrivel_friend_dynamic);
            mDynamicTitleETV = (EmotionTextView) itemView.findViewById(R.id.etv_cyrivel_friend_dynamic_title);
            mDynamicContentETV = (EmotionTextView) itemView.findViewById(R.id.etv_cyrivel_friend_dynamic_content);
            mDynamicImageLL = (LinearLayout) itemView.findViewById(R.id.ll_cyrivel_friend_dynamic_image);
            mDynamicIV0 = (ImageView) itemView.findViewById(R.id.iv_cyrivel_friend_dynamic_0);
            mDynamicIV1 = (ImageView) itemView.findViewById(R.id.iv_cyrivel_friend_dynamic_1);
            mDynamicIV2 = (ImageView) itemView.findViewById(R.id.iv_cyrivel_friend_dynamic_2);
            mDynamicIV3 = (ImageView) itemView.findViewById(R.id.iv_cyrivel_friend_dynamic_3);
        }
    }

    /**
     * With no listener set, a row tap does nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the int user id of the row that was tapped.
         */
        void onItemAvatarClickListener(int userId);
    }
}
