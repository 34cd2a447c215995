/*
 * Shows a user's picture wall as a swipeable pager and lets the owner delete a picture or make it
 * their avatar. onCreate reads the picture beans from the intent, copies their URLs into urldata
 * and builds one ImageDetailFragment per URL into fragmentList. The adapter reads its count from
 * the same urldata list. urldata, list and fragmentList are kept index-aligned with pagerPosition,
 * which the page listener updates and every action reads. Deleting runs delDialog, then
 * deletePhoto, whose success shrinks all three lists, posts a delete event and refreshes the
 * pager. Setting the avatar runs showHeadDialog, then setHeadDialog, then the system crop; the
 * crop writes temp, and onActivityResult either uploads it in updateUserHeadIcon or dismisses the
 * loading HUD.
 */
package com.evbevio.cyrivel.activity.mine.myhomepage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.sfCar.SFCarSendActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.PictureWallsBean;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.HackyViewPager;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人相册
 */
public class ImagePagerActivity extends BaseActivity{
    /**
     * Kept so the HTTP and dialog callbacks can show toasts and the HUD against this activity.
     */
    private Context context;
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_TAGS = "image_tags";
    private HackyViewPager mPager;
    /**
     * Shared by the delete button, the avatar dialog and the delete event, so it must match the
     * page on screen; the page listener keeps it in step.
     */
    private int pagerPosition; //当前显示的界面
    private TextView indicator;
    private RelativeLayout indicatePanel;
    /**
     * Never reassigned in this class, so every page gets 0 and resolves plain names against the
     * remote base path.
     */
    private int sendState = 0;
    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * Filled by the adapter's constructor with one fragment per URL, created up front and kept in
     * the same order as urldata and list.
     */
    private List<ImageDetailFragment> fragmentList = new ArrayList<>();
    private ImagePagerAdapter mAdapter;
    private ImageView iv_more;
    /**
     * The same list instance is handed to the adapter as its fileList, so removing from it here
     * changes the page count directly.
     */
    private ArrayList<String> urldata = new ArrayList<String>();
    /**
     * The crop activity writes its result here; the avatar upload sends this file and deletes it
     * once the server answers.
     */
    private File temp = new File(Environment.getExternalStorageDirectory(), "headtotoo.jpg");  //裁剪后的头像
    private String userId = "";
    /**
     * Source beans from the intent; their ids are what the delete request sends, looked up by page
     * index.
     */
    private ArrayList<PictureWallsBean> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_photo_pager);
        ImageView delete = (ImageView) findViewById(R.id.delete_photo);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delDialog(urldata.get(pagerPosition), pagerPosition);
            }
        });
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        userId = getIntent().getStringExtra("userId");
        // The delete button is hidden only when a userId is passed and it is not the logged-in
        // user; with no userId it stays visible.
        if(!TextUtils.isEmpty(userId) && !userId.equals(UserConfig.getInstance().getUserId())){
            delete.setVisibility(View.GONE);
        }
        // The pager is built from this list, so the intent must carry it; each bean contributes
        // its picture URL in order.
        list = getIntent().getParcelableArrayListExtra(EXTRA_IMAGE_URLS);
        for (int i = 0; i < list.size(); i++) {
            urldata.add(list.get(i).getPictureUrl());
        }
        context = this;

        indicatePanel = (RelativeLayout) findViewById(R.id.viewpager_bottom);
        indicatePanel.setBackgroundColor(Color.parseColor("#333333"));
        mPager = (HackyViewPager) findViewById(R.id.pager);
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urldata, null, sendState);
        mPager.setAdapter(mAdapter);

        indicator = (TextView) findViewById(R.id.indicator);
        // The indicator text comes from a format resource that takes a 1-based position and the
        // page count.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
                pagerPosition = position;
            }
        });
        // A saved position overrides the intent's index; either one is applied by setCurrentItem
        // at the end of onCreate, after the adapter is attached.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        setTitleText("个人相册");
        setTitleTextColor(Color.WHITE);
        setTitleBackColor(Color.WHITE);
        setTitleBackDrawble(R.drawable.back_white);
        titleBarLayout.setBackgroundColor(Color.parseColor("#333333"));
        titleText.setTextSize(18);
        iv_more = (ImageView) findViewById(R.id.tv_sure);
        // The "more" button is hidden, yet its click handler that opens the avatar/delete menu is
        // still wired.
        iv_more.setVisibility(View.GONE);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeadDialog();
            }
        });


        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pager's live position is saved so that a recreated activity reopens on the same
        // picture.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    public int getStatusBarColor() {
        return Color.parseColor("#333333");
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_close);
    }

    class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<String> fileList;
        private int state;

        /**
         * Returning POSITION_NONE makes the pager drop and rebuild every page on
         * notifyDataSetChanged, which is how a deleted picture disappears from view.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList, String tags, int sendState) {
            super(fm);
            this.fileList = fileList;
            this.state = sendState;
            for (int i = 0; i < fileList.size(); i++) {
                String url = fileList.get(i);
                // Each fragment gets an empty tag and the adapter's state, i.e. the activity's
                // sendState.
                fragmentList.add(ImageDetailFragment.newInstance(url, "", this.state));
            }
        }
        void removeFragment(int id) {
            fragmentList.remove(id);
        }

        @Override
        public int getCount() {
            // Counts fileList rather than fragmentList; both shrink together when deletePhoto
            // removes an entry.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A position past the end of fragmentList falls back to the previous index: with three
            // fragments, a request for position 3 returns fragment 2.
            int position1 = position >= fragmentList.size() ? position - 1 : position;
            return fragmentList.get(position1);
        }

    }

    private void showHeadDialog() {
        View view = View.inflate(this, R.layout.photo_choose_dialog, null);
        Button setHead = (Button) view.findViewById(R.id.img_btn);
        Button delPhoto = (Button) view.findViewById(R.id.camera_btn);
        Button cancelBtn = (Button) view.findViewById(R.id.cancle_btn);
        setHead.setText("设置为我的头像");
        delPhoto.setText("删除图片");

        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full screen height pushes the full-width dialog against the bottom
        // edge, so it appears as a bottom sheet.
        wl.y = Utils.getInstance().getScreenHeight(this);
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
        delPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                delDialog(urldata.get(pagerPosition), pagerPosition);

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        setHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                setHeadDialog();
            }
        });
    }

    /**
     * Confirms before deleting; index selects both the bean id sent to the server and the entries
     * later removed from the lists.
     */
    private void delDialog(final String photourl, final int index) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("确认删除这张照片？");

        builder.setTitle("提示");

        builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // In this builder the confirm action is attached through setNegativeButton, while the
        // positive slot is the cancel label.
        builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The HUD is shown before the request starts and is dismissed in both deletePhoto
                // callbacks.
                SimpleHUD.showLoadingMessage(context, "请稍等...", false);
                deletePhoto(String.valueOf(list.get(index).getId()), index, photourl);
            }
        });

        builder.setEditTextVisible(false);
        builder.create().show();
    }


    private void setHeadDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("确认设置为我的头像？");
        builder.setTitle("提示");

        builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This HUD is dismissed by the upload callback after the crop returns, or when the
                // crop is cancelled.
                SimpleHUD.showLoadingMessage(context, "请稍等...", false);
                dialog.dismiss();
                // The avatar source is a bitmap snapshot of the image view currently on screen,
                // saved to a file, rather than the original picture file.
                Bitmap bitmap = ImageUtil.getViewBitmap(fragmentList.get(pagerPosition).mImageView, context);
                startPhotoZoom(Uri.fromFile(ImageUtil.saveFile(context, false, false, null, bitmap)));
            }
        });

        builder.setEditTextVisible(false);
        builder.create().show();
    }

    private void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a square 150x150 crop written to temp, with request
        // code 3 matched in onActivityResult.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/jpeg");
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);

        intent.putExtra("output", Uri.fromFile(temp));
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only the crop request is handled: success uploads temp, and any other result closes the
        // HUD left open by setHeadDialog.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                updateUserHeadIcon();
            } else {
                SimpleHUD.dismiss();
            }
        }
    }

    private void updateUserHeadIcon() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", UserConfig.getInstance().getUserId());
        // The cropped file is sent as a multipart body part named "file" together with the current
        // user's id.
        params.addBodyParameter("file", temp);
        String url = "https://api.albumapp.example/service/app/userInfo/updateUserHeadIcon";

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                SimpleHUD.dismiss();

                // temp is deleted on any server reply, even a failed result code, but it is kept
                // when the request itself fails.
                if (temp.exists()) {
                    temp.delete();
                }

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // Success is the string "10000"; the server's result field becomes the stored
                    // avatar URL and is persisted via save. A missing key throws and is only
                    // logged, so no toast appears.
                    String rcode = json.getString("resultCode");

                    if ("10000".equals(rcode)) {
                        Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();

                        String result = json.getString("result");
                        if (result != null) {
                            UserConfig.getInstance().setUserPhotoUrl(result);
                            UserConfig.getInstance().save(context);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show();
                SimpleHUD.dismiss();
            }
        });
    }

    private void deletePhoto(String photoid, final int index, final String photourl) {

        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", photoid);
        String url = "https://api.albumapp.example/service/app/userInfo/deletePictureWall";

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
                SimpleHUD.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                SimpleHUD.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // optInt turns a missing code into 0, which falls into the failure toast.
                    int rcode = json.optInt("resultCode");

                    if (rcode == 10000) {
                        Utils.getInstance().showTextToast("已删除");

                        // The event carries the page position and URL of the removed picture so
                        // other screens subscribed on EventBus can update their own lists.
                        SFCarSendActivity.SFCarDeleteEvent event =  new SFCarSendActivity().new SFCarDeleteEvent();
                        event.deleteIndex=pagerPosition;
                        event.path=photourl;
                        EventBus.getDefault().post(event);

                        // The removals must happen before notifyDataSetChanged, so the rebuilt
                        // pager sees the new count and the matching fragments; urldata is removed
                        // by value, while list and fragmentList are removed by index.
                        urldata.remove(photourl);
                        list.remove(index);

                        mAdapter.removeFragment(index);
                        mAdapter.notifyDataSetChanged();
                        // The indicator is recomputed from the pager's current item because no
                        // page-selected event may fire after the rebuild.
                        CharSequence text = getString(R.string.viewpager_indicator, mPager.getCurrentItem() + 1, mPager.getAdapter().getCount());
                        indicator.setText(text);
                        // Removing the last picture leaves nothing to show, so the activity
                        // closes.
                        if (urldata.size() == 0) {
                            finish();
                        }
                    } else {
                        Utils.getInstance().showTextToast("删除失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
