package com.evbevio.cyrivel.activity.page1.together.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.main.together.list.ChainData;
import com.evbevio.cyrivel.activity.page1.together.TogetherSuccessActivity;
import com.evbevio.cyrivel.activity.page1.together.TogetherUserDetailActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.repo.Repository;
import com.evbevio.repo.bean.Base;
import com.evbevio.repo.bean.IdealTripBean;
import com.evbevio.repo.bean.LoveAboutWithBody;
import com.evbevio.repo.bean.TogetherBean;
import com.evbevio.repo.bean.TogetherListBean;
import com.evbevio.repo.di.DaggerRepoComponent;
import com.evbevio.repo.di.RepoModule;

import java.util.HashMap;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * The together posts of the list as full-size cards, one per page, opened at the tapped post.
 * Paging on past the last card loads the next page with the list's filter and keys; a card opens
 * the poster's together detail, and the like button ("love") asks to go together. The list state
 * (posts, keys, position) goes back to TogetherFragment as the result.
 */
public class TogetherCardActivity extends BaseActivity {

    private ChainData chainData;
    private ViewPager mViewPager;
    private Button mBtnLove;
    private CardAdapter mAdapter;
    private Repository repository;
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_together_card);
        chainData = getIntent().getParcelableExtra("chainData");
        if (chainData == null) {
            chainData = new ChainData();
        }
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        repository = DaggerRepoComponent.builder().repoModule(new RepoModule(mContext)).build().repository();
        mViewPager = (ViewPager) findViewById(R.id.vp_together_card);
        mBtnLove = (Button) findViewById(R.id.btn_together_love);
        mAdapter = new CardAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                chainData.position = position;
                updateLoveButton();
                // The next page is asked for when the last card shows.
                if (position >= chainData.data.size() - 1) {
                    loadMore();
                }
            }
        });
        mBtnLove.setOnClickListener(this);
        mViewPager.setCurrentItem(chainData.position);
        updateLoveButton();
    }

    private TogetherBean currentItem() {
        int position = chainData.position;
        return position >= 0 && position < chainData.data.size() ? chainData.data.get(position) : null;
    }

    /**
     * Love is offered until it was asked (showState 1) or the pair is complete (3).
     */
    private void updateLoveButton() {
        TogetherBean item = currentItem();
        mBtnLove.setEnabled(item != null && item.getShowState() != 1 && item.getShowState() != 3);
    }

    private void loadMore() {
        if (chainData.hasMore != 1 || isLoading) {
            return;
        }
        isLoading = true;
        HashMap<String, Object> map = new HashMap<>();
        map.put("identity", chainData.filter.identity);
        map.put("imageCount", chainData.filter.imageCount);
        map.put("sameDestination", chainData.filter.sameDestination);
        map.put("sex", chainData.filter.sex);
        map.put("sortType", chainData.filter.sortType);
        map.put("userId", UserConfig.getInstance().getUserId());
        map.put("pagedkey", chainData.pageKey);
        map.put("mst", chainData.mst);
        registerRequest(repository.getTogetherListDetail(map).subscribe(new Consumer<Base<TogetherListBean>>() {
            @Override
            public void accept(Base<TogetherListBean> response) throws Exception {
                isLoading = false;
                TogetherListBean result = response.getResult();
                if (response.getResultCode() != 10000 || result == null) {
                    Utils.getInstance().showTextToast(response.getResultMsg());
                    return;
                }
                chainData.data.addAll(result.getDetailList());
                chainData.pageKey = result.getPagedkey();
                chainData.mst = result.getMst();
                chainData.hasMore = TextUtils.isEmpty(response.getExpand()) ? 0 : Integer.valueOf(response.getExpand());
                mAdapter.notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                isLoading = false;
            }
        }));
    }

    /**
     * Asks to go together with the shown post. A result of 3 means both sides want it: the success
     * screen opens; otherwise the request is recorded (showState 1).
     */
    private void love(final TogetherBean item) {
        LoveAboutWithBody body = new LoveAboutWithBody();
        body.setAboutWithId(item.getId())
                .setUserAboutWithId(item.getOtherAboutWithId())
                .setOtherUserId(item.getUserId())
                .setContent("")
                .setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
        mBtnLove.setEnabled(false);
        registerRequest(repository.postLoveAboutWith(body).subscribe(new Consumer<Base<Integer>>() {
            @Override
            public void accept(Base<Integer> base) throws Exception {
                if (base.getResultCode() == 10000) {
                    if (base.getResult() != null && base.getResult() == 3) {
                        item.setShowState(3);
                        TogetherSuccessActivity.actionStart(mContext, true, item, "");
                    } else {
                        item.setShowState(1);
                    }
                } else {
                    Utils.getInstance().showTextToast(base.getResultMsg());
                }
                updateLoveButton();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                updateLoveButton();
            }
        }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_together_love) {
            TogetherBean item = currentItem();
            if (item != null) {
                love(item);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("chainData", chainData);
        setResult(Activity.RESULT_OK, data);
        super.onBackPressed();
    }

    private class CardAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return chainData.data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final TogetherBean item = chainData.data.get(position);
            View view = View.inflate(mContext, R.layout.item_together_card, null);
            ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_card_photo);
            ImageView ivProfile = (ImageView) view.findViewById(R.id.iv_card_profile);
            ImageView ivSex = (ImageView) view.findViewById(R.id.iv_card_sex);
            TextView tvName = (TextView) view.findViewById(R.id.tv_card_name);
            TextView tvTags = (TextView) view.findViewById(R.id.tv_card_tags);
            TextView tvDate = (TextView) view.findViewById(R.id.tv_card_date);
            TextView tvPlan = (TextView) view.findViewById(R.id.tv_card_plan);

            if (item.getWalls() != null && !item.getWalls().isEmpty()) {
                ImgLoader.display(mContext, item.getWalls().get(0).getPictureUrl(), ivPhoto);
            }
            ImgLoader.display(mContext, true, item.getHeadIcon(), ivProfile);
            ivSex.setImageResource("M".equals(item.getSex()) ? R.drawable.icon_male_12x12 : R.drawable.icon_female_12x12);
            tvName.setText(item.getNickname());
            List<String> tags = item.getMyTags();
            tvTags.setText(tags == null ? "" : TextUtils.join(" ", tags));
            tvDate.setText(Utils.getTogetherInfo(item.getGoTimeType(), item.getGoTime(),
                    item.getFromPlacePostCode(), item.getFromPlace(),
                    item.getToPlacePostCode(), item.getToPlace()));
            IdealTripBean idealTrip = item.getIdealTrip();
            tvPlan.setText(idealTrip == null ? "" : Utils.getIderStrTrip(idealTrip));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TogetherUserDetailActivity.actionStart(mContext, item.getId(),
                            String.valueOf(item.getUserId()), item.getOtherAboutWithId());
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
