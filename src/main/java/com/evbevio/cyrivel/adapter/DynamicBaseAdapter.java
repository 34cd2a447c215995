/*
 * Backs a list of DynamicInfoDB feed items by mapping each item's numeric dynamic type to an
 * ItemType view type and routing getView to one abstract builder per type, which a subclass
 * supplies. The class also holds helpers the builders share: formatting a comment count, packing
 * an item and its invite into a Dynamic_info, posting a like and reporting the outcome through
 * SupperClickListener, a three-stage like animation, loading a plain or blurred background from a
 * comma-separated URL list, and starting the detail screens. The item list, context, current user
 * id and screen width are fixed in the constructor and read by all of these.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.base.Constants;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.diary.DiaryMomentDetailActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryStoryDetailActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.DynamicDetailActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.DynamicExtInvite;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.DynamicSupper;
import com.evbevio.cyrivel.model.Dynamic_info;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A subclass must implement every getViewFor hook, because getView calls exactly one of them per
 * row and returns whatever view it builds.
 */
abstract class DynamicBaseAdapter extends BaseAdapter {
    /**
     * The list is held by reference, so a caller that keeps the passed list and changes it must
     * call notifyDataSetChanged for the rows to follow.
     */
    private List<DynamicInfoDB> mDataList;
    protected Context context;
    protected String userId;
    int itemImageWidth;
    /**
     * This is 80 dp converted to pixels, computed once per adapter instance when the field is
     * initialised.
     */
    final int ITEM_IMAGE_DEFAULT_WIDTH = Utils.Dp2Px(80.0f);

    protected int screenWidth;

    DynamicBaseAdapter(Context context, List<DynamicInfoDB> list) {
        this.context = context;
        // A null list becomes an empty list, so getCount returns 0 instead of throwing.
        if (list == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList = list;
        }
        // The user id and screen width are read once here, so a later login change or rotation is
        // not reflected in an existing adapter.
        userId = UserConfig.getInstance().getUserId();
        screenWidth = Utils.getScreenWidth(context);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public DynamicInfoDB getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The list keeps one recycle pool per type in the range 0 to TYPE_COUNT_LAST minus 1, so
        // every type returned below must stay under this value.
        return ItemType.TYPE_COUNT_LAST;
    }

