/*
 * A dialog-styled activity that lets the user pick one of up to six chat tags handed in by the
 * caller, then fetches that tag's marked words and returns them. initData copies the "data" extra
 * into tagList, and initTagData shows one TextView per tag. Tapping a tag calls getData, which
 * posts the tag's id. The launching intent is reused as the result intent, so a successful pick
 * returns the "result" extra together with the original extras under RESULT_OK. A network failure,
 * a parse error or an unlisted result code closes the dialog without setting a result.
 */
package com.evbevio.cyrivel.activity.square.myroute;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.ChatCityTag;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择预设语
 */

public class CalendarChatDialog extends BaseActivity {
    /**
     * Six fixed slots; initTagData maps them in order to tagList indices 0 to 5.
     */
    private TextView calendar_dialog_1;
    private TextView calendar_dialog_2;
    private TextView calendar_dialog_3;
    private TextView calendar_dialog_4;
    private TextView calendar_dialog_5;
    private TextView calendar_dialog_6;
    private String type;
    private String city;
    /**
     * Kept from getIntent so that getData can put "result" on it and hand it back through
     * setResult.
     */
    private Intent intent;
    private ArrayList<ChatCityTag> tagList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_calendar_dialog);
        // Full width with the height wrapping its content, so the window sizes to the tag list
        // rather than filling the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
        initData();
    }

    private void initView() {
        calendar_dialog_1= (TextView) findViewById(R.id.calendar_dialog_1);
        calendar_dialog_2= (TextView) findViewById(R.id.calendar_dialog_2);
        calendar_dialog_3= (TextView) findViewById(R.id.calendar_dialog_3);
        calendar_dialog_4= (TextView) findViewById(R.id.calendar_dialog_4);
        calendar_dialog_5= (TextView) findViewById(R.id.calendar_dialog_5);
        calendar_dialog_6= (TextView) findViewById(R.id.calendar_dialog_6);
    }

    private void initData() {
        intent=getIntent();
        city=intent.getStringExtra("city");
        // The caller must pass an ArrayList of ChatCityTag under "data".
        tagList.addAll((ArrayList<ChatCityTag>) intent.getSerializableExtra("data"));
        // Must run after initView, because it writes into the slot views that initView looks up.
        initTagData();
    }
    @Override
    public boolean hasActionBar() {
        return false;
    }
    /**
     * On result code 10000 with a "result" object, its tagMarkedWords string goes back to the
     * caller. On 10000 without "result", nothing happens and the dialog stays open. On 9999 a
     * server-failure toast is shown and the dialog stays, so the user can tap a tag again. Any
     * other code closes the dialog with no result set.
     */
    private void getData(String tagId) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("tagId",tagId);
        String httpUrl = "https://api.tripapp.example/tripapp/app/chattag/queryAllTagMarkedWordsByTag";
        http.send(HttpRequest.HttpMethod.POST, httpUrl, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                finish();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String times) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);

                    String  resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    if ("10000".equals(resultCode)) {
                        if(json.has("result")){
                            String tagMarkedWords = json.getJSONObject("result").getString("tagMarkedWords");
                            intent.putExtra("result",tagMarkedWords);
                            setResult(RESULT_OK,intent);
                            finish();
                        }

                    }else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }else{
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                }

            }
        });

    }
    /*
    * 设置标签
    * */
    private void initTagData() {
        // Tags from index 6 on match no case and are never shown. Slots beyond the list size are
        // left as the layout defines them; with three tags, only the first three slots are made
        // visible.
        for (int i = 0; i < tagList.size(); i++) {
            switch (i){
                case 0:
                    initTagView(calendar_dialog_1,i);
                    break;
                case 1:
                    initTagView(calendar_dialog_2,i);
                    break;
                case 2:
                    initTagView(calendar_dialog_3,i);
                    break;
                case 3:
                    initTagView(calendar_dialog_4,i);
                    break;
                case 4:
                    initTagView(calendar_dialog_5,i);
                    break;
                case 5:
                    initTagView(calendar_dialog_6,i);
                    break;
            }
        }
    }

    /**
     * position is final so the listener can capture it; the tag id is looked up in tagList when
     * the click happens.
     */
    private void initTagView(TextView textView, final int position) {
        textView.setVisibility(View.VISIBLE);
        String name = tagList.get(position).getTagName();
        textView.setText(name);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData(tagList.get(position).getId());
            }
        });
    }
}
