/*
 * Shows an achievement popup in one of three forms and can render part of it to an image for
 * sharing. Callers set the data with setData, the form with setDialogType and, optionally, the
 * listeners before the dialog is first shown, because onCreate picks the layout once and initViews
 * reads them once. The one-step and detail forms fill a detail card and build a two-page strip of
 * share targets. Tapping a target reaches onClick, which forwards its id once an image has loaded.
 * captureImage writes the bitmap_container view as a JPEG to the app's temp folder.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.setting.dynamicshare.mode.DynamicShareModel;
import com.evbevio.cyrivel.adapter.ViewPagerAdapter;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.AchievementInfo;
import com.evbevio.cyrivel.model.ShareGridItemInfo;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundAngleLinearLayout;
import com.evbevio.cyrivel.view.view.indicator.CirclePageIndicator;

import java.io.File;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 此Dialog为成就系统通用的Dialog
 * 包括 一步成就页面 和 多步成就页面，多步成就没有分享功能。
 */
public class AchievementDialog extends Dialog implements View.OnClickListener {


  /***********************************
   * 用常量标识不同弹窗
   ***********************************/
  public static final String DIALOGTYPE = "DIALOGTYPE";     //用于标识Dialog的类型。
  /** 成就类型为:一步成就 */
  public static final int ACHIEVEMENT_ONE = 0;
  /** 成就类型为:多步成就 */
  public static final int ACHIEVEMENT_SEVERAL = 1;
  /** 成就类型为:点击详情查看的成就 */
  public static final int ACHIEVEMENT_DETAIL = 3;

  /** 成就信息*/
  private AchievementInfo mData;

  /** 成就弹窗上下文*/
  private Context mContext;

  /** 成就弹窗的消息监听器*/
  private OnDialogResultListener onDialogClickListener;

  /** 成就弹窗的点击监听器*/
  private View.OnClickListener mOnclickLisnener;

  /** 弹窗类型 */
  private int dialogType = ACHIEVEMENT_ONE;

  /** 本地图片的地址 */
  private String localShareImage;

  /**
   * Share targets for the two pages of the share strip; setViewpageItem turns each entry into a
   * tappable item whose view id is the entry's id.
   */
  private AbstractList<ShareGridItemInfo> mFirstPageItemInfo = new ArrayList<>();
  private AbstractList<ShareGridItemInfo> mSecondPageItemInfo = new ArrayList<>();
  /**
   * Ids that achieveClick forwards to OnDialogResultListener; a clicked id not listed here is
   * ignored.
   */
  private int[] mIds = new int[]{R.id.button_check_achievements_detail, R.id.text_detail, R.id.grid_item_qq, R.id.grid_item_qzone,
      R.id.grid_item_weibo, R.id.grid_item_wx, R.id.grid_item_wx_circle,R.id.grid_item_tuyou,R.id.grid_item_tuyou_circle};


  public AchievementDialog(Context context) {
    super(context);
    init(context);
  }

  public AchievementDialog(Context context, int theme) {
    super(context, theme);
    init(context);
  }

  private void init(Context context) {
    mContext = context;
  }

  /**
   * 为弹窗设置需要的数据
   * @param data 成就信息
   */
  public void setData(AchievementInfo data) {
    mData = data;
  }

  public int getDialogType() {
    return dialogType;
  }

  /**
   * 设置弹窗的样式
   * @param dialogType 弹窗类型 对应的常量
   *
   *  @see AchievementDialog#ACHIEVEMENT_ONE
   *  @see AchievementDialog#ACHIEVEMENT_SEVERAL
   *  @see AchievementDialog#ACHIEVEMENT_DETAIL
   */
  public void setDialogType(int dialogType) {
    this.dialogType = dialogType;
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // With no data the dialog gets no content view and shows only the toast; returning here keeps
    // initViews from reading a null mData.
    if (mData == null) {
      Toast.makeText(mContext, mContext.getString(R.string.achievement_error), Toast.LENGTH_SHORT).show();
      return;
    }
    // Any other type, including ACHIEVEMENT_DETAIL, uses the new-achievements layout.
    if (dialogType == ACHIEVEMENT_SEVERAL) {
      setContentView(R.layout.dialog_get_several_achievements);
    } else {
      setContentView(R.layout.dialog_get_new_achievements);
    }
    initViews();
  }