    @Override
    public int getItemViewType(int position) {
        DynamicInfoDB dynamic = mDataList.get(position);
        // Unmatched codes fall to TYPE_NOT_SUPPORT, which is -1, the same value as
        // Adapter.IGNORE_ITEM_VIEW_TYPE, so the list does not recycle those rows.
        int type = ItemType.TYPE_NOT_SUPPORT;
        // Several server codes share one layout: 0, 5 and 8 use the image-and-text row, 1 to 4 use
        // the text row, and 9 and 27 use the diary row. Code 16 has no case and ends in the
        // default.
        switch (dynamic.getDynamicType()) {
            case 0:
            case 5:
            case 8:
                type = ItemType.TYPE_STATUS_IMG_TXT;//图片文字状态
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                type = ItemType.TYPE_TEXT;//文本状态
                break;
            case 6:
                type = ItemType.TYPE_TRAVEL_NOTICE;
                break;
            case 7:
                type = ItemType.TYPE_PLAN;
                break;
            case 9:
            case 27:
                type = ItemType.TYPE_DIARY;
                break;
            case 10:
                type = ItemType.TYPE_HOT_AD;
                break;
            case 11:
                type = ItemType.TYPE_INVITE;
                break;
            case 12:
                type = ItemType.TYPE_VIDEO;
                break;
            case 13:
                type = ItemType.TYPE_ACHIEVEMENT;
                break;
            case 14:
                type = ItemType.TYPE_IMPRINT;
                break;
            case 15:
                type = ItemType.TYPE_SIGN;
                break;
            case 17:
                type = ItemType.TYPE_ALBUM;
                break;
            case 18:
                type = ItemType.TYPE_FLY_DATA;
                break;
            case 19:
                type = ItemType.TYPE_MY_TRIP;
                break;
            case 20:
                type = ItemType.TYPE_AUTO_SHARE_WALL;
                break;
            case 21:
                type = ItemType.TYPE_AUTO_SHARE_PLAN;
                break;
            case 22:
                type = ItemType.TYPE_AUTO_SHARE_PASS;
                break;
            case 23:
                type = ItemType.TYPE_AUTO_SHARE_MILEAGE;
                break;
            case 24:
                type = ItemType.TYPE_AUTO_SHARE_CREATE_TRIP;
                break;
            case 25:
                type = ItemType.TYPE_AUTO_SHARE_PHOTO;
                break;
            case 26:
                type = ItemType.TYPE_AUTO_SHARE_ACHIEVEMENT;
                break;
            case 28:
                type = ItemType.TYPE_TRIP;
                break;
            case 29:
                type = ItemType.TYPE_H5_IMAGE;
                break;
            default:
                type = ItemType.TYPE_NOT_SUPPORT;
                break;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DynamicInfoDB dynamic = getItem(position);

        // The view type is worked out again here so that getView and the list's recycling agree on
        // which builder owns the row; a reused convertView therefore always comes from the same
        // type.
        switch (getItemViewType(position)) {
            case ItemType.TYPE_TEXT:
                convertView = getViewForText(convertView, position, dynamic);
                break;
            case ItemType.TYPE_STATUS_IMG_TXT:
                convertView = getViewForStatusImgTxt(convertView, position, dynamic);
                break;
            case ItemType.TYPE_TRAVEL_NOTICE:
                convertView = getViewForTravelNotice(convertView, position, dynamic);
                break;
            case ItemType.TYPE_INVITE:
                convertView = getViewForInvite(convertView, position, dynamic);
                break;
            case ItemType.TYPE_DIARY:
                convertView = getViewForDiaryMomentOrStory(convertView, position, dynamic);
                break;
            case ItemType.TYPE_PLAN:
                convertView = getViewForPlan(convertView, position, dynamic);
                break;
            case ItemType.TYPE_HOT_AD:
                convertView = getViewForHotAd(convertView, position, dynamic);
                break;
            case ItemType.TYPE_VIDEO:
                convertView = getViewForVideo(convertView, position, dynamic);
                break;
            case ItemType.TYPE_ALBUM:
                convertView = getViewForAlbum(convertView, position, dynamic);
                break;
            case ItemType.TYPE_IMPRINT:
                convertView = getViewForImprint(convertView, position, dynamic);
                break;
            case ItemType.TYPE_SIGN:
                convertView = getViewForSign(convertView, position, dynamic);
                break;
            case ItemType.TYPE_FLY_DATA:
                convertView = getViewForFlyData(convertView, position, dynamic);
                break;
            case ItemType.TYPE_ACHIEVEMENT:
                convertView = getViewForAchievement(convertView, position, dynamic);
                break;
            case ItemType.TYPE_MY_TRIP:
                convertView = getViewForMyTrip(convertView, position, dynamic);
                break;
            case  ItemType.TYPE_H5_IMAGE:
                convertView = getViewForH5Image(convertView, position, dynamic);
                break;
            case  ItemType.TYPE_TRIP:
                convertView = getViewForTrip(convertView, position, dynamic);
                break;
            case ItemType.TYPE_AUTO_SHARE_WALL:
                convertView = getViewForAutoShareWall(convertView, position, dynamic);
                break;
            case ItemType.TYPE_AUTO_SHARE_PLAN:
                convertView = getViewForAutoSharePlan(convertView, position, dynamic);
                break;
            case ItemType.TYPE_AUTO_SHARE_PASS:
                convertView = getViewForAutoSharePass(convertView, position, dynamic);
                break;
            case ItemType.TYPE_AUTO_SHARE_MILEAGE:
                convertView = getViewForAutoShareMileage(convertView, position, dynamic);
                break;
            case ItemType.TYPE_AUTO_SHARE_CREATE_TRIP:
                convertView = getViewForAutoShareCreateTrip(convertView, position, dynamic);
                break;
            case ItemType.TYPE_AUTO_SHARE_PHOTO:
                convertView = getViewForAutoSharePhoto(convertView, position, dynamic);
                break;
            case ItemType.TYPE_AUTO_SHARE_ACHIEVEMENT:
                convertView =  getViewForAutoShareAchievement(convertView, position, dynamic);
                break;
            // Every code without its own case, including -1, is drawn by getViewForNotSupport, so
            // a subclass can show a placeholder instead of failing.
            default:
                convertView =  getViewForNotSupport(convertView, position, dynamic);
        }


        return convertView;
    }


    /**
     * Each hook receives the recycled view, which may be null, together with the row position and
     * item, and must return the view to display.
     */
    protected abstract View getViewForText(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForStatusImgTxt(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForTravelNotice(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForInvite(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForPlan(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForHotAd(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForVideo(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForAchievement(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForDiaryMomentOrStory(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForAlbum(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForImprint(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForSign(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForNotSupport(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForFlyData(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForMyTrip(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForH5Image(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForTrip(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForAutoShareWall(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForAutoSharePlan(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForAutoSharePass(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForAutoShareMileage(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForAutoShareCreateTrip(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForAutoSharePhoto(View convertView, int position, DynamicInfoDB dynamicInfoDB);

    protected abstract View getViewForAutoShareAchievement(View convertView, int position, DynamicInfoDB dynamicInfoDB);


    /**
     * The values 0 to 22 index the recycle pools; a new type needs a value below TYPE_COUNT_LAST,
     * a case in getItemViewType, a case in getView and a new hook.
     */
    class ItemType {
        /**
         * This is one more than the 23 values that are actually used, so one pool stays empty.
         */
        final static int TYPE_COUNT_LAST = 24;
        final static int TYPE_TEXT = 0; //无地址文本状态
        final static int TYPE_STATUS_IMG_TXT = 1;   // 图片+文字状态
        final static int TYPE_TRAVEL_NOTICE = 2; //出游公告
        final static int TYPE_INVITE = 3; //邀请
        final static int TYPE_PLAN = 4;//计划
        final static int TYPE_DIARY = 5;//故事、瞬间（大图）
        final static int TYPE_HOT_AD = 6; //热门(推广)，广告  体验号（效果等同于广告）  Type
        final static int TYPE_VIDEO = 7;//视频状态
        final static int TYPE_ACHIEVEMENT = 8;//成就（成就状态、段位、里程）
        final static int TYPE_IMPRINT = 9;//印记状态
        final static int TYPE_SIGN = 10;//签名状态
        final static int TYPE_ALBUM = 11;//相册或者公告
        final static int TYPE_FLY_DATA = 12;//飞行数据
        final static int TYPE_MY_TRIP = 13;//我的行程
        final static int TYPE_H5_IMAGE = 14;
        final static int TYPE_TRIP = 15;//约人  活动
        final static int TYPE_AUTO_SHARE_WALL = 16;//自动分享墙
        final static int TYPE_AUTO_SHARE_PLAN = 17;//自动分享计划
        final static int TYPE_AUTO_SHARE_PASS = 18;//自动分享勋章
        final static int TYPE_AUTO_SHARE_MILEAGE = 19;//自动分享里程
        final static int TYPE_AUTO_SHARE_CREATE_TRIP = 20;//自动分享新建瞬间
        final static int TYPE_AUTO_SHARE_PHOTO = 21;//自动分享上传照片
        final static int TYPE_AUTO_SHARE_ACHIEVEMENT=22;
        final static int TYPE_NOT_SUPPORT = -1; //不匹配

    }

    /**
     * 更新评论数 ui
     */
    void updateCommentUi(TextView tt, int commentsNum, String tip) {
        // A negative count is treated as 0. For example, -2 shows the tip, 0 shows the tip, 37
        // shows "37", and 1000 shows the overflow string.
        if (commentsNum < 0) {
            commentsNum = 0;
        }
        if (commentsNum == 0) {
            tt.setText(tip);
        } else if (commentsNum > 999) {
            tt.setText(context.getString(R.string.supper_count_overflow));
        } else {
            tt.setText(String.valueOf(commentsNum));
        }
    }

    /**
     * The invite is dereferenced without a check, so it must be non-null. Numeric fields are
     * turned into strings because Dynamic_info stores them as text.
     */
    @NonNull
    Dynamic_info getDynamic_info(DynamicInfoDB dynamic, DynamicExtInvite invite) {
        // inv 封装
        Dynamic_info info = new Dynamic_info();
        info.setInvId(String.valueOf(dynamic.getExtId()));
        info.setUserId(String.valueOf(dynamic.getUserId()));
        info.setTitle(dynamic.getContent());
        info.setTime(dynamic.getCreateTime());

        // Address, start time, inviter sex and pay type come from the invite, while everything
        // else comes from the feed item.
        info.setAddrss(invite.getAddress());
        info.setDate(invite.getBeginTime());
        info.setInviterSex(invite.getInviterSex());
        info.setPayType(String.valueOf(invite.getPayType()));

        // user 封装
        info.setTargetArea(dynamic.getDestination());
        info.setHeadphoto(dynamic.getHeadIcon());
        info.setNickname(dynamic.getNickName());
        info.setSex(dynamic.getSex());

        info.setCommentNum(String.valueOf(dynamic.getCommentsNumber()));
        info.setPicter(dynamic.getImageCollection());
        info.setLevel(String.valueOf(dynamic.getLev()));
        info.setCelebrityMedal(String.valueOf(dynamic.getCelebrityMedal()));

        info.setIsCollect(String.valueOf(dynamic.getCollectState()));
        info.setIsDelete(dynamic.getDeleteState());

        return info;
    }

    /**
     * This posts a like or an unlike for the item. The server is told the item's current great
     * state, and on success the listener is chosen from that same state.
     */
    void dynamicSupper(final DynamicInfoDB dynamicInfo, final int position, final TextView supper, final SupperClickListener listener) {
        try {
            // If the stored user id is null or not numeric, parseInt throws here, the outer catch
            // only logs it, and no request is sent.
            DynamicSupper info = new DynamicSupper(dynamicInfo.getId(), dynamicInfo.getUserId(),
                    Integer.parseInt(userId), UserConfig.getInstance().getNickName(), String.valueOf(dynamicInfo.getGreatState()));
            String url = "https://api.social.example/app/v2/greate/insertGreateInfo";
            // The callback runs after the request completes, so dynamicInfo and position must
            // still describe the same row by then.
            APIClient.post(url, info, new RequestCallBackChild() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                    // The like control is made clickable again before the body is parsed, so a
                    // malformed response cannot leave it disabled.
                    supper.setClickable(true);
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        int resultCode = jsonObject.optInt("resultCode");
                        LogUtil.i("cyrivel", "resultCode=" + resultCode);
                        // Only result code 10000 changes anything through the listener. Codes
                        // 9999, 30010, 11999 and 9989 show a toast, and any other code does
                        // nothing.
                        switch (resultCode) {
                            case 10000: {

                                // 点赞 operand 当前点赞状态，0 ->点赞 1->取消点赞
                                if (dynamicInfo.getGreatState() == 0) {
                                    listener.supperSuccess(dynamicInfo, position);

                                } else if (dynamicInfo.getGreatState() == 1) {
                                    listener.cancelSupperSuccess(dynamicInfo, position);
                                }
                                break;
                            }

                            case 9999:
                                Utils.getInstance().showTextToast(R.string.tip_server_fail);
                                break;

                            case 30010: {
                                // 你操作的频率过快,请稍后再试!
                                Utils.getInstance().showTextToast("你操作的频率过快,请稍后再试!");
                                break;
                            }

                            case 11999: {
                                // 重复点赞
                                Utils.getInstance().showTextToast("不可重复点赞");
                                break;
                            }

                            case 9989: {
                                Utils.getInstance().showTextToast("你不能对该用户进行点赞!");
                                break;
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Utils.getInstance().showTextToast(R.string.tip_server_fail);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    super.onFailure(e, s);
                    // On a network failure the control is re-enabled after the toast, just as in
                    // onSuccess.
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                    supper.setClickable(true);
                }
            });
        } catch (Exception e) {

            LogUtil.i(e.toString());
        }
    }

    /**
     * 点赞动画效果
     * 点赞
     *
     * @param view 点赞drawable的容器布局,用于设置动画参数
     */
    protected void startAnimation(final View view) {
        // Stage one shrinks the view from full size to 0.2 around its centre, because both pivots
        // are RELATIVE_TO_SELF 0.5.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.2f,
                1.0f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The three stages last 144, 234 and 90 ms, for a total of 468 ms before the view is
        // enabled again.
        scaleAnimation.setDuration(144);
        // fillAfter holds each stage's end scale, so the view does not snap back to 1.0 between
        // stages.
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view is disabled during the whole sequence so that repeated taps cannot
                // restart it midway.
                view.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Stage two is created only when stage one ends, and it grows the view from 0.2 to
                // 1.5, past its normal size.
                ScaleAnimation scaleAnimationOut = new ScaleAnimation(0.2f, 1.5f,
                        0.2f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimationOut.setFillAfter(true);
                scaleAnimationOut.setDuration(234);
                scaleAnimationOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Stage three brings the view back from 1.5 to 1.0.
                        ScaleAnimation scaleAnimationNormal = new ScaleAnimation(1.5f,
                                1f, 1.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimationNormal.setDuration(90);
                        scaleAnimationNormal.setFillAfter(true);
                        view.setAnimation(scaleAnimationNormal);
                        scaleAnimationNormal.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Only the end of the last stage re-enables the view, so it stays
                                // disabled if an earlier stage is cancelled.
                                view.setEnabled(true);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        scaleAnimationNormal.start();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.setAnimation(scaleAnimationOut);
                scaleAnimationOut.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.setAnimation(scaleAnimation);
        scaleAnimation.start();
    }

    /**
     * These methods are called from dynamicSupper after a successful like or unlike. Each one
     * writes the list's current item at that position back into the same slot.
     */
    class SupperClickListener {
        void supperSuccess(DynamicInfoDB dynamicInfo, int position) {
            DynamicInfoDB dynamic = getItem(position);
            mDataList.set(position, dynamic);
        }

        void cancelSupperSuccess(DynamicInfoDB dynamicInfo, int position) {
            DynamicInfoDB dynamic = getItem(position);
            mDataList.set(position, dynamic);
        }
    }

    /**
     * 设置背景图片
     *
     * @param imgUrl    图片链接
     * @param iv        背景容器
     * @param colorType 背景滤色，-1 不处理
     */
    void setItemBackground(int colorType, String imgUrl, ImageView iv) {
        // The default blur radius is Constants.BLUR_RADUS; use the four-argument form with a
        // negative radius to load the image without blur.
        setItemBackground(colorType, imgUrl, iv, Constants.BLUR_RADUS);
    }


    void setItemBackground(int colorType, String imgUrl, ImageView iv, int blurRadus) {

        // A colorType of -1 means no filter is set, and any filter already on a recycled ImageView
        // is left in place.
        if (colorType != -1) {
            iv.setColorFilter(colorType);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            // Only the first entry of a comma-separated URL list is shown; for example,
            // "a.jpg,b.jpg" loads a.jpg.
            final String[] picList = imgUrl.split(",");
            // split drops trailing empty strings, so an input such as "," or ",," gives an empty
            // array and shows the error drawable.
            if (picList.length > 0) {
                // A negative radius skips blurring; zero or more goes through displayBlur.
                if (blurRadus < 0) {
                    ImgLoader.display(context, picList[0], iv);
                } else {
                    ImgLoader.displayBlur(context, blurRadus, iv, picList[0]);
                }
            } else {
                iv.setImageResource(R.drawable.ic_error);
            }
        } else {
            iv.setImageResource(R.drawable.ic_error);
        }
    }

    /**
     * 跳转动态详情
     *
     * @param isComment 是否打开评论编辑框
     * @param postion   所点击动态的位置索引
     */
    void jumpToDynamicDetail(boolean isComment, int postion, int id) {
        // The detail screen reads the position and id extras; isComment tells it whether to open
        // the comment editor straight away.
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra("position", postion);
        intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id", id);
        intent.putExtra("isComment", isComment);
        context.startActivity(intent);
    }


    /**
     * 跳转到瞬间 故事详情页
     *
     * @param dynamicType 动态类型
     * @param dynamicId   日记 id
     * @param dynamicExtId 日记
     */
    void jumpToDiaryDetail( int dynamicType, String dynamicId, int dynamicExtId,int id) {
        // A dynamicType of 0 opens the story detail, and its last argument depends on id; any
        // other type opens the moment detail with 1.
        if (dynamicType == 0) {
            // Only an id of exactly 9 passes 0; every other id passes 1.
            if(id == 9){
                DiaryStoryDetailActivity.actionStart(context, dynamicId, dynamicExtId, 0);
            }else {
                //在瞬间中点击故事进入故事详情页
                DiaryStoryDetailActivity.actionStart(context, dynamicId, dynamicExtId, 1);
            }
        } else {
            //动态瞬间详情页，
            DiaryMomentDetailActivity.actionStart(context, dynamicId, dynamicExtId, 1);
        }
    }


}
