/*
 * Fills each row of a TogetherBean list into a Holder whose views ButterKnife binds in the
 * holder's constructor. BaseQuickAdapter creates holders for the item layout and calls convert for
 * each item. convert sets every view it touches in both branches of each check, because rows are
 * reused and a value left from an earlier item would otherwise still show. Taps on the profile
 * image are registered in the holder and reported through the adapter's child-click listener.
 */
package com.evbevio.cyrivel.activity.main.together.list;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbevio.base.widget.CircleImageView;
import com.evbevio.repo.bean.IdealTripBean;
import com.evbevio.repo.bean.TogetherBean;
import com.evbevio.repo.bean.WallsBean;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.util.ReMarkUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundCornerImageView;

import java.util.List;

/**
 * TogetherBean列表的adapter
 */
public class TogetherAdapter extends BaseQuickAdapter<TogetherBean, TogetherAdapter.Holder> {

    /**
     * The default layout, item_together, must contain every id that Holder binds, or holder
     * creation throws.
     */
    public TogetherAdapter() {
        this(R.layout.item_together);
    }

    public TogetherAdapter(int layoutResId) {
        super(layoutResId);
    }

    public TogetherAdapter(int layoutResId, @Nullable List<TogetherBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(Holder helper, TogetherBean item) {
        //0 无认证  >0 均代表认证
        if (item.getCelebrityMedal() > 0) {
            helper.ivCertificated.setImageResource(R.drawable.icon_renzheng_small);
        } else {
            helper.ivCertificated.setImageResource(R.drawable.icon_weirenzheng_small);
        }
        ImgLoader.display(mContext, true, item.getHeadIcon(), helper.ivProfile);
        // Calling equals on the literal means a null sex gives no error. Anything other than
        // exactly "M", including null or "m", shows the female icon.
        if ("M".equals(item.getSex())) {
            helper.ivSex.setImageResource(R.drawable.icon_male_12x12);
        } else {
            helper.ivSex.setImageResource(R.drawable.icon_female_12x12);
        }
        helper.tvUserName.setText(ReMarkUtils.INSTANCE.suitNickName(item.getNickname(),item.getUserId()));
        //安全分不大于0时，屏蔽安全显示
        if (item.getSecureScore() > 0) {
            helper.tvLevel.setVisibility(View.VISIBLE);
            helper.tvLevel.setText(String.valueOf(item.getSecureScore()));
        } else {
            // INVISIBLE rather than GONE keeps the view's space, so the rest of the row stays in
            // place when the score is hidden.
            helper.tvLevel.setVisibility(View.INVISIBLE);
        }
        List<String> tags = item.getMyTags();
        if (tags != null) {
            StringBuilder builder = new StringBuilder();
            // Tags are joined with a single space and the trailing one is cut off; for example
            // ["hike","food"] gives "hike food". An empty list gives "". A null tag is appended as
            // the text "null".
            for (String s : tags) {
                builder.append(s).append(" ");
            }
            helper.tvDescription.setText(builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "");
        } else {
            helper.tvDescription.setText("");
        }
        List<WallsBean> imgs = item.getWalls();
        // With walls present, the first picture is shown and the count covers all of them; for
        // example, three walls show the first URL and "3". A null or empty list hides all four
        // photo views.
        if (imgs != null && imgs.size() > 0) {
            helper.layoutPhotoCount.setVisibility(View.VISIBLE);
            helper.ivPhotoCount.setVisibility(View.VISIBLE);
            helper.tvPhotoCount.setVisibility(View.VISIBLE);
            helper.ivPhoto.setVisibility(View.VISIBLE);
            ImgLoader.display(mContext, true, imgs.get(0).getPictureUrl(), helper.ivPhoto);
            helper.tvPhotoCount.setText(String.valueOf(imgs.size()));
        } else {
            helper.layoutPhotoCount.setVisibility(View.INVISIBLE);
            helper.ivPhotoCount.setVisibility(View.INVISIBLE);
            helper.tvPhotoCount.setVisibility(View.INVISIBLE);
            helper.ivPhoto.setVisibility(View.INVISIBLE);
        }
        String s = Utils.getTogetherInfo(item.getGoTimeType(), item.getGoTime(),
                item.getFromPlacePostCode(), item.getFromPlace(),
                item.getToPlacePostCode(), item.getToPlace());
        // ivDate and ivPlan are never changed here, so their images come from the layout.
        helper.tvDate.setText(s);
        IdealTripBean idealTripBean = item.getIdealTrip();
        // The plan text is cleared when there is no ideal trip, so a reused row does not keep the
        // previous item's plan.
        if (idealTripBean != null) {
            String idealTrip = Utils.getIderStrTrip(idealTripBean);
            helper.tvPlan.setText(idealTrip);
        } else {
            helper.tvPlan.setText("");
        }
    }

    /**
     * Non-static inner holder; its fields stay null until ButterKnife.bind runs in the
     * constructor.
     */
    class Holder extends BaseViewHolder {
        @BindView(R.id.bgRound)
        RoundCornerImageView bgRound;
        @BindView(R.id.ivCertificated)
        ImageView ivCertificated;
        @BindView(R.id.ivProfile)
        CircleImageView ivProfile;
        @BindView(R.id.ivSex)
        ImageView ivSex;
        @BindView(R.id.ivPhoto)
        ImageView ivPhoto;
        @BindView(R.id.layoutPhotoCount)
        View layoutPhotoCount;
        @BindView(R.id.ivPhotoCount)
        ImageView ivPhotoCount;
        @BindView(R.id.tvPhotoCount)
        TextView tvPhotoCount;
        @BindView(R.id.tvUserName)
        TextView tvUserName;
        @BindView(R.id.tvLevel)
        TextView tvLevel;
        @BindView(R.id.tvDescription)
        TextView tvDescription;
        @BindView(R.id.ivDate)
        ImageView ivDate;
        @BindView(R.id.tvDate)
        TextView tvDate;
        @BindView(R.id.ivPlan)
        ImageView ivPlan;
        @BindView(R.id.tvPlan)
        TextView tvPlan;

        public Holder(View view) {
            super(view);
            // The binding must run before convert reads any field, which is why it happens in the
            // constructor.
            ButterKnife.bind(this, view);
            // Registers ivProfile as a child view whose clicks go to the adapter's
            // item-child-click listener, not the row click listener.
            addOnClickListener(R.id.ivProfile);
        }
    }
}
