/*
 * Shows one territory's details in a fragment whose view is inflated once and then reused. The
 * territory and an ownership code come from the fragment arguments, and the land id comes from the
 * host activity's intent. When the code equals 10000, owner-only parts appear: a taller body, the
 * coin panel, the collect button, the coin and visitor badges, and renaming. Clicks open the
 * owner's home page, a map at the land's coordinates, a rename screen or the visitor list, or send
 * a signed coin-collect POST. Results of collecting, visiting and renaming are posted on the
 * default EventBus. The visitor click and the rename result share the shockPointCleared flag.
 */
package com.evbevio.cyrivel.activity.page2.land;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.evbevio.cyrivel.model.TerrEvent;
import com.evbevio.cyrivel.model.TerritoryInfo;
import com.evbevio.cyrivel.model.UserTerritory;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AppToast;
import com.evbevio.cyrivel.view.GameStyleDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RobLandInfoFragment extends Fragment implements View.OnClickListener{

    private ImageView landAvatar;
    private ImageButton collectButton;
    private RelativeLayout visitorButton;
    private UserTerritory territory;

    private ImageView avatar;
    private TextView land_visitercount;
    /**
     * Copied as strings from the territory in initLandInfo and parsed only when the location
     * button is clicked.
     */
    private String Latitude;
    private String Longitude;
    /**
     * Replaced in onActivityCreated by the host intent's "landId" extra, which is null if that
     * extra is absent. It is sent in the collect request, the visitor intent and every posted
     * event.
     */
    private String landId = "";
    /**
     * Request code that onActivityResult matches to handle the rename screen's reply.
     */
    private static final int REQUEST_UPDATE_LAND_NAME = 0;
    private static final  String INTENT_LAND_ID = "landId";

    private Button coinCount;
    private TextView username;
    private TextView landname;
    private ImageView flag;
    private View collectionViewPanel;
    private View dialogBody;
    private TextView title;

    /**
     * Ownership code read from the arguments. Only the value 10000 enables the owner-only views
     * and the rename click.
     */
    private int landOwnType;
    private ImageButton locationButton;
    /**
     * Cached across view recreations, so initView and initLandInfo run only on the first
     * onCreateView.
     */
    private View rootView;
    /**
     * Set once the visitor list has been opened, so a later rename event reports a shock point of
     * "0" instead of the territory's stale value.
     */
    private boolean shockPointCleared;

    /**
     * initView reads the territory and the code back under the same keys, "territory" and
     * "landOwnType". Changing a key here needs the same change there.
     */
    public static RobLandInfoFragment newInstance(UserTerritory territory, int landOwnType){
        Bundle bundle = new Bundle();
        RobLandInfoFragment robLandInfoFragment = new RobLandInfoFragment();
        bundle.putSerializable("territory", territory);
        bundle.putInt("landOwnType", landOwnType);
        robLandInfoFragment.setArguments(bundle);
        return robLandInfoFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.activity_land_info, null);
            initView();
        } else {
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned for reuse.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The land id comes from the activity intent and not from the fragment arguments.
        Intent intent = getActivity().getIntent();
        landId = intent.getStringExtra(INTENT_LAND_ID);
        // When the host intent carries "dialog"=true, an alert shows its "message" extra with a
        // single button that only dismisses it.
        if(intent.getBooleanExtra("dialog",false)){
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
            GameStyleDialog gameStyleDialog = builder.create();
            Window window = gameStyleDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Dims the screen behind the dialog to 40%. The FLAG_DIM_BEHIND flag added next makes
            // the dim take effect.
            lp.dimAmount = 0.4f;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            gameStyleDialog.show();
        }
    }

    private void initView(){
        title = (TextView) rootView.findViewById(R.id.title);
        collectButton = (ImageButton) rootView.findViewById(R.id.collect_btn);
        dialogBody = rootView.findViewById(R.id.dialog_body);
        username = (TextView) rootView.findViewById(R.id.username);
        landname = (TextView) rootView.findViewById(R.id.land_name);
        flag = (ImageView) rootView.findViewById(R.id.flag);
        coinCount = (Button) rootView.findViewById(R.id.coin_count);
        avatar = (ImageView) rootView.findViewById(R.id.avatar);
        landAvatar = (ImageView) rootView.findViewById(R.id.land_avatar);
        land_visitercount = (TextView) rootView.findViewById(R.id.land_visitercount);

        landname.setOnClickListener(this);
        locationButton = (ImageButton) rootView.findViewById(R.id.land_location);
        locationButton.setOnClickListener(this);
        visitorButton = (RelativeLayout) rootView.findViewById(R.id.land_visitor);
        visitorButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        collectionViewPanel = rootView.findViewById(R.id.collection_coin);

        ((AnimationDrawable)flag.getDrawable()).start();
        // Defaults to 0 when no code is given, which hides every owner-only view.
        landOwnType = getArguments().getInt("landOwnType",0);

        territory = (UserTerritory) getArguments().getSerializable("territory");
        initLandInfo(territory,landOwnType);
    }

    private void initLandInfo(final UserTerritory territory,int islord){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialogBody.getLayoutParams();
        // The body is 354dp tall for code 10000 and 315dp otherwise, leaving room for the coin
        // panel that is shown on the next step.
        layoutParams.height = Utils.dip2px(getActivity(), 10000 == islord ? 354 : 315);
        dialogBody.setLayoutParams(layoutParams);

        collectionViewPanel.setVisibility(10000 == islord ? View.VISIBLE : View.GONE);

        landname.setText(territory.getTerritoryName());
        collectButton.setVisibility(islord == 10000 ? View.VISIBLE : View.GONE);
        ((TextView)rootView.findViewById(R.id.own_day)).setText(String.format(Locale.getDefault(),"累计占有时间:%d天",territory.getTotalTime()));
        // The edit icon uses the same condition that the land_name click checks, so the icon
        // appears only where renaming works.
        if("0".equals(territory.getIsUpdate()) && islord == 10000){
            landname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.grabland_edit, 0);
        }


        int coins = territory.getCoinCount();
        // Owner-only coin badge, capped in text: 42 shows "42" and 150 shows "99+". A negative
        // count leaves the button as the layout set it.
        if(coins >= 0 && islord == 10000){
            coinCount.setText(coins > 99 ? "99+" : String.valueOf(coins));
            coinCount.setVisibility(View.VISIBLE);
        }
        ImgLoader.displayAvatarWithSex(getActivity(), avatar, territory.getHeadIcon(), territory.getSex());
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.actionStart(getActivity(),String.valueOf(territory.getUserId()));
            }
        });
        username.setText(territory.getNickName());
        Latitude  = territory.getLatitude();
        Longitude = territory.getLongitude();

        int shackpoint;
        try {
            // A shock point that is not numeric counts as 0, which hides the badge. For example,
            // "120" shows "99+" and "abc" hides it.
            shackpoint = Integer.parseInt(territory.getShockPoint());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            shackpoint = 0;
        }
        if(shackpoint>0 && islord == 10000){
            land_visitercount.setVisibility(View.VISIBLE);
            land_visitercount.setText(shackpoint > 99 ? "99+"
                    : String.valueOf(shackpoint));
        }else{
            land_visitercount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                if(territory != null){
                    HomePageActivity.actionStart(getActivity(), String.valueOf(territory.getUserId()));
                }
                break;
            case R.id.collect_btn:
                collectCoins(1);
                break;
            case R.id.land_location:
                // The map receives the land name as "cityName". Both puts come after both parses,
                // so if either coordinate fails to parse neither is added, and the map still
                // opens.
                Intent intent = new Intent(getActivity(), VisitHereTerritoryMap.class);
                intent.putExtra("cityName", landname.getText().toString());
                try {
                    double lon = Double.parseDouble(Longitude);
                    double lat = Double.parseDouble(Latitude);
                    intent.putExtra("lon", lon);
                    intent.putExtra("lat", lat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(intent);
                break;
            case R.id.land_name: //修改领地名称
                if(territory != null) {
                    // The new name comes back through onActivityResult under
                    // REQUEST_UPDATE_LAND_NAME.
                    if ("0".equals(territory.getIsUpdate()) && landOwnType == 10000) {
                        Intent intent1 = new Intent(getActivity(), UpdateLandNameActivity.class);
                        intent1.putExtra("EXTR_INTENT_WHERE", "land");
                        intent1.putExtra("EXTR_INTENT_ID", territory.getId() + "");
                        intent1.putExtra("EXTR_INTENT_TXET", landname.getText().toString());
                        startActivityForResult(intent1, REQUEST_UPDATE_LAND_NAME);
                    }
                }
                break;
            case R.id.land_visitor:
                // Opening the visitor list hides the badge locally and posts a TerrEvent with
                // shock point "0", so listeners can clear their own counts too.
                Intent i = new Intent(getActivity(), TouristActivity.class);
                i.putExtra("id", landId);
                i.putExtra("name", "子民");
                i.putExtra("landOwnType",landOwnType);
                startActivity(i);
                if(land_visitercount != null){
                    land_visitercount.setVisibility(View.GONE);
                }
                /*Event*/
                TerrEvent event = new TerrEvent();
                event.setId(landId);
                event.setTerrName(landname.getText().toString());
                event.setShockPoint("0");
                EventBus.getDefault().post(event);
                shockPointCleared = true;
                break;
        }
    }
    /**
     * Shows a toast and sends nothing when offline. Otherwise it POSTs userId, landId and the
     * type. The loading HUD shown in onStart is dismissed on both failure and success.
     */
    private void collectCoins(final int collectType) {
        if(!Utils.getInstance().isNetworkAvailable(getActivity())){
            Utils.getInstance().showTextToast(R.string.tip_network_fail);
        }else {
            HttpUtilsSign httpUtils = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId",UserConfig.getInstance().getUserId());
            params.addBodyParameter("id", landId); // 领地id
            params.addBodyParameter("type", collectType+""); //1收集领地
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/landgrabordigtrap/collectOneLordOrTrapCoins", params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    SimpleHUD.showLoadingMessage(getActivity(), false);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    SimpleHUD.dismiss();
                    Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The response data map is parsed but not read. Only the result code and the
                    // message drive what happens next.
                    HttpResp<Map<String, Integer>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, Integer>>>(){});
                    SimpleHUD.dismiss();
                    // Code 9999 shows a generic server-failure toast. Code 10000 zeroes the coin
                    // badge, shows the server message and posts a TerritoryInfo with this land id.
                    // Any other code toasts the server message.
                    if (resp.getResultCode() == 9999) {
                        Utils.getInstance().showTextToast(R.string.tip_server_fail);
                    }else if(resp.getResultCode() == 10000){
                        coinCount.setText("0");
                        AppToast appToast = new AppToast(getActivity());
                        appToast.setText(resp.getResultMsg());
                        appToast.show();
                        TerritoryInfo territoryInfo = new TerritoryInfo();
                        territoryInfo.setId(landId);
                        EventBus.getDefault().post(territoryInfo);
                    }else {
                        Utils.getInstance().showTextToast(resp.getResultMsg());
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful rename, the edit icon is removed. The event keeps the territory's
        // existing shock point, or "0" once the visitor path has cleared it.
        if (requestCode == REQUEST_UPDATE_LAND_NAME) {
            if (resultCode == Activity.RESULT_OK) {
                // The new name is read from the "content" extra, and the edit icon is then
                // cleared.
                landname.setText(data.getStringExtra("content"));
                landname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                /*Event*/
                TerrEvent event = new TerrEvent();
                event.setId(landId);
                event.setTerrName(landname.getText().toString());
                event.setShockPoint(shockPointCleared ? "0" : territory.getShockPoint());
                EventBus.getDefault().post(event);
            }
        }
    }
}
