/*
 * Shows one trap's details in a fragment: the owner's avatar and nickname, the trap message, the
 * coin count, the total days held, the location and a nine-cell grid of visitors. All of it is
 * filled once from the UserTerritory and landOwnType passed through newInstance. The view is built
 * only on the first onCreateView. There, initView reads the arguments and calls initOwnerTrapInfo,
 * which copies the trap id, owner id, nickname and coordinates into fields that the click handlers
 * from initEvent read later. When landOwnType is 10000, the coin panel and badge show and the
 * message can be edited through UpdateLandNameActivity, whose text comes back in onActivityResult;
 * otherwise editing is disabled.
 */
package com.evbevio.cyrivel.activity.land;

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
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.activity.visitHere.VisitHereTerritoryMap;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.LandVisitor;
import com.evbevio.cyrivel.model.TerrEvent;
import com.evbevio.cyrivel.model.TerritoryInfo;
import com.evbevio.cyrivel.model.UserConfig;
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

public class TrapInfoFragment extends Fragment implements View.OnClickListener{

    /**
     * Extra key read from the host activity's intent, not from the fragment arguments, to get the
     * id passed on to UpdateLandNameActivity.
     */
    private static final String INTENT_LAND_ID = "landId";

    /**
     * Request code matched in onActivityResult to pick up the text returned by
     * UpdateLandNameActivity.
     */
    private static final int REQUEST_UPDATE_LAND_NAME = 0x00;

    private Context mContext;

    private RoundImageView avatarImageView;
    private TextView nicknameTxt;
    private TextView descriptionTxt;
    private TextView coinTxt;
    private TextView title;
    private TextView text;
    private TextView land_numText;
    private ImageButton land_posi;
    private ImageButton land_visitor;
    private ImageButton coin_get;
    private GridView gridview;
    private UserTerritory territtory = null;
    /**
     * This owner id and the nickname, coordinates and trap id below are copied from the territory
     * in initOwnerTrapInfo and read later by the click handlers; they keep their defaults (0 or
     * null) when no territory was passed.
     */
    private int friendId ;
    private FrameLayout ownerPanel;
    /**
     * Visitors from the territory, shared by the grid adapter and the grid item click; it may be
     * null, so both check it and its size before indexing.
     */
    private List<LandVisitor> lists;
    private String Trapname;
    private String Longitude;
    private String Latitude;
    private String trapId;
    private View rootView;

