/*
 * Lets the user edit a data card's cover image and a declaration of up to 50 characters. It works
 * on the DataCardInfo held by the host activity, so its edits land in the object the host keeps.
 * Tapping the cover opens a popup offering an album photo or a server theme cover. The album path
 * runs the photo picker, the cropper, Luban compression and a multipart upload, while the theme
 * path is a single GET. loadData fills views, so it must run after onCreateView: it either fetches
 * the saved cover and sign or shows the declaration the card already holds. Text edits and
 * successful cover changes set the host's isChanged flag, and saveDeclaration copies the edited
 * text back into the card.
 */
package com.evbevio.cyrivel.activity.datacard;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.plus.choosephoto.ChoosePhotoActivity;
import com.evbevio.cyrivel.activity.plus.diary.cutimg.ClipImageActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.DataCardInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.UserCoverModifyPopup;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.util.LubanUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc  数据卡封面与个人声明页面
 */

public class CoverIntroduceFragment extends Fragment implements View.OnClickListener {
    /**
     * Request codes let onActivityResult tell the picker result (0) from the cropper result (1),
     * so the two must stay distinct.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 0;
    /**
     * Sent as the isUpdate parameter by getThemeCover.
     */
    private static final String NO_UPDATE_COVER = "1";
    private static final int REQUEST_CODE_CLIP_IMAGE = 1;

    /**
     * Recreated on each cover tap and dismissed by onClick after any popup button.
     */
    private UserCoverModifyPopup mCoverPopu;

