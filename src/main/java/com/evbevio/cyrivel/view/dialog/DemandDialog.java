/*
 * A dialog that cannot be dismissed with the back key and shows one friend's avatar and display
 * name next to a text field. Sending non-empty text opens ChatActivity with that text and the
 * friend's id, name and avatar as extras, then closes the dialog. onCreate inflates the layout,
 * then initView finds the views and sets the click handlers, then initData fills them. The Friend
 * and Activity come from the three-argument constructor. friendRelation posts the stored user id
 * and a list of ids, then shows a toast for each result code.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page4.ChatActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.Friend;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

class DemandDialog extends Dialog implements View.OnClickListener {

    private TextView query;
    private TextView delete;
    private TextView nickname;

    private EditText etnum;
    private RoundImageView headIcon;
    /**
     * Used as the Context for image loading, toasts and starting ChatActivity.
     */
    private Activity act;
    /**
     * The friend whose avatar, name and id fill the dialog and the chat extras.
     */
    private Friend item;
    /**
     * Read in initData and sent as the "userId" body parameter by friendRelation.
     */
    private String userId;

    protected DemandDialog(Activity context) {
        super(context);
    }

    public DemandDialog(Activity context, int theme, Friend item) {
        super(context, theme);
        act=context;
        this.item=item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_demand);
        // With this set, the back key does not close the dialog; only the delete button or a
        // successful send calls cancel.
        setCancelable(false);
        initView();
        initData();
    }

    private void initView() {
        headIcon = (RoundImageView) this.findViewById(R.id.headphoto);
        nickname = (TextView) this.findViewById(R.id.nickname);
        delete = (TextView) this.findViewById(R.id.delete);
        etnum = (EditText) this.findViewById(R.id.etnum);
        query = (TextView) this.findViewById(R.id.send);
        delete.setOnClickListener(this);
        query.setOnClickListener(this);
    }

    private void initData() {
        userId = UserConfig.getInstance().getUserId();
        String headImage = item.getHeadIcon();
        ImgLoader.displayAvatar(act, headIcon, headImage);
        //备注名/nickName 显示顺序
        String remark = CommonUtils.handlRemark(item.getUserId());
        if (!TextUtils.isEmpty(remark)) {
            nickname.setText(remark);
        } else {
            nickname.setText(item.getNickName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                this.cancel();
                break;
            case R.id.send:
              String etUid = etnum.getText().toString();
                // The text is read before this line, so moving the cursor to the end does not
                // change what is sent.
                etnum.setSelection(etnum.getText().toString().length());
                // Only a zero-length field is rejected, so a field holding only spaces still opens
                // the chat.
                if (TextUtils.isEmpty(etUid)) {
                    Toast.makeText(act, "不能为空!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(act, ChatActivity.class);
                    intent.putExtra("content", etUid);
                    intent.putExtra("demandDialog", "2");
                    // The friend's user id, nickname and avatar go along so ChatActivity can open
                    // the chat with this friend.
                    intent.putExtra("friendjid", item.getUserId());
                    intent.putExtra("friendname", item.getNickName());
                    intent.putExtra("friendimg", item.getHeadIcon());
                    act.startActivity(intent);
                    // The dialog closes only after startActivity, and only on the send path that
                    // passed the empty check.
                    this.cancel();
                }
                break;
        }
    }

    /**
     * Posts userId and clickUserId as "idList" through HttpUtilsSign, then reports the outcome by
     * toast.
     */
    private void friendRelation(final String clickUserId) {

        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);//用户id
        params.addBodyParameter("idList", clickUserId);//好友ID集合

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/api/app/friendRelation/insertManyFriend?", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String flag) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString throws JSONException when "resultCode" is missing; the catch below
                    // swallows it and prints the stack trace.
                    String error_code = jsonObject.getString("resultCode");
                    LogUtil.i("cyrivel", "多个关注:"+responseInfo.result);
                    // Any code other than these three shows no toast.
                    if ("10000".equals(error_code)) {     //成功
                        Toast.makeText(act, "关注成功!", Toast.LENGTH_SHORT).show();
                    } else if ("9998".equals(error_code)) {     //参数错误

                        Toast.makeText(act, "参数错误!", Toast.LENGTH_SHORT).show();
                    } else if ("9999".equals(error_code)) {     //服务器异常
                        Toast.makeText(act, "服务器异常!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
