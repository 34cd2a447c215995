/*
 * Shows a two-pane picker in which a vertical list of industries drives a fragment that lists the
 * jobs of the tapped industry. onCreate sets the title, then initData checks the network, fetches
 * the user's career catalogue and fills mIndustryList (row order) and mIndusryMap (industry name
 * to its jobs). refreshData then builds the adapter over that list, shows the first industry's
 * jobs and wires row clicks. mClickPosition is shared by row binding and the click listener, so
 * the tapped row is the highlighted one. The reload button reruns initData, which starts from new
 * collections before sending the request.
 */
package com.evbevio.cyrivel.activity.page5.mine.myhomepage;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.IndustryJobInfo;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JobChooseActivity extends BaseActivity {

    private RecyclerView mRvIndustry;
    /**
     * Built only in refreshData, so it stays null until the first successful response.
     */
    private CommonAdapter<String> mAdapter;
    //存放所有行业名称
    private ArrayList<String> mIndustryList;
    //存放所有行业对应的职业名称
    private LinkedHashMap<String, ArrayList<IndustryJobInfo.JobInfo>> mIndusryMap;
    /**
     * Icons are chosen by row position, so the server's industry order decides which icon each row
     * shows; index 0 goes with the first industry returned.
     */
    private int[] industryBgs = new int[]{R.drawable.icon_industry_it,R.drawable.icon_industry_jiao,R.drawable.icon_industry_shang,
                                    R.drawable.icon_industry_wen,R.drawable.icon_industry_jin,R.drawable.icon_industry_yi,
                                    R.drawable.icon_industry_zheng,R.drawable.icon_industry_gong,R.drawable.icon_industry_xue,
                                    R.drawable.icon_industry_else};

    /**
     * Index of the highlighted row; it starts at 0, the first industry.
     */
    private int mClickPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_choose);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setText("\u9009\u62e9\u4f60\u4ece\u4e8b\u7684\u884c\u4e1a");

        // initView must run first because refreshData, reached from the response callback, sets
        // the adapter on mRvIndustry.
        initView();
        initData();
    }

    /**
     * Swaps whatever fragment sits in rl_container for one built from the given jobs, so only one
     * industry's jobs are shown at a time. The isFinishing check skips the swap while the activity
     * closes, and commitAllowingStateLoss lets a commit that arrives from a network callback go
     * through even after state was saved.
     */
    private void initJobFragment(ArrayList<IndustryJobInfo.JobInfo> jobInfo) {
        if (!isFinishing()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.rl_container, JobInfoFragment.newInstance(jobInfo));
            ft.commitAllowingStateLoss();

        }
    }

    private void initData() {
        Application app = getApplication();
        // With no network, show the error layout and return before touching the collections; the
        // reload button comes back here.
        if (CommonUtils.isNetworkUnavailable(app)) {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        }
        mGenericStatusLayout.hideError();
        // New collections on each call, so a reload does not append to earlier results; the linked
        // map keeps insertion order.
        mIndusryMap = new LinkedHashMap<String, ArrayList<IndustryJobInfo.JobInfo>>();
        mIndustryList = new ArrayList<String>();

        Map<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        APIClient.get("https://api.tripapp.example/svc/app/v2/career/queryUserCareer", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String url) {
                HttpResp<List<IndustryJobInfo>> response = JSON.parseObject(responseInfo.result,
                       new TypeReference<HttpResp<List<IndustryJobInfo>>>(){});
                // Only result code 10000 counts as success; any other code shows the server's
                // message as a toast.
                if (response.getResultCode() == 10000) {
                    List<IndustryJobInfo> resp = response.getResult();
                    // Each industry adds one row name and one map entry; a repeated name adds a
                    // second row, but the map keeps only the last job list for it.
                    for (IndustryJobInfo info: resp) {
                        mIndustryList.add(info.getName());
                        mIndusryMap.put(info.getName(), info.getItems());
                    }
                    // 根据数据初始化adapter
                    refreshData();
                } else {
                    Utils.getInstance().showTextToast(response.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    private void refreshData() {

        // Each bind compares its position with mClickPosition: the selected row gets dark text on
        // a tinted background, every other row grey text on white.
        mAdapter = new CommonAdapter<String>(this, R.layout.industry_type, mIndustryList) {

            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder
                    , String info, int position) {
                TextView mTvInfo = holder.getView(R.id.tv_industry_info);
                ImageView mIvIcon = holder.getView(R.id.iv_industry_type);
                View rootView = holder.getView(R.id.rl_rootView);

                mIvIcon.setImageResource(industryBgs[position]);
                mTvInfo.setText(info);

                //while clicked
                if(position == mClickPosition){
                    mTvInfo.setTextColor(getResources().getColor(R.color.color_333333));
                    rootView.setBackgroundResource(R.color.color_f4f8fb);
                }else {
                    mTvInfo.setTextColor(getResources().getColor(R.color.color_999999));
                    rootView.setBackgroundResource(R.color.white);
                }
            }
        };

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvIndustry.setLayoutManager(mLayoutManager);
        mRvIndustry.setAdapter(mAdapter);
        // Shows the first industry's jobs as soon as the list is built, before any tap.
        initJobFragment(mIndusryMap.get(mIndustryList.get(0)));
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Store the selection, then redraw every row so the old highlight clears and the
                // new one is applied.
                mClickPosition = position;
                mAdapter.notifyDataSetChanged();

                String key = mIndustryList.get(position);
                // The job list is found by scanning the map for the entry whose key equals the
                // tapped name; the loop stops at the first match.
                for(Map.Entry<String,ArrayList<IndustryJobInfo.JobInfo>> entry: mIndusryMap.entrySet()) {
                    if (key.equals(entry.getKey())) {
                        ArrayList<IndustryJobInfo.JobInfo> jobInfo = entry.getValue();
                        //接下来应该在Fragment中展示这组数据了
                        initJobFragment(jobInfo);
                        break;
                    }
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    private void initView() {
        mRvIndustry = findView(R.id.rv_industry);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The reload view refetches the whole catalogue.
            case R.id.reload:
                initData();
                break;
        }

    }
}