    /**
     * The same instance as the host activity's mCardInfo, linked in initData; it stays null if the
     * host is not a DataCardUpdateActivity.
     */
    private DataCardInfo mCardInfo;
    private ImageView mCardBgIV;
    private TextView mUploadPicTV;
    private EditText mEditText;
    private View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, when getActivity already returns the host, so the card is linked
        // before any view or network callback touches it.
        initData();
    }

    private void initData() {
        if (getActivity() instanceof  DataCardUpdateActivity) {
            mCardInfo = ((DataCardUpdateActivity) getActivity()).mCardInfo;
            // A null card on the host is replaced by a new one that is written back to the host,
            // so the fragment and the activity keep sharing one object.
            if (mCardInfo == null) {
                mCardInfo = new DataCardInfo();
                ((DataCardActivity) getActivity()).mCardInfo = mCardInfo;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_cover_introduce, container, false);
        // Views are looked up here; loadData and the network callbacks use these fields, so they
        // must not run before onCreateView.
        initViews(mRootView);
        setListeners(mRootView);
        return mRootView;
    }

    private void initViews(View view) {
        mCardBgIV = (ImageView) view.findViewById(R.id.iv_cover_introduce_bg);
        mUploadPicTV = (TextView) view.findViewById(R.id.tv_cover_introduce_uploadpic);
        mEditText = (EditText) view.findViewById(R.id.et_fragment_cover_introduce);
    }

    private void setListeners(View view) {
        // Tapping the cover card opens the album/theme popup.
        view.findViewById(R.id.cv_cover_introduce_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdateCoverPop();
            }
        });
        // Tapping the surrounding layout hides the soft keyboard.
        view.findViewById(R.id.ll_fragment_cover_introduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().hideSoftKeyboard(v, getActivity());
            }
        });
    }

    private void showUpdateCoverPop() {
        mCoverPopu = new UserCoverModifyPopup(getActivity());
        mCoverPopu.setClickListener(this);
        // The popup is anchored at the bottom centre of the fragment's root view.
        mCoverPopu.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void uploadCardBg() {
        // The network is checked before picking because the chosen photo is uploaded at the end of
        // the chain; when offline, only a toast is shown.
        if (Utils.getInstance().isNetworkAvailable(getActivity())) {
            Intent intent = new Intent(getActivity(), ChoosePhotoActivity.class);
            intent.putExtra("maxcount", 1);
            intent.putExtra("IS_SIMPLE_CHOOSE", true);
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            // If the fragment is no longer attached, it returns without a toast.
            if (!isAdded()) {
                return;
            }
            Utils.getInstance().showTextToast(R.string.tip_network_fail);
        }
    }

    private void getCoverAndSign() {
        // No parameters are sent with this request.
        Map<String, String> params = new HashMap<>();
        String url = "http://api.service.example/app/v2/userCard/getCoverAndSign";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
                // The editor is still filled, and its watcher attached, when the request fails.
                updateEditText();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                SimpleHUD.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    int resultCode = json.optInt("resultCode");
                    if (resultCode == 10000) {
                        json = json.getJSONObject("result");
                        String img = json.optString("img");
                        // optString yields an empty string when sign is absent, so the declaration
                        // becomes empty rather than null.
                        mCardInfo.setDeclaration(json.optString("sign"));
                        // A cover already set on the card is kept; the server image is used only
                        // when the card has no cover and the server sent one.
                        if (TextUtils.isEmpty(mCardInfo.getCoverImage()) && !TextUtils.isEmpty(img)) {
                            mCardInfo.setCoverImage(img);
                            ImgLoader.display(mCardBgIV.getContext(), mCardInfo.getCoverImage(), mCardBgIV);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SimpleHUD.dismiss();
                }
                // Runs after both success and a parse error, so the editor always gets the
                // declaration and the length watcher.
                updateEditText();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_PHOTO:
                ArrayList<String> list;
                // The picker result is accepted only when its data carries code 100; resultCode
                // itself is not checked on this path.
                if (data != null && data.getIntExtra("code", -1) == 100) {
                    list = data.getStringArrayListExtra("paths");
                    // Only the first picked path is used, and the cover view's measured width and
                    // height are sent along with it.
                    if (list.size() > 0) {
                        Intent intent = new Intent(getActivity(), ClipImageActivity.class);
                        intent.putExtra("image_urls", list.get(0));
                        intent.putExtra("widthForScale", mCardBgIV.getWidth());
                        intent.putExtra("heightForScale", mCardBgIV.getHeight());
                        startActivityForResult(intent, REQUEST_CODE_CLIP_IMAGE);
                    }
                }
                break;
            case REQUEST_CODE_CLIP_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // The cropped image comes back as a file path under cutimage_bitmap.
                    String path = (String) data.getSerializableExtra("cutimage_bitmap");
                    handleImage(path);
                }
                break;
        }
    }

    private void handleImage(final String path) {
        LubanUtils.getInstance().compressWithLsSingle(path, new LubanUtils.OnImageCompressListener() {
            @Override
            public void onCompressSuccess(File file) {
                if (file != null) {
                    // A returned path that differs from the input means a separate file, which is
                    // flagged for deletion after upload; the same path means the input itself, and
                    // that file is kept.
                    updateUserBackground(!file.getAbsolutePath().equals(path), file);
                } else {
                    // A null result is reported with the same toast as a network failure.
                    SimpleHUD.dismiss();
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                }
            }

            @Override
            public void onCompressSuccessList(List<File> listFile) {

            }

            @Override
            public void onCompressError(Throwable e) {
                // A compression error ends with the same toast as a failed upload.
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    private void updateUserBackground(final boolean isDeleteFile, final File file) {
        Map<String, Object> params = new HashMap<>();
        String url = "http://api.service.example/app/v2/userCard/changeUserCover";
        params.put("userId", UserConfig.getInstance().getUserId());
        // The File object itself is put in the params as the coverImage value.
        params.put("coverImage", file);
        // Each callback below dismisses this loading HUD.
        SimpleHUD.showLoadingMessage(getActivity(), "加载封面中...", true);
        APIClient.post(url, params, true, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                SimpleHUD.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    int resultCode = json.optInt("resultCode");
                    if (resultCode == 10000) {
                        JSONObject result = json.getJSONObject("result");
                        String img = result.optString("img");
                        // The card stores the server URL, while the view shows the local file, so
                        // no download is needed to display it.
                        mCardInfo.setCoverImage(img);
                        mCardBgIV.setImageDrawable(Drawable.createFromPath(file.getPath()));
                        // The upload hint is hidden once a cover exists.
                        mUploadPicTV.setVisibility(View.INVISIBLE);
                        if (!((DataCardUpdateActivity) getActivity()).isChanged) {
                            ((DataCardUpdateActivity) getActivity()).isChanged = true;
                        }
                    } else {
                        Utils.getInstance().showTextToast(R.string.tip_network_fail);
                    }
                    // Deletion happens for any parsed response, successful or not, but not on
                    // network failure or when the body fails to parse, since the exception skips
                    // it.
                    if (isDeleteFile) {
                        FileUtils.deleteFile(getActivity(), file);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                }
            }
        });
    }

    public void loadData() {
        // An empty declaration triggers a fetch of both cover and sign; otherwise the declaration
        // already held is shown directly.
        if (TextUtils.isEmpty(mCardInfo.getDeclaration())) {
            getCoverAndSign();
        } else {
            updateEditText();
        }
        if (!TextUtils.isEmpty(mCardInfo.getCoverImage())) {
            // 0x4D000000 is black at alpha 0x4D, a translucent tint that darkens the cover.
            mCardBgIV.setColorFilter(0x4D000000);
            ImgLoader.display(mCardBgIV.getContext(), mCardInfo.getCoverImage(), mCardBgIV);
        }
    }

    private void updateEditText() {
        // The text is set before the watcher is added, so filling the editor does not flag the
        // host as changed.
        mEditText.setText(mCardInfo.getDeclaration());
        // Puts the caret after the last character.
        mEditText.setSelection(mEditText.length());
        //输入框中限制50字内容
        mEditText.addTextChangedListener(new TextWatcher() {

            // Time of the last limit toast. Starting at 2000 makes the first check (now minus 2000
            // > 2000) pass, so the first overflow toasts at once.
            private long showTime = 2000;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, pasting to reach 60 characters deletes characters 50 to 59, leaving
                // 50. The deletion and the setText re-enter this method with 50 characters, which
                // fails the check, so the recursion stops.
                if (mEditText != null && s.length() > 50) {
                    // Shows the toast at most once every 2 seconds while the user keeps typing
                    // past the limit.
                    if (System.currentTimeMillis() - showTime > 2000) {
                        showTime = System.currentTimeMillis();
                        Utils.getInstance().showTextToast(getString(R.string.dialog_data_card_custom_prompt, 50));
                    }
                    s.delete(50, s.length());
                    mEditText.setText(s);
                    mEditText.setSelection(mEditText.length());
                }
                // Every text change, including one that was trimmed, flags the host as changed.
                if (!((DataCardUpdateActivity) getActivity()).isChanged) {
                    ((DataCardUpdateActivity) getActivity()).isChanged = true;
                }
            }
        });

    }

    public void saveDeclaration() {
        // The trimmed text is copied into the shared card; until this runs, edits live only in the
        // EditText.
        mCardInfo.setDeclaration(mEditText.getText().toString().trim());
    }

    private void getThemeCover() {
        String url = "http://api.service.example/app//v2/userCard/getUserCover";
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("isUpdate", NO_UPDATE_COVER);
        SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.loading_cover), false);
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                SimpleHUD.dismiss();
                // fastjson parses the body into a typed response whose result is a map of strings.
                HttpResp<Map<String, String>> result = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<Map<String, String>>>() {
                        });
                if (result.getResultCode() == 10000) {
                    Map<String, String> coverInfo = result.getResult();
                    // The theme cover URL is both displayed and stored on the card, unlike the
                    // album path, which displays the local file.
                    ImgLoader.display(mCardBgIV.getContext(), coverInfo.get("img"), mCardBgIV);
                    mCardInfo.setCoverImage(coverInfo.get("img"));
                    mUploadPicTV.setVisibility(View.INVISIBLE);
                    if (!((DataCardUpdateActivity) getActivity()).isChanged) {
                        ((DataCardUpdateActivity) getActivity()).isChanged = true;
                    }
                } else {
                    // Any result code other than 10000 shows the generic network error.
                    Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                SimpleHUD.dismiss();
                Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each button dismisses the popup right after starting its action; the upload or request
        // then continues asynchronously.
        switch (v.getId()) {
            case R.id.text_from_album:
                uploadCardBg();
                mCoverPopu.dismiss();
                break;
            case R.id.text_theme_cover:
                getThemeCover();
                mCoverPopu.dismiss();
                break;
            case R.id.text_cancel:
                mCoverPopu.dismiss();
                break;
            default:
                break;
        }
    }
}
