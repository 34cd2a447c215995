/*
 * Shows the paginated list of people who applied to one party-go event, whose id and viewing
 * context arrive as Intent extras. onCreate reads the extras, and initData builds a row adapter
 * and fetches page one through upLoadData. Each page with rows is appended to data and advances
 * currentPageNum, and a page shorter than pageCount turns off load-more. initEvent wires load-more
 * to another fetch, row taps to the applicant's home page subject to creator and enrollment
 * checks, and a remark broadcast receiver that redraws rows, which onDestroy unregisters.
 */
package com.evbevio.cyrivel.activity.square.partgo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.PartGo;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartGoPeopleListActivity extends BaseActivity {
    private Context context;
    private CommonAdapter<PartGo> adapter;
    private XListView partgo_peoplelist_listview;
    private Handler mHandler;
    private DisplayMetrics dm;
    /**
     * Captured once when the activity object is built; initData and onLoad both format this same
     * instant as the list's refresh time.
     */
    private Date curDate = new Date();
    /**
     * Threshold for a full page: a response with fewer rows than this disables load-more. The
     * request sends the literal 10, so the two values have to change together.
     */
    private final int pageCount = 10;
    /**
     * 1-based page number sent to the server. It advances only after a page with at least one row,
     * so an empty or failed response requests the same page again.
     */
    private int currentPageNum =1;

    private String partGoId;
    private String enroll;
    private String partGoCreateId;
    /**
     * All applicant rows loaded so far, in server order; row clicks and deleteMember index into
     * it.
     */
    private ArrayList<PartGo> data = new ArrayList<PartGo>();
    private String partGoApplyPeople;
    private String partGoPeopleAllNum;
    /**
     * Compared with "4" in upLoadData to pick the message shown when the list is empty.
     */
    private String state;
    /**
     * Set in initEvent and checked for null in onDestroy, so unregistering happens only after
     * registration.
     */
    private BroadcastReceiver receiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_partgo_people_list);
        context = this;
        Intent intent = this.getIntent();
        partGoId = intent.getStringExtra("partGoId");
        enroll = intent.getStringExtra("enroll");
        partGoCreateId = intent.getStringExtra("partGoCreateId");
        partGoPeopleAllNum = intent.getStringExtra("partGoPeopleAllNum");
        partGoApplyPeople = intent.getStringExtra("partGoApplyPeople");
        state = intent.getStringExtra("state");
        LogUtil.i("cyrivel", "partGoPeopleAllNum" + partGoPeopleAllNum + "-----partGoApplyPeople" + partGoApplyPeople);
        // The title reads applicants over capacity, so extras "3" and "10" give "3/10"; a missing
        // extra prints as "null".
        setTitleText(partGoApplyPeople + "/" + partGoPeopleAllNum);
        // Order matters: initData uses the list view found by initView, and initEvent's listeners
        // use the adapter and handler created in initData.
        initView();
        initData();
        initEvent();
    }
    private void initView() {
        partgo_peoplelist_listview = (XListView)findViewById(R.id.partgo_peoplelist_listview);
    }

    private void initData() {
        mHandler = new Handler();
        dm = getResources().getDisplayMetrics();
        // convert runs for each visible row and sets every view on both branches of each choice,
        // so a recycled row never keeps the previous applicant's sex badge, medal or visibility.
        adapter = new CommonAdapter<PartGo>(context,data,R.layout.item_partgo_people_list) {
            @Override
            public void convert(ViewHolder helper, PartGo item, final int position) {
                RoundImageView partgo_peoplelist_photo = (RoundImageView)helper.getView(R.id.partgo_peoplelist_photo);
                TextView partgo_peoplelist_name = (TextView)helper.getView(R.id.partgo_peoplelist_name);
                TextView partgo_peoplelist_level = (TextView)helper.getView(R.id.partgo_peoplelist_level);
                TextView partgo_peoplelist_profession = (TextView)helper.getView(R.id.partgo_peoplelist_profession);
                TextView partgo_peoplelist_sign = (TextView)helper.getView(R.id.partgo_peoplelist_sign);
                TextView partgo_peoplelist_sex = (TextView)helper.getView(R.id.partgo_peoplelist_sex);
                LinearLayout sexlayout = (LinearLayout)helper.getView(R.id.partgo_peoplelist_llsex);
                String photoPath = item.getUserPhoto();
                String lev = "Lv." + item.getUserLev();
                // Only exactly "M" picks the male style. Any other value, including the empty
                // string getArrayData stores for a missing sex, gets the female style.
                if("M".equals(item.getUserSex())) {
                    //男
                    sexlayout.setBackgroundResource(R.drawable.corner_theme_sex_man);
                    partgo_peoplelist_sex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_man, 0, 0, 0);
                } else {
                    //女
                    sexlayout.setBackgroundResource(R.drawable.corner_theme_sex_woman);
                    partgo_peoplelist_sex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_won, 0, 0, 0);
                }
                if(TextUtils.isEmpty(item.getMedalName())) {
                    partgo_peoplelist_profession.setVisibility(View.GONE);
                } else {
                    partgo_peoplelist_profession.setVisibility(View.VISIBLE);
                    partgo_peoplelist_profession.setText(item.getMedalName());
                }
                String sign = item.getUserSign();
                String nickName = item.getUserNickName();
                //备注名
                String remarkName= CommonUtils.handlRemark(item.getUserId());
                if (!TextUtils.isEmpty(remarkName)){
                    partgo_peoplelist_name.setText(remarkName);
                } else {
                    partgo_peoplelist_name.setText(nickName);
                }
                partgo_peoplelist_level.setText(lev);
                // getArrayData stores "" for a missing sign, so that case also gets the
                // placeholder text.
                if("".equals(sign)) {
                    partgo_peoplelist_sign.setText("暂无签名");
                } else {
                    partgo_peoplelist_sign.setText(sign);
                }
                ImgLoader.displayAvatar(partgo_peoplelist_photo.getContext(), partgo_peoplelist_photo, photoPath);
                ImageView medal = (ImageView)helper.getView(R.id.iv_xunzhang);
                // Medal codes "1", "2" and "3" each show a badge image. getArrayData defaults a
                // missing code to "0", which falls to the last branch and hides the badge.
                if (item.getUserMedal().equals("1")){
                    medal.setVisibility(View.VISIBLE);
                    medal.setImageResource(R.drawable.pic_symbol_1);
                }else if (item.getUserMedal().equals("2")){
                    medal.setVisibility(View.VISIBLE);
                    medal.setImageResource(R.drawable.pic_symbol_3);
                }else if (item.getUserMedal().equals("3")){
                    medal.setVisibility(View.VISIBLE);
                    medal.setImageResource(R.drawable.pic_symbol_2);
                }else {
                    medal.setVisibility(View.GONE);
                }
            }


        };
        partgo_peoplelist_listview.setRefreshTime(DateUtil.formatTimeString(context, curDate.getTime()));
        partgo_peoplelist_listview.setAdapter(adapter);
        // Pull-to-refresh is off; only load-more at the bottom fetches further pages.
        partgo_peoplelist_listview.setPullRefreshEnable(false);
        // On a fresh activity the list is empty, so page one is always requested here.
        if(data.size() <= 0) {
            upLoadData();
        }

    }

    private void initEvent() {
        partgo_peoplelist_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                },1000);
            }

            @Override
            public void onLoadMore() {
                // Waits one second, then fetches the page numbered by currentPageNum.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // onLoad runs when the request answers, so the footer stays until the new
                        // rows arrive.
                        upLoadData();
                    }
                }, 1000);
            }
        });
        partgo_peoplelist_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The event's creator can open any applicant's home page. Other viewers are
                // blocked only when enroll is exactly "0", so a missing enroll extra lets them
                // through.
                if(UserConfig.getInstance().getUserId().equals(partGoCreateId)) {
                    //创建者查看，进入个人主页
                    HomePageActivity.actionStart(mContext,data.get(position - 1).getUserId());
                } else {
                    if("0".equals(enroll)) {
                        Toast.makeText(context, "啊哦，只有报名之后才能查看到报名者的个人主页呢。快来报名吧~", Toast.LENGTH_SHORT).show();
                    } else {
                        HomePageActivity.actionStart(mContext,data.get(position - 1).getUserId());
                    }
                }
            }
        });

        // On an "action_remark" broadcast the rows are redrawn so convert reads remark names
        // again; no data is fetched.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action_remark".equals(intent.getAction())) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // Registered with a permission, so only senders holding it reach this receiver; onDestroy
        // pairs it with unregisterReceiver.
        registerReceiver(receiver, new IntentFilter("action_remark"), Manifest.permission.BROADCAST, null);
    }

    private void upLoadData() {
        HttpUtilsSign http = new HttpUtilsSign();

        RequestParams params = new RequestParams();
        // Example: with 23 applicants, pages 1 and 2 each return 10 rows and page 3 returns 3.
        // After that currentPageNum is 4 and load-more is off.
        params.addBodyParameter("currentPageNum", "" + currentPageNum);
        params.addBodyParameter("pageSize", "" + 10);
        params.addBodyParameter("partyGoId", partGoId);

        String url = "https://api.service.example/cyrivel/app/partygo/queryApplyPartyGo";
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        // Called first so the list's loading indicator stops on every outcome,
                        // including parse errors.
                        onLoad();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String resultCode = json.getString("resultCode");
                            LogUtil.i("cyrivel", "resultCode=" + json);

                            if ("10000".equals(resultCode)) {
                                JSONArray array = json.getJSONArray("result");
                                ArrayList<PartGo> dnclist = getArrayData(array);

                                // For an empty page the message depends on the viewer: the creator
                                // first, then a finished event (state "4"), then everyone else.
                                if (dnclist != null && dnclist.size() > 0) {
                                    currentPageNum++;
                                    data.addAll(dnclist);
                                    adapter.notifyDataSetChanged();
                                }else if(partGoCreateId.equals(UserConfig.getInstance().getUserId())) {
                                    Toast.makeText(context, "暂时还没有人报名哦，赶快喊朋友报名吧！", Toast.LENGTH_SHORT).show();
                                } else if("4".equals(state)){
                                    Toast.makeText(context, "活动已结束，报名人暂无", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "暂时还没有人报名哦，赶快成为第一个吧！", Toast.LENGTH_SHORT).show();
                                }
                                // Any page shorter than pageCount, including an empty one, is
                                // taken as the last and turns load-more off; a full page leaves it
                                // unchanged.
                                if (dnclist != null && dnclist.size() >= pageCount) {

                                } else {
                                    partgo_peoplelist_listview.setPullLoadEnable(false);
                                }
                                return;
                            } else if ("9999".equals(resultCode)) {
                                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached when the JSON cannot be parsed or the result code is neither
                        // "10000" nor "9999", so both cases show the same server-failure toast.
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        onLoad();
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                });
    }

    /**
     * Shared by every request callback to end both the refresh and load-more states and reset the
     * time label.
     */
    private void onLoad() {
        partgo_peoplelist_listview.stopRefresh();
        partgo_peoplelist_listview.stopLoadMore();
        partgo_peoplelist_listview.setRefreshTime(DateUtil.formatTimeString(context, curDate.getTime()));
    }
    /**
     * Builds one PartGo per array element; a null or empty array yields an empty list, never null.
     * Missing keys become "" except the medal code, which becomes "0".
     */
    private ArrayList<PartGo> getArrayData(JSONArray result) throws JSONException {
        ArrayList<PartGo> list = new ArrayList<PartGo>();
        if(result != null && result.length() > 0) {
            for(int i=0;i<result.length();i++) {
                JSONObject obj = result.getJSONObject(i);
                PartGo partGo = new PartGo();
                partGo.setUserPhoto(obj.has("headIcon") ? obj.getString("headIcon") : "");
                partGo.setUserLev(obj.has("lev") ? obj.getString("lev") : "");
                partGo.setUserSex(obj.has("sex") ? obj.getString("sex") : "");
                partGo.setMedalName(obj.has("medalName") ? obj.getString("medalName") : "");
                partGo.setUserNickName(obj.has("nickName") ? obj.getString("nickName") : "");
                partGo.setUserSign(obj.has("sign") ? obj.getString("sign") : "");
                partGo.setUserId(obj.has("id") ? obj.getString("id") : "");
                partGo.setUserMedal(obj.has("celebrityMedal") ? obj.getString("celebrityMedal") : "0");
                list.add(partGo);
            }
        }

        return list;
    }


    /**
     * Removes one applicant from the event on the server, then drops the row at position from
     * data. position must be a data index, not a list position.
     */
    private void deleteMember(String applyUserId, final int position) {
        HttpUtilsSign http = new HttpUtilsSign();

        RequestParams params = new RequestParams();
        params.addBodyParameter("partyGoId", partGoId);
        params.addBodyParameter("applyUserId", applyUserId);

        String url = "https://api.service.example/cyrivel/app/partygo/cancelApplyPartyGo";
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        onLoad();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String resultCode = json.getString("resultCode");
                            LogUtil.i("cyrivel", "resultCode=" + json);

                            if("10000".equals(resultCode)) {
                                // The row is removed only after the server confirms with "10000";
                                // other codes or bad JSON leave the list unchanged.
                                data.remove(position);
                                adapter.notifyDataSetChanged();
                                Utils.getInstance().showTextToast("删除成功");
                                return;
                            } else if("9999".equals(resultCode)) {
                                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A network failure stops the loading state without a toast, unlike
                        // upLoadData.
                        onLoad();
                    }
                });
    }
    /**
     * Converts density-independent pixels to pixels using the current screen density, truncated
     * toward zero; for example 8 dp at density 2.0 gives 16.
     */
    private int dp2px(int dp){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips unregistering when initEvent never ran, since registerReceiver happens there.
        if(receiver != null){
            unregisterReceiver(receiver);
        }
    }
}
