/*
 * Feeds a RecyclerView with sign entries, drawing each as a location card or a city card depending
 * on the entry's type, followed by one extra footer row that shows a load state. getItemViewType
 * maps a position to a view type, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder sends it to setCitySignView, setLocationSignView or setFootView. The footer's
 * state comes from mStatus, which notifyDataSetChanged(int) stores before every row is rebound.
 * All click handling goes through onClick: card roots carry their position in the tag and reach
 * the item listener, while other clicked views reach the general listener. For entries posted by
 * the logged-in user, the cached login photo replaces the entry's head icon, and updataUserInfo
 * refreshes that photo.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;

import java.util.ArrayList;
import java.util.Locale;

public class MarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * View types returned by getItemViewType: an entry whose getType() is 1 uses the location
     * layout, and every other entry uses the city layout.
     */
    private static final int ITEM_TYPE_LOACTION = 0;
    private static final int ITEM_TYPE_CITY = 1;
    private static final int ITEM_TYPE_FOOTVIEW = 2;
    private final LayoutInflater mInflater;
    private final ArrayList<SignInfo> mDatalist;
    private Context mContext;
    private String mLoginUserId;
    private String mLoginUserPhoto;
    /**
     * Receives the "came from X, total distance Y km" line built by the latest setCitySignView
     * call; it is rewritten on every city bind before it is used.
     */
    private String fromCityStr;
    /**
     * Footer status read by setFootView on every bind; it starts at 0 (loading) until
     * notifyDataSetChanged(int) sets another value.
     */
    private int mStatus;
    public static final String MODE_ALL_SIGN = "MODE_ALL_SIGN";
    public static final String MODE_TRIP_SIGN = "MODE_TRIP_SIGN";
    /**
     * The mode of this adapter instance, set once by the constructor.
     */
    private String MODE_SIGN = "MODE_ALL_SIGN";
    /**
     * Keeps the caller's list by reference, so the caller must call a notify method after changing
     * it. The login id and photo are read once here; updataUserInfo can refresh the photo later,
     * but the id stays fixed.
     */
    public MarkAdapter(Context context, ArrayList<SignInfo> data, String mode) {
        this.mContext = context;
        this.mDatalist = data;
        this.MODE_SIGN = mode;
        mLoginUserId = UserConfig.getInstance().getUserId();
        mLoginUserPhoto = UserConfig.getInstance().getUserPhotoUrl();
        mInflater = LayoutInflater.from(context);

    }
    @Override
    public int getItemViewType(int position) {
        // getItemCount adds one row, so the position equal to the list size is the footer. With 3
        // entries, positions 0 to 2 are cards and position 3 is the footer.
        if(position == mDatalist.size()){
            return ITEM_TYPE_FOOTVIEW;
        }else{
            return mDatalist.get(position).getType() == 1 ? ITEM_TYPE_LOACTION : ITEM_TYPE_CITY;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == ITEM_TYPE_FOOTVIEW){
            CustomFootView view = new CustomFootView(mContext);
            holder = new FootViewHolder(view);
        }else{
            View view = null;
            if(viewType == ITEM_TYPE_LOACTION){
                view = mInflater.inflate(R.layout.item_sign_location, parent, false);
                holder = new LocationMarkViewHolder(view);
            }else{
                view = mInflater.inflate(R.layout.item_sign_city, parent, false);
                holder = new CityMarkViewHolder(view);
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch uses the holder's class rather than the view type, so each holder must be
        // created by onCreateViewHolder for its own type.
        if(holder instanceof FootViewHolder){
           setFootView((FootViewHolder) holder, mStatus);
        }else{
            if(holder instanceof CityMarkViewHolder){
                setCitySignView((CityMarkViewHolder) holder, position);
            }else{
                setLocationSignView((LocationMarkViewHolder) holder, position);
            }
        }
    }

    private void setCitySignView(CityMarkViewHolder holder, int position) {
        SignInfo signInfo = mDatalist.get(position);
        fromCityStr = String.format(Locale.getDefault(),"从%s来，总里程%skm",signInfo.getFromPlace(),signInfo.getPlaceDistance());
        int placeImgId = TextUtils.equals(signInfo.getSex(),"M") ? R.drawable.icon_male_12x12 : R.drawable.icon_female_12x12;
        // Clamps the level into 1 to levelImgs.length - 1, so index 0 of levelImgs is never shown.
        // With 10 images, a level of 0 becomes 1 and a level of 15 becomes 9.
        int lev = signInfo.getLev();
        lev = lev < 1 ? 1 : lev;
        lev = lev >= levelImgs.length ? levelImgs.length - 1 : lev;
        String headUrl = signInfo.getHeadIcon();
        // The user's own entry uses the cached login photo, so the avatar follows profile changes
        // without a reload of the list.
        headUrl = TextUtils.equals(signInfo.getUserId(),mLoginUserId)? mLoginUserPhoto : headUrl;
        ImgLoader.displayAvatarWithSex(mContext, holder.imageIcon, headUrl, signInfo.getSex());
        ImgLoader.displayBlur(mContext, holder.mImageBg, signInfo.getImg());
        holder.mEETvName.setEmojText(CommonUtils.handlRemark(signInfo.getUserId(), signInfo.getNickName()), 14);
        // Every branch of the chain below sets visibility again, so the value set here never
        // lasts. Only medal values 1, 2 and 3 end up VISIBLE with their own icon, and any other
        // value ends up INVISIBLE.
        holder.mViewMedal.setVisibility(signInfo.getCelebrityMedal()>0 ? View.VISIBLE : View.GONE);

        if(signInfo.getCelebrityMedal() == 1){
            holder.mViewMedal.setImageResource(R.drawable.icon_label_shiming);
            holder.mViewMedal.setVisibility(View.VISIBLE);
        }else if(signInfo.getCelebrityMedal() == 2){
            holder.mViewMedal.setImageResource(R.drawable.icon_label_zhiye);
            holder.mViewMedal.setVisibility(View.VISIBLE);
        }else if(signInfo.getCelebrityMedal() == 3){
            holder.mViewMedal.setImageResource(R.drawable.icon_label_mingren);
            holder.mViewMedal.setVisibility(View.VISIBLE);
        }else{
            holder.mViewMedal.setVisibility(View.INVISIBLE);
        }
        holder.mImageSex.setImageResource(placeImgId);
        holder.mTvTime.setText(DateUtil.Commonformat(signInfo.getLastTime()));
        // Wraps non-empty content in quotes. Empty content clears the text so a recycled holder
        // does not keep the previous entry's text.
        if(!TextUtils.isEmpty(signInfo.getContent())){
            holder.mTvContent.setText(String.format(Locale.getDefault(),"\"%s\"",signInfo.getContent()));
        }else{
            holder.mTvContent.setText("");
        }
        holder.mTvPlace.setText(signInfo.getToPlace());
        holder.mTvFromCity.setText(fromCityStr);
        holder.mImagePlace.setImageResource(R.drawable.icon_city_mark);
        holder.mImageLevel.setImageResource(levelImgs[lev]);
        // The adapter itself handles clicks on the avatar and the card. The avatar's position is
        // stored under a key, so it does not clash with the plain position tag that onClick reads
        // from the card root.
        holder.imageIcon.setOnClickListener(this);
        holder.itemView.setOnClickListener(this);
        holder.imageIcon.setTag(R.id.tag_mark_fragment_status_item_common_avatar, position);
        holder.itemView.setTag(position);
    }

    private void setLocationSignView(LocationMarkViewHolder holder, int position) {
        SignInfo signInfo = mDatalist.get(position);
        // A subType of 1 gives the screen icon and 2 gives the traffic icon. Any other value,
        // including 0, gives the hotel icon.
        int placeImgId = signInfo.getSubType() == 1 ? R.drawable.sign_screen_icon : (signInfo.getSubType() == 2 ? R.drawable.sign_trafic_icon : R.drawable.sign_hotel_icon);
        int sexImgId = TextUtils.equals(signInfo.getSex(),"M") ? R.drawable.icon_male_12x12 : R.drawable.icon_female_12x12;
        int lev = signInfo.getLev();
        lev = lev < 1 ? 1 : lev;
        lev = lev >= levelImgs.length ? levelImgs.length - 1 : lev;
        String headUrl =  TextUtils.equals(signInfo.getUserId(),mLoginUserId)? mLoginUserPhoto : signInfo.getHeadIcon();
        ImgLoader.displayAvatarWithSex(mContext, holder.imageIcon, headUrl,
                signInfo.getSex());
        holder.mViewMedal.setVisibility(signInfo.getCelebrityMedal()>0 ? View.VISIBLE : View.GONE);
        // Hides the city label when the entry has no city, so no empty gap is left in the card.
        holder.mTvCity.setVisibility(!TextUtils.isEmpty(signInfo.getCity()) ? View.VISIBLE : View.GONE);
        holder.mTvCity.setText(signInfo.getCity());
        if(signInfo.getCelebrityMedal() == 1){
            holder.mViewMedal.setImageResource(R.drawable.icon_label_shiming);
            holder.mViewMedal.setVisibility(View.VISIBLE);
        }else if(signInfo.getCelebrityMedal() == 2){
            holder.mViewMedal.setImageResource(R.drawable.icon_label_zhiye);
            holder.mViewMedal.setVisibility(View.VISIBLE);
        }else if(signInfo.getCelebrityMedal() == 3){
            holder.mViewMedal.setImageResource(R.drawable.icon_label_mingren);
            holder.mViewMedal.setVisibility(View.VISIBLE);
        }else{
            holder.mViewMedal.setVisibility(View.INVISIBLE);
        }
        holder.mEETvName.setEmojText(CommonUtils.handlRemark(signInfo.getUserId(), signInfo.getNickName()), 14);
        holder.mImageSex.setImageResource(sexImgId);
        holder.mTvTime.setText(DateUtil.Commonformat(signInfo.getLastTime()));
        if(!TextUtils.isEmpty(signInfo.getContent())){
            holder.mTvContent.setText(String.format(Locale.getDefault(),"\"%s\"",signInfo.getContent()));
        }else{
            holder.mTvContent.setText("");
        }
        holder.mTvPlace.setText(signInfo.getToPlace());
        // With no image URL, the overload is given the default location background in both
        // drawable slots, so the card still gets a background. Otherwise the plain overload loads
        // the URL.
        if(TextUtils.isEmpty(signInfo.getImg())){
            ImgLoader.display(mContext,R.drawable.bg_sign_location_default, R.drawable.bg_sign_location_default, signInfo.getImg(),holder.mImageBg);
        }else{
            ImgLoader.display(mContext, signInfo.getImg(), holder.mImageBg);
        }
        holder.mTvPlace.setText(signInfo.getToPlace());
        holder.mImagePlace.setImageResource(placeImgId);
        holder.mImageLevel.setImageResource(levelImgs[lev]);
        holder.imageIcon.setOnClickListener(this);
        holder.itemView.setOnClickListener(this);
        holder.imageIcon.setTag(R.id.tag_mark_fragment_status_item_common_avatar, position);
        holder.itemView.setTag(position);
    }

    /**
     * Stores the footer status first, then rebinds every row, so the footer shows the new state on
     * its next bind.
     */
    public void notifyDataSetChanged(int status){
        this.mStatus = status;
        notifyDataSetChanged();
    }
    // status: 0 loading, 2 load failed, 3 no more data, 4 empty
    public void setFootView(FootViewHolder holder, int status){
        // The footer's tag is the list size, which equals its adapter position.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(mDatalist.size());
        // The footer is enabled only in the failed state (2), so only that state lets a click
        // through to onClick.
        holder.itemView.setEnabled(status == 2);
        // Statuses 0, 2 and 3 each have their own state. Every other value, including 1, and 4
        // outside trip mode, falls through to the success state.
        if(status == 0){
            ((CustomFootView)holder.itemView).setLoadStateLoading();
        }else if(status == 2){
            ((CustomFootView)holder.itemView).setLoadStateLoadFail();
        }else if(status == 3){
            ((CustomFootView)holder.itemView).setLoadStateComplete();
        }else{
            // The empty-data message appears only when the adapter is in trip mode and the status
            // is 4.
            if(TextUtils.equals(MODE_SIGN, MODE_TRIP_SIGN) && status == 4){
                ((CustomFootView)holder.itemView).setLoadStateLoadEmpty(R.string.no_sign_data);
            }else{
                ((CustomFootView)holder.itemView).setLoadStateLoadSuccece();
            }
        }
    }
    @Override
    public int getItemCount() {
        // The one extra row is the footer, so an empty list still shows one row.
        return  mDatalist.size()+1;
    }
    /**
     * Receives clicks on any view whose id is not item_sign, such as the avatars, which carry
     * their position under the avatar tag key.
     */
    private View.OnClickListener mOnClickListerner;
    public void setOnClick(View.OnClickListener onClick){
        this.mOnClickListerner = onClick;
    }
    /**
     * Receives card clicks together with the position read from the card root's tag.
     */
    private onItemClickListerner mOnItemClickListerner;
    public void setOnItemClick(onItemClickListerner onItemClick){
        this.mOnItemClickListerner = onItemClick;
    }
    /**
     * Holds a reference to the shared Utils array, not a copy. Both bind methods clamp the level
     * against its length.
     */
    private int[] levelImgs = Utils.levIds;
    /**
     * Re-reads the login photo and rebinds all rows, so the user's own cards show the new avatar.
     */
    public void updataUserInfo(){
        mLoginUserPhoto = UserConfig.getInstance().getUserPhotoUrl();
        notifyDataSetChanged();
    }
    @Override
    public void onClick(View v) {
        // Both card holders set the item_sign id on their root view, which is how card clicks are
        // told apart here. The cast relies on the root's tag being the Integer position set during
        // binding.
        if(v.getId() == R.id.item_sign){
            if(null != mOnItemClickListerner){
                mOnItemClickListerner.onItemClick(v, (Integer) v.getTag());
            }
        }else{
            if(null != mOnClickListerner){
                mOnClickListerner.onClick(v);
            }
        }
    }

    /**
     * Callback for card clicks; position is the adapter position of the clicked card.
     */
    public interface onItemClickListerner{
        void onItemClick(View view , int position);
    }
    /**
     * Wraps the CustomFootView built in onCreateViewHolder; setFootView casts itemView back to
     * that class.
     */
    class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Holds the views of the city card, which shows a blurred background and the from-city line.
     */
    class CityMarkViewHolder extends RecyclerView.ViewHolder {
        private final RoundImageView imageIcon ;
        private final TextView mTvTime ;
        private final EmotionTextView mEETvName;
        private final ImageView mImageSex;
        private final ImageView mImageLevel;
        private final ImageView mViewMedal;
        private final TextView mTvFromCity;
        private final TextView mTvContent;
        private final TextView mTvPlace;
        private final ImageView mImagePlace;
        private final View mCitySignContainer;
        private final ImageView mImageBg;

        public CityMarkViewHolder(View view) {
            super(view);
            // Giving the root the item_sign id is what sends card clicks to the item listener in
            // onClick.
            view.setId(R.id.item_sign);
            imageIcon = (RoundImageView) view.findViewById(R.id.riv_fragment_status_item_common_avatar);
            mEETvName = (EmotionTextView) view.findViewById(R.id.etv_fragment_status_item_common_name);
            mImageLevel = (ImageView) view.findViewById(R.id.iv_fragment_status_item_common_level);
            mImageSex = (ImageView) view.findViewById(R.id.iv_fragment_status_item_common_sex);
            mTvTime = (TextView) view.findViewById(R.id.tv_fragment_status_item_common_time);
            mViewMedal = (ImageView) view.findViewById(R.id.iv_fragment_status_item_common_avatar_medal);
            mImageBg = (ImageView)view.findViewById(R.id.image_city_bg);
            mCitySignContainer = view.findViewById(R.id.rl_city_sign);
            mImagePlace = (ImageView)view.findViewById(R.id.image_place_icon);
            mTvPlace = (TextView)view.findViewById(R.id.text_place);
            mTvContent = (TextView)view.findViewById(R.id.text_content);
            mTvFromCity = (TextView) view.findViewById(R.id.text_from_city);
        }
    }
    /**
     * Holds the views of the location card, which shows a city label and a plain background image
     * in place of the from-city line.
     */
    class LocationMarkViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView imageIcon ;
        private TextView mTvTime ;
        private EmotionTextView mEETvName;
        private ImageView mImageSex;
        private ImageView mImageLevel;
        private ImageView mViewMedal;
        private TextView mTvCity;
        private TextView mTvContent;
        private TextView mTvPlace;
        private ImageView mImagePlace;
        private ImageView mImageBg;
        public LocationMarkViewHolder(View view) {
            super(view);
            // Same item_sign id as the city card, so onClick handles both card types the same way.
            view.setId(R.id.item_sign);
            imageIcon = (RoundImageView) view.findViewById(R.id.riv_fragment_status_item_common_avatar);
            mEETvName = (EmotionTextView) view.findViewById(R.id.etv_fragment_status_item_common_name);
            mImageLevel = (ImageView) view.findViewById(R.id.iv_fragment_status_item_common_level);
            mImageSex = (ImageView) view.findViewById(R.id.iv_fragment_status_item_common_sex);
            mTvTime = (TextView) view.findViewById(R.id.tv_fragment_status_item_common_time);
            mViewMedal = (ImageView) view.findViewById(R.id.iv_fragment_status_item_common_avatar_medal);
            mImageBg = (ImageView)view.findViewById(R.id.image_location_bg);
            mImagePlace = (ImageView)view.findViewById(R.id.image_place_icon);
            mTvPlace = (TextView)view.findViewById(R.id.text_place);
            mTvContent = (TextView)view.findViewById(R.id.text_content);
            mTvCity = (TextView)view.findViewById(R.id.text_city);
        }
    }
}
