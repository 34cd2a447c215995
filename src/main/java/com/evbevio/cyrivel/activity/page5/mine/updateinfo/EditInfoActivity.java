/*
 * Lets the user edit one text value, chosen by the "oper" extra of the launching intent: their
 * nickname, their personal description, or a remark name for a friend. onCreate reads the extras,
 * initView shows and prefills either the single-line or the multi-line editor, and initEvent wires
 * the length limits and the save button. Save validates the trimmed text and posts it to one of
 * three server endpoints. On result code 10000 the value is stored locally, added to the launching
 * intent as the activity result, and the activity finishes; other codes only show a toast and
 * leave the screen open.
 */
package com.evbevio.cyrivel.activity.page5.mine.updateinfo;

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
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class EditInfoActivity extends BaseActivity{
    /**
     * Limit for the multi-line description; the counter shows this minus the current length, so
     * with 53 characters it reads "-3" and turns red.
     */
    private final int MAX_INPUT_TEXT_LENGTH = 50;
    /**
     * Values of the "oper" extra; with any other value (the default is -1) initView configures no
     * editor and the save click matches no branch, so it does nothing.
     */
    public static final int CHANGE_NICKNAME = 0;
    public static final int CHANGE_QIANMING = 1;
    public static final int CHANGE_MARKERNAME = 2;
    private int operation = -1;
    /**
     * Prefill text from the "data" extra; initView may shorten it before showing it, depending on
     * the mode.
     */
    private String oldData="";
    private EditText singleline_et,mul_et;
    private LinearLayout singleline_ll;
    private TextView mul_count;
    private ImageButton clear;
    private TextView save;
    /**
     * Replaced by getIntent() in onCreate; result extras are put on it and it is handed to
     * setResult, so the caller gets back its own intent with the new keys added.
     */
    private Intent in;
    private RelativeLayout mul_rl;
    /**
     * Empty when the launching intent carries no "friendId"; only setMarkerName sends it.
     */
    private String friendId="";

    /**
     * Gives in a non-null value before onCreate runs.
     */
    public EditInfoActivity(){
        in=new Intent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_editinfo);
        in=getIntent();
        operation=in.getIntExtra("oper",-1);
        oldData=in.getStringExtra("data");
        friendId= in.hasExtra("friendId") ? in.getStringExtra("friendId"):"";
        // initView must come first because initEvent attaches listeners to the views it looks up;
        // this order also means the prefill setText calls do not fire the watchers.
        initView();
        initEvent();
    }


    private void initView() {
        singleline_et=(EditText) findViewById(R.id.single_line_et);
        mul_et=(EditText) findViewById(R.id.mul_line_et);
        singleline_ll=(LinearLayout) findViewById(R.id.single_line);
        mul_count=(TextView)findViewById(R.id.mul_count);
        clear=(ImageButton) findViewById(R.id.single_line_close);
        save=(TextView) findViewById(R.id.title_next);
        mul_rl=(RelativeLayout) findViewById(R.id.mul_rl);
        save.setText("保存");
        if(operation==CHANGE_NICKNAME){
            setTitleText("修改昵称");
            singleline_ll.setVisibility(View.VISIBLE);
            mul_rl.setVisibility(View.GONE);
            // Nickname prefill is cut to 8 characters, the same cap the watcher and save enforce;
            // a 10-character name shows its first 8.
            oldData = oldData.length() > 8 ? oldData.substring(0, 8) : oldData;
            singleline_et.setText(oldData);
            singleline_et.setSelection(oldData.length());
        }else if(operation==CHANGE_QIANMING){
            setTitleText("修改个人说明");
            singleline_ll.setVisibility(View.GONE);
            mul_rl.setVisibility(View.VISIBLE);
            // Description prefill is cut to 100, not 50, so a stored 70-character text shows the
            // counter at -20 in red and save refuses it until it is shortened.
            if(oldData.length()>100){
                oldData = oldData.substring(0, 100);
            }
            mul_et.setText(oldData);
            if(oldData.length() > MAX_INPUT_TEXT_LENGTH){
                mul_count.setTextColor(0xFFF6422B);
            }else{
                mul_count.setTextColor(0xFFAAAAAA);
            }
            mul_count.setText("" + (MAX_INPUT_TEXT_LENGTH - oldData.length()));
            mul_et.setSelection(oldData.length());
        }else if(operation==CHANGE_MARKERNAME){
            setTitleText("设置备注名");
            singleline_ll.setVisibility(View.VISIBLE);
            mul_rl.setVisibility(View.GONE);
            singleline_et.setHint(R.string.remark_hint);
            // Remark prefill is not cut, and the watcher is not attached yet, so a longer remark
            // shows in full until the first edit trims it to 8.
            singleline_et.setText(oldData);
            singleline_et.setSelection(oldData.length());
        }

    }

    private void initEvent() {
        mul_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mul_et != null) {
                    // Moves the caret to the end after every change, then recolours and recounts
                    // from the new length.
                    mul_et.setSelection(mul_et.length());
                    if (editable.length() > MAX_INPUT_TEXT_LENGTH) {
                        mul_count.setTextColor(0xFFF6422B);
                    } else {
                        mul_count.setTextColor(0xFFAAAAAA);
                    }
                    mul_count.setText("" + (MAX_INPUT_TEXT_LENGTH - editable.length()));
                }
            }
        });
        singleline_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // time of the last overflow toast, so it is shown at most every 2 seconds
            long showTime = 2 * 1000;

            @Override
            public void afterTextChanged(Editable s) {
                if (singleline_et != null) {
                    if (s.length() > 8) {
                        // The field starts at 2000 ms, far behind currentTimeMillis, so the first
                        // overflow always toasts; any overflow within 2 s of the last toast is cut
                        // silently.
                        if (System.currentTimeMillis() - showTime > 2 * 1000) {
                            showTime = System.currentTimeMillis();
                            Utils.getInstance().ToastShow(mContext, null, getString(R.string.edit_text_overstep_nickname_prompt, 8));
                        }
                        // Deleting inside afterTextChanged re-enters this watcher with 8
                        // characters, which passes the check; pasting 12 characters keeps the
                        // first 8. Nickname and remark modes share this field, so both get the
                        // cap.
                        s.delete(8, s.length());
                    }
                    if (clear != null) {
                        // The clear button is shown only while the field has text; its initial
                        // state is whatever the layout sets until the first change.
                        clear.setVisibility(singleline_et.length() <= 0 ? View.GONE : View.VISIBLE);
                    }
                }
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                singleline_et.setText("");
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each mode checks the trimmed text: nickname must be non-empty and at most 8,
                // description non-empty and at most 50, remark only at most 8.
                if (operation == CHANGE_NICKNAME) {
                    String s = singleline_et.getText().toString().trim();
                    if (TextUtils.isEmpty(s)) {
                        Toast.makeText(EditInfoActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The watcher already keeps the raw text at 8 or fewer, and trimming only
                    // shortens it, so this branch is reached only through paths that bypass the
                    // watcher.
                    if (s.length() > 8) {
                        Toast.makeText(EditInfoActivity.this, R.string.nick_tolength, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    updateUserInfoNickName(s);

                } else if (operation == CHANGE_QIANMING) {
                    String s = mul_et.getText().toString().trim();
                    if (!TextUtils.isEmpty(s)) {
                        if (s.length() > 50) {
                            Toast.makeText(EditInfoActivity.this, "字数不能超出50个字", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        updateUserSign(s);

                    } else {
                        Toast.makeText(EditInfoActivity.this, "简介不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else if (operation == CHANGE_MARKERNAME) {
                    // An empty remark is allowed; it is sent as is, and on success it removes the
                    // friend's entry from the remark map.
                    String s = singleline_et.getText().toString().trim();
                    if (s.length() > 8) {
                        Toast.makeText(EditInfoActivity.this, R.string.nick_tolength, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    setMarkerName(s, friendId);
                }
            }
        });
    }

    private void setMarkerName(final String name, final String friendId) {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("friendId", friendId);
        params.addBodyParameter("nickNameRemark", name);
        // Posts user id, friend id and remark; the callback runs when the response arrives, after
        // this method has returned.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/service/app/friendRelation/updateNickNameRemark", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                try {
                    JSONObject result = new JSONObject(responseInfo.result);
                    // optInt gives -1 when the code is missing or not a number, which matches no
                    // branch, so nothing is shown; codes other than 10000 and 10001 are likewise
                    // silent.
                    int resultCode = result.optInt("resultCode", -1);
                    LogUtil.i("editinfo", "result=" + result);
                    if (resultCode == 10000) {
                        if (name.trim().isEmpty()) {
                            // The shared map is keyed by friend id, so a blank remark deletes that
                            // friend's override and a non-blank one replaces it.
                            ApplicationLike.staticUserRemarkMap.remove(friendId);
                        } else {
                            ApplicationLike.staticUserRemarkMap.put(friendId, name);
                        }
                        Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
                        // The broadcast carries the friend id so receivers can refresh only that
                        // friend.
                        sendBroadcast(new Intent("action_remark").putExtra("friendId", friendId));
                        // The caller reads the new remark under "newMarker" after finish() returns
                        // it RESULT_OK.
                        in.putExtra("newMarker", name);
                        setResult(RESULT_OK, in);
                        finish();
                    } else if (resultCode == 10001) {
                        Toast.makeText(getApplicationContext(), "还未关注对方", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failure keeps the screen open so the user can retry save.
                super.onFailure(error, msg);
                Toast.makeText(getApplicationContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateUserInfoNickName(final String nickName) {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", UserConfig.getInstance().getUserId());
        params.addBodyParameter("nickName", nickName);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/service/app/userInfo/updateUserInfoNickName", params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws JSONException when "resultCode" is absent; the catch only
                    // prints it, so the user sees no toast.
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + resultCode);
                    LogUtil.i("cyrivel", "json=" + json);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("修改成功!");
                        // The new name is saved to UserConfig before finishing, so screens reading
                        // the config see it at once.
                        UserConfig.getInstance().setNickName(nickName);
                        UserConfig.getInstance().save(getApplicationContext());
                        in.putExtra("newName", nickName);
                        setResult(RESULT_OK, in);
                        // Same action as the remark broadcast but with no friend id.
                        sendBroadcast(new Intent("action_remark"));
                        finish();
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("参数错误!");
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    } else if ("10001".equals(resultCode)) {
                        Utils.getInstance().showTextToast("无此用户!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void updateUserSign(final String sign) {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", UserConfig.getInstance().getUserId());
        params.addBodyParameter("sign", sign);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/service/app/v2/userInfo/updateUserSign", params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // optString gives an empty string when the code is absent, which matches no
                    // branch.
                    String resultCode = json.optString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + resultCode);
                    LogUtil.i("cyrivel", "json=" + json);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("修改成功！");
                        String signText = sign;
                        // When the response has a "result" object, the stored and returned text
                        // comes from its "sign" field rather than from what was typed.
                        JSONObject resultObj = json.optJSONObject("result");
                        if (resultObj != null) {
                            signText = resultObj.optString("sign");
                        }
                        Utils.getInstance().showTextToast("修改成功！");
                        UserConfig.getInstance().setSign(signText);
                        UserConfig.getInstance().save(getApplicationContext());
                        // in is set in the constructor and again in onCreate, so this check passes
                        // whenever onCreate has run.
                        if (in !=null ) {
                            in.putExtra("newSign", signText);
                            setResult(RESULT_OK, in);
                        }
                        finish();
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("参数错误！");
                    } else if ("9999".equals(resultCode)) {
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
        // Hides the soft keyboard using the save view's window as the anchor, so it does not stay
        // open on the screen shown next.
        Utils.getInstance().hideSoftKeyboard(save,this);
    }
}
