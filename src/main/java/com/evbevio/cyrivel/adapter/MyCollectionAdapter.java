/*
 * Shows a list of collected items of several kinds, each row built from one
 * CollectionModel.ResultBean. getView reuses row views through ViewHolder and picks a binder by
 * the item's type code. Each binder except the one for type 1 copies author and image fields from
 * its own bean into a new PersonalDynamicBean stored on the item. setCommontView then fills the
 * shared parts of the row, and the binder sets the title, description and label last. Editing mode
 * lives in isEditing, and each item's select flag lives on the item itself; setEditing changes
 * both and redraws.
 */
package com.evbevio.cyrivel.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.removed.mytrip.TripInfo;
import com.evbevio.cyrivel.config.TripItemConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.CollectionModel;
import com.evbevio.cyrivel.model.SFCarInfoModel;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.XTAvatarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyCollectionAdapter extends BaseAdapter{

    private static final int TYPE_COUNT = 9;
    /**
     * Held as passed in, not copied; the binders also replace each item's PersonalDynamic every
     * time its row is drawn.
     */
    private ArrayList<CollectionModel.ResultBean> mDatas ;
    private Activity activity;
    /**
     * Read by setCommontView to show the select icon and to turn the avatar click on or off.
     */
    private boolean isEditing = false;
    /**
     * Parses collectCreateTime; the trailing "0" is a literal, so a value must end in seconds
     * followed by ".0" to parse, and a value without it throws ParseException.
     */
    private SimpleDateFormat sdf;


    public MyCollectionAdapter(Activity activity, ArrayList<CollectionModel.ResultBean> mDatas, int offset) {
        this.sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0", Locale.getDefault());
        this.activity = activity;
        this.mDatas = mDatas;
    }

    public boolean isEditing() {
        return isEditing;
    }

    /**
     * Entering editing marks every item selected and leaving clears every flag; selectAll also
     * triggers the redraw.
     */
    public void setEditing(boolean editing) {
        isEditing = editing;
        selectAll(editing);
    }

    /**
     * Scans the whole list on each call; an empty list gives 0.
     */
    public int getSelectCount() {
        int count = 0;
        for (CollectionModel.ResultBean collectionData : mDatas) {
            if (collectionData.isSelect()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Toggles one item's flag; position must lie in 0..size-1 or get throws, and the whole list is
     * redrawn.
     */
    public void select(int position) {
        mDatas.get(position).setSelect(!mDatas.get(position).isSelect());
        notifyDataSetChanged();
    }

    /**
     * Works on an empty list too, still calling notifyDataSetChanged.
     */
    public void selectAll(boolean isSelected) {
        for (CollectionModel.ResultBean collectionData : mDatas) {
            collectionData.setSelect(isSelected);
        }
        notifyDataSetChanged();
    }


    /**
     * Expects getTravels() to be non-null; its backimage goes into imageCollection, so the
     * comma-split image branch of setCommontView picks the cover.
     */
    private void setArticleType(CollectionModel.ResultBean collectionData, ViewHolder holder){

        CollectionModel.ResultBean.TravelBean  travels = collectionData.getTravels();

        CollectionModel.ResultBean.PersonalDynamicBean fakePersonalDynamic = new CollectionModel.ResultBean.PersonalDynamicBean();

        fakePersonalDynamic.setDelState(travels.getDelState());
        fakePersonalDynamic.setUserId(travels.getUserId());
        fakePersonalDynamic.setNickName(travels.getNickName());
        fakePersonalDynamic.setHeadIcon(travels.getHeadIcon());
        fakePersonalDynamic.setImageCollection(travels.getBackimage());
        fakePersonalDynamic.setCelebrityMedal(travels.getCelebrityMedal());
        fakePersonalDynamic.setSex(travels.getSex());

        // Must come before setCommontView, which reads getPersonalDynamic and returns without
        // doing anything when it is null.
        collectionData.setPersonalDynamic(fakePersonalDynamic);
        setCommontView(collectionData, holder);
        holder.content.setText(travels.getTitle());
        holder.subType.setText("途记");

    }

    /**
     * The images value is stored as imageCollection; setCommontView parses it as a JSON array
     * because this row's type is 7.
     */
    public void setPhotograpType(CollectionModel.ResultBean collectionData, ViewHolder holder){
        CollectionModel.ResultBean.PhotoGraphicBean photoGraphic = collectionData.getPhotoGraphic();

        CollectionModel.ResultBean.PersonalDynamicBean fakePersonalDynamic = new CollectionModel.ResultBean.PersonalDynamicBean();
        fakePersonalDynamic.setDelState(photoGraphic.getState());
        fakePersonalDynamic.setUserId(photoGraphic.getUserId());
        fakePersonalDynamic.setNickName(photoGraphic.getNickName());
        fakePersonalDynamic.setHeadIcon(photoGraphic.getHeadIcon());
        fakePersonalDynamic.setImageCollection(photoGraphic.getImages());
        fakePersonalDynamic.setCelebrityMedal(photoGraphic.getCelebrityMedal());
        fakePersonalDynamic.setSex(photoGraphic.getSex());

        collectionData.setPersonalDynamic(fakePersonalDynamic);
        setCommontView(collectionData, holder);
        holder.content.setText(photoGraphic.getPhotoName());
        // setCommontView has just set the description to INVISIBLE, so making it visible has to
        // happen afterwards.
        holder.contentDesc.setText(String.format(Locale.getDefault(), "%s%s", photoGraphic.getPhotoTime(), "拍摄"));
        holder.contentDesc.setVisibility(View.VISIBLE);
        holder.subType.setText("摄影集");
    }

    /**
     * The img field is copied but not used as the cover: setCommontView chooses a background by
     * myTrip's trip goal for type 8.
     */
    public void setTripType(CollectionModel.ResultBean collectionData, ViewHolder holder){
        CollectionModel.ResultBean.TripBean myTrip = collectionData.getMyTrip();

        CollectionModel.ResultBean.PersonalDynamicBean fakePersonalDynamic = new CollectionModel.ResultBean.PersonalDynamicBean();
        fakePersonalDynamic.setDelState(myTrip.getDelState());
        fakePersonalDynamic.setUserId(myTrip.getUserId());
        fakePersonalDynamic.setNickName(myTrip.getNickName());
        fakePersonalDynamic.setHeadIcon(myTrip.getHeadIcon());
        fakePersonalDynamic.setImageCollection(myTrip.getImg());
        fakePersonalDynamic.setCelebrityMedal(myTrip.getCelebrityMedal());
        fakePersonalDynamic.setSex(myTrip.getSex());

        collectionData.setPersonalDynamic(fakePersonalDynamic);
        setCommontView(collectionData, holder);

        // Gives the origin, a spaced dash, then the destinations joined by TripItemConfig.
        holder.content.setText(myTrip.getFromPlace() + " - " + TripItemConfig.getToPlacesToStr(myTrip.getToPlaceList()));

        String startTime = DateUtil.formatTimeStringMonthAndDay2(myTrip.getBeginDate(), true);
        String endTime = DateUtil.formatTimeStringMonthAndDay2(myTrip.getEndDate(), true);
        // For start "S", end "E", three days and goal text "G" this yields "S - E | 3天 | G".
        String timeAndTheme = String.format(Locale.getDefault(), "%s - %s | %d天 | %s", startTime, endTime, myTrip.getDayCount(), TripItemConfig.getTripGoal(myTrip.getTripGoal()));
        holder.contentDesc.setText(timeAndTheme);
        holder.contentDesc.setVisibility(View.VISIBLE);
        holder.subType.setText("行程");

    }

    /**
     * delState goes through String.valueOf so the PersonalDynamicBean setter gets a String; the
     * medal is always 0 for this type.
     */
    public void setJourneyType(CollectionModel.ResultBean collectionData, ViewHolder holder){
        CollectionModel.ResultBean.CollectTripVo collectTripVo = collectionData.getCollectTripVo();

        CollectionModel.ResultBean.PersonalDynamicBean fakePersonalDynamic = new CollectionModel.ResultBean.PersonalDynamicBean();
        fakePersonalDynamic.setDelState(String.valueOf(collectTripVo.getDelState()));
        fakePersonalDynamic.setUserId(collectTripVo.getUserId());
        fakePersonalDynamic.setNickName(collectTripVo.getNickName());
        fakePersonalDynamic.setHeadIcon(collectTripVo.getHeadIcon());
        fakePersonalDynamic.setImageCollection(collectTripVo.getImage());
        fakePersonalDynamic.setCelebrityMedal(0);
        fakePersonalDynamic.setSex(collectTripVo.getSex());

        collectionData.setPersonalDynamic(fakePersonalDynamic);
        setCommontView(collectionData, holder);

        // Overrides the layout choice setCommontView made from "Y": for this type only "2" shows
        // the delete layout, and every other value, "Y" included, shows the collection layout.
        if(collectionData != null){
            CollectionModel.ResultBean.PersonalDynamicBean personalDynamic = collectionData.getPersonalDynamic();
            if(personalDynamic != null) {
                if (TextUtils.equals(personalDynamic.getDelState(), "2")) {
                    holder.collectionLayout.setVisibility(View.GONE);
                    holder.deleteLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.collectionLayout.setVisibility(View.VISIBLE);
                    holder.deleteLayout.setVisibility(View.GONE);
                }
            }
        }
        holder.content.setText(collectTripVo.getTitle());
        holder.subType.setText( "旅程");
    }

    /**
     * Uses the item's own PersonalDynamic unchanged, so it must be non-null here; setCommontView
     * would return early on null, but getContent would then throw.
     */
    private void setDynamicType(CollectionModel.ResultBean collectionData, ViewHolder holder) {
        CollectionModel.ResultBean.PersonalDynamicBean personalDynamic = collectionData.getPersonalDynamic();
        setCommontView(collectionData, holder);
        String content = personalDynamic.getContent();
        personalDynamic.getDynamicType();

        holder.subType.setText("动态");
        holder.content.setEmojText(content, 20);
    }

    /**
     * The label is set first because setCommontView never touches subType, so the order doesn't
     * matter here.
     */
    private void setInviteType(CollectionModel.ResultBean collectionData, ViewHolder holder){
        holder.subType.setText("邀约");
        CollectionModel.ResultBean.ActivityBean activity = collectionData.getActivity();
        CollectionModel.ResultBean.PersonalDynamicBean fakePersonalDynamic = new CollectionModel.ResultBean.PersonalDynamicBean();
        fakePersonalDynamic.setDelState(activity.getDelState());
        fakePersonalDynamic.setUserId(activity.getUserId());
        fakePersonalDynamic.setNickName(activity.getNickName());
        fakePersonalDynamic.setHeadIcon(activity.getHeadIcon());
        fakePersonalDynamic.setSex(activity.getSex());
        fakePersonalDynamic.setImageCollection(activity.getImageCollection());
        // Any exception during the conversion is logged, and the medal is left unset on the new
        // bean while the rest of the row still renders.
        try {
            fakePersonalDynamic.setCelebrityMedal(Integer.valueOf(activity.getCelebrityMedal()));
        } catch (Exception e) {
            Log.e("", "e=" + e.toString());
        }
        collectionData.setPersonalDynamic(fakePersonalDynamic);
        setCommontView(collectionData, holder);
        holder.content.setEmojText(activity.getTopic(), 20);

    }

    private void setSFCarType(CollectionModel.ResultBean collectionData, ViewHolder holder){

        holder.subType.setText("拼车");
        SFCarInfoModel result = collectionData.getFreeRide();
        CollectionModel.ResultBean.PersonalDynamicBean fakePersonalDynamic = new CollectionModel.ResultBean.PersonalDynamicBean();
        fakePersonalDynamic.setDelState(result.getDelState());
        // The creator's id is used as the author, so the avatar click opens that user's home page.
        fakePersonalDynamic.setUserId(result.getCreateUserId());
        fakePersonalDynamic.setNickName(result.getNickName());
        fakePersonalDynamic.setHeadIcon(result.getHeadIcon());
        fakePersonalDynamic.setImageCollection(result.getImageCollection());
        fakePersonalDynamic.setCelebrityMedal(result.getCelebrityMedal());
        fakePersonalDynamic.setSex(result.getSex());

        collectionData.setPersonalDynamic(fakePersonalDynamic);
        setCommontView(collectionData, holder);

        String depaPlace = result.getDepaPlace();//出发地
        String destPlace = result.getDestPlace();//目的地

        // 途径地
        String viaLandsContent = "";
        // With via points "X" and "Y" the title is "A-X-Y-B"; with only the second, "A-Y-B"; with
        // neither, "A-B".
        if (!TextUtils.isEmpty(result.getViaLandOne()) && !TextUtils.isEmpty(result.getViaLandTwo())) {
            viaLandsContent = "-" + result.getViaLandOne() + "-" + result.getViaLandTwo();
        } else if (!TextUtils.isEmpty(result.getViaLandOne())) {
            viaLandsContent = "-" + result.getViaLandOne();
        } else if (!TextUtils.isEmpty(result.getViaLandTwo())) {
            viaLandsContent = "-" + result.getViaLandTwo();
        }
        holder.content.setText(depaPlace + viaLandsContent + "-" + destPlace );
    }


    @Override
    public int getCount() {
        // Row count follows the list directly, so a change made to it elsewhere shows after the
        // next notifyDataSetChanged.
        return mDatas.size();
    }

    @Override
    public CollectionModel.ResultBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Fills the parts every row type shares. With no PersonalDynamic it returns at once, so a
     * reused view keeps whatever the previous binding showed.
     */
    private void setCommontView(CollectionModel.ResultBean collectionData, ViewHolder holder) {
        CollectionModel.ResultBean.PersonalDynamicBean item = collectionData.getPersonalDynamic();

        if(item==null)
            return;

        // INVISIBLE instead of GONE keeps the row layout the same whether or not a time is shown.
        if (!TextUtils.isEmpty(collectionData.getCollectCreateTime())) {
            holder.tvCollectTime.setVisibility(View.VISIBLE);
            // On a parse failure the trace is printed and the time is hidden for this row.
            try {
                long time = sdf.parse(collectionData.getCollectCreateTime()).getTime();
                String timeStr = DateUtil.formatTimeIgnoreMinute(time);
                holder.tvCollectTime.setText(String.format("收藏于%s", timeStr));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.tvCollectTime.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.tvCollectTime.setVisibility(View.INVISIBLE);
        }

        // Outside editing the icon is GONE and takes no space.
        if (isEditing) {
            holder.imageSelect.setVisibility(View.VISIBLE);
        } else {
            holder.imageSelect.setVisibility(View.GONE);
        }
        // Reset on every bind so a reused row never shows a previous item's description; binders
        // that need it make it visible later.
        holder.contentDesc.setVisibility(View.INVISIBLE);
        // The selected state is applied even when the icon is hidden, so it is already correct
        // when editing turns on.
        holder.imageSelect.setSelected(collectionData.isSelect());
        holder.imageVideoIcon.setVisibility(View.GONE);
        // "Y" swaps the normal content for the delete layout.
        if (TextUtils.equals(item.getDelState(), "Y")) {
            holder.collectionLayout.setVisibility(View.GONE);
            holder.deleteLayout.setVisibility(View.VISIBLE);
        } else {
            holder.collectionLayout.setVisibility(View.VISIBLE);
            holder.deleteLayout.setVisibility(View.GONE);
        }

        String headIcon = item.getHeadIcon();
        holder.avatar.setAvatarWithSex(headIcon, item.getCelebrityMedal(), item.getSex());

        // The listener captures item and opens that user's home page; it is cleared in editing so
        // taps don't navigate and a reused view doesn't keep an old listener.
        if (!isEditing) {
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomePageActivity.actionStart(activity,String.valueOf(item.getUserId()));
                }
            });
        } else {
            holder.avatar.setOnClickListener(null);
        }

        // Picks the cover: dynamicType 19 parses ext as a TripInfo.ListBean and uses its goal
        // background, and a null parse result leaves the image unchanged. Type 8 uses myTrip's
        // goal, and the other cases load from imageCollection or fall back to a transparent
        // drawable. Only the non-URL branches write the tag.
        if (item.getDynamicType() == 19) {
            TripInfo.ListBean tripInfo = JSON.parseObject(item.getExt(), TripInfo.ListBean.class);
            if (tripInfo != null) {
                holder.image.setImageResource(TripItemConfig.getCollectionTripBg(tripInfo.getTripGoal()));
            }
            holder.image.setTag(R.id.tag_img_url, String.valueOf(item.getDynamicType()));

         } else if (18 == item.getDynamicType()) { // 数据报表
            holder.image.setImageResource(R.drawable.bg_traveldata_link);
            holder.image.setTag(R.id.tag_img_url, String.valueOf(item.getDynamicType()));
        } else if (collectionData.getType() == 8 ) {
            holder.image.setTag(R.id.tag_img_url, String.valueOf(item.getDynamicType()));
            holder.image.setImageResource(TripItemConfig.getCollectionTripBg(collectionData.getMyTrip().getTripGoal()));
        } else {
            if (!TextUtils.isEmpty(item.getImageCollection())){
                if(collectionData.getType()==7){
                    // "[]" yields an empty list, so "" is passed to ImgLoader.display.
                    List<String> photos = JSON.parseArray(item.getImageCollection(), String.class);

                    ImgLoader.display(activity,photos.size()>0?photos.get(0):"",holder.image);
                }else {
                    // For "a,b" with dynamicType 12 the second entry "b" is loaded; for "a" alone
                    // the first is used.
                    String[] photos = item.getImageCollection().split(",");

                    if (12 == item.getDynamicType() && photos.length > 1) {
                        ImgLoader.display(activity,photos[1], holder.image);
                    } else if (photos.length > 0) {
                        ImgLoader.display(activity,photos[0], holder.image);
                    }
                }
            } else {
                holder.image.setImageResource(R.drawable.transparent);
                holder.image.setTag(R.id.tag_img_url, String.valueOf(item.getDynamicType()));
            }
        }

        // A non-empty remark for this user id replaces the server nickname.
        String userId = String.valueOf(item.getUserId());
        String remark = CommonUtils.handlRemark(userId);
        if(!TextUtils.isEmpty(remark)){
            holder.tvNickName.setText(remark);
        }else {
            holder.tvNickName.setText(item.getNickName());
        }

    }

    /**
     * Inflates and tags a ViewHolder only for a new row. Type codes without a case run no binder,
     * so a reused view keeps the previous row's content apart from the divider.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectionModel.ResultBean collectionData = mDatas.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.collection_item, parent, false);
            setViewHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With five items only position 4 hides the divider.
        if (position == getCount() - 1) {
            holder.viewBottomDivider.setVisibility(View.GONE);
        } else {
            holder.viewBottomDivider.setVisibility(View.VISIBLE);
        }

        switch (collectionData.getType()) {
            case 1: // 动态
                setDynamicType(collectionData, holder);
                break;
            case 2: // 邀约
                setInviteType(collectionData, holder);
                break;
            case 5: // 拼车
                setSFCarType(collectionData, holder);
                break;
            case 6: // 游记
                setArticleType(collectionData, holder);
                break;
            case 7: // 摄影集
                setPhotograpType(collectionData, holder);
                break;
            case 8: // 行程
                setTripType(collectionData, holder);
                break;
            case 9: // 旅程
                setJourneyType(collectionData, holder);
                break;
        }
        return convertView;
    }

    /**
     * Runs once per inflated row, so findViewById isn't repeated while scrolling.
     */
    void setViewHolder(ViewHolder holder, View v) {
        holder.avatar = (XTAvatarView) v.findViewById(R.id.collection_photo);
        holder.tvNickName = (TextView) v.findViewById(R.id.collection_username);
        holder.tvCollectTime = (TextView) v.findViewById(R.id.collection_time);
        holder.image = (ImageView) v.findViewById(R.id.collection_image);
        holder.content = (EmotionTextView) v.findViewById(R.id.collection_title);
        holder.contentDesc = (TextView) v.findViewById(R.id.collection_desc);
        holder.subType = (TextView) v.findViewById(R.id.collection_type);
        holder.imageVideoIcon = (ImageView) v.findViewById(R.id.image_video_icon);
        holder.viewBottomDivider = v.findViewById(R.id.view_bottom_divider);
        holder.deleteLayout =  (View) v.findViewById(R.id.collection_dellayout);
        holder.collectionLayout = (View) v.findViewById(R.id.collection_layout);
        holder.imageSelect =  (ImageView) v.findViewById(R.id.collection_select);
    }

    /**
     * Stored as the row view's tag and read back in getView when the view is reused.
     */
    class ViewHolder {
        EmotionTextView content;
        TextView subType;
        TextView contentDesc;
        TextView tvCollectTime;
        TextView tvNickName;

        XTAvatarView avatar;
        ImageView imageSelect;
        ImageView imageVideoIcon;
        View deleteLayout;
        View collectionLayout;
        ImageView image;
        View viewBottomDivider;
    }


}