  /**
   * 将 bitmap_container 视图转换为图片并保存到本地临时目录
   * @param shareImgCallback  成功时回调图片和本地路径，失败时回调 onFail
   */
  public void captureImage(ImageUtil.LoadAcheveShareImgCallback shareImgCallback) {
    // Reports failure when the current layout has no bitmap_container, for example before onCreate
    // has set content.
    View view = findViewById(R.id.bitmap_container);
    if (view == null) {
      shareImgCallback.onFail();
      return;
    }
    Bitmap bitmap = convertViewToBitmap(view);
    if (bitmap != null) {
      File path = FileAccessUtils.getAppTemp();
      // A random UUID name keeps each capture from overwriting an earlier file in the temp folder.
      File file = new File(path, UUID.randomUUID().toString() + ".jpg");
      try {
        ImageUtil.saveBitmapToFile(bitmap, file);
        // Stored before the callback runs, so localShareImage already holds the path inside
        // onSuccess.
        localShareImage = file.getAbsolutePath();
        shareImgCallback.onSuccess(bitmap, localShareImage);
      } catch (IOException e) {
        e.printStackTrace();
        shareImgCallback.onFail();
      }
    } else {
      shareImgCallback.onFail();
      LogUtil.e(getClass().getSimpleName(), "getDrawingCache failed,the capture bitmap is null");
    }
  }

