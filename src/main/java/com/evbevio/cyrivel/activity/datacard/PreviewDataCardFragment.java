/*
 * Shows a preview of a data card built from a DataCardInfo, which is taken from the host activity
 * when it is a DataCardEnteringActivity and created fresh otherwise. It lets the user edit a
 * declaration of at most 50 characters and change the card's cover. When the view is created, it
 * sends two requests: one for the user's visited places and one for the stored cover and sign.
 * Their callbacks write into the model and the views, and updateUi rebuilds all card texts each
 * time the fragment becomes visible. A cover comes either from a theme-cover request or from a
 * chain of activities: photo chooser, then clipper, then Luban compression, then upload.
 * onActivityResult routes each step by request code. Submitting copies the declaration into the
 * model and hands off to the host's submitDataCard(false).
 */
package com.evbevio.cyrivel.activity.datacard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.plus.choosephoto.ChoosePhotoActivity;
import com.evbevio.cyrivel.activity.plus.diary.cutimg.ClipImageActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.DataCardDoingInfo;
import com.evbevio.cyrivel.model.DataCardInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ReachedCity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.FootImageView;
import com.evbevio.cyrivel.view.UserCoverModifyPopup;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.util.LubanUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交签证的预览图
 */

public class PreviewDataCardFragment extends Fragment implements View.OnClickListener {