    /**
     * Puts the territory and the ownership type in the arguments bundle; initView reads them back
     * under the same two keys.
     */
    public static TrapInfoFragment newInstance(UserTerritory territory, int landOwnType){
        Bundle data = new Bundle();
        TrapInfoFragment trapInfoFragment = new TrapInfoFragment();
        data.putSerializable("territory", territory);
        data.putInt("landOwnType", landOwnType);
        trapInfoFragment.setArguments(data);
        return trapInfoFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in rootView, so a later call reuses it and skips initView
        // and initEvent; data and listeners are bound only once per fragment instance.
        if (rootView == null) {
            mContext = getActivity();
            // Inflated with a null parent, so layout params on the layout's root element are not
            // applied.
            rootView = inflater.inflate(R.layout.activity_trap, null);
            initView();
            initEvent();
        } else {
            // A reused view may still sit in the previous container, and a View can have only one
            // parent, so it is detached first; adding it again while attached would throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The flags come from the host activity's intent: when "dialog" is true, a one-button
        // dialog shows the intent's "message" over a background dimmed to 0.4.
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
            // The dim amount is written into the window attributes and FLAG_DIM_BEHIND is added
            // before show, so the dimming takes effect.
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.dimAmount = 0.4f;
            dialogWindow.setAttributes(lp);
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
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
        coin_get = (ImageButton) rootView.findViewById(R.id.coin_get);
        land_numText = (TextView) rootView.findViewById(R.id.land_num);
        land_posi = (ImageButton) rootView.findViewById(R.id.land_posi);
        land_visitor = (ImageButton) rootView.findViewById(R.id.land_visitor);
        ownerPanel = (FrameLayout) rootView.findViewById(R.id.panel_owner);

        descriptionTxt.setOnClickListener(this);

        // A missing landOwnType reads as 0, which is not 10000, so it takes the non-owner branch
        // in initOwnerTrapInfo.
        int landOwnType = getArguments().getInt("landOwnType",0);
        UserTerritory userTerritory = (UserTerritory) getArguments().getSerializable("territory");
        // Runs after every findViewById above, because it writes into those views.
        initOwnerTrapInfo(userTerritory, landOwnType);
    }

    private void initEvent() {
        avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // friendId is 0 here if no territory was passed.
                UserHomePageActivity.actionToHomePage(mContext, String.valueOf(friendId));
            }
        });

        land_posi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(mContext, VisitHereTerritoryMap.class);
                // The map title is the owner's nickname followed by a fixed suffix.
                intent1.putExtra("cityName", Trapname + "的陷阱");
                // If either coordinate is null or not a number, parseDouble throws, the lon and
                // lat extras are left out, and the map screen still opens.
                try {
                    double lon = Double.parseDouble(Longitude);
                    double lat = Double.parseDouble(Latitude);
                    intent1.putExtra("lon", lon);
                    intent1.putExtra("lat", lat);
                } catch(Exception e) {
                    e.printStackTrace();
                }

                startActivity(intent1);
            }
        });

        land_visitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TouristActivity.class);
                intent.putExtra("id",trapId);
                intent.putExtra("name","游客");
                startActivity(intent);
                // Opening the visitor list hides the badge here, then posts a TerrEvent carrying
                // this trap id with shock point "0" so EventBus subscribers receive the cleared
                // count as well.
                land_numText.setVisibility(View.GONE);
                TerrEvent eve = new TerrEvent();
                eve.setId(trapId);
                eve.setTerrName("");
                eve.setShockPoint("0");
                EventBus.getDefault().post(eve);
            }
        });

        coin_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 is the collection type the collectCoins doc gives for traps.
                collectCoins(2);
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells past the end of the visitor list are placeholders, so clicks on them do
                // nothing.
                if (lists!=null && position < lists.size()) {
                    UserHomePageActivity.actionToHomePage(mContext, String.valueOf(lists.get(position).getUserId()));
                }
            }
        });
    }

    /**
     * 陷阱详情
     */
    private void initOwnerTrapInfo(UserTerritory result, int landOwnType) {
        LogUtil.d("cyrivel", "陷阱详情：" + result);
        // With a null territory, every view keeps its layout defaults and trapId stays null.
        if (result != null) {
            trapId = String.valueOf(result.getId());
            String land_num = result.getShockPoint();
            if (landOwnType == 10000) {
                // The badge hides only when the shock point is exactly the string "0"; any other
                // value, null included, shows it.
                land_numText.setVisibility("0".equals(land_num) ? View.GONE :View.VISIBLE);
                land_numText.setText(land_num);
                ownerPanel.setVisibility(View.VISIBLE);
            } else {
                // Any type other than 10000 shows a fixed label, disables the message text and
                // strips its edit icon so it no longer opens the editor, and hides the owner panel
                // and badge.
                text.setText("TA 的奴隶");
                descriptionTxt.setEnabled(false);
                descriptionTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                ownerPanel.setVisibility(View.GONE);
                land_numText.setVisibility(View.GONE);
            }
            descriptionTxt.setText(result.getTerritoryName());
            nicknameTxt.setText(result.getNickName());
            friendId = result.getUserId();
            Trapname = result.getNickName();
            Latitude = result.getLatitude();
            Longitude = result.getLongitude();
            int count = result.getCoinCount();
            // Counts above 99 are capped in the label: 150 shows "99+" and 42 shows "42".
            coinTxt.setText(count > 99 ? "99+" : String.valueOf(count));
            ImgLoader.displayAvatarWithSex(avatarImageView, result.getHeadIcon(), result.getSex());
            TextView ownDay = (TextView) rootView.findViewById(R.id.own_day);
            // %d is formatted with the device's default locale.
            ownDay.setText(String.format(Locale.getDefault(), "累计占有时间:%d天", result.getTotalTime()));
            lists = result.getUserList();

            // The adapter always reports nine cells, whatever the list size; with three visitors,
            // cells 0–2 show avatars and cells 3–8 show the placeholder circle.
            gridview.setAdapter(new ArrayAdapter<LandVisitor>(mContext, R.layout.item_gridview_trap, lists ) {
                @Override
                public int getCount() {
                    return 9;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Recycled cells are reused as they are; every branch below resets both the
                    // image and the scarf, so no stale avatar is left behind.
                    if (convertView == null) {
                        convertView = View.inflate(mContext, R.layout.item_gridview_trap, null);
                    }
                    ImageView img = (ImageView) convertView.findViewById(R.id.avatar);
                    ImageView scarf = (ImageView) convertView.findViewById(R.id.scarf);
                    if (lists!=null && position < lists.size()) {
                        LandVisitor visitor = getItem(position);
                        ImgLoader.displayAvatarWithSex(img, visitor.getHeadIcon(), visitor.getSex());
                        // The scarf shows for any non-zero isSlave value.
                        int isSlave = visitor.getIsSlave();//是否是陷阱的奴隶
                        if (isSlave == 0) {
                            scarf.setVisibility(View.INVISIBLE);
                        } else {
                            scarf.setVisibility(View.VISIBLE);
                        }
                    } else {
                        img.setImageResource(R.drawable.gabland_circular);
                        scarf.setVisibility(View.INVISIBLE);
                    }

                    return convertView;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the avatar and the message text register this listener here, so the default branch
        // is reached by the message text.
        switch (v.getId()) {
            case R.id.avatar:
                if (territtory!=null) {
                    UserHomePageActivity.actionToHomePage(mContext, String.valueOf(territtory.getUserId()));
                }
                break;
            default:
                //修改陷阱名字
                Intent intent = new Intent(getActivity(), UpdateLandNameActivity.class);
                // "dug" selects the message mode in UpdateLandNameActivity, with a 20-character
                // limit and no confirmation dialog; the current text is prefilled, and the id
                // comes from the host activity's intent.
                intent.putExtra(UpdateLandNameActivity.EXTR_INTENT_WHERE, "dug");
                intent.putExtra(UpdateLandNameActivity.EXTR_INTENT_ID, getActivity().getIntent().getStringExtra(INTENT_LAND_ID));
                intent.putExtra(UpdateLandNameActivity.EXTR_INTENT_TXET, descriptionTxt.getText().toString());
                startActivityForResult(intent, REQUEST_UPDATE_LAND_NAME);
                break;
        }
    }

    /**
     * @param type 收集类型，陷阱中为 2
     */
    private void collectCoins(final int type) {
        Utils instance = Utils.getInstance();
        // Without a network connection, only a toast is shown and no request is sent.
        if (!instance.isNetworkAvailable(getActivity())) {
            instance.showTextToast(R.string.tip_network_fail);
        } else {
            HttpUtilsSign httpUtils = new HttpUtilsSign();
            RequestParams requestParams = new RequestParams();
            // The body carries the signed-in user id, this trap's id (null if no territory was
            // given) and the collection type as text.
            requestParams.addBodyParameter("userId", UserConfig.getInstance().getUserId());
            requestParams.addBodyParameter("id", trapId);
            requestParams.addBodyParameter("type", "" + type);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "https://api.service.example/app/landgrabordigtrap/collectOneLordOrTrapCoins",
                    requestParams, new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            // The loading HUD stays up while the request runs and is dismissed in
                            // both onFailure and onSuccess.
                            SimpleHUD.showLoadingMessage(mContext, false);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            SimpleHUD.dismiss();
                            Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            HttpResp<Map<String, Integer>> httpResp = JSON.parseObject(responseInfo.result,
                                    new TypeReference<HttpResp<Map<String, Integer>>>(){});
                            SimpleHUD.dismiss();
                            int resultCode = httpResp.getResultCode();
                            // 9999 shows the generic server-failure tip, 10000 is success, and any
                            // other code shows the server's own message.
                            if (resultCode == 9999) {
                                Utils.getInstance().showTextToast(R.string.tip_server_fail);
                            } else if (resultCode == 10000) {
                                AppToast appToast = new AppToast(getActivity());
                                appToast.setText(httpResp.getResultMsg());
                                appToast.show();
                                // On success the label is zeroed locally, and a TerritoryInfo
                                // carrying only this trap's id is posted on the EventBus.
                                coinTxt.setText("0");
                                TerritoryInfo ter = new TerritoryInfo();
                                ter.setId(trapId);
                                EventBus.getDefault().post(ter);
                            } else {
                                Utils.getInstance().showTextToast(httpResp.getResultMsg());
                            }
                        }

                    });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the editor changes the text, using the "content" extra that
        // UpdateLandNameActivity sets; a cancelled return leaves the old text.
        if (requestCode == REQUEST_UPDATE_LAND_NAME) {
            if (resultCode == Activity.RESULT_OK) {
                descriptionTxt.setText(data.getStringExtra("content"));
            }
        }
    }

}