  /**
   * Convert View to bitmap.
   */
  private Bitmap convertViewToBitmap(View v) {
    // Measures at exactly the current width and lets the height fit its content up to the current
    // height, then lays the view out from the origin so the drawing cache matches those bounds.
    v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.AT_MOST));
    v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    v.buildDrawingCache();
    // The cache can be null, which captureImage reports through onFail.
    Bitmap bitmap = v.getDrawingCache();
    return bitmap;
  }

  /**
   * 所有的View初始化
   */
  private void initViews() {
    //根据隐私设置显示成就描述
    TextView text_describe = (TextView) findViewById(R.id.text_describe);
    // The description shows only when the privacy check allows it; a layout without text_describe
    // is left alone.
    if (text_describe != null && DynamicShareModel.isUserPrivacyAchieve(mContext)) {
      text_describe.setVisibility(View.VISIBLE);
    } else if (text_describe != null) {
      text_describe.setVisibility(View.GONE);
    }
    TextView text_tittle = (TextView) findViewById(R.id.text_tittle);
    ImageView image_achieve = (ImageView) findViewById(R.id.image_achieve);

    //多步成就展示页面
    if (dialogType == ACHIEVEMENT_SEVERAL) {
      // The several-steps form uses the content text as its title and does not build the share
      // strip or detail card.
      View btn_achieve_detail = findViewById(R.id.button_check_achievements_detail);
      text_tittle.setText(mData.getContent());
      // The detail button gets a listener only if setOnclickLisnener was called before the dialog
      // was created.
      if (mOnclickLisnener != null) {
        btn_achieve_detail.setOnClickListener(mOnclickLisnener);
      }
      ImgLoader.display(mContext, false, R.drawable.icon_achievement_several, R.drawable.icon_achievement_several,
          mData.getPic(), image_achieve,listener);

      //一步成就展示或点击图标查看的成就
    } else {
      // The share lists must be filled before initViewpage builds pages from them.
      initViewpageItem();
      initViewpage();
      //一步成就页面
      if (dialogType == ACHIEVEMENT_ONE) {
        TextView text_detail = (TextView) findViewById(R.id.text_detail);
        TextView text_achievement_msg = (TextView) findViewById(R.id.text_achievement_msg);
        if (mOnclickLisnener != null) {
          text_detail.setOnClickListener(mOnclickLisnener);
        }
        text_tittle.setText(mData.getDesct());
        text_achievement_msg.setText(mData.getName());
        ImgLoader.display(mContext, false, R.drawable.icon_achievement_default,
            R.drawable.icon_achievement_default, mData.getPic(), image_achieve,listener);
        setAchieveDetail();

      } else {
        //设置为从外面点击图标的成就时加载的页面
        findViewById(R.id.ll_share_root).setVisibility(View.GONE);
        // Any type other than ACHIEVEMENT_ONE and ACHIEVEMENT_SEVERAL ends here, with the share
        // area hidden and only the detail card filled.
        setAchieveDetail();
      }
    }

    //设置成就弹窗的样式
    Window dialogWindow = getWindow();
    if (dialogWindow != null) {
      WindowManager.LayoutParams params = getWindow().getAttributes();
      // Fixes the width at 320 dp converted to pixels for the screen density; the transparent
      // background lets the layout's own shape show.
      params.width = Utils.dip2px(mContext, 320);
      dialogWindow.setAttributes(params);
      dialogWindow.setBackgroundDrawable(new ColorDrawable(
          Color.TRANSPARENT));
    }

  }
  /**
   * Set true by listener when any image loaded through it completes and never reset, so one
   * finished load unlocks share clicks.
   */
  boolean isImageLoadingComplete = false;
  /**
   * Passed to every ImgLoader.display call in this dialog; an error alone does not set the flag.
   */
  ImgLoader.ImgLoaderLoadingListener listener =new ImgLoader.ImgLoaderLoadingListener() {
    @Override
    public void onError() {

    }

    @Override
    public void onComplete() {
      isImageLoadingComplete = true;
    }
  };

  /**
   * 设置成就的详细信息
   */
  private void setAchieveDetail() {
    ImageView image_detail_achieve = (ImageView) findViewById(R.id.image_detail_achieve);
    TextView text_detail_tittle = (TextView) findViewById(R.id.text_detail_tittle);
    TextView textnumberofpeople = (TextView) findViewById(R.id.text_number_of_people);
    TextView text_lands = (TextView) findViewById(R.id.text_lands);
    //数据设置
    textnumberofpeople.setText(mData.getAchieveEdPerson());
    text_lands.setText(mData.getName());
    RoundAngleLinearLayout rl_share_root = (RoundAngleLinearLayout) findViewById(R.id.rl_share_root);
    rl_share_root.setRoundLayoutRadius(12);

    text_detail_tittle.setText(mData.getDesct());
    ImgLoader.display(mContext, false, R.drawable.icon_achievement_corver_default,
        R.drawable.icon_achievement_corver_default, mData.getAchieveImage(), image_detail_achieve, listener);
  }

  /**
   * ViewPaper 页面初始化
   */
  private void initViewpage() {
    // Wraps the two share lists in LinearLayout pages for the pager, and ties the circle indicator
    // to the pager so it tracks the current page.
    ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_share);
    ArrayList<View> viewpagers = new ArrayList<>();
    LinearLayout firstPage = new LinearLayout(mContext);
    LinearLayout secondPage = new LinearLayout(mContext);
    setViewpageItem(firstPage, mFirstPageItemInfo);
    setViewpageItem(secondPage, mSecondPageItemInfo);
    viewpagers.add(firstPage);
    viewpagers.add(secondPage);
    ViewPagerAdapter adapter = new ViewPagerAdapter(viewpagers);
    viewPager.setAdapter(adapter);
    CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
    indicator.setViewPager(viewPager);
  }

  /**
   * 设置Viewpage每一项的属性
   */
  private void setViewpageItem(LinearLayout linearLayout, List<ShareGridItemInfo> info) {
    linearLayout.setHorizontalGravity(Gravity.NO_GRAVITY);
    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    for (int index = 0; index < info.size(); index++) {
      ShareGridItemInfo shareGridItemInfo = info.get(index);
      View shareItem = getLayoutInflater().inflate(R.layout.item_share_achievement, null);
      TextView text_share_name = (TextView) shareItem.findViewById(R.id.text_share_name);
      ImageView image_share_icon = (ImageView) shareItem.findViewById(R.id.image_share_icon);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
      shareItem.setId(shareGridItemInfo.getId());
      text_share_name.setText(shareGridItemInfo.getName());
      image_share_icon.setImageResource(shareGridItemInfo.getImgId());
      shareItem.setOnClickListener(this);
      linearLayout.addView(shareItem, layoutParams);
      // Re-read after addView so the params attached to the child are changed; each item after the
      // first gets a 20 dp left gap, so four items sit 0, 20, 20 and 20 dp from their left
      // neighbour.
      layoutParams = (LinearLayout.LayoutParams) shareItem.getLayoutParams();
      if (index > 0) {
        layoutParams.leftMargin = Utils.dip2px(mContext, 20);
        shareItem.setLayoutParams(layoutParams);
      }
      linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    }
  }

  /**
   * Puts four targets on the first page and three on the second, each with the view id that
   * achieveClick checks against mIds.
   */
  private void initViewpageItem() {
    mFirstPageItemInfo.add(new ShareGridItemInfo(R.drawable.icon_achievement_tuyou_nomal,"途友",R.id.grid_item_tuyou));
    mFirstPageItemInfo.add(new ShareGridItemInfo(R.drawable.icon_share_dynamic,"动态",R.id.grid_item_tuyou_circle));
    mFirstPageItemInfo.add(new ShareGridItemInfo(R.drawable.icon_share_wechat,"微信",R.id.grid_item_wx));
    mFirstPageItemInfo.add(new ShareGridItemInfo(R.drawable.icon_friendship,"朋友圈",R.id.grid_item_wx_circle));

    mSecondPageItemInfo.add(new ShareGridItemInfo(R.drawable.icon_qq,"QQ",R.id.grid_item_qq));
    mSecondPageItemInfo.add(new ShareGridItemInfo(R.drawable.icon_qzone,"QQ空间",R.id.grid_item_qzone));
    mSecondPageItemInfo.add(new ShareGridItemInfo(R.drawable.icon_share_weibo,"新浪微博",R.id.grid_item_weibo));
  }

  /**
   * Receives the id of the tapped share target; without it a share tap only dismisses the dialog.
   */
  public void setOnDialogClickListener(OnDialogResultListener onDialogClickListener) {
    this.onDialogClickListener = onDialogClickListener;
  }

  /**
   * Given to the detail button or the detail text, depending on the form, and only if set before
   * the dialog is created.
   */
  public void setOnclickLisnener(View.OnClickListener mOnclickLisnener) {
    this.mOnclickLisnener = mOnclickLisnener;
  }

  @Override
  public void onClick(View v) {
    if (onDialogClickListener != null) {
      // Until an image has loaded, a tap shows a loading toast instead of forwarding the id;
      // either way the dialog is dismissed next.
      if (isImageLoadingComplete) {
        achieveClick(v.getId());
      } else {
        Toast.makeText(mContext, "图片加载中。。。", Toast.LENGTH_SHORT).show();
      }
    }
    dismiss();
  }

  private void achieveClick(int id) {
    // Scans mIds in order; the first match forwards the id and stops the loop.
    for (int i : mIds) {
      if (id == i) {
        onDialogClickListener.onDialogShareitemClick(id);
        break;
      }
    }
  }

  /**
   * The caller implements this to act on the chosen share target, identified by the view id of the
   * tapped item.
   */
  public interface OnDialogResultListener {
    public void onDialogShareitemClick(int id);
  }
}
