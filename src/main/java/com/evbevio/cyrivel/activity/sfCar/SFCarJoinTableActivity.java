/*
 * Shows the paged list of people who signed up for one ride (the SFId extra), and chooses its
 * title by whether the signed-in user is that ride's creator (the SFCreateUserId extra). onCreate
 * reads both ids before initView, which binds the adapter and sends the request for the first
 * page; later pages come through loadMore. Each successful non-empty response is appended to
 * userList, which is the adapter's data, and advances currentPageNum. Tapping a row opens that
 * person's home page.
 */
package com.evbevio.cyrivel.activity.sfCar;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.SFCarBaoMingModel;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class SFCarJoinTableActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener {


    /**
     * The adapter is built over userList itself, so appending to userList and then calling
     * notifyDataSetChanged is what makes new rows appear.
     */
    private CommonAdapter<SFCarBaoMingModel.Result.SFBaoMingInfo> adapter;
    private LoadMoreListView sfcar_join_people_list;
    private List<SFCarBaoMingModel.Result.SFBaoMingInfo> userList = new ArrayList<>();
    private String SFId;
    private String userId;

    private String SFCreatUserId;
    /**
     * Rows asked for per request; the same value is set as the list's page size.
     */
    private int pageCount = 10;
    /**
     * 1-based page to request next. It advances only after a non-empty batch, so after a failure
     * or an empty batch the next loadMore asks for the same page again.
     */
    private int currentPageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sfcarjointable);
        // Both ids must be set before initView runs, because initView sends the first request with
        // userId and SFId.
        userId = UserConfig.getInstance().getUserId();
        SFId = getIntent().getStringExtra("SFId");
        SFCreatUserId = getIntent().getStringExtra("SFCreateUserId");
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        // The same creator check is made again in convert to decide whether phone numbers are
        // shown.
        if (userId.equals(SFCreatUserId)) {
            setTitleText("报名管理");
        } else {
            setTitleText("报名列表");
        }
    }

    private void initView() {
        sfcar_join_people_list = (LoadMoreListView) findViewById(R.id.sfcar_join_people_list);

        adapter = new CommonAdapter<SFCarBaoMingModel.Result.SFBaoMingInfo>(this, userList, R.layout.item_sfcarjointable) {
            @Override
            public void convert(ViewHolder helper, SFCarBaoMingModel.Result.SFBaoMingInfo item, final int position) {
                RoundImageView photo = helper.getView(R.id.sfcar_joinInfo_riv_photo);
                TextView name = helper.getView(R.id.sfcar_joinInfo_tv_name);
                LinearLayout sexlayout = helper.getView(R.id.sfcar_joinInfo_tv_llsex);
                TextView usersex = helper.getView(R.id.sfcar_joinInfo_tv_sex);
                TextView lv = helper.getView(R.id.sfcar_joinInfo_tv_lv);
                TextView phone = helper.getView(R.id.sfcar_joinInfo_tv_phone);
                TextView view = helper.getView(R.id.sfcar_joinInfo_tv_time);
                String photoId = item.getHeadIcon();
                ImgLoader.displayAvatarWithSex(photo.getContext(), photo, photoId, item.getSex());
                name.setText(item.getNickName());
                // Only "M" gets the male badge; any other value, null included, gets the other
                // style, and calling equals on the literal keeps a null sex from throwing.
                if ("M".equals(item.getSex())) {
                    sexlayout.setBackgroundResource(R.drawable.corner_theme_sex_man);
                    usersex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_man, 0, 0, 0);
                } else {
                    sexlayout.setBackgroundResource(R.drawable.corner_theme_sex_woman);
                    usersex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_won, 0, 0, 0);
                }
                lv.setText("Lv." + item.getLev());
                // Phone numbers are visible only to the ride's creator. Both branches set
                // visibility explicitly, so no row depends on what its view showed before.
                if (userId.equals(SFCreatUserId)) {
                    phone.setVisibility(View.VISIBLE);
                    phone.setText(item.getMobilePhone());
                    phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    phone.getPaint().setAntiAlias(true);//去掉锯齿
                } else {
                    phone.setVisibility(View.GONE);
                }

                ImageView medal = helper.getView(R.id.iv_xuzha);
                // Medal codes 1, 2 and 3 map to the images pic_symbol_1, pic_symbol_3 and
                // pic_symbol_2, not in numeric order. Any other value hides the medal.
                if (item.getCelebrityMedal() == 1) {
                    medal.setVisibility(View.VISIBLE);
                    medal.setImageResource(R.drawable.pic_symbol_1);
                } else if (item.getCelebrityMedal() == 2) {
                    medal.setVisibility(View.VISIBLE);
                    medal.setImageResource(R.drawable.pic_symbol_3);
                } else if (item.getCelebrityMedal() == 3) {
                    medal.setVisibility(View.VISIBLE);
                    medal.setImageResource(R.drawable.pic_symbol_2);
                } else {
                    medal.setVisibility(View.GONE);
                }
            }
        };
        // This activity is the load-more listener, so loadMore is how every page after the first
        // is fetched; getJoinInfo below loads the first one.
        sfcar_join_people_list.setLoadMoreAdapter(adapter);
        sfcar_join_people_list.setLoadMoreListener(this);
        sfcar_join_people_list.setPageSize(pageCount);
        getJoinInfo();
    }

    private void initEvent() {
        sfcar_join_people_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions with no entry in userList are ignored, so a tap cannot index past the
                // data.
                if (userList.size() > position) {
                    HomePageActivity.actionStart(mContext, userList.get(position).getUserId());
                }
            }
        });
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取拼车的报名列表
     */
    private void getJoinInfo() {
        // The ride id, page number and page size are posted as strings along with the viewer's
        // user id.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("freeRideId", SFId);
        params.addBodyParameter("currentPageNum", "" + currentPageNum);
        params.addBodyParameter("pageSize", "" + pageCount);
        String APPLY = "/app/freeRideComment/queryApplyFreeRideList";
        http.send(HttpRequest.HttpMethod.POST, "https://api.carpool.example" + APPLY, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                sfcar_join_people_list.loadMoreFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    SFCarBaoMingModel baominglist = JSON.parseObject(responseInfo.result, SFCarBaoMingModel.class);
                    // 10000 is the only code treated as success. For example, with pageCount 10, a
                    // first batch of 10 rows makes currentPageNum 2 and userList hold 10 entries.
                    if (10000 == baominglist.getResultCode()) {
                        // A non-empty batch is appended and an empty one ends paging. Both return,
                        // so here loadMoreFail is reached only after a non-10000 code (once its message
                        // is toasted) or an exception.
                        if (baominglist.getResult().getData().size() > 0) {
                            currentPageNum++;
                            userList.addAll(baominglist.getResult().getData());
                            adapter.notifyDataSetChanged();
                            sfcar_join_people_list.loadMoreState(baominglist.getResult().getData().size());
                            return;
                        } else {
                            sfcar_join_people_list.loadMoreEnd();
                            return;
                        }
                    } else {
                        Utils.getInstance().showTextToast(baominglist.getResultMsg());
                    }
                } catch (Exception ex) {
                    // An exception, such as one from a response without result or data, ends here
                    // and falls through to loadMoreFail with the page number unchanged.
                    ex.printStackTrace();
                }
                sfcar_join_people_list.loadMoreFail();
            }

        });
    }

    @Override
    public void loadMore() {
        // Each call requests page currentPageNum. Because that number advances only on success, a
        // call after a failure retries the same page.
        getJoinInfo();
    }
}
