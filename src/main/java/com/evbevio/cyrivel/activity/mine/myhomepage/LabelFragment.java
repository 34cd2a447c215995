/*
 * Shows a user's used tags in a staggered grid and opens that tag's posts when one is tapped.
 * newInstance stores the user id in the arguments. onCreateView reads it back, binds the grid to
 * an adapter over the datas list and wires the click handler. Each onResume posts a tag query
 * whose callback refills datas in place, switches the empty-state text and refreshes the adapter.
 * The fragment also reports page start and end to analytics in onResume and onPause.
 */
package com.evbevio.cyrivel.activity.mine.myhomepage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.LabelFragmentActivity;
import com.evbevio.cyrivel.adapter.LabelStaggeredGridViewAdapter;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.staggeredgridview.StaggeredGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelFragment extends Fragment {

    private StaggeredGridView mGridview = null;
    private TextView no_label_tv = null;
    /**
     * Backing list handed to the adapter. It is created in onCreateView and cleared and refilled
     * by each successful tag query, so its positions must match the grid positions used by the
     * click handler.
     */
    private ArrayList<Tag> datas = null;
    protected ProgressDialog dialog = null;
    private LabelStaggeredGridViewAdapter adapter =null;
    /**
     * Id of the profile owner whose tags are listed. It is sent as userId in the query and
     * compared with the logged-in user's id to pick the empty-state message.
     */
    private String userId;
    /**
     * onCreateView needs these arguments with a non-null friendId: it calls
     * getArguments().getString directly, and initData later calls userId.equals.
     */
    public static LabelFragment newInstance(String friendId) {
        LabelFragment f = new LabelFragment();
        Bundle bdl = new Bundle(1);
        bdl.putString("friendId", friendId);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_label, container, false);
        // datas must exist before initData hands it to the adapter and before any query callback
        // fills it.
        datas = new ArrayList<Tag>();
        userId = getArguments().getString("friendId");
        // initView must run first because it finds the views that initData and initEvent use.
        initView(view);
        initData();
        initEvent();
        return view;
    }

    private void initView(View view ) {

        mGridview = (StaggeredGridView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        no_label_tv = (TextView) view.findViewById(R.id.id_txt_label_no_label);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initEvent() {
        mGridview.setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {
            @Override
            public void onItemClick(StaggeredGridView parent, View view, int position, long id){

                //标签图文
                Intent intent = new Intent(getActivity(), LabelFragmentActivity.class);
                // position indexes datas directly. The tag name, the tag id and the profile owner
                // id are passed under the same three keys that LabelFragmentActivity reads from
                // its intent.
                intent.putExtra("tagName",datas.get(position).tagName);
                intent.putExtra("tagId",datas.get(position).tagId);
                intent.putExtra("userId", userId);
                startActivity(intent);

            }
        });

    }

    private void initData() {
        // When called from onCreateView, datas was just created empty, so the placeholder is shown
        // until the first query returns.
        if (!datas.isEmpty()) {
            no_label_tv.setVisibility(View.GONE);
        } else {
            no_label_tv.setVisibility(View.VISIBLE);
            // The owner's own profile gets a message about tagging their own pictures, and any
            // other profile gets a short no-tags message.
            if (userId.equals(UserConfig.getInstance().getUserId())) {
                no_label_tv.setText("啊哦,你还没给自己的图片贴过标签呢～");
            } else {
                no_label_tv.setText("暂无标签");
            }
        }
        // The adapter gets the same datas list that getTagInfo later refills before calling
        // notifyDataSetChanged.
        adapter = new LabelStaggeredGridViewAdapter(getActivity().getApplicationContext(),R.id.id_gridview_item_label,datas);
        mGridview.setAdapter(adapter);

    }

    /**
     * 查询标签接口
     */

    private void getTagInfo() {
        // Sends the profile owner id and the logged-in id. Only resultCode 10000 changes the list,
        // and 9999 shows the server-failure toast. Any other code, or a body that fails to parse,
        // leaves the list as it was.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("loginId", UserConfig.getInstance().getUserId());
        String action = "https://api.cyrivel.example/cyrivel/app/tag/queryUsedTag";
        http.send(HttpRequest.HttpMethod.POST, action, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String resultCode = jsonObject.getString("resultCode");
                    LogUtil.i("label", "标签：" + jsonObject.toString());
                    if ("10000".equals(resultCode)) {
                        JSONArray json_one = jsonObject.getJSONArray("result");
                        // Clearing first makes each resume replace the list rather than append to
                        // it, so coming back to the fragment does not duplicate tags.
                        datas.clear();
                        for (int i = 0; i < json_one.length(); i++) {
                            // optString gives an empty string when tagName or id is missing, so
                            // such a tag still gets a row.
                            JSONObject json_tag = json_one.optJSONObject(i);
                            Tag tag = new Tag();
                            tag.tagName = json_tag.optString("tagName");
                            tag.tagId = json_tag.optString("id");
                            datas.add(tag);
                        }

                        // Repeats the empty-state choice from initData, because each query can
                        // return a different result.
                        if (datas.isEmpty()) {
                            no_label_tv.setVisibility(View.VISIBLE);
                            if (userId.equals(UserConfig.getInstance().getUserId())) {
                                no_label_tv.setText("啊哦,你还没给自己的图片贴过标签呢～");
                            } else {
                                no_label_tv.setText("暂无标签");
                            }
                        } else {
                            no_label_tv.setVisibility(View.GONE);
                            LogUtil.i("label","setAdapter");
                        }
            adapter.notifyDataSetChanged();
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(R.string.tip_server_fail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }
    /**
     * One tag's display name and id, as read from the query result. It is an inner, non-static
     * class, so each instance belongs to a fragment instance.
     */
    public class Tag{
        public String tagName;
        public String tagId;
    }
    @Override
    public void onPause() {
        super.onPause();
        //页面结束
        MobclickAgent.onPageEnd("LabelFragment");

    }

    @Override
    public void onResume() {
        super.onResume();
        // The query runs on every resume, so tags added while the user was away appear on return.
        getTagInfo();
        MobclickAgent.onPageStart("LabelFragment");
    }

}
