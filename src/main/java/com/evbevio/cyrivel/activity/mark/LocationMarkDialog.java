/*
 * Runs a bottom sheet where the user marks their current place with a comment. On creation it
 * locates the device and, for coordinates inside AMap's supported area, stores them app-wide and
 * runs a POI search. The search result is saved in mSignInfo, and setDialogPannel switches the
 * panels to match. Tapping the location text opens a place picker whose result replaces mSignInfo.
 * Tapping the sign button logs an analytics event and passes mSignInfo, with the typed comment, to
 * the host's onSignClick listener. The host can also hear location changes through
 * onLocationSuccess and learn of teardown through the dismiss listener.
 */
package com.evbevio.cyrivel.activity.mark;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.LocationMarkGeofencedUtil;
import com.evbevio.cyrivel.util.LocationUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.activity.page3.mark.LocationMarkGeofenceActivity;
import com.evbevio.cyrivel.activity.page3.mark.UserMarkListActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class LocationMarkDialog extends DialogFragment implements
        View.OnClickListener, LocationMarkGeofencedUtil.onPoiSearchListerner,
        LocationUtil.LocationResultListener {

    private static String TAG = "LocationMarkDialog";

    // 用于打标搜索地址返回的intent参数
    public static String LOCATION_SIGN_INFO = "LOCATION_SIGN_INFO";
    public static String SIGN_MODE = "SIGN_MODE";
    public static String SIGN_REMIND = "SIGN_REMIND";
    public static String SIGN_BY_HANDE = "SIGN_BY_HANDE";
    /**
     * Request code used to start LocationMarkGeofenceActivity, and matched in onActivityResult to
     * read back the chosen place.
     */
    public static final int REQEST_CODE_SEACH_POI = 1001;

    View mLayout;
    private RoundImageView mImageHeadIcon;
    private TextView mTvLocation;
    private EditText mEditDesc;

    private View mBtnSign;

    private View mLPoiResultPannel;
    private View mFramlayoutSeaching;

    private TextView mTvNoResultTile;
    private TextView mTvNoResultDetail;

    private LocationUtil mLocationUtil;

    private Dialog mDialog;

    DialogInterface.OnDismissListener mDismissClick;

    View.OnClickListener onSignClick;

    onLocationSuccess mOnLocationChangedListener;
    /**
     * Starts as an empty SignInfo so the click handlers always have an object to read; a search
     * result or the picker result replaces it.
     */
    private SignInfo mSignInfo = new SignInfo();

    private LocationMarkGeofencedUtil mGeofencedUtil;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.activity_sign_postion, container,false);
        // initUi must run before initEvent because it fills in the view fields that initEvent
        // attaches listeners to.
        initUi();
        initEvent();
        return mLayout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,
                R.style.anim_dialog);
    }

    public static LocationMarkDialog newInstance() {
        Bundle args = new Bundle();
        LocationMarkDialog fragment = new LocationMarkDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void initUi(){
        // getDialog is null when this fragment is not shown as a dialog, and then the window
        // styling is skipped.
        mDialog = getDialog();
        if(mDialog != null){
            final Window window = mDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // ADJUST_RESIZE lets the window shrink when the keyboard opens, so the comment field
            // stays visible while the user types.
            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.setCanceledOnTouchOutside(false);
        }

        mLPoiResultPannel = mLayout.findViewById(R.id.ll_poi_result_pannel);
        mFramlayoutSeaching = mLayout.findViewById(R.id.fl_searching_poi);

        mTvNoResultTile = (TextView) mLayout.findViewById(R.id.text_no_poi_result_title);
        mTvNoResultDetail = (TextView) mLayout.findViewById(R.id.text_no_poi_result_detail);

        mBtnSign = mLayout.findViewById(R.id.button_sign);
        mImageHeadIcon = (RoundImageView) mLayout.findViewById(R.id.image_head_icon);
        mTvLocation = (TextView) mLayout.findViewById(R.id.text_location);
        mEditDesc = (EditText) mLayout.findViewById(R.id.edit_desc);

        ImgLoader.displayAvatar(mImageHeadIcon.getContext(), mImageHeadIcon, UserConfig.getInstance().getUserPhotoUrl());

        // The searching panel is shown first, with the sign button disabled, until a location or
        // search result picks a final panel.
        setDialogPannel(PoiResultType.POI_SEARCHING);
        mLocationUtil = new LocationUtil(ApplicationLike.getApplicationContext());

        // Without a network, location is never started and the dialog stays on the net-error
        // panel, which is drawn by the else branch of setDialogPannel.
        if (Utils.getInstance().isActiveNetworkAvailable(getActivity())){
            startLocation();
        }else {
            setDialogPannel(PoiResultType.POI_NET_ERROR);
        }
    }
    private void initEvent(){
        mBtnSign.setOnClickListener(this);
        mTvLocation.setOnClickListener(this);
        mLayout.findViewById(R.id.image_user_sign_list).setOnClickListener(this);
        mLayout.findViewById(R.id.image_close).setOnClickListener(this);
    }

    protected void startLocation() {
        if (mLocationUtil != null) {
            mLocationUtil.start(this);
        }
    }


    @Override
    public void locationResult(AMapLocation amapLocation, String postCode) {
        if ( amapLocation != null ) {
            double latitude = amapLocation.getLatitude();
            double longitude = amapLocation.getLongitude();
            CoordinateConverter converter  = new CoordinateConverter(getActivity());
            // Coordinates outside AMap's data area get the abroad panel, and no coordinates are
            // stored and no POI search runs.
            if ( ! CoordinateConverter.isAMapDataAvailable(latitude,longitude) ) {
                //非国内坐标，本地打标不可用
                LogUtil.i(TAG,"国外:"+amapLocation.toStr());
                setDialogPannel(PoiResultType.CANNOT_MARK_ABROAD);
            } else {
                if(mOnLocationChangedListener != null){
                    mOnLocationChangedListener.onLocationSuccess(amapLocation.getLatitude(),amapLocation.getLongitude());
                }
                // The coordinates are stored as strings on ApplicationLike, where other screens
                // can read them.
                ApplicationLike.setCurrentLatitude(String.valueOf(latitude),getActivity());
                ApplicationLike.setCurrentLongitude(String.valueOf(longitude),getActivity());

                // The search result comes back through onPoiSearchResult on this dialog.
                mGeofencedUtil = new LocationMarkGeofencedUtil(SIGN_BY_HANDE);
                mGeofencedUtil.poiSearch(latitude,longitude,getActivity());
                mGeofencedUtil.setOnPoiSearchListerner(this);

                //国内数据
                LogUtil.i(TAG,"国内:"+amapLocation.toStr());
            }
        }
    }

    @Override
    public void locationFilared() {
        setDialogPannel(PoiResultType.LOCATION_FAIL);
    }

    public void setOnDismissClick(DialogInterface.OnDismissListener dismissClick) {
        mDismissClick = dismissClick;
    }

    public void setOnLocationChangedListener(
            onLocationSuccess onLocationChangedListener) {
        mOnLocationChangedListener = onLocationChangedListener;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mLocationUtil != null) {
            mLocationUtil.stopLocation();
        }
        if (mDismissClick != null) {
            mDismissClick.onDismiss(null);
        }
    }

    /**
     * Screen states picked by setDialogPannel; only POI_RESULT enables the sign button.
     */
    public enum PoiResultType{
        POI_SEARCHING,//正在返回地址信息
        POI_NET_ERROR,//网络错误
        NO_POI_ITEM,  //地址信息为空
        POI_RESULT,   //地址信息正常
        LOCATION_FAIL,//定位失败
        CANNOT_MARK_ABROAD //国外不能打标
    }

    /**
     * POI_NET_ERROR has no branch of its own and falls through to the final else, which shows the
     * location-error texts. CANNOT_MARK_ABROAD leaves the detail text's visibility unchanged, so
     * after the searching state it stays hidden.
     */
    public void setDialogPannel(PoiResultType poiResultType){
        if (poiResultType == PoiResultType.POI_RESULT){
            mLPoiResultPannel.setVisibility(View.VISIBLE);
            mFramlayoutSeaching.setVisibility(View.GONE);
            mTvNoResultTile.setVisibility(View.GONE);
            mTvNoResultDetail.setVisibility(View.GONE);

            FrameLayout.LayoutParams bt = (FrameLayout.LayoutParams) mBtnSign.getLayoutParams();
            // The sign button is given a fixed 133×53 dp size when a result is ready.
            bt.height = Utils.dip2px(ApplicationLike.getApplicationContext(), 53);
            bt.width = Utils.dip2px(ApplicationLike.getApplicationContext(), 133);
            mBtnSign.setLayoutParams(bt);
            mBtnSign.setEnabled(true);
            // City and place are joined with a middle dot, and every "市" is then removed from the
            // whole string. For example, "杭州市" and "西湖" become "杭州市·西湖", and then "杭州·西湖".
            String signLocationStr = String.format(Locale.getDefault(), "%s·%s",mSignInfo.getCity(),mSignInfo.getToPlace());
            mTvLocation.setText(signLocationStr.replace("市",""));


        }else if (poiResultType == PoiResultType.NO_POI_ITEM){
            mLPoiResultPannel.setVisibility(View.GONE);
            mFramlayoutSeaching.setVisibility(View.GONE);
            mTvNoResultTile.setVisibility(View.VISIBLE);
            mTvNoResultDetail.setVisibility(View.VISIBLE);
            mTvNoResultTile.setText(R.string.no_sign_poi);
            mTvNoResultDetail.setText(R.string.no_sign_poi_desc);
            mBtnSign.setEnabled(false);

        }else if (poiResultType == PoiResultType.CANNOT_MARK_ABROAD){
            mLPoiResultPannel.setVisibility(View.GONE);
            mFramlayoutSeaching.setVisibility(View.GONE);
            mTvNoResultTile.setVisibility(View.VISIBLE);
            mTvNoResultTile.setText(R.string.not_support_sign_abroad);
            mBtnSign.setEnabled(false);

        }else if (poiResultType == PoiResultType.POI_SEARCHING){
            mFramlayoutSeaching.setVisibility(View.VISIBLE);
            mLPoiResultPannel.setVisibility(View.GONE);
            mTvNoResultDetail.setVisibility(View.GONE);
            mTvNoResultTile.setVisibility(View.GONE);
            mBtnSign.setEnabled(false);

        }else if (poiResultType == PoiResultType.LOCATION_FAIL){
            mTvNoResultTile.setVisibility(View.VISIBLE);
            mTvNoResultDetail.setVisibility(View.VISIBLE);
            mLPoiResultPannel.setVisibility(View.GONE);
            mFramlayoutSeaching.setVisibility(View.GONE);
            mTvNoResultTile.setText(R.string.location_error);
            mTvNoResultDetail.setText(R.string.poi_open_gps_net);
            mBtnSign.setEnabled(false);

        }else {
            mTvNoResultTile.setVisibility(View.VISIBLE);
            mTvNoResultDetail.setVisibility(View.VISIBLE);
            mLPoiResultPannel.setVisibility(View.GONE);
            mFramlayoutSeaching.setVisibility(View.GONE);
            mTvNoResultTile.setText(R.string.location_error);
            // The second setText repeats the first and has no further effect.
            mTvNoResultTile.setText(R.string.location_error);
            mTvNoResultDetail.setText(R.string.poi_open_gps_net);
            mBtnSign.setEnabled(false);
        }
    }


    public void setOnSignClick(View.OnClickListener onSignClick) {
        this.onSignClick = onSignClick;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_close: // 关闭对话框
                dismiss();
                break;
            case R.id.button_sign://上传标记
                String eventId;
                // Sub type 1 logs "scenicspotsmark" and 3 logs "hotelmark". Any other value, 2 for
                // example, logs "stationmark".
                if(mSignInfo.getSubType() == 1){
                    eventId = "scenicspotsmark";
                }else if(mSignInfo.getSubType() == 3){
                    eventId = "hotelmark";
                }else{
                    eventId = "stationmark";
                }
                MobclickAgent.onEvent(getActivity(), eventId);
                // The typed comment is copied into mSignInfo right before handing it on, so the
                // listener gets the latest text.
                mSignInfo.setContent(mEditDesc.getText().toString());
                if (onSignClick != null) {
                    // The listener receives the SignInfo as the clicked view's tag and has to read
                    // it from there; with no listener set, only the analytics event is logged.
                    v.setTag(mSignInfo);
                    onSignClick.onClick(v);
                }
                break;
            case R.id.image_user_sign_list://用户签到列表
                Intent intent = new Intent(getActivity(),UserMarkListActivity.class);
                // The user list screen reads these "userId" and "userName" extras to show the
                // current user's own marks.
                intent.putExtra("userId",UserConfig.getInstance().getUserId());
                intent.putExtra("userName",UserConfig.getInstance().getNickName());
                startActivity(intent);
                break;
            case R.id.text_location:
                Intent tolocationMarkGeofenceIntent = new Intent(
                        getActivity(),
                        LocationMarkGeofenceActivity.class);
                // The picker is opened at the current mark's coordinates and place key, so it can
                // show the place already chosen.
                tolocationMarkGeofenceIntent.putExtra("latitude",mSignInfo.getLatitude());
                tolocationMarkGeofenceIntent.putExtra("longitude",mSignInfo.getLongitude());
                tolocationMarkGeofenceIntent.putExtra("UNIQUEKEY",mSignInfo.getPlaceUniqueKey());
                startActivityForResult(tolocationMarkGeofenceIntent,REQEST_CODE_SEACH_POI);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled picker, leaves the current mark unchanged.
        if(requestCode == REQEST_CODE_SEACH_POI && resultCode == Activity.RESULT_OK){
            SignInfo signInfo = (SignInfo) data.getSerializableExtra(LOCATION_SIGN_INFO);
            double lat;
            double lon;
            try {
                // Coordinates arrive as strings, for example "30.25" becomes 30.25. If either one
                // fails to parse, the method logs and returns, so neither the listener nor
                // mSignInfo is updated.
                lat = Double.parseDouble(signInfo.getLatitude());
                lon = Double.parseDouble(signInfo.getLongitude());
            }catch (Exception e){
                LogUtil.i(this.getClass().getName(), e.getMessage());
                return;
            }
            if(mOnLocationChangedListener != null){
                mOnLocationChangedListener.onLocationSuccess(lat,lon);
            }
            // The picked place fully replaces the searched one, including city and sub type, which
            // the label and the analytics event then use.
            mSignInfo = signInfo;
            setDialogPannel(PoiResultType.POI_RESULT);
        }
    }

    /**
     * 地址信息的搜索返回
     */
    @Override
    public void onPoiSearchResult(SignInfo signInfo, int rCode) {
        // rCode 0 means a place was found and is shown, and 1 means no place was found. Any other
        // code shows the net-error state.
        if (rCode == 0) {
            mSignInfo = signInfo;
            setDialogPannel(PoiResultType.POI_RESULT);
        }else if (rCode == 1) {
            setDialogPannel(PoiResultType.NO_POI_ITEM);
        }else {
            setDialogPannel(PoiResultType.POI_NET_ERROR);
        }
    }

    /**
     * Implemented by the host to get every accepted coordinate, whether it comes from device
     * location or from the picker.
     */
    public interface onLocationSuccess {
        void onLocationSuccess(double lat, double lon);
    }
}
