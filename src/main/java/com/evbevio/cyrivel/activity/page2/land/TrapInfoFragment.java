/*
 * Shows a trap's detail page from a UserTerritory passed as a fragment argument: the owner's
 * avatar and name, the message text, the coin count, the occupation time and a nine-cell grid of
 * visitors. The view is built once in onCreateView. initView fills it from the arguments, and
 * initEvent then wires the buttons, so later clicks read the fields that initOwnerTrapInfo set
 * (trapId, friendId, coordinates, visitor list). Collecting coins posts to the server; on success
 * it zeroes the shown count and broadcasts the trap id over EventBus. Editing the message runs
 * UpdateLandNameActivity, and onActivityResult writes back the text it returns.
 */
package com.evbevio.cyrivel.activity.page2.land;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page2.visitHere.VisitHereTerritoryMap;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.LandVisitor;
import com.evbevio.cyrivel.model.TerrEvent;
import com.evbevio.cyrivel.model.TerritoryInfo;
import com.evbevio.cyrivel.model.UserTerritory;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AppToast;
import com.evbevio.cyrivel.view.GameStyleDialog;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TrapInfoFragment extends Fragment implements View.OnClickListener {
    /**
     * Extra key read from the host activity's intent, not from the fragment arguments, to get the
     * id sent when the message is edited.
     */
    private static final String INTENT_LAND_ID = "landId";
    /**
     * Request code that onActivityResult matches to recognise the reply from
     * UpdateLandNameActivity.
     */
    private static final int REQUEST_UPDATE_LAND_NAME = 0;

    private RoundImageView avatarImageView;
    private GridView gridview;
    private TextView nicknameTxt;
    private TextView descriptionTxt;
    private TextView coinTxt;
    private View rootView;
    private TextView title;
    private TextView land_numText;   //地块人气
    private TextView text;      //“TA的奴隶”
    private FrameLayout ownerPanel;
    private ImageButton land_posi, land_visitor, coin_get;

    private UserTerritory territtory = null;
    /**
     * These fields are filled by initOwnerTrapInfo. When the territory argument is null they keep
     * their defaults (null, or 0 for friendId), and the click handlers use them as they stand.
     */
    private String trapId, Trapname;
    private String Latitude, Longitude;   //地块纬度
    /**
     * Visitor list backing the grid. The grid always shows nine cells, so the adapter and the item
     * click handler check each position against this list's size.
     */
    private List<LandVisitor> lists;
    private int friendId;
    private Context mContext;

    /**
     * Stores the serialisable territory and landOwnType in the arguments for initView to read
     * back; initView calls getArguments() without a null check, so the fragment must be created
     * through here.
     */
    public static TrapInfoFragment newInstance(UserTerritory territory, int landOwnType) {
        Bundle bundle = new Bundle();
        TrapInfoFragment fragment = new TrapInfoFragment();
        bundle.putSerializable("territory", territory);
        bundle.putInt("landOwnType", landOwnType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in rootView, so initView and initEvent run only once per
        // fragment instance, and a recreated view keeps its state.
        if (rootView == null) {
            mContext = getActivity();
            rootView = inflater.inflate(R.layout.activity_trap, null);
            initView();
            initEvent();
        } else {
            // A reused view may still be attached to its earlier container; a View can have only
            // one parent, so adding it again without detaching would throw IllegalStateException.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The popup depends on the host activity's intent: it appears only when the "dialog" extra
        // is true, shows the "message" extra as its text, and its single button just dismisses it.
        Intent intent = getActivity().getIntent();
        if (intent.getBooleanExtra("dialog", false)) {
            GameStyleDialog.Builder builder = new GameStyleDialog.Builder(getActivity());
            builder.setTitle("哎呀");
            builder.setTitleBg(R.drawable.grabland_title_blue);
            builder.setMessage(intent.getStringExtra("message"));
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            GameStyleDialog dialog = builder.create();
            // Dims whatever lies behind the dialog to 40 percent; FLAG_DIM_BEHIND is what makes
            // dimAmount take effect.
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.4f;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.show();
        }
    }

    private void initView() {
        avatarImageView = (RoundImageView) rootView.findViewById(R.id.avatar);
        avatarImageView.setOnClickListener(this);
        gridview = (GridView) rootView.findViewById(R.id.gridview);
        nicknameTxt = (TextView) rootView.findViewById(R.id.nickname);
        descriptionTxt = (TextView) rootView.findViewById(R.id.description);
        coinTxt = (TextView) rootView.findViewById(R.id.text_coin);
        title = (TextView) rootView.findViewById(R.id.title);
        text = (TextView) rootView.findViewById(R.id.text);
        coin_get  = (ImageButton) rootView.findViewById(R.id.coin_get);
        land_numText = (TextView) rootView.findViewById(R.id.land_num);
        land_posi = (ImageButton) rootView.findViewById(R.id.land_posi);
        land_visitor = (ImageButton) rootView.findViewById(R.id.land_visitor);
        ownerPanel = (FrameLayout) rootView.findViewById(R.id.panel_owner);
        // descriptionTxt uses the fragment's own onClick, which opens the message editor.
        descriptionTxt.setOnClickListener(this);
        // landOwnType defaults to 0 when absent, which selects the non-10000 branch in
        // initOwnerTrapInfo.
        int landOwnType = getArguments().getInt("landOwnType", 0);
        UserTerritory userTerritory = (UserTerritory) getArguments().getSerializable("territory");
        initOwnerTrapInfo(userTerritory, landOwnType);
    }

    private void initEvent() {
        //跳转到用户主页
        avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomePageActivity.actionStart(mContext, String.valueOf(friendId));
            }
        });
        land_posi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map title is the owner's nickname plus a suffix. If either coordinate string
                // is null or not a number, parsing throws and the catch skips both extras, but the
                // map screen still opens without them.
                Intent intent = new Intent(mContext, VisitHereTerritoryMap.class);
                intent.putExtra("cityName", Trapname + "的陷阱");
                try {
                    double lo = Double.parseDouble(Longitude);
                    double la = Double.parseDouble(Latitude);
                    intent.putExtra("lon", lo);
                    intent.putExtra("lat", la);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });
        land_visitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the visitor list for this trap, then hides the popularity count. It also
                // posts a TerrEvent with this trap id, an empty name and shock point "0", so
                // EventBus subscribers can update their copy of the trap.
                Intent intent = new Intent(mContext, TouristActivity.class);
                intent.putExtra("id", trapId);
                intent.putExtra("name", "游客");
                startActivity(intent);
                land_numText.setVisibility(View.GONE);
                TerrEvent event = new TerrEvent();
                event.setId(trapId);
                event.setTerrName("");
                event.setShockPoint("0");
                EventBus.getDefault().post(event);
            }
        });
        coin_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 marks the request as one for a trap, per collectCoins' parameter note.
                collectCoins(2);
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到用户主页
                if (lists != null && position < lists.size()) {
                    LandVisitor info = lists.get(position);
                    HomePageActivity.actionStart(mContext, String.valueOf(info.getUserId()));
                }
            }
        });
    }

    /**
     * Copies the territory into the views and fields. With a null territory nothing is set, the
     * grid gets no adapter, and every field keeps its default.
     */
    private void initOwnerTrapInfo(UserTerritory terr, int landOwnType) {
        LogUtil.d("cyrivel", "陷阱详情：" + terr);
        if (terr != null) {
            String shock = terr.getShockPoint();
            // With landOwnType 10000, the owner panel and the popularity count are shown, and the
            // count is hidden when it is "0". Any other value relabels the section, disables
            // editing of the message, removes its drawable and hides both views.
            if (landOwnType == 10000) {
                land_numText.setVisibility(!"0".equals(shock) ? View.VISIBLE : View.GONE);
                land_numText.setText(shock);
                ownerPanel.setVisibility(View.VISIBLE);
            } else {
                text.setText("TA 的奴隶");
                descriptionTxt.setEnabled(false);
                descriptionTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                ownerPanel.setVisibility(View.GONE);
                land_numText.setVisibility(View.GONE);
            }
            descriptionTxt.setText(terr.getTerritoryName());
            nicknameTxt.setText(terr.getNickName());
            friendId = terr.getUserId();
            Trapname = terr.getNickName();
            Latitude = terr.getLatitude();   //地块纬度
            Longitude = terr.getLongitude();   //经度

            int coin = terr.getCoinCount();
            // Counts above 99 are capped in the label: 150 shows "99+" and 42 shows "42".
            coinTxt.setText(coin > 99 ? "99+":String.valueOf(coin));
            //加载头像
            ImgLoader.displayAvatarWithSex(mContext, avatarImageView, terr.getHeadIcon(), terr.getSex());

            //地块ID
            trapId = String.valueOf(terr.getId());

            TextView time = (TextView) rootView.findViewById(R.id.own_day);
            // The day count is formatted with the device's default locale.
            time.setText(String.format(Locale.getDefault(), "累计占有时间:%d天", terr.getTotalTime()));
            lists = terr.getUserList();
            // init gridView data
            ArrayAdapter<LandVisitor> adapter = new ArrayAdapter<LandVisitor>(mContext, R.layout.item_gridview_trap, lists) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A cell is inflated only when no recycled view is offered. A reused cell has
                    // both its avatar and its scarf reset below, so nothing carries over from its
                    // earlier position.
                    if (convertView == null) {
                        // 实例化convertView
                        convertView = View.inflate(mContext, R.layout.item_gridview_trap, null);
                    }
                    ImageView view = (ImageView) convertView.findViewById(R.id.avatar);
                    ImageView scarf = (ImageView) convertView.findViewById(R.id.scarf);
                    if (lists != null && position < lists.size()) {
                        LandVisitor info = getItem(position);
                        ImgLoader.displayAvatarWithSex(mContext, view, info.getHeadIcon(), info.getSex());
                        // The scarf overlay is shown for visitors whose isSlave value is non-zero.
                        if (info.getIsSlave() == 0) {
                            scarf.setVisibility(View.INVISIBLE);
                        } else {
                            scarf.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Cells past the end of the visitor list show a placeholder circle
                        // instead.
                        view.setImageResource(R.drawable.gabland_circular);
                        scarf.setVisibility(View.INVISIBLE);
                    }

                    return convertView;
                }

                @Override
                public int getCount() {
                    // The grid is fixed at nine cells whatever the list size. With 4 visitors,
                    // positions 0 to 3 show avatars and 4 to 8 show the placeholder; a list longer
                    // than nine is cut off at nine.
                    return 9;
                }
            };
            gridview.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.avatar) {  //territory avatar
            if (territtory != null) {
                HomePageActivity.actionStart(mContext, String.valueOf(territtory.getUserId()));
            }
        } else {
            // Passing "dug" as the where value makes the editor take its message branch, with a
            // 20-character limit and no confirmation dialog. The current text is passed to prefill
            // the field.
            Intent intent = new Intent(getActivity(), UpdateLandNameActivity.class);
            intent.putExtra(UpdateLandNameActivity.EXTR_INTENT_WHERE, "dug");
            intent.putExtra(UpdateLandNameActivity.EXTR_INTENT_ID, getActivity().getIntent().getStringExtra(INTENT_LAND_ID));
            intent.putExtra(UpdateLandNameActivity.EXTR_INTENT_TXET, descriptionTxt.getText().toString());
            startActivityForResult(intent, REQUEST_UPDATE_LAND_NAME);
        }
    }

    /**
     * @param ownerType 2:陷阱
     */
    private void collectCoins(int ownerType) {
        // Without a network connection only a toast is shown, and no request is made.
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            Utils.getInstance().showTextToast(R.string.tip_network_fail);
            return;
        }
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        requestParams.addBodyParameter("id", trapId);
        requestParams.addBodyParameter("type", ownerType + "");

        final String url = "https://api.app.example/cyrivel/app/landgrabordigtrap/collectOneLordOrTrapCoins";

        httpUtilsSign.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading HUD opened here is closed in both onFailure and onSuccess, so every
                // finished request dismisses it.
                SimpleHUD.showLoadingMessage(mContext, false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                SimpleHUD.dismiss();
                Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The body is parsed as an HttpResp with a map payload, but only the result code
                // and message are read.
                HttpResp<Map<String, Integer>> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<Map<String, Integer>>>() {
                        });
                SimpleHUD.dismiss();
                //结果 9999：服务器处理失败
                if (resp.getResultCode() == 9999) {
                    Utils.getInstance().showTextToast(R.string.tip_server_fail);
                    return;
                }
                //收取成功
                if (resp.getResultCode() == 10000) {
                    AppToast toast = new AppToast(getActivity());
                    toast.setText(resp.getResultMsg());
                    toast.show();
                    coinTxt.setText("0");
                    TerritoryInfo terrInfo = new TerritoryInfo();
                    terrInfo.setId(trapId);
                    EventBus.getDefault().post(terrInfo);
                } else {
                    // Any other result code shows the server's message as given.
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the edit request is applied; its "content" extra is the text
        // UpdateLandNameActivity sent to the server.
        if (requestCode == REQUEST_UPDATE_LAND_NAME) {
            if (resultCode == Activity.RESULT_OK) {
                descriptionTxt.setText(data.getStringExtra("content"));
            }
        }
    }
}
