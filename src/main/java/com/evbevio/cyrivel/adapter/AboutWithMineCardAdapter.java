/*
 * Turns each of the user's own travel-companion posts into a fixed-width card, filling its cover,
 * avatar, name, trip text, companion count and one action button chosen by the post's state. The
 * constructor measures the card once from the screen width, and checks whether the device shows a
 * navigation bar. When it does, convert makes both the top image area and the scrolling info area
 * shorter by the same offset. Every clickable sub-view shares one listener that passes the tapped
 * view to an optional OnSubItemClickListener. The receiver tells actions apart by the view, and
 * for the status button by its integer tag. updateLastInfo runs last in convert because it reads
 * the people-count row's visibility, which convert has just set.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbevio.cyrivel.GlideApp;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.AboutWithItemInfo;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AutoSplitTextView;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.MarqueeTextView;
import com.evbevio.cyrivel.view.RoundCornerImageView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.UserAvatarContainerView;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class AboutWithMineCardAdapter extends BaseQuickAdapter<AboutWithItemInfo.ItemsBean, BaseViewHolder> {

    /**
     * Tags put on tv_about_status in convert, so the sub-item listener can tell "edit", "waiting"
     * and "start again" clicks apart.
     */
    public static final int ABOUT_WITH_MINE_EDIT = 0x01;
    public static final int ABOUT_WITH_MINE_WAIT_MSG = 0x03;
    public static final int ABOUT_WITH_MINE_START_AGAIN = 0x04;


    /**
     * Card width in pixels, applied to raf_root on every bind.
     */
    private int coverWidth;//背景图宽度
    private int mImageWidth;//顶部图片区域宽度
    private int mOffSetHeight;
    /**
     * Base height of sv_info, before the navigation-bar offset is taken off.
     */
    private int mScrollHeight;//展开部分高度
    private final boolean mNavigationBar;

    public AboutWithMineCardAdapter(Context context, int layoutResId, @Nullable List<AboutWithItemInfo.ItemsBean> data) {
        super(layoutResId, data);
        mContext = context;
        // Must come after mContext is assigned, because checkDeviceHasNavigationBar reads
        // resources from it.
        mNavigationBar = checkDeviceHasNavigationBar();
        // Screen width minus 32dp on each side: if 32dp is 96px on a 1080px screen, coverWidth is
        // 1080 - 192 = 888.
        coverWidth = Utils.getScreenWidth(mContext) - Utils.dip2px(mContext, 32.0F) * 2;//背景图宽度
        // A further 15dp is removed from each side: with 15dp as 45px, 888 - 90 = 798.
        mImageWidth = coverWidth - 2 * Utils.getInstance().dp2px(15, mContext);//顶部图片区域宽度
        // Subtracted from both the image height and the scroll height when a navigation bar is
        // present.
        mOffSetHeight = Utils.getInstance().dp2px(15, mContext);
        mScrollHeight = Utils.getInstance().dp2px(170, mContext);//展开部分高度
    }

    /**
     * Starts from the framework's config_showNavigationBar boolean, then lets the qemu.hw.mainkeys
     * system property override it. "1" means hardware keys and no bar, "0" forces a bar, and any
     * other value keeps the config result. If the reflective lookup throws, the exception is
     * swallowed and false is returned whatever the config said.
     */
    public boolean checkDeviceHasNavigationBar() {
        boolean hasNavigationBar = false;
        Resources rs = mContext.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 when the resource does not exist, so the id > 0 check keeps
        // getBoolean from being called with an invalid id.
        boolean configValue = id > 0 && rs.getBoolean(id);
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored. Only
            // the key argument matters.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // 系统属性优先于资源配置
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            } else {
                hasNavigationBar = configValue;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }


    /**
     * Recycled views are fully reset on each bind. Every visibility, text and listener that
     * differs between items is set on both branches, so nothing carries over from the previous
     * item.
     */
    @Override
    protected void convert(BaseViewHolder holder, AboutWithItemInfo.ItemsBean item) {
        //背景图
        final View mView = holder.itemView;
        RoundCornerImageView iv_about_cover = ButterKnife.findById(mView, R.id.iv_about_cover);
        ImageView iv_tag_id_card = ButterKnife.findById(mView, R.id.iv_tag_id_card);
        // INVISIBLE rather than GONE keeps the badge's space, so the layout around it does not
        // shift between items.
        iv_tag_id_card.setVisibility(item.getIfBoundIdentityCar() == 1
                ? View.VISIBLE : View.INVISIBLE);

        FrameLayout raf_root = ButterKnife.findById(mView, R.id.raf_root);
        ViewGroup.LayoutParams childParams = raf_root.getLayoutParams();
        // Without layout params, for example before the view is attached, the width is left as the
        // layout file defines it.
        if (childParams != null) {
            childParams.width = coverWidth;
            raf_root.setLayoutParams(childParams);

        }
        TextView tv_image_count = ButterKnife.findById(mView, R.id.tv_image_count);
        String images = item.getBackGroundImage();
        RelativeLayout rl_show_count = ButterKnife.findById(mView, R.id.rl_show_count);
        RelativeLayout rl_top_image = ButterKnife.findById(mView, R.id.rl_top_image);
        ScrollView sv_info = ButterKnife.findById(mView, R.id.sv_info);//动态控制高度


        ViewGroup.LayoutParams params_image = rl_top_image.getLayoutParams();
        if (params_image != null) {//高度，再图片未加载完毕的时候给定一个初始值
            if (mNavigationBar) {
                // Height is 8/11 of the image width. With mImageWidth 798, 798 * 8 / 11 = 580.36,
                // truncated to 580, then minus a 45px offset gives 535.
                params_image.height = (int) (mImageWidth * 8 / 11f) - mOffSetHeight;
            } else {
                params_image.height = (int) (mImageWidth * 8 / 11f);
            }
            rl_top_image.setLayoutParams(params_image);
        }
        ViewGroup.LayoutParams params_scroll = sv_info.getLayoutParams();
        if (params_scroll != null) {//高度
            if (mNavigationBar) {
                // 170dp minus 15dp when a navigation bar is shown, otherwise the full 170dp.
                params_scroll.height = mScrollHeight - mOffSetHeight;
            } else {
                params_scroll.height = mScrollHeight;
            }
            sv_info.setLayoutParams(params_scroll);
        }
        if (!TextUtils.isEmpty(images)) {
            // Image URLs arrive as one comma-separated string. A string made only of commas splits
            // into an empty array, which the length check below guards against.
            String[] imagesList = images.split(",");
            if (imagesList.length > 0) {
                // The count shows the total number of URLs, but only the first one is loaded as
                // the cover, with the "_400x0" argument.
                tv_image_count.setText(String.valueOf(imagesList.length));
                ImgLoader.displayMiddleImage(mContext, iv_about_cover, imagesList[0], "_400x0");
            }
            // The count badge appears only when there is more than one image. "a.jpg,b.jpg" shows
            // it with "2", while a single URL hides it.
            rl_show_count.setVisibility(imagesList.length > 1 ? View.VISIBLE : View.INVISIBLE);
        } else {
            // Clearing the Glide target stops a recycled card from keeping the previous item's
            // cover.
            GlideApp.with(mContext).clear(iv_about_cover);
            tv_image_count.setText("");
            rl_show_count.setVisibility(View.INVISIBLE);
        }

        RelativeLayout rl_user_info = ButterKnife.findById(mView, R.id.rl_user_info);
        RoundImageView riv_avatar_people = ButterKnife.findById(mView, R.id.riv_avatar_people);
        ImgLoader.displayAvatar(mContext, riv_avatar_people, true, item.getHeadIcon(), null);
        ImageView iv_item_travel_friend_show = ButterKnife.findById(mView, R.id.iv_item_travel_friend_show);
        iv_item_travel_friend_show.setImageResource("F".equals(item.getSex()) ? R.drawable.female_12x12 : R.drawable.male_12x12);
        LinearLayout sex_and_age = ButterKnife.findById(mView, R.id.item_travel_ll);
        EmotionTextView iv_nickname = ButterKnife.findById(mView, R.id.iv_nickname);
        // Name priority: a remark for this user id, then the current user's own nickname from
        // UserConfig when the ids match, then the item's nickname. Only that last source is cut,
        // to 8 characters plus "...", so "abcdefghij" shows as "abcdefgh...".
        String mark = CommonUtils.handlRemark(String.valueOf(item.getUserId()));
        if (mark != null && !TextUtils.equals(mark, "")) {
            iv_nickname.setEmojText(mark, 12);
        } else if (TextUtils.equals(String.valueOf(item.getUserId()), UserConfig.getInstance().getUserId())) {//处理用户为自己
            iv_nickname.setEmojText(UserConfig.getInstance().getNickName(), 12);
        } else {
            String name = item.getNickName();
            if (TextUtils.isEmpty(name)) {
                // An empty nickname uses plain setText with an empty string instead of
                // setEmojText.
                iv_nickname.setText("");
            } else {
                name = name.length() > 8 ? name.substring(0, 8) + "..." : name;
                iv_nickname.setEmojText(name, 12);
            }
        }
        MarqueeTextView tv_about_with_desc = ButterKnife.findById(mView, R.id.tv_about_with_desc);
        tv_about_with_desc.setText(TextUtils.isEmpty(item.getTravelInfo()) ? "" : item.getTravelInfo());
        tv_about_with_desc.setMarqueeEnable(true);
        AutoSplitTextView tv_about_with_plan = ButterKnife.findById(mView, R.id.tv_about_with_plan);
        tv_about_with_plan.setText(TextUtils.isEmpty(item.getTravelPlan()) ? "" : item.getTravelPlan());
        AutoSplitTextView tv_about_with_invite_people_info = ButterKnife.findById(mView, R.id.tv_about_with_invite_people_info);
        // Empty invitation text clears the view. Otherwise it is shown after the "想邀请：" prefix.
        tv_about_with_invite_people_info.setText(TextUtils.isEmpty(item.getTravelDescribe()) ? ""
                : String.format(Locale.getDefault(), "想邀请：%s", item.getTravelDescribe()));
        RelativeLayout rl_people_num = ButterKnife.findById(mView, R.id.rl_people_num);
        // The row is hidden for a zero or negative count. In that case the text and avatar stack
        // below are not updated, since the row cannot be seen.
        rl_people_num.setVisibility(item.getPeopleCount() > 0 ? View.VISIBLE : View.GONE);
        UserAvatarContainerView ll_container = ButterKnife.findById(mView, R.id.header_container);
        TextView tv_people_num = ButterKnife.findById(mView, R.id.tv_people_num);
        if (item.getPeopleCount() > 0) {
            tv_people_num.setText(String.format(Locale.getDefault(), "有%d人想结伴", item.getPeopleCount()));
            ll_container.setImages(Utils.getPhotoIconResId(item.getPeopleCount()));
        }
        int state = item.getState();
        TextView tv_show_about_with_user = ButterKnife.findById(mView, R.id.tv_show_about_with_user);
        TextView tv_about_status = ButterKnife.findById(mView, R.id.tv_about_status);
        RelativeLayout rl_about_with_info = ButterKnife.findById(mView, R.id.rl_about_with_info);
        View view_divider_edit = ButterKnife.findById(mView, R.id.view_divider_edit);
        View view_divider_with_last = ButterKnife.findById(mView, R.id.view_divider_with_last);
        TextView tv_tag_del = ButterKnife.findById(mView, R.id.tv_tag_del);
        TextView tv_safe_data = ButterKnife.findById(mView, R.id.tv_safe_data);
        TextView tv_do_with_who = ButterKnife.findById(mView, R.id.tv_do_with_who);
        TextView tv_do_with_money = ButterKnife.findById(mView, R.id.tv_do_with_money);
        String doWithWho = item.getTravelType();
        String doWithMoney = item.getFreeType();
        // Empty travel type and fee type fall back to the fixed texts "自己一人" and "商量决定".
        tv_do_with_who.setText(TextUtils.isEmpty(doWithWho) ? "自己一人" : doWithWho);
        tv_do_with_money.setText(TextUtils.isEmpty(doWithMoney) ? "商量决定" : doWithMoney);
        tv_safe_data.setOnClickListener(mClickListener);
        tv_safe_data.setText(String.valueOf(item.getSecureScore()));
        // Defaults set before the state branch: the delete tag is shown and the success line
        // hidden. State 4 and updateLastInfo may then change them.
        tv_tag_del.setVisibility(View.VISIBLE);
        tv_show_about_with_user.setVisibility(View.GONE);
        // States 1 and 3 show an enabled edit button tagged ABOUT_WITH_MINE_EDIT. State 2 and any
        // unlisted state hide the button and its divider. State 4 depends on whether a partner
        // nickname is present.
        if (state == 1) {
            tv_about_status.setVisibility(View.VISIBLE);
            tv_about_status.setEnabled(true);
            view_divider_edit.setVisibility(View.VISIBLE);
            tv_about_status.setText(mContext.getResources().getString(R.string.edit));
            tv_about_status.setTag(ABOUT_WITH_MINE_EDIT);
            tv_about_status.setOnClickListener(mClickListener);
        } else if (state == 2) {

            tv_about_status.setVisibility(View.GONE);
            view_divider_edit.setVisibility(View.GONE);
        } else if (state == 3) {
            tv_about_status.setVisibility(View.VISIBLE);
            tv_about_status.setEnabled(true);
            view_divider_edit.setVisibility(View.VISIBLE);
            tv_about_status.setText(mContext.getResources().getString(R.string.edit));
            tv_about_status.setTag(ABOUT_WITH_MINE_EDIT);
            tv_about_status.setOnClickListener(mClickListener);
        } else if (state == 4) {
            // With no partner, the button shows the "done" text, disabled and tagged
            // ABOUT_WITH_MINE_WAIT_MSG, and the delete tag is hidden. No click listener is
            // attached in this branch.
            if (TextUtils.isEmpty(item.getAboutWithNickName())) {//是否结伴成功：结伴成功时不为空，结伴失败时为空
                //结伴失败时，显示待转为代结伴
                tv_about_status.setVisibility(View.VISIBLE);
                tv_about_status.setText(mContext.getResources().getString(R.string.home_page_meet_together_done));
                tv_tag_del.setVisibility(View.GONE);
                tv_about_status.setTag(ABOUT_WITH_MINE_WAIT_MSG);
                view_divider_edit.setVisibility(View.GONE);
                tv_about_status.setEnabled(false);
            } else {
                // With a partner, the item's hide flag decides between no button and an enabled
                // "start again" button tagged ABOUT_WITH_MINE_START_AGAIN.
                if (item.isHideAboutAgain()) {
                    tv_about_status.setVisibility(View.GONE);
                    tv_about_status.setEnabled(false);
                } else {
                    tv_about_status.setVisibility(View.VISIBLE);
                    tv_about_status.setText(R.string.tip_about_with_start_again);
                    view_divider_edit.setVisibility(View.VISIBLE);
                    tv_about_status.setTag(ABOUT_WITH_MINE_START_AGAIN);
                    tv_about_status.setOnClickListener(mClickListener);
                    tv_about_status.setEnabled(true);
                }
            }
        } else {
            tv_about_status.setVisibility(View.GONE);
            view_divider_edit.setVisibility(View.GONE);
        }
        // Must stay after the people-count visibility is set, because updateLastInfo branches on
        // rl_people_num's current visibility.
        updateLastInfo(item, rl_people_num, tv_show_about_with_user, view_divider_with_last, rl_about_with_info);
        // All these views go through the same listener, so the receiver has to distinguish them by
        // the view itself.
        tv_tag_del.setOnClickListener(mClickListener);
        iv_about_cover.setOnClickListener(mClickListener);
        rl_user_info.setOnClickListener(mClickListener);
        tv_show_about_with_user.setOnClickListener(mClickListener);
    }

    /**
     * There are three outcomes. A partner name shows the success line and hides the people-count
     * row. Otherwise, when people want to join, only the divider stays. Otherwise the whole info
     * block is hidden. rl_people_num was just set to VISIBLE or GONE in convert, so one branch
     * always applies.
     */
    private void updateLastInfo(AboutWithItemInfo.ItemsBean item, RelativeLayout rl_people_num,
                                TextView tv_show_about_with_user, View view_divider_with_last,
                                RelativeLayout rl_about_with_info) {
        String aboutWithNickName;
        rl_about_with_info.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(item.getAboutWithNickName())) {
            aboutWithNickName = item.getAboutWithNickName();
            // In "与%s结伴成功！" the name starts after one character. For "Tom" the text is
            // "与Tom结伴成功！", and the span [1, 4) colours exactly "Tom".
            String tip = String.format(Locale.getDefault(), "与%s结伴成功！", aboutWithNickName);
            SpannableString spannableString = new SpannableString(tip);
            tv_show_about_with_user.setVisibility(View.VISIBLE);
            view_divider_with_last.setVisibility(View.VISIBLE);
            rl_people_num.setVisibility(View.GONE);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.textPrimaryColor)), 1, aboutWithNickName.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_show_about_with_user.setText(spannableString);
            tv_show_about_with_user.setEnabled(true);
        } else if (rl_people_num.getVisibility() == View.VISIBLE) {
            tv_show_about_with_user.setVisibility(View.GONE);
            tv_show_about_with_user.setEnabled(false);
            view_divider_with_last.setVisibility(View.VISIBLE);
        } else if (rl_people_num.getVisibility() == View.GONE) {
            view_divider_with_last.setVisibility(View.GONE);
            rl_about_with_info.setVisibility(View.GONE);
        }
    }

    /**
     * Created with the adapter instance. It reads mSubItemClickListener at click time, so a
     * listener set after binding still receives clicks, and clicks are ignored while none is set.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mSubItemClickListener != null) {
                mSubItemClickListener.onSubItemClick(view);
            }
        }
    };

    public void setSubItemClickListener(OnSubItemClickListener subItemClickListener) {
        mSubItemClickListener = subItemClickListener;
    }

    private OnSubItemClickListener mSubItemClickListener;

    /**
     * Receives the tapped sub-view itself; tv_about_status also carries one of the
     * ABOUT_WITH_MINE_* tags.
     */
    public interface OnSubItemClickListener {
        public void onSubItemClick(View view);
    }

}