    /**
     * Request codes that let onActivityResult tell the photo-chooser result apart from the clipper
     * result in the cover-upload chain.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 0;
    private static final int REQUEST_CODE_CLIP_IMAGE = 1;
    /**
     * Card model. When it comes from the host activity, the declaration and cover image written
     * here are seen by the host at submit time.
     */
    private DataCardInfo mCardInfo;
    private View mRootView;
    /**
     * Visited place names joined with "、". Replaced by the default footprint string whenever it is
     * empty.
     */
    private String mFootprint;
    private FootImageView mCardBgIV;
    /**
     * A new popup is created on each background tap. Its buttons call back into onClick, so the
     * dismiss calls there act on the latest popup.
     */
    private UserCoverModifyPopup mCoverPopu;
    /**
     * True only when the stored card data index is 2. In that case getCoverAndSign refreshes every
     * text view once the stored cover and sign arrive.
     */
    private boolean isHasOldData;
    private TextView mUploadPicTV;
    private EditText mEditText;
    private TextView mTravelPlanTV;
    private TextView mMakingFriendsTV;
    private TextView mHopeTV;
    private TextView mFootTV;
    /**
     * Sent as the isUpdate parameter of the theme-cover request.
     */
    private  String NO_UPDATE_COVER = "1";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so initData only touches the model and preferences.
        initData();
    }

    private void initData() {
        // instanceof is false for any other host, and also for a null activity, so a blank
        // DataCardInfo is used instead.
        if (getActivity() instanceof DataCardEnteringActivity){
            mCardInfo = ((DataCardEnteringActivity) getActivity()).mCardInfo;
        }

        if (mCardInfo == null){
            mCardInfo = new DataCardInfo();
        }


        // Reads the private "cyrivel" preferences. A missing key gives 0, which counts as no old
        // data.
        isHasOldData = getActivity().getSharedPreferences("cyrivel",Context.MODE_PRIVATE).getInt("SP_KEY_CARD_DATA_INDEX",0) == 2;


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_preview_data_card, container, false);

        // Views must be looked up before listeners are set, because setListeners uses mEditText.
        // Both must happen before the requests, whose callbacks write to these views.
        initViews(mRootView);
        setListeners(mRootView);
        getFootprint();
        getCoverAndSign();
        return mRootView;
    }

    private void initViews(View view) {
        mCardBgIV = (FootImageView) view.findViewById(R.id.iv_preview_data_card_bg);
        mUploadPicTV = (TextView) view.findViewById(R.id.tv_preview_data_card_uploadpic);
        mTravelPlanTV = (TextView) view.findViewById(R.id.tv_preview_data_card_travel_plan);
        mMakingFriendsTV = (TextView) view.findViewById(R.id.tv_preview_data_card_making_friends);
        mHopeTV = (TextView) view.findViewById(R.id.tv_preview_data_card_hope);
        mFootTV = (TextView) view.findViewById(R.id.tv_preview_data_card_foot);
        mEditText = (EditText) view.findViewById(R.id.et_fragment_preview_data_card);
    }


    private void setListeners(View view){
        view.findViewById(R.id.bt_fragment_preview_data_card).setOnClickListener(this);
        view.findViewById(R.id.fl_preview_data_card_bg).setOnClickListener(this);
        view.findViewById(R.id.ll_fragment_preview_data_card).setOnClickListener(this);
        //监听输入框 最多填写50个字
        mEditText.addTextChangedListener(new TextWatcher() {
            // Time of the last toast. Its 2000 ms start lies far in the past, so the first
            // overflow always toasts; after that, at most one toast shows every 2 seconds.
            private long showTime = 2000L;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: pasting text to a length of 60 deletes positions 50 to 59. setText then
                // fires this method again with length 50, which fails the check, so it does not
                // loop.
                if (mEditText != null && s.length() > 50) {
                    if (System.currentTimeMillis() - showTime > 2000) {
                        showTime = System.currentTimeMillis();
                        Utils.getInstance().showTextToast(getString(R.string.dialog_data_card_custom_prompt, 50));
                    }
                    s.delete(50, s.length());
                    mEditText.setText(s);
                    // setText puts the cursor back at the start, so it is moved to the end of the
                    // trimmed text.
                    mEditText.setSelection(mEditText.length());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            // Tapping the container only hides the soft keyboard.
            case R.id.ll_fragment_preview_data_card:
                Utils.getInstance().hideSoftKeyboard(v, getActivity());
                break;
            case R.id.fl_preview_data_card_bg:
            showUpdateCoverPop();
                break;
            case R.id.bt_fragment_preview_data_card:
                // The edit text is not bound to the model, so its trimmed text is copied in before
                // the host submits the shared card.
                mCardInfo.setDeclaration(mEditText.getText().toString().trim());

                ((DataCardActivity)getActivity()).submitDataCard(false);
                break;
            // This case and the next two handle views inside the cover popup. The popup uses this
            // fragment as its click listener.
            case R.id.text_theme_cover:
                getThemeCover();
                mCoverPopu.dismiss();
                break;
            case R.id.text_from_album:
                uploadCardBg();
                mCoverPopu.dismiss();
                break;
            case R.id.text_cancel:
                mCoverPopu.dismiss();
                break;
            default:break;
        }
    }

    private void showUpdateCoverPop() {
        mCoverPopu = new UserCoverModifyPopup(getActivity());
        mCoverPopu.setClickListener(this);
        mCoverPopu.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints can arrive before onCreateView. mTravelPlanTV is still null then, so
        // updateUi is skipped until the views exist.
        if (isVisibleToUser && mTravelPlanTV != null) {
            updateUi();
        }
    }

    /**
     * Formats every card text from the current model, so it can be called again after the model
     * changes.
     */
    private void updateUi() {

        mTravelPlanTV.setText(getString(R.string.fragment_preview_data_card_travel_plan_to,
                mCardInfo.getDateDesc(), mCardInfo.getTargetArea(), mCardInfo.getGoalDesc()));

        mMakingFriendsTV.setText(getString(R.string.fragment_preview_data_card_making_friends,
                mCardInfo.getFindFriendsDesc(), "无所谓".equals(mCardInfo.getSexDesc()) ? "小伙伴" : mCardInfo.getSexDesc()));

        // Each activity description is followed by "、", and the trailing separator is removed.
        // Example: two items "A" and "B" give "A、B、", then "A、B". An empty list gives an empty
        // string.
        List<DataCardDoingInfo> doingInfos = mCardInfo.getDoWhat();
        StringBuilder sb = new StringBuilder();
        for (DataCardDoingInfo info : doingInfos) {
            sb.append(info.getDoingDesc());
            sb.append("、");
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        mHopeTV.setText(getString(R.string.fragment_preview_data_card_hope, sb.toString()));
        // Covers the case where the footprint request has not finished, failed, or returned no
        // places.
        if (TextUtils.isEmpty(mFootprint)) {
            mFootprint = getString(R.string.fragment_preview_data_card_foot_default);
        }
        mFootTV.setText(getString(R.string.fragment_preview_data_card_foot, mFootprint));


        // The text box is overwritten only when the model holds a declaration, and the cursor is
        // placed after it.
        if (!TextUtils.isEmpty(mCardInfo.getDeclaration())) {
            mEditText.setText(mCardInfo.getDeclaration());
            mEditText.setSelection(mCardInfo.getDeclaration().length());
        }

    }

    /**
     * 上传签证背景
     */
    private void uploadCardBg(){
        // Without a network the picker is not opened. The toast needs the fragment to be attached.
        if (Utils.getInstance().isNetworkAvailable(getActivity())){

            Intent intent = new Intent(getActivity(), ChoosePhotoActivity.class);
            // Asks the chooser for a single photo in its simple choose mode.
            intent.putExtra("maxcount", 1);
            intent.putExtra("IS_SIMPLE_CHOOSE", true);
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);

        }else {
            if (isAdded()) Utils.getInstance().showTextToast(R.string.tip_network_fail);
        }
    }

    private void getFootprint() {
        HttpUtilsSign http = new HttpUtilsSign();
        // Requests page 1 with a page size of 1000, so only the first 1000 visited places can be
        // listed.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("currentPageNum", "1");
        params.addBodyParameter("pageSize", "1000");

        String url = "http://api.travelcard.example/cyrivel/app/dynamic/queryUserBeenAddressByUserId";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                try {
                    ReachedCity json = JSON.parseObject(responseInfo.result, ReachedCity.class);
                    String resultCode = json.getResultCode();
                    // Here the result code is compared as the string "10000"; the other callbacks
                    // in this fragment read it as an int.
                    if ("10000".equals(resultCode)) {
                        ArrayList<ReachedCity.City> citys = json.getResult().getData();
                        StringBuilder sb = new StringBuilder();
                        for (ReachedCity.City city : citys) {
                            // Places with empty names are skipped, so no double separators appear.
                            if (!TextUtils.isEmpty(city.getPlace())){
                                sb.append(city.getPlace());
                                sb.append("、");
                            }
                        }
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        mFootprint = sb.toString();
                        if (TextUtils.isEmpty(mFootprint)) {
                            mFootprint = getString(R.string.fragment_preview_data_card_foot_default);
                        }
                        mFootTV.setText(getString(R.string.fragment_preview_data_card_foot, mFootprint));
                    }
                } catch (Exception e) {
                    // Any exception is printed and the response is dropped. This includes a null
                    // result or getString on a detached fragment. A failed request also does
                    // nothing, so the default footprint stays.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * 获取主题封面和留言
     */
    private void getCoverAndSign() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        String url = "http://api.travelcard.example/cyrivel/app/v2/userCard/getCoverAndSign";

        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                // Dismisses the loading HUD, even though this request never shows one.
                SimpleHUD.dismiss();
                JSONObject json = null;
                try {
                    json = new JSONObject(responseInfo.result);
                    int resultCode = json.optInt("resultCode");
                    if (resultCode == 10000){
                        JSONObject result = json.getJSONObject("result");
                        // optString returns an empty string for missing keys, so a missing cover
                        // or sign becomes empty in the model. An empty cover skips the image
                        // display below.
                        mCardInfo.setCoverImage(result.optString("img"));
                        mCardInfo.setDeclaration(result.optString("sign"));
                        if (!TextUtils.isEmpty(mCardInfo.getCoverImage())){
                            ImgLoader.display(mCardBgIV.getContext(), mCardInfo.getCoverImage(), mCardBgIV);
                            // Overlays black at alpha 0x4D (about 30% opacity) on the loaded
                            // cover.
                            mCardBgIV.setColorFilter(0x4D000000);
                        }

                        // Cards that were never submitted are not refreshed here. Their texts are
                        // filled when the fragment becomes visible.
                        if (isHasOldData){
                            //如果是已提交过签证的就刷新界面的数据
                            updateUi();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    SimpleHUD.dismiss();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode){
            case REQUEST_CODE_CHOOSE_PHOTO:
                // The chooser reports success with "code" 100. The first chosen path is sent to
                // the clipper together with the background view's current pixel width and height.
                if (intent != null && intent.getIntExtra("code", -1) == 100) {
                    ArrayList<String> list = intent.getStringArrayListExtra("paths");
                    if (list.size() > 0){
                        Intent intent1 = new Intent(getActivity(), ClipImageActivity.class);
                        intent1.putExtra("image_urls", list.get(0));
                        intent1.putExtra("widthForScale", mCardBgIV.getWidth());
                        intent1.putExtra("heightForScale", mCardBgIV.getHeight());
                        startActivityForResult(intent1, REQUEST_CODE_CLIP_IMAGE);
                    }
                }
                break;
            case REQUEST_CODE_CLIP_IMAGE:

                // Only a RESULT_OK clip continues. The clipped image's path comes back as a
                // serializable extra.
                if (resultCode == Activity.RESULT_OK) {
                    String path = (String) intent.getSerializableExtra("cutimage_bitmap");

                    handleImage(path);
                }
                break;
        }
    }

    private void handleImage(final String path) {
        // If compression returns a file at a different path from the clipped one, that new file is
        // marked for deletion after the upload. If the paths match, the clipped file is kept.
        LubanUtils.getInstance().compressWithLsSingle(path, new LubanUtils.OnImageCompressListener() {
            @Override
            public void onCompressSuccess(File file) {
                if (file != null) {
                    updateUserBackground(!file.getAbsolutePath().equals(path), file);
                } else {
                    SimpleHUD.dismiss();
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                }
            }

            @Override
            public void onCompressSuccessList(List<File> listFile) {

            }

            @Override
            public void onCompressError(Throwable e) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }
    /**
     * Asks the server for a theme cover and shows a loading HUD until the reply arrives. On code
     * 10000 it displays the image URL, stores it in the model and hides the upload hint.
     */
    private void getThemeCover() {
        String url = "http://api.travelcard.example/cyrivel/app//v2/userCard/getUserCover";
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        //是否会自动刷新主题封面
        params.put("isUpdate", NO_UPDATE_COVER);
        SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.loading_cover), true);
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                SimpleHUD.dismiss();
                // A TypeReference keeps the generic Map type, so the result parses as a string
                // map. A response without a result would make coverInfo null.
                HttpResp<Map<String, String>> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, String>>>() {
                });
                if (result.getResultCode() == 10000) {

                    Map<String, String> coverInfo = result.getResult();
                    ImgLoader.display(mCardBgIV.getContext(), coverInfo.get("img"), mCardBgIV);
                    mCardInfo.setCoverImage(coverInfo.get("img"));

                    mUploadPicTV.setVisibility(View.INVISIBLE);
                } else {
                    // Any code other than 10000 shows the network-error toast.
                    Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                SimpleHUD.dismiss();
                Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uploads the clipped cover file for the current user. On success it stores the server's image
     * URL but draws the local file, then deletes the file if it is a compressed copy.
     */
    private void updateUserBackground(final boolean isDeleteFile,final File file) {
        Map<String, Object> params = new HashMap<>();
        String url = "http://api.travelcard.example/cyrivel/app/v2/userCard/changeUserCover";
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("coverImage", file);
        SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.loading_cover), true);
        APIClient.post(url, params, true, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                SimpleHUD.dismiss();
                JSONObject json = null;
                try {
                    json = new JSONObject(responseInfo.result);
                    int resultCode = json.optInt("resultCode");
                    if (resultCode == 10000){
                        JSONObject result = json.getJSONObject("result");
                        String img = result.optString("img");
                        mCardInfo.setCoverImage(img);
                        // The image is drawn from the local file before the file can be deleted
                        // below, so the display needs no second download.
                        mCardBgIV.setImageDrawable(Drawable.createFromPath(file.getPath()));

                        mUploadPicTV.setVisibility(View.INVISIBLE);
                    }else {
                        // Also reached when the server answers with a code other than 10000. The
                        // compressed copy is still deleted afterwards.
                        Utils.getInstance().showTextToast(R.string.fragment_priver_data_card_upload_photo_failed);
                    }
                    // This step is reached after both success and an error code. It is not reached
                    // on a JSON error or a failed request.
                    if (isDeleteFile) {
                        FileUtils.deleteFile(getActivity(), file);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.getInstance().showTextToast(R.string.fragment_priver_data_card_upload_photo_failed);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure dismisses the HUD and shows the upload-failed toast.
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.fragment_priver_data_card_upload_photo_failed);
            }
        });
    }

}
