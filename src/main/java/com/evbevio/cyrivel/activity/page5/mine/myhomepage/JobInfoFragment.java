/*
 * Lists the jobs of one industry and saves the user's pick to the server. newInstance places the
 * job list in the arguments, onCreate reads it back along with the user id, and onCreateView
 * inflates the layout once and builds an adapter over that list. Tapping a job sends its id to the
 * career update endpoint; on result code 10000 an UpdateCareerEvent with the id and name is posted
 * on the default EventBus and the host activity is finished, otherwise the server's message is
 * shown as a toast.
 */
package com.evbevio.cyrivel.activity.page5.mine.myhomepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.UpdateCareerEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.IndustryJobInfo;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class JobInfoFragment extends Fragment {
    /**
     * Arguments key written by newInstance and read back in initData.
     */
    private static final String EXTRA_JOB_INFO = "JobInfoFragment_EXTRA_JOB_INFO";

    /**
     * Cached root view, reused across onCreateView calls so the list and adapter are built only
     * once per fragment instance.
     */
    private View mRootView;
    private RecyclerView mRvJob;

    private ArrayList<IndustryJobInfo.JobInfo> mList;
    private String mUserId;

    /**
     * The list travels in the arguments Bundle rather than a field, since a fragment recreated by
     * the system gets its arguments back but not its fields.
     */
    public static JobInfoFragment newInstance(ArrayList<IndustryJobInfo.JobInfo> list) {
        Bundle args = new Bundle();
        JobInfoFragment fragment = new JobInfoFragment();
        args.putSerializable(EXTRA_JOB_INFO, list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // Runs from onCreate, before onCreateView, so mList is already set when initAdapter binds
        // to it.
        mList = getArguments().getParcelableArrayList(EXTRA_JOB_INFO);
        mUserId = UserConfig.getInstance().getUserId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            // Inflated without a parent; the fragment manager attaches the returned view to the
            // container.
            mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_job, null);
            initView();
            initEvent();
            initAdapter();
        }else {
            // A reused view can still be attached to the previous container, and a view may have
            // only one parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if(parent !=null){
                parent.removeView(mRootView);
            }

        }
        return mRootView;
    }

    private void initAdapter() {
        // Each row shows the job's name; the click listener reads from mList, the same list the
        // adapter binds.
        CommonAdapter<IndustryJobInfo.JobInfo> mAdapter =
                new CommonAdapter<IndustryJobInfo.JobInfo>(getActivity(),
                        R.layout.fragment_item_job_info, mList) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder
                    , IndustryJobInfo.JobInfo info, int position) {
                TextView tvJobInfo = holder.getView(R.id.tv_job_info);
                tvJobInfo.setText(info.getName());
            }
        };
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Position indexes mList directly, so the id and name sent belong to the tapped
                // row.
                int jobId = mList.get(position).getId();
                updateCareerInfo(jobId,mList.get(position).getName());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mRvJob.setAdapter(mAdapter);
    }

    /**
     * id and name are final so the callback can copy them into the event once the request returns.
     */
    private void updateCareerInfo(final int id, final String name) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("careerId", String.valueOf(id));
        APIClient.get("https://api.tripapp.example/svc/app/v2/userInfo/updateUserCareer", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String url) {
                HttpResp<String> response = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<String>>(){});
                // 10000 marks success; only then is the change announced and the screen closed.
                if (response.getResultCode() == 10000) {
                    //发送更新事件
                    UpdateCareerEvent event = new UpdateCareerEvent();
                    event.setCarrerId(id);
                    event.setCarrerName(name);
                    // Every subscriber of UpdateCareerEvent receives the new id and name before
                    // the host activity closes.
                    EventBus.getDefault().post(event);
                    // The activity may be gone or already closing when the response arrives, so it
                    // is checked before finish.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                } else {
                    Utils.getInstance().showTextCenterToast(response.getResultMsg());
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    private void initEvent() {

    }

    private void initView() {
        mRvJob = (RecyclerView) mRootView.findViewById(R.id.rv_job_fragment);
        // The layout manager is set here, before initAdapter attaches the adapter.
        mRvJob.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }
}
