/*
 * Provides one screen for editing a single piece of profile text, chosen by the integer "oper"
 * extra: the user's nickname, their sign text, or a remark name for a friend. onCreate reads the
 * launching Intent, initView shows either the single-line or the multi-line editor and preloads
 * the old value, and initEvent wires length limits, the clear button and the save button. Save
 * validates the text and calls one of three POST methods. On a success code of 10000, each method
 * updates local state, sends a broadcast, returns the launching Intent with a new-value extra as
 * RESULT_OK and finishes.
 */
package com.evbevio.cyrivel.activity.mine.updateinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class EditInfoActivity extends BaseActivity {
    /**
     * Cap for the multi-line sign text; the remaining-count label is computed from it, and save
     * rejects trimmed text longer than this.
     */
    private final int MAX_INPUT_TEXT_LENGTH = 50;
    public static final int CHANGE_NICKNAME = 0;
    public static final int CHANGE_QIANMING = 1;
    public static final int CHANGE_MARKERNAME = 2;

    private EditText singleline_et;
    private EditText mul_et;
    private LinearLayout singleline_ll;
    private TextView mul_count;
    private ImageButton clear;
    private TextView save;
    /**
     * Stays -1 when the "oper" extra is missing; then no branch in initView or the save handler
     * matches and save does nothing.
     */
    private int operation = -1;
    private RelativeLayout mul_rl;
    /**
     * Value shown when the screen opens; it is taken as-is from the "data" extra.
     */
    private String oldData="";
    /**
     * Empty unless the caller passed "friendId"; it is only sent by setMarkerName.
     */
    private String friendId = "";
    /**
     * Replaced in onCreate by the launching Intent, which is later passed back through setResult.
     * The result therefore still carries the caller's original extras as well as the new-value
     * extra.
     */
    private Intent in = new Intent();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_editinfo);
        in = getIntent();
        operation = in.getIntExtra("oper",-1);
        oldData = in.getStringExtra("data");
        friendId = in.hasExtra("friendId")?in.getStringExtra("friendId"):"";
        initView();
        initEvent();
    }

    private void initView() {
        singleline_et = (EditText)findViewById(R.id.single_line_et);
        mul_et = (EditText)findViewById(R.id.mul_line_et);
        singleline_ll = (LinearLayout)findViewById(R.id.single_line);
        mul_count = (TextView)findViewById(R.id.mul_count);
        clear = (ImageButton)findViewById(R.id.single_line_close);
        save = (TextView)findViewById(R.id.title_next);
        mul_rl = (RelativeLayout) findViewById(R.id.mul_rl);
        save.setText("保存");
        // Nickname and remark use the single-line editor, and the sign uses the multi-line one.
        // The other layout is hidden.
        if (operation == CHANGE_NICKNAME){
            setTitleText("修改昵称");
            singleline_ll.setVisibility(View.VISIBLE);
            mul_rl.setVisibility(View.GONE);
            // Clipped to the same 8-character cap the single-line watcher enforces. Each branch
            // also moves the cursor to the end of the preloaded text.
            oldData = oldData.length() > 8 ? oldData.substring(0,8) : oldData;
            singleline_et.setText(oldData);
            singleline_et.setSelection(oldData.length());
        }else if (operation == CHANGE_QIANMING){
            setTitleText("交友宣言");
            singleline_ll.setVisibility(View.GONE);
            mul_rl.setVisibility(View.VISIBLE);
            // The preload is clipped at 100 characters, not at the 50-character limit, so up to
            // 100 characters can show before editing starts.
            if (oldData.length() > 100) {
                oldData = oldData.substring(0,100);
            }
            mul_et.setText(oldData);
            // The counter can go negative. For a 60-character old sign it shows 50 - 60 = -10 in
            // the over-limit color; at 50 or fewer it is grey.
            if (oldData.length() > MAX_INPUT_TEXT_LENGTH) {
                mul_count.setTextColor(0xfff6422b);
            }else {
                mul_count.setTextColor(0xffaaaaaa);
            }
            mul_count.setText(MAX_INPUT_TEXT_LENGTH-oldData.length() +"");
            mul_et.setSelection(oldData.length());
        }else if (operation == CHANGE_MARKERNAME){
            setTitleText("设置备注名");
            singleline_ll.setVisibility(View.VISIBLE);
            mul_rl.setVisibility(View.GONE);
            singleline_et.setHint(R.string.remark_hint);
            singleline_et.setText(oldData);
            singleline_et.setSelection(oldData.length());
        }
    }

    private void initEvent() {
        // Keeps the remaining-count label in step with the sign text using the same rule as
        // initView. Typing is not blocked here; the 50-character limit is only enforced when
        // saving.
        mul_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mul_et != null) {
                    // Moves the cursor to the end after every change, including edits made in the
                    // middle of the text.
                    mul_et.setSelection(mul_et.length());
                    if (s.length() > MAX_INPUT_TEXT_LENGTH){
                        mul_count.setTextColor(0xfff6422b);
                    }else {
                        mul_count.setTextColor(0xffaaaaaa);
                    }
                    mul_count.setText(MAX_INPUT_TEXT_LENGTH - s.length() + "");
                }
            }
        });
        singleline_et.addTextChangedListener(new TextWatcher() {
            // Time of the last overflow toast. Starting at 2000 makes the first check (now - 2000
            // > 2000) pass, so the first overflow always shows a toast. Later overflows show one
            // at most once every 2 seconds.
            private long showTime = 2000;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (singleline_et != null) {
                    if (s.length() > 8) {
                        if (System.currentTimeMillis() - showTime > 2000) {
                            showTime = System.currentTimeMillis();
                            Utils.getInstance().ToastShow(mContext, null, getString(R.string.edit_text_overstep_nickname_prompt,8));
                        }
                        // Cuts the text back to 8 characters. For a 10-character paste, the last 2
                        // characters are dropped.
                        s.delete(8,s.length());
                        // This makes the watcher run again. That pass sees at most 8 characters,
                        // so it only updates the clear button.
                        singleline_et.setText(s);
                        singleline_et.setSelection(singleline_et.length());
                    }

                    // The clear button is visible only while the field has text. Pressing it
                    // empties the field, and this watcher then hides the button again.
                    if (clear != null) {
                        clear.setVisibility(singleline_et.length() > 0 ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
        //删除
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleline_et.setText("");
            }
        });
        //保存
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each mode validates the trimmed text before its request. Failed checks show a
                // toast and send nothing.
                if (operation == CHANGE_NICKNAME) {
                    String name = singleline_et.getText().toString().trim();
                    if (TextUtils.isEmpty(name)){
                        Toast.makeText(EditInfoActivity.this,"请输入昵称",Toast.LENGTH_SHORT).show();
                        return;
                    } else if (name.length() > 8) {
                        Toast.makeText(EditInfoActivity.this,R.string.nick_tolength,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    updateUserInfoNickName(name);
                }else if (operation == CHANGE_QIANMING){
                    String content = mul_et.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)){
                        // Empty or blank sign text is refused, and so is trimmed text longer than
                        // 50 characters. Only text passing both checks reaches updateUserSign.
                        if (content.length() > 50){
                            Toast.makeText(EditInfoActivity.this,"字数不能超出50个字",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        updateUserSign(content);
                    }else {
                        Toast.makeText(EditInfoActivity.this,"简介不能为空",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else if (operation == CHANGE_MARKERNAME){
                    String name = singleline_et.getText().toString().trim();
                    // Unlike the nickname, an empty remark is allowed. It is sent to the server,
                    // which clears the remark (see the success branch).
                    if (name.length() > 8) {
                        Toast.makeText(EditInfoActivity.this,R.string.nick_tolength,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    setMarkerName(name,friendId);

                }

            }
        });
    }


    /**
     * Posts the current user id, the friend id and the remark. On success it updates the app-wide
     * remark map so other screens see the change before reloading.
     */
    private void setMarkerName(final String name,final String friendId) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance(getApplicationContext()).getUserId());
        params.addBodyParameter("friendId",friendId);
        params.addBodyParameter("nickNameRemark",name);
        String url = "https://api.app-server.example/cyrivel/app/friendRelation/updateNickNameRemark";
        http.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBackChild(){
            @Override
            public void onSuccess(ResponseInfo<String> ss, String responseInfo) {
                try {
                    JSONObject result = new JSONObject(ss.result);
                    // A missing "resultCode" becomes -1 and matches no branch. Unhandled codes and
                    // unparsable bodies show nothing and leave the screen open.
                    final int resultCode = result.optInt("resultCode",-1);
                    LogUtil.i("devtag","result="+result);
                    if (resultCode == 10000){
                        //更新内存中的Map
                        if (name.trim().isEmpty()){
                            ApplicationLike.staticUserRemarkMap.remove(friendId);
                        }else{
                            ApplicationLike.staticUserRemarkMap.put(friendId,name);
                        }
                        Toast.makeText(getApplicationContext(),"设置成功",Toast.LENGTH_SHORT).show();
                        // The broadcast carries the friend id, so receivers can tell which
                        // friend's remark changed.
                        sendBroadcast(new Intent("action_remark").putExtra("friendId",friendId));
                        // The caller reads "newMarker" from the result; it holds the text exactly
                        // as sent.
                        in.putExtra("newMarker",name);
                        setResult(RESULT_OK,in);
                        finish();
                    }else if (resultCode == 10001) {
                        Toast.makeText(getApplicationContext(),"还未关注对方",Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                Toast.makeText(getApplicationContext(),R.string.error_network,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the nickname for the current user. On success it saves the new name into UserConfig
     * before returning it to the caller.
     */
    private void updateUserInfoNickName(final String nickName) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", UserConfig.getInstance().getUserId());
        params.addBodyParameter("nickName",nickName);
        String url = "https://api.app-server.example/cyrivel/app/userInfo/updateUserInfoNickName";
        http.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBackChild(){

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> ss, String responseInfo) {
                try {
                    JSONObject result = new JSONObject(ss.result);
                    // getString throws JSONException when "resultCode" is missing. That exception
                    // is caught below and only printed, so the screen stays open.
                    String resultCode = result.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + resultCode);
                    LogUtil.i("cyrivel","json="+result);
                    // The code is compared as a string. Only 10000 counts as success, and 9998,
                    // 9999 and 10001 each get their own toast.
                    if ("10000".equals(resultCode)){
                        Utils.getInstance().showTextToast("修改成功!");
                        UserConfig.getInstance(EditInfoActivity.this.getApplicationContext()).setNickName(nickName);
                        // setNickName changes the in-memory value and save stores it. Both calls
                        // pass the application context, so they do not depend on this Activity
                        // once it finishes.
                        UserConfig.getInstance(EditInfoActivity.this.getApplicationContext()).save(EditInfoActivity.this.getApplicationContext());

                        in.putExtra("newName",nickName);
                        setResult(RESULT_OK,in);
                        // The same "action_remark" action as setMarkerName, but without a friendId
                        // extra.
                        sendBroadcast(new Intent("action_remark"));
                        EditInfoActivity.this.finish();
                    }else if ("9998".equals(resultCode)){
                        Utils.getInstance().showTextToast("参数错误!");
                    }else if ("9999".equals(resultCode)){
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }else if ("10001".equals(resultCode)){
                        Utils.getInstance().showTextToast("无此用户!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the sign text for the current user. Its success flow is the same as
     * updateUserInfoNickName, except that it returns "newSign" and sends a different broadcast.
     */
    private void updateUserSign(final String sign) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", UserConfig.getInstance().getUserId());
        params.addBodyParameter("sign", sign);
        String url = "https://api.app-server.example/cyrivel/app/userInfo/updateUserSign";
        http.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBackChild(){

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> ss, String responseInfo) {
                try {
                    JSONObject result = new JSONObject(ss.result);
                    String resultCode = result.getString("resultCode");
                    LogUtil.i("cyrivel","resultCode="+resultCode);
                    LogUtil.i("cyrivel","json="+result);
                    if ("10000".equals(resultCode)){
                        Utils.getInstance().showTextToast("修改成功！");
                        UserConfig.getInstance(EditInfoActivity.this.getApplicationContext()).setSign(sign);
                        UserConfig.getInstance(EditInfoActivity.this.getApplicationContext()).save(EditInfoActivity.this.getApplicationContext());

                        // This uses the field; the local Intent declared just below hides it only
                        // from that point on.
                        if (in != null){
                            in.putExtra("newSign",sign);
                            setResult(RESULT_OK,in);
                        }
                        // A new Intent for the "chenge_own_sign" broadcast, so the result Intent
                        // is not changed.
                        Intent in = new Intent();
                        in.setAction("chenge_own_sign");
						in.putExtra("newsign", sign);
                        sendBroadcast(in);
                        EditInfoActivity.this.finish();
                    }else if ("9998".equals(resultCode)){
                        Utils.getInstance().showTextToast("参数错误！");
                    }else if ("9999".equals(resultCode)){
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the soft keyboard using the save view as the window anchor, so it does not stay
        // open after the screen finishes.
        Utils.getInstance().hideSoftKeyboard(save,this);
    }
}
