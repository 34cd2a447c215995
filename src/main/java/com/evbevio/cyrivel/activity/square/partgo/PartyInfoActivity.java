/*
 * Shows one party event's details and lets the viewer act on it, depending on who they are and the
 * event's state. onCreate reads the party id and creator id from the launching intent. initView
 * then looks up the views and starts the details request, whose success handler fills the text,
 * relabels the action button and loads the image strip. The action button either deletes the party
 * (for the creator) or applies or cancels an enrollment (for others), each through a signed POST
 * whose resultCode decides the outcome. The fields enroll, state, flag and the cost and count
 * strings are shared between the response handler and the click listeners, so the listeners act on
 * the most recent response.
 */
package com.evbevio.cyrivel.activity.square.partgo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.page4.ChatActivity;
import com.evbevio.cyrivel.adapter.HorizontalScrollViewAdapter;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.MyHorizontalScrollView;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyInfoActivity extends BaseActivity {

    private Context context;
    /**
     * partGoId comes from the intent; the creator's photo and name are only set once a details
     * response arrives, so they stay null until then.
     */
    private String partGoId,partGoCreatePhoto,partGoCreateName;
    private Intent intent;
    private TextView pargoinfo_theme,partgoinfo_time,partgoinfo_location,partgoinfo_people_num,partgoinfo_apply, partgoinfo_pay_kc,partgoinfo_pay_man,partgoinfo_pay_woman,partgoinfo_pay
            ,partgoinfo_content,partgoinfo_people_list;
    /**
     * Strings from the details response: enroll is treated as enrolled when "1" and defaults to
     * "0" when the key is absent, and state "1" to "4" selects the button layout. flag is set to
     * "CANCEL" only by the cancel-enrollment prompt and steers the shared dialog listener.
     * partGoCreateId instead comes from the intent and is compared with the logged-in user id to
     * tell the creator apart.
     */
    private String enroll,partGoApplyPeople,partGoPeopleAllNum,partGoCreateId,manCost,womanCost,state,flag;
    private LinearLayout partgoinfo_chat,partgoinfo_report;
    /**
     * Image URLs split from the comma-separated imageCollection value; the list is cleared before
     * each refill so a reload does not append duplicates, and it feeds both the strip adapter and
     * the full-screen browser.
     */
    private List<String> imageData = new ArrayList<>();
    private ImageView partygo_check;
    private HorizontalScrollViewAdapter mAdapter;
    private MyHorizontalScrollView mHorizontalScrollView;
    /**
     * Holds the custom confirmation dialog most recently built by the apply button; each press
     * builds a new one.
     */
    private CustomDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_party_info);
        setTitleText("派对详情");
        context = this;
        intent = getIntent();
        partGoId = intent.getStringExtra("partGoId");
        // partGoCreateId must be present, because equals is called on it in initView and in
        // several click handlers.
        partGoCreateId = intent.getStringExtra("partGoCreateId");
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        // Starts the async details request first; its handler writes into the views looked up
        // below, so it relies on the response arriving after this method has assigned them.
        getPartGoInfo();
        pargoinfo_theme = (TextView)findViewById(R.id.partgoinfo_theme);
        partgoinfo_time = (TextView)findViewById(R.id.partgoinfo_time);
        partgoinfo_location = (TextView)findViewById(R.id.partgoinfo_location);
        partgoinfo_pay = (TextView)findViewById(R.id.partgoinfo_pay);
        partgoinfo_people_num = (TextView)findViewById(R.id.partgoinfo_people_num);
        partgoinfo_people_list = (TextView)findViewById(R.id.partgoinfo_people_list);
        partgoinfo_apply = (TextView)findViewById(R.id.partgoinfo_apply);
        partgoinfo_content = (TextView)findViewById(R.id.partgoinfo_content);
        partgoinfo_chat = (LinearLayout)findViewById(R.id.partgoinfo_chat);
        partgoinfo_report = (LinearLayout)findViewById(R.id.partgoinfo_report);
        partygo_check = (ImageView)findViewById(R.id.partgo_check);
        partgoinfo_pay_kc = (TextView) findViewById(R.id.partgoinfo_pay_kc);
        partgoinfo_pay_man = (TextView) findViewById(R.id.partgoinfo_pay_man);
        partgoinfo_pay_woman = (TextView) findViewById(R.id.partgoinfo_pay_woman);
        // The creator sees a delete button from the start, before any response; the response
        // handler restyles it again by state.
        if (partGoCreateId.equals(UserConfig.getInstance().getUserId())){
            partgoinfo_apply.setText("删除");
            partgoinfo_apply.setBackgroundResource(R.drawable.partygo_cancel);
        }
        // The strip only gets its adapter in the details response handler.
        mHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.partgoinfo_horizontalScrollView);
    }

    private void initData(){

    }

    /**
     * Wires the four clickable areas; they read fields filled by the details response, so clicks
     * before it arrives see null strings apart from the ids taken from the intent.
     */
    private void initEvent() {
        // Report opens ReportActivity with activityType "4" and this party's id; the creator is
        // stopped with a toast instead.
        partgoinfo_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (partGoCreateId.equals(UserConfig.getInstance().getUserId())){
                    Toast.makeText(context,"不能举报自己",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(context, ReportActivity.class);
                    intent.putExtra("activityType","4");
                    intent.putExtra("activityId",partGoId);
                    startActivity(intent);
                }
            }
        });
        // Chat opens ChatActivity keyed by the creator id, with the creator's name and photo from
        // the last response; the creator cannot open a chat with themselves.
        partgoinfo_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (partGoCreateId.equals(UserConfig.getInstance().getUserId())){
                    Toast.makeText(context,"你不能和自己聊天",Toast.LENGTH_SHORT).show();
                }else {
                    MobclickAgent.onEvent(context, "chatparty_click,partygo");
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("friendjid", partGoCreateId);
                    intent.putExtra("friendname", partGoCreateName);
                    intent.putExtra("friendimg", partGoCreatePhoto);
                    startActivity(intent);
                }
            }
        });
        // The participant list receives the party id, enroll, state and the applied and total
        // counts as extras, and it opens only when the network is available.
        partgoinfo_people_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getInstance().isNetworkAvailable(context)){
                    Intent intent = new Intent(context, PartGoPeopleListActivity.class);
                    intent.putExtra("partGoId",partGoId);
                    intent.putExtra("enroll",enroll);
                    intent.putExtra("state",state);
                    intent.putExtra("partGoCreateId",partGoCreateId);
                    intent.putExtra("partGoApplyPeople",partGoApplyPeople);
                    intent.putExtra("partGoPeopleAllNum",partGoPeopleAllNum);
                    startActivity(intent);
                }else {
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                }

            }
        });
        // After a network check, the creator deletes: with an expiry confirmation when state is
        // "4", and a reason picker otherwise. Anyone else applies when enroll is "0" or is asked
        // to confirm cancelling when enroll is "1"; any other enroll value does nothing.
        partgoinfo_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getInstance().isNetworkAvailable(context)){
                    if (partGoCreateId.equals(UserConfig.getInstance().getUserId())) {
                        // For state "4" the reason is fixed inside dialogButtonClickListener, so
                        // no picker is shown.
                        if ("4".equals(state)){
                            builder = new CustomDialog.Builder(PartyInfoActivity.this);
                            builder.setTitle("提示");
                            builder.setMessage("该活动已过期，你确定删除该Party吗？");
                            builder.setPositiveButton("确定", dialogButtonClickListener);
                            builder.setNegativeButton("取消", dialogButtonClickListener);
                            builder.setEditTextVisible(false);
                            builder.create().show();
                        }else {
                            check();
                        }
                    } else {
                        if ("0".equals(enroll)){
                            Intent intent = new Intent(context, PartGoApplyActivity.class);
                            intent.putExtra("womanCost", womanCost);
                            intent.putExtra("manCost", manCost);
                            intent.putExtra("partGoId", partGoId);
                            intent.putExtra("partGoCreateId", partGoCreateId);
                            // Request code 1000 is matched in onActivityResult to refresh the
                            // details after a successful application.
                            startActivityForResult(intent, 1000);
                        }else if ("1".equals(enroll)){
                            // Tells the shared dialog listener to cancel the enrollment rather
                            // than delete the party when the positive button is pressed.
                            flag = "CANCEL";
                            builder = new CustomDialog.Builder(PartyInfoActivity.this);
                            builder.setTitle("提示");
                            builder.setMessage("确定要取消报名吗？");
                            builder.setPositiveButton("确定", dialogButtonClickListener);
                            builder.setNegativeButton("取消", dialogButtonClickListener);
                            builder.setEditTextVisible(false);
                            builder.create().show();
                        }

                    }
                }else {
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                }
            }
        });
    }

    /**
     * Index into the reason array built in check(), updated as the user taps a choice.
     */
    private int singleSelectedId = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                // Only a returned extra result of "1" triggers a reload; null data or any other
                // value leaves the page unchanged, and resultCode is not consulted.
                if (data != null && "1".equals(data.getStringExtra("result"))){
                    getPartGoInfo();
                }
                break;
        }
    }

    /**
     * Lets the creator pick a cancellation reason from a single-choice list and sends the chosen
     * label as del_reason.
     */
    private void check(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        // Reset to 0 to match the item checked by default, so confirming without tapping sends the
        // first reason.
        singleSelectedId = 0;
        final String[] hobbies = {"时间冲突","场地问题","报名人数过少","经费问题","活动调整"};
        builder.setSingleChoiceItems(hobbies, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                singleSelectedId = which;
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For example, tapping the third item sets singleSelectedId to 2, and confirm
                // passes hobbies[2] to deletePartGo.
                deletePartGo(hobbies[singleSelectedId]);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Posts the party id and current user id, and on resultCode "10000" rebuilds all displayed
     * state from the result object. "9999" shows a server error toast, while other codes and
     * failures change nothing. Called at startup and after a successful application.
     */
    private void getPartGoInfo(){
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", partGoId);
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        String url = "https://api.partygo.example/app/partygo/queryPartyGoInfo";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild(){

            // Network failures are ignored, so the page keeps whatever it last showed.
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> response, String s) {
                JSONObject json;
                String resultCode;
                try {
                    json = new JSONObject(response.result);
                    // resultCode is read with getString, so a response without it lands in the
                    // JSONException catch and only prints the trace.
                    resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    if ("10000".equals(resultCode)){
                        imageData.clear();
                        JSONObject result = json.getJSONObject("result");
                        // Each optional key falls back to a default: the theme to placeholder
                        // text, enroll to "0", and the rest to empty strings, so a missing key
                        // shows as a blank in the labels.
                        String partyGoTheme = result.has("partyName") ? result.getString("partyName") : "暂无主题";
                        String partGoLocation = result.has("partyAddress") ? result.getString("partyAddress") : "";
                        partGoPeopleAllNum = result.has("partyPeople") ? result.getString("partyPeople") : "";
                        partGoApplyPeople = result.has("applayPepople") ? result.getString("applayPepople") : "";
                        String flightCost = result.has("flightCost") ? result.getString("flightCost") : "";
                        partGoCreatePhoto = result.has("headIcon") ? result.getString("headIcon") : "";
                        partGoCreateName = result.has("nickName") ? result.getString("nickName") : "";
                        manCost = result.has("manCost") ? result.getString("manCost") : "";
                        womanCost = result.has("womanCost") ? result.getString("womanCost") : "";
                        state = result.has("state") ? result.getString("state") : "";
                        String partGoTime = result.has("partyTime") ? result.getString("partyTime"): "";
                        String imageCollection = result.has("imageCollection") ? result.getString("imageCollection") : "";
                        enroll = result.has("enroll") ? result.getString("enroll") : "0";
                        // split keeps every comma-separated piece: "a.jpg,b.jpg" gives two
                        // entries, while an absent or empty value gives a single empty string, so
                        // imageData is never empty after this step.
                        String[] images = imageCollection.split(",");
                        Collections.addAll(imageData, images);
                        String content = result.has("content") ? result.getString("content") : "";
                        pargoinfo_theme.setText(partyGoTheme);
                        partgoinfo_time.setText(partGoTime);
                        partgoinfo_location.setText(partGoLocation);
                        // The three cost strings are shown verbatim between a label and a
                        // per-person suffix; an empty value leaves just the label and suffix.
                        partgoinfo_pay_kc.setText("空乘 "+flightCost+"元/位");
                        partgoinfo_pay_man.setText("男士 "+manCost+"元/位");
                        partgoinfo_pay_woman.setText("女士"+womanCost+"元/位");
                        // Shown as applied/total: "5" and "20" give "5/20" followed by the unit
                        // text.
                        partgoinfo_people_num.setText(partGoApplyPeople+"/"+partGoPeopleAllNum+"位");
                        // Spaces become &nbsp; so that Html.fromHtml keeps runs of spaces instead
                        // of collapsing them into one.
                        partgoinfo_content.setText(Html.fromHtml(content.replaceAll(" ", "&nbsp;")));

                        // A long press on the theme or the content opens a copy dialog with the
                        // current text; returning false leaves the event unconsumed.
                        pargoinfo_theme.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                String content = pargoinfo_theme.getText().toString();
                                DateUtil.showCopyDialog(PartyInfoActivity.this,content);
                                return false;
                            }
                        });

                        partgoinfo_content.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                String content = partgoinfo_content.getText().toString();
                                DateUtil.showCopyDialog(PartyInfoActivity.this,content);
                                return false;
                            }
                        });

                        // State "4" adds the end icon, "1" the partygo_shenhe badge and "3" the
                        // partygo_shibai badge. In these three states the creator keeps a delete
                        // button, while others get a disabled button with a status label. State
                        // "2" shows no badge and gives others an apply or cancel button depending
                        // on enroll. Any other state leaves the button as it was.
                        if ("4".equals(state)){
                            if (partGoCreateId.equals(UserConfig.getInstance().getUserId())) {
                                partgoinfo_apply.setText("删除");
                                partgoinfo_apply.setBackgroundResource(R.drawable.partygo_cancel);
                                partygo_check.setVisibility(View.VISIBLE);
                                partygo_check.setBackgroundResource(R.drawable.partygo_end_icon);
                            }else {
                                partgoinfo_apply.setText("活动已结束");
                                partygo_check.setVisibility(View.VISIBLE);
                                partygo_check.setBackgroundResource(R.drawable.partygo_end_icon);
                                partgoinfo_apply.setBackgroundResource(R.drawable.partygo_end);
                                // Focusable, clickable and enabled are all turned off so the
                                // button ignores taps for viewers who are not the creator.
                                partgoinfo_apply.setFocusable(false);
                                partgoinfo_apply.setClickable(false);
                                partgoinfo_apply.setEnabled(false);
                            }
                        }else if ("1".equals(state)){
                            if (partGoCreateId.equals(UserConfig.getInstance().getUserId())) {
                                partygo_check.setVisibility(View.VISIBLE);
                                partygo_check.setBackgroundResource(R.drawable.partygo_shenhe);
                                partgoinfo_apply.setText("删除");
                                partgoinfo_apply.setBackgroundResource(R.drawable.partygo_cancel);
                            }else {
                                partygo_check.setVisibility(View.VISIBLE);
                                partygo_check.setBackgroundResource(R.drawable.partygo_shenhe);
                                partgoinfo_apply.setText("审核中");
                                partgoinfo_apply.setBackgroundResource(R.drawable.partygo_end);
                                partgoinfo_apply.setFocusable(false);
                                partgoinfo_apply.setClickable(false);
                                partgoinfo_apply.setEnabled(false);
                            }
                        }else if ("3".equals(state)){
                            if (partGoCreateId.equals(UserConfig.getInstance().getUserId())) {
                                partygo_check.setVisibility(View.VISIBLE);
                                partygo_check.setBackgroundResource(R.drawable.partygo_shibai);
                                partgoinfo_apply.setText("删除");
                                partgoinfo_apply.setBackgroundResource(R.drawable.partygo_cancel);
                            }else{
                                partygo_check.setVisibility(View.VISIBLE);
                                partygo_check.setBackgroundResource(R.drawable.partygo_shibai);
                                partgoinfo_apply.setText("审核未通过");
                                partgoinfo_apply.setBackgroundResource(R.drawable.partygo_end);
                                partgoinfo_apply.setFocusable(false);
                                partgoinfo_apply.setClickable(false);
                                partgoinfo_apply.setEnabled(false);
                            }
                        }else if ("2".equals(state)){
                            if (partGoCreateId.equals(UserConfig.getInstance().getUserId())) {
                                partgoinfo_apply.setText("删除");
                                partgoinfo_apply.setBackgroundResource(R.drawable.partygo_cancel);
                            }else {
                                // Mirrors the two enroll branches of the apply click handler: "1"
                                // offers cancelling, and anything else offers applying.
                                if("1".equals(enroll)){
                                    partgoinfo_apply.setText("取消报名");
                                    partgoinfo_apply.setBackgroundResource(R.drawable.partygo_cancel);
                                }else {
                                    partgoinfo_apply.setText("报名");
                                    partgoinfo_apply.setBackgroundResource(R.drawable.partgo_grey_btn_bg);
                                }
                            }
                        }
                        // A fresh adapter is built on every successful response, replacing the
                        // strip's previous contents.
                        mAdapter = new HorizontalScrollViewAdapter(context, imageData);
                        mHorizontalScrollView.initDatas(mAdapter);
                        mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
                            @Override
                            public void onClick(View view, int pos) {
                                view.setBackgroundColor(Color.parseColor("#1e88e5"));
                                // Copies the list into an array for the browser, which is opened
                                // at the tapped position.
                                String[] urls = new String[imageData.size()];
                                if (imageData.size() >= 0) {
                                    for (int i = 0;i<imageData.size();i++){
                                        urls[i] = imageData.get(i);
                                    }
                                    ImageBrowseActivity.actionStart(context,
                                            pos,urls);
                                }
                            }
                        });

                        // The strip reports which thumbnail is current, and its indicator view is
                        // tinted the same blue as a tapped item.
                        mHorizontalScrollView.setCurrentImageChangeListener(new MyHorizontalScrollView.CurrentImageChangeListener() {
                            @Override
                            public void onCurrentImgChanged(int position, View viewIndicator) {
                                viewIndicator.setBackgroundColor(Color.parseColor("#1e88e5"));
                            }
                        });

                    }else if ("9999".equals(resultCode)){
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared by both confirmation dialogs built in the apply handler. The positive button cancels
     * the enrollment when flag is "CANCEL" and otherwise deletes the party with a fixed reason;
     * the dialog is dismissed in every case.
     */
    private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if ("CANCEL".equals(flag)){
                        cancelApply();
                    }else {
                        deletePartGo("已过期");
                    }
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Posts the party id, current user id and reason. On success it broadcasts the removal and
     * closes this screen, while "9999" and "9997" only show a toast.
     */
    private void deletePartGo(String reason){
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", partGoId);
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("del_reason", reason);
        String url = "https://api.partygo.example/app/partygo/deletePartyGo";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild(){

            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> response, String s) {
                JSONObject json;
                String resultCode;
                try {
                    json = new JSONObject(response.result);
                    resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    if ("10000".equals(resultCode)){
                        Utils.getInstance().showTextToast("删除成功");
                        // The broadcast action "DEL_PARTY_GO" carries the removed id under
                        // remove_party for any registered receiver.
                        Intent intent = new Intent("DEL_PARTY_GO");
                        intent.putExtra("remove_party",partGoId);
                        sendBroadcast(intent);
                        // Finishing only on success keeps the user on the page after any other
                        // result code.
                        finish();
                    }else if ("9999".equals(resultCode)){
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }else if ("9997".equals(resultCode)){
                        Utils.getInstance().showTextToast("抱歉，你没有删除权限");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Withdraws the current user's application and, on success, updates the page locally instead
     * of reloading the details.
     */
    private void cancelApply(){
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("applyUserId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("partyGoId",partGoId);
        String url = "https://api.partygo.example/app/partygo/cancelApplyPartyGo";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild(){

            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> response, String s) {
                JSONObject json;
                String resultCode;
                try {
                    json = new JSONObject(response.result);
                    resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    if ("10000".equals(resultCode)){
                        // Resetting enroll to "0" makes the next tap on the button open the apply
                        // screen again.
                        enroll = "0";
                        Utils.getInstance().showTextToast("已取消报名");
                        partgoinfo_apply.setText("报名");
                        partgoinfo_apply.setBackgroundResource(R.drawable.partgo_grey_btn_bg);
                        // Decrements the shown applied count, relying on partGoApplyPeople parsing
                        // as an integer: "5" with a total of "20" becomes "4/20".
                        partgoinfo_people_num.setText(Integer.parseInt(partGoApplyPeople)-1+"/"+partGoPeopleAllNum+"位");
                        // Puts cancel "1" on the launching intent and returns it with RESULT_OK,
                        // so the caller can learn that the enrollment was withdrawn once this
                        // screen finishes.
                        intent.putExtra("cancel","1");
                        setResult(Activity.RESULT_OK, intent);
                    }else if ("9999".equals(resultCode)){
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }else if ("9997".equals(resultCode)){
                        Utils.getInstance().showTextToast("抱歉，你没有删除权限");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
