/*
 * Shows a grid of users in which every user starts out ticked. The person can untick or re-tick
 * users, and on confirm the ticked user ids are posted as one comma-joined string to follow them
 * all in one request. initData copies each user's id into list, the adapter reads list to show or
 * hide each tick, and the two click handlers in convert add ids to it or remove them. onClick
 * joins list when the confirm view is tapped, hands it to friendRelation and closes the dialog at
 * once without waiting for the reply, which is reported only by toasts.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.UserDB;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AttentionDialog extends Dialog implements View.OnClickListener {

    private CommonAdapter<UserDB> adapter;
    private Activity act;
    private ImageView del;
    private GridView gridview;
    /**
     * Users to show, supplied by the three-argument constructor; initData iterates it and binds it
     * to the grid, so the dialog must be built with that constructor before it is shown.
     */
    private List<UserDB> data;
    private TextView query;
    /**
     * Ids of the users currently ticked; it starts with every id in data, and the click handlers
     * keep it in step with the tick icons.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Id of the signed-in user, read in initData and sent as the follower in friendRelation.
     */
    private String userId;

    protected AttentionDialog(Activity context) {
        super(context);
    }

    public AttentionDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.act = context;
    }

    public AttentionDialog(Activity context, int themeResId, List<UserDB> data) {
        super(context, themeResId);
        this.act = context;
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attention_dialog);
        // Back and outside taps do nothing, so the dialog closes only through the delete icon or
        // the confirm view, both of which call cancel.
        setCancelable(false);
        initView();
        // initView must run first because initData binds the adapter to gridview.
        initData();
    }

    private void initView() {
        del = (ImageView) findViewById(R.id.iv_delete);
        gridview = (GridView) findViewById(R.id.gridview);
        query = (TextView) findViewById(R.id.query);
        del.setOnClickListener(this);
        query.setOnClickListener(this);
    }

    private void initData() {
        userId = UserConfig.getInstance().getUserId();
        // Every user starts ticked, so confirming without changes follows all of them.
        for (int i = 0; i < data.size(); i++) {
            String id = data.get(i).getUserId();
            list.add(id);
        }
        adapter = new CommonAdapter<UserDB>(act, data, R.layout.attentiondialog_gridview_item) {

            @Override
            public void convert(ViewHolder holder, final UserDB item, int position) {
                RoundImageView upholder = (RoundImageView) holder.getView(R.id.headphoto);
                final ImageView iv = (ImageView) holder.getView(R.id.select);
                // The tick is set from list on every bind, so a view bound again shows the state
                // of its current user and not the one it held before.
                iv.setVisibility(list.contains(item.getUserId()) ? View.VISIBLE : View.GONE);
                TextView name = (TextView) holder.getView(R.id.name);
                String headphoto = item.getUserPhotoId();
                ImgLoader.displayAvatar(mContext, upholder, headphoto);
                // A non-empty remark for this user takes the place of the user name.
                String remark = CommonUtils.handlRemark(item.getUserId());
                if (!TextUtils.isEmpty(remark)) {
                    name.setText(remark);
                } else {
                    name.setText(item.getUserName());
                }
                // Tapping the avatar ticks the user; the contains check keeps the id from being
                // added twice.
                upholder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iv.setVisibility(View.VISIBLE);
                        String id = item.getUserId();
                        if (!list.contains(id)) {
                            list.add(id);
                        }
                    }
                });
                // Tapping the tick unticks the user, removing the id by value.
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iv.setVisibility(View.GONE);
                        String id = item.getUserId();
                        if (list.contains(id)) {
                            list.remove(id);
                        }
                    }
                });
            }
        };
        gridview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                cancel();
                break;
            case R.id.query:
                // Joins the ticked ids with commas and no trailing comma, e.g. list [a, b, c]
                // gives "a,b,c"; an empty list gives an empty string, which is still sent.
                StringBuffer ids = new StringBuffer();
                for (int i = 0; i < list.size(); i++) {
                    if (i == list.size() - 1) {
                        ids.append(list.get(i));
                    } else {
                        ids.append(list.get(i)).append(",");
                    }
                }
                friendRelation(ids.toString());
                // The dialog closes right after the request starts; the callbacks show their
                // toasts through act, not through this dialog.
                cancel();
                break;
            default:
                break;
        }
    }

    //多个关注
    private void friendRelation(String ids) {
        String url = "https://api.sample.example/sample/app/friendRelation/insertManyFriend?";

        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("idList", ids);
        // On success the body is parsed as JSON; each of the three listed resultCode values shows
        // its own toast, any other code shows nothing, and a body that fails to parse or lacks
        // resultCode is only printed.
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String from) {
                JSONObject json;
                try {
                    json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");

                    LogUtil.i("cyrivel", "多个关注:" + responseInfo.result);
                    if ("10000".equals(resultCode)) {
                        Toast.makeText(act, "关注成功!", Toast.LENGTH_SHORT).show();
                    } else if ("9998".equals(resultCode)) {
                        Toast.makeText(act, "参数错误!", Toast.LENGTH_SHORT).show();
                    } else if ("9999".equals(resultCode)) {
                        Toast.makeText(act, "服务器异常!", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String from) {
                // A transport failure shows the shared network-failure tip.
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }
}
