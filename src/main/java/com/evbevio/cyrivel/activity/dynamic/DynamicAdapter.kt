/*
 * Binds a feed of posts of many kinds into the rows of a multi-type list adapter. Each
 * DynamicMultiItem wraps a DynamicInfoDB bean, and its itemType picks one of the layouts
 * registered in init. For every row, convert runs bindHead (avatar, name, badges, time), then one
 * type-specific binder that usually parses the bean's ext JSON with fastjson into a model, then
 * bindFoot (location, likes, comments). Rows are recycled, so most binders set or clear every view
 * and listener in both the parsed and unparsed branches. setData, addData and removeData change
 * the backing list, each followed by the matching notify call, and a like updates the bean and row
 * at once before posting through APIClient.
 */
package com.evbevio.cyrivel.activity.dynamic

import android.graphics.Color
import android.support.v4.view.ViewPager
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbevio.base.Constants
import com.evbevio.cyrivel.ApplicationLike
import com.evbevio.cyrivel.GlideApp
import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.adapter.AdPagerAdapter
import com.evbevio.cyrivel.config.TripItemConfig
import com.evbevio.cyrivel.config.UserConfig
import com.evbevio.cyrivel.glide.ImgLoader
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.model.DiaryMomentOrStoryExtInfo
import com.evbevio.cyrivel.model.DynamicExtAlbum
import com.evbevio.cyrivel.model.DynamicExtFlyData
import com.evbevio.cyrivel.model.DynamicExtImprint
import com.evbevio.cyrivel.model.DynamicExtInvite
import com.evbevio.cyrivel.model.DynamicExtMark
import com.evbevio.cyrivel.model.DynamicExtMyTrip
import com.evbevio.cyrivel.model.DynamicExtPlan
import com.evbevio.cyrivel.model.DynamicExtTravelNotice
import com.evbevio.cyrivel.model.DynamicInfoDB
import com.evbevio.cyrivel.model.DynamicSupper
import com.evbevio.cyrivel.model.Dynamic_info
import com.evbevio.cyrivel.model.TripExtInfo
import com.evbevio.cyrivel.util.CommonUtils
import com.evbevio.cyrivel.util.DateUtil
import com.evbevio.cyrivel.util.LogUtil
import com.evbevio.cyrivel.util.Utils
import com.evbevio.cyrivel.util.ZoomOutPageTransformer
import com.evbevio.cyrivel.view.EmotionTextView
import com.evbevio.cyrivel.view.ImageCollectionView
import com.evbevio.cyrivel.view.RoundImageView
import org.json.JSONException
import org.json.JSONObject

/**
 * Several item types share a layout: the four auto-share status types use one layout, create-trip
 * reuses the trip layout, auto-share photo reuses the album layout, and achievement, auto-share
 * achievement and H5 image share the achievement layout. The binder chosen in convert must
 * therefore only look up view ids that exist in that shared layout.
 */
class DynamicAdapter(
        data: ArrayList<DynamicMultiItem>) : BaseMultiItemQuickAdapter<DynamicMultiItem, BaseViewHolder>(data) {

    /**
     * Lower bound in pixels for the cached grid cell width. bindImageText recomputes
     * itemImageWidth only while the cache is still below this value.
     */
    val ITEM_IMAGE_DEFAULT_WIDTH = Utils.Dp2Px(80f)
    /**
     * Cached width of one image cell in the three-column grid. It starts at 0, so the first
     * image-text row computes it.
     */
    var itemImageWidth = 0
    /**
     * Horizontal space in pixels taken out of the screen width before dividing it into three image
     * cells.
     */
    var itemImageOffset = Utils.Dp2Px(40f)
    /**
     * Read once at construction from the current activity, so a later rotation or window resize
     * does not change the grid cell width.
     */
    var screenWidth = 0

    init {
        screenWidth = Utils.getScreenWidth(ApplicationLike.getInstance().currentActivity)
        // Empties the list passed to the constructor, so a new adapter starts with no rows and
        // content arrives only through setData or addData.
        data.clear()
        addItemType(ItemType.TYPE_TEXT, R.layout.fragment_item_text)
        addItemType(ItemType.TYPE_STATUS_IMG_TXT, R.layout.fragment_image_item_gridview)
        addItemType(ItemType.TYPE_TRAVEL_NOTICE, R.layout.fragment_image_item_travel)
        addItemType(ItemType.TYPE_INVITE, R.layout.fragment_item_invite)
        addItemType(ItemType.TYPE_PLAN, R.layout.fragment_item_plan)
        addItemType(ItemType.TYPE_DIARY, R.layout.fragment_item_diary_moment_story)
        addItemType(ItemType.TYPE_HOT_AD, R.layout.fragment_item_hot_ad)
        addItemType(ItemType.TYPE_VIDEO, R.layout.fragment_item_video)
        addItemType(ItemType.TYPE_ACHIEVEMENT, R.layout.fragment_item_achievement)
        addItemType(ItemType.TYPE_IMPRINT, R.layout.fragment_item_imprint)
        addItemType(ItemType.TYPE_SIGN, R.layout.fragment_item_sign)
        addItemType(ItemType.TYPE_ALBUM, R.layout.fragment_item_album)
        addItemType(ItemType.TYPE_FLY_DATA, R.layout.fragment_item_fly_data)
        addItemType(ItemType.TYPE_MY_TRIP, R.layout.fragment_item_my_trip)
        addItemType(ItemType.TYPE_TRIP, R.layout.fragment_item_trip)
        addItemType(ItemType.TYPE_AUTO_SHARE_WALL, R.layout.fragment_item_auto_share_type_one_status)
        addItemType(ItemType.TYPE_AUTO_SHARE_PLAN, R.layout.fragment_item_auto_share_type_one_status)
        addItemType(ItemType.TYPE_AUTO_SHARE_PASS, R.layout.fragment_item_auto_share_type_one_status)
        addItemType(ItemType.TYPE_AUTO_SHARE_MILEAGE, R.layout.fragment_item_auto_share_type_one_status)
        addItemType(ItemType.TYPE_AUTO_SHARE_CREATE_TRIP, R.layout.fragment_item_trip)
        addItemType(ItemType.TYPE_AUTO_SHARE_PHOTO, R.layout.fragment_item_album)
        addItemType(ItemType.TYPE_AUTO_SHARE_ACHIEVEMENT, R.layout.fragment_item_achievement)
        addItemType(ItemType.TYPE_H5_IMAGE, R.layout.fragment_item_achievement)
        addItemType(ItemType.TYPE_NOT_SUPPORT, R.layout.fragment_item_unsupport)
    }

    //移除动态
    fun removeData(info: DynamicInfoDB) {
        // Looks a post up by bean id. It stops at the first match, so a duplicate id leaves the
        // later copies in place.
        for (item in data) {
            if (item.bean.id == info.id) {
                val position = data.indexOf(item)
                // Removing inside the for-each is allowed here only because the method returns
                // right after, before the iterator advances again.
                data.removeAt(position)
                // the load-more row goes with the last post, so an empty list is redrawn whole
                if (data.isEmpty()) notifyDataSetChanged() else notifyItemRemoved(position)
                return
            }
        }
    }

    /**
     * item is forced non-null, so the base adapter must never bind a null entry. The two booleans
     * given to bindFoot are showFoot and showLocation. Only image-text and video rows show the
     * location line, and several other types show the like and comment bar without it.
     */
    override fun convert(helper: BaseViewHolder?, item: DynamicMultiItem?) {
        // The header is bound before the type switch for every type, including unsupported ones,
        // so every layout registered in init must contain the shared header views.
        bindHead(helper, item!!)
        when (item.itemType) {
            ItemType.TYPE_TEXT -> {
                bindText(helper, item)
                bindFoot(helper, item, false, false)
            }
            ItemType.TYPE_STATUS_IMG_TXT -> {
                bindImageText(helper, item)
                bindFoot(helper, item, true, true)
            }
            ItemType.TYPE_TRAVEL_NOTICE -> {
                bindTravelNotice(helper, item)
                bindFoot(helper, item, true, false)
            }
            ItemType.TYPE_INVITE -> {
                bindInvite(helper, item)
                bindFoot(helper, item, false, false)
            }
            ItemType.TYPE_PLAN -> {
                bindPlan(helper, item)
                bindFoot(helper, item, false, false)
            }
            ItemType.TYPE_DIARY -> {
                bindDiary(helper, item)
                bindFoot(helper, item, true, false)
            }
            ItemType.TYPE_HOT_AD -> {
                bingHotAD(helper, item)
                bindFoot(helper, item, false, false)
            }
            ItemType.TYPE_VIDEO -> {
                bindVideo(helper, item)
                bindFoot(helper, item, true, true)
            }

            ItemType.TYPE_ACHIEVEMENT -> {
                bindAchievement(helper, item)
                bindFoot(helper, item, true, false)
            }
            ItemType.TYPE_IMPRINT -> {
                bindImPrint(helper, item)
                bindFoot(helper, item, true, false)
            }
            ItemType.TYPE_SIGN -> {
                bindSign(helper, item)
                bindFoot(helper, item, false, false)
            }
            ItemType.TYPE_ALBUM -> {
                bindAlbum(helper, item)
                bindFoot(helper, item, true, false)
            }
            ItemType.TYPE_FLY_DATA -> {
                bindFlyData(helper, item)
                bindFoot(helper, item, true, false)
            }
            ItemType.TYPE_MY_TRIP -> {
                bindMyTrip(helper, item)
                bindFoot(helper, item, true, false)
            }
            ItemType.TYPE_TRIP -> {
                bindTrip(helper, item)
                bindFoot(helper, item, true, false)
            }
            // Four auto-share kinds share one layout and one binder. They differ only in the data
            // the server puts in content and imageCollection.
            ItemType.TYPE_AUTO_SHARE_WALL, ItemType.TYPE_AUTO_SHARE_PLAN, ItemType.TYPE_AUTO_SHARE_PASS, ItemType.TYPE_AUTO_SHARE_MILEAGE -> {
                bindAutoShareWall(helper, item)
                bindFoot(helper, item, false, false)
            }

            ItemType.TYPE_AUTO_SHARE_CREATE_TRIP -> {
                bindTrip(helper, item)
                bindFoot(helper, item, true, false)
            }
            ItemType.TYPE_AUTO_SHARE_PHOTO -> {
                bindAlbum(helper, item)
                bindFoot(helper, item, true, false)
            }
            // Auto-share achievement uses the H5 image binder but keeps the foot bar visible. A
            // plain H5 image row hides it.
            ItemType.TYPE_AUTO_SHARE_ACHIEVEMENT -> {
                bindH5Image(helper, item)
                bindFoot(helper, item, true, false)
            }
            ItemType.TYPE_H5_IMAGE -> {
                bindH5Image(helper, item)
                bindFoot(helper, item, false, false)
            }

            ItemType.TYPE_NOT_SUPPORT -> {
                bindUnSupport(helper)
                bindFoot(helper, item, false, false)
            }
            else -> {
                bindUnSupport(helper)
                bindFoot(helper, item, false, false)
            }
        }
    }

    /**
     * Shows a fixed placeholder image and makes the whole row open the unsupported-content
     * handler.
     */
    private fun bindUnSupport(helper: BaseViewHolder?) {

        val bg = helper?.getView<ImageView>(R.id.iv_fragment_item_not_support)
        bg?.setImageResource(R.drawable.icon_item_unsupport)
        helper?.itemView?.setOnClickListener(UnSupportClick(helper))
    }


    /**
     * Only the first comma-separated URL is shown. Tapping the image and tapping the rest of the
     * row go to two different listeners.
     */
    private fun bindAutoShareWall(helper: BaseViewHolder?, item: DynamicMultiItem) {
        val image = helper?.getView<ImageView>(R.id.image_item_icon)
        val desTV = helper?.getView<TextView>(R.id.image_item_text)
        val text = item.bean.content
        desTV?.text = if (TextUtils.isEmpty(text)) "" else text

        val imgUrlStr = item.bean.imageCollection
        if (!TextUtils.isEmpty(imgUrlStr)) {
            // Splitting and then dropping trailing empty parts means "a.jpg,b.jpg," gives two
            // URLs. ",," gives none, so nothing is loaded and the image keeps whatever it showed
            // before.
            val imgUrls = imgUrlStr.split(",".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
            if (imgUrls.isNotEmpty()) {
                ImgLoader.displayMiddleImage(image?.context, image, imgUrls[0], Constants.IMAGE_MIDDLE_WIDTH_540)
                image?.setOnClickListener(AutoShareWallHomeClickListener(image, item))
            }
        }
        helper?.itemView?.setOnClickListener(AutoShareWallIconClickListener(image, item))
    }

    /**
     * The optional caption is shown only when the post has text. The card itself comes from ext
     * parsed as TripExtInfo: cover, title, place and a date range.
     */
    private fun bindTrip(helper: BaseViewHolder?, item: DynamicMultiItem) {
        val contentET = helper?.getView<EmotionTextView>(R.id.etv_fragment_item_trip)
        val image = helper?.getView<ImageView>(R.id.image)
        val titleTV = helper?.getView<TextView>(R.id.tv_title)
        val contentTV = helper?.getView<TextView>(R.id.tv_content)
        val timeTV = helper?.getView<TextView>(R.id.tv_time)
        when (TextUtils.isEmpty(item.bean.content)) {
            true -> contentET?.visibility = View.GONE
            false -> {
                contentET?.visibility = View.VISIBLE
                contentET?.setEmojText(item.bean.content, 20)
            }
        }
        // Darkens the cover with a translucent black filter so the title and place text drawn over
        // it stay legible.
        image?.setColorFilter(Color.parseColor("#4c000000"))
        val ext = JSON.parseObject(item.bean.ext, TripExtInfo::class.java)
        if (ext != null) {
            ImgLoader.display(image?.context, true, R.drawable.bg_journey_pic, R.drawable.bg_journey_pic, ext.getImage(), image)
            titleTV?.text = if (TextUtils.isEmpty(ext.getTitle())) "" else ext.getTitle()
            //旅程需求限制8个字
            contentTV?.maxEms = 8
            contentTV?.ellipsize = TextUtils.TruncateAt.END
            contentTV?.maxLines = 1
            contentTV?.text = if (TextUtils.isEmpty(ext.getPlace())) "" else ext.getPlace()
            // Both ends of the date range are needed. If either is missing, or formatting throws,
            // the time line is cleared rather than half-filled.
            if (TextUtils.isEmpty(ext.getTripBegin()) || TextUtils.isEmpty(ext.getTripEnd())) {
                timeTV?.text = null
            } else {
                try {
                    // Wraps the formatted range in corner brackets, for example 【range】. The range
                    // text comes from DateUtil.formatDateTripString.
                    val time = "【" + DateUtil.formatDateTripString(false, ext.getTripBegin(), ext.getTripEnd()) + "】"
                    timeTV?.text = time
                } catch (e: Exception) {
                    timeTV?.text = null
                }

            }
            image?.setOnClickListener(TripImageClick(image, ext))
        } else {
            titleTV?.text = null
            contentTV?.text = null
            timeTV?.text = null
        }
        // The row-level listener is set outside the ext check, so the row stays tappable even when
        // ext fails to parse.
        helper?.itemView?.setOnClickListener(TripItemClick(helper, item))

    }

    /**
     * Fills the trip summary card from ext parsed as DynamicExtMyTrip. The trip goal value picks
     * the card background, the tag colour and the background of each of the four counter chips.
     */
    private fun bindMyTrip(helper: BaseViewHolder?, item: DynamicMultiItem) {
        val tvDiary = helper?.getView<TextView>(R.id.tv_item_trip_diary)
        val desTV = helper?.getView<TextView>(R.id.text_top_tag)
        val decoratView = helper?.getView<View>(R.id.trip_item_bg)
        val srcTV = helper?.getView<TextView>(R.id.tv_item_trip_org)
        val typeTV = helper?.getView<TextView>(R.id.tv_item_text_desc)
        val desTV2 = helper?.getView<TextView>(R.id.tv_item_trip_des)
        val picTitle = helper?.getView<TextView>(R.id.text_title)
        val picContent = helper?.getView<EmotionTextView>(R.id.etv_fragment_item_my_trip)

        val dynmicTv = helper?.getView<TextView>(R.id.tv_item_trip_dynamic)
        val signTv = helper?.getView<TextView>(R.id.tv_item_trip_sign)
        val photoTv = helper?.getView<TextView>(R.id.tv_item_trip_photo)

        when (TextUtils.isEmpty(item.bean.content)) {
            true -> picContent?.visibility = View.GONE
            false -> {
                picContent?.visibility = View.VISIBLE
                picContent?.setEmojText(item.bean.content, 20)
            }
        }

        val ext = JSON.parseObject(item.bean.ext, DynamicExtMyTrip::class.java)
        if (ext != null) {
            // Uses the explicit title when present. Otherwise it builds "from - to", for example
            // "A - B", and drops a missing destination to give "A - ".
            val text = if (!TextUtils.isEmpty(ext.getTitle())) ext.getTitle() else
                "" + ext.getFromPlace() + " - " + (if (TextUtils.isEmpty(ext.getToPlace())) "" else ext.getToPlace())
            picTitle?.text = text
            decoratView?.setBackgroundResource(TripItemConfig.getTripGoalBg(ext.getTripGoal()))
            srcTV?.text = ext.getFromPlace()
            desTV2?.text = ext.getToPlace()
            desTV?.setTextColor(desTV.context.resources.getColor(TripItemConfig.getTripGoalTextColor(ext.getTripGoal())))
            desTV?.setBackgroundResource(TripItemConfig.getTripTopTagBg(ext.getTripGoal()))

            val beginDate = ext.getBeginDate()
            val endDate = ext.getEndDate()
            // Builds "begin-end | N天 | traffic type", for example "<begin>-<end> | 3天 | <type>",
            // with N from getDayCount. When either date is missing the whole line is blanked.
            if (!TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(endDate)) {
                val textStr = DateUtil.formatTimeStringMonthAndDay2(beginDate, true) + "-" +
                        DateUtil.formatTimeStringMonthAndDay2(endDate, true) +
                        " | " + ext.getDayCount() + "天 | " +
                        TripItemConfig.getTripTraficType(ext.getTripType())
                typeTV?.text = textStr
            } else {
                typeTV?.text = ""
            }

            dynmicTv?.text = ext.getDynamicNum().toString()
            signTv?.text = ext.getSignNum().toString()
            photoTv?.text = ext.getPhotoNum().toString()
            tvDiary?.text = ext.getTravleNum().toString()

            dynmicTv?.setBackgroundResource(TripItemConfig.getTripContentBg(ext.getTripGoal()))
            signTv?.setBackgroundResource(TripItemConfig.getTripContentBg(ext.getTripGoal()))
            photoTv?.setBackgroundResource(TripItemConfig.getTripContentBg(ext.getTripGoal()))
            tvDiary?.setBackgroundResource(TripItemConfig.getTripContentBg(ext.getTripGoal()))

            decoratView?.setOnClickListener(MyTripBgClick(decoratView, ext))
        } else {
            srcTV?.text = ""
            desTV2?.text = ""
            picTitle?.text = ""
            dynmicTv?.text = ""
            signTv?.text = ""
            tvDiary?.text = ""
            photoTv?.text = ""
            typeTV?.text = ""
            // With no ext, the tag and card backgrounds fall back to the styles for goal 0, so a
            // recycled row does not keep the previous trip's colours.
            desTV?.setBackgroundResource(TripItemConfig.getTripTopTagBg(0))
            decoratView?.setBackgroundResource(TripItemConfig.getTripGoalBg(0))
        }

        helper?.itemView?.setOnClickListener(MyTripItemClick(helper, item))

    }

    /**
     * Flight statistics card: the total mileage and percentile strings come from ext parsed as
     * DynamicExtFlyData. The background is a blurred default drawable under a dark filter.
     */
    private fun bindFlyData(helper: BaseViewHolder?, item: DynamicMultiItem) {
        val contentET = helper?.getView<EmotionTextView>(R.id.etv_fragment_item_fly_data)
        val flyBg = helper?.getView<FrameLayout>(R.id.fl_fragment_item_fly_data)
        val flyBgIv = helper?.getView<ImageView>(R.id.iv_fragment_item_fly_data_bg)
        val totalMileage = helper?.getView<TextView>(R.id.tv_fragment_item_fly_data_total_mileage)
        val persen = helper?.getView<TextView>(R.id.tv_fragment_item_fly_data_percen)

        flyBgIv?.setColorFilter(flyBgIv.context.resources.getColor(R.color.friend_circle_item_dark_filter))

        when (TextUtils.isEmpty(item.bean.content)) {
            true -> contentET?.visibility = View.GONE
            false -> {
                contentET?.visibility = View.VISIBLE
                contentET?.setEmojText(item.bean.content, 20)
            }
        }
        val ext = JSON.parseObject(item.bean.ext, DynamicExtFlyData::class.java)
        if (ext != null) {
            if (!TextUtils.isEmpty(ext.getTotal_mileage())) {
                val text = flyBgIv?.context?.getString(R.string.fly_data_total_mileage, ext.getTotal_mileage())
                val spBuilder = SpannableString(text)
                // The 24dp size span is placed on the characters right after the first four of the
                // formatted string, which is where the code expects the mileage value to sit. For
                // mileage "1234" the span covers characters 4 to 8.
                spBuilder.setSpan(AbsoluteSizeSpan(24, true), 4, ext.getTotal_mileage().length + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                totalMileage?.text = spBuilder
            } else {
                totalMileage?.text = ""
            }
            if (!TextUtils.isEmpty(ext.getPercen())) {
                val text = flyBgIv?.context?.getString(R.string.fly_data_percent, ext.getPercen())
                val spBuilder = SpannableString(text)
                // The same enlargement for the percentile, starting after the first two
                // characters. For "85" the span covers characters 2 to 4.
                spBuilder.setSpan(AbsoluteSizeSpan(24, true), 2, ext.getPercen().length + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                persen?.text = spBuilder
            } else {
                persen?.text = ""
            }
            flyBg?.setOnClickListener(FlyDataClickListener(flyBg, ext))
            // Loads a blurred version of the local default drawable; an empty string is passed as
            // the URL.
            ImgLoader.displayBlur(flyBg?.context, flyBgIv, "", R.drawable.bg_traveldata_link)

        } else {
            totalMileage?.text = ""
            persen?.text = ""
        }
        helper?.itemView?.setOnClickListener(FlyDataDetailClickListener(helper, item))
    }

    /*
    图册
     */
    private fun bindAlbum(helper: BaseViewHolder?, item: DynamicMultiItem) {
        // Album card: the background is the first image, blurred with the light radius under a
        // dark filter. The count and photo name come from ext parsed as DynamicExtAlbum.
        val locationView = helper?.getView<TextView>(R.id.tv_item_fragment_status_bottom_location)
        val albumBgView = helper?.getView<ImageView>(R.id.iv_fragment_item_album_bg)
        val albumDescribeView = helper?.getView<EmotionTextView>(R.id.etv_fragment_item_album)
        val albumBgRl = helper?.getView<RelativeLayout>(R.id.rl_fragment_item_album)
        val picNumTv = helper?.getView<TextView>(R.id.tv_fragment_item_album_num)
        val photoNameTv = helper?.getView<TextView>(R.id.tv_fragment_item_album_photo_name)
        val color = albumBgView?.context?.resources?.getColor(R.color.friend_circle_item_dark_filter)
        setItemBackground(color, item.bean.imageCollection, albumBgView, Constants.BLUR_RADUS_LIGHT)
        locationView?.setBackgroundDrawable(null)
        locationView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        locationView?.setTextColor(Color.parseColor("#999999"))
        locationView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        when (TextUtils.isEmpty(item.bean.content)) {
            true -> albumDescribeView?.visibility = View.GONE
            false -> {
                albumDescribeView?.visibility = View.VISIBLE
                albumDescribeView?.setEmojText(item.bean.content, 20)
            }
        }
        val ext = JSON.parseObject(item.bean.ext, DynamicExtAlbum::class.java)
        if (ext != null) {
            picNumTv?.text = ext.getImageCount().toString()
            photoNameTv?.text = ext.getPhotoName()
            if (item.bean.userId != ext.getUserId() && !TextUtils.isEmpty(ext.getNickName())) {
                locationView?.text = locationView?.context?.getString(R.string.album_transmit_from, ext.getNickName())
            } else {
                locationView?.text = ""
            }
            albumBgRl?.setOnClickListener(AlbumClickListener(albumBgRl, ext))
        } else {
            picNumTv?.text = ""
            photoNameTv?.text = ""
        }
        helper?.itemView?.setOnClickListener(AlbumDetailClickListener(helper, item))
    }

    /*
    签到会员
     */
    private fun bindSign(helper: BaseViewHolder?, item: DynamicMultiItem) {
        // Check-in card: the background comes from imageCollection, or a default location drawable
        // under a light filter when that is empty. The icon, place, city and quote come from ext
        // parsed as DynamicExtMark.
        val mBgView = helper?.getView<ImageView>(R.id.iv_fragment_item_sign_bg)
        val mIconImage = helper?.getView<ImageView>(R.id.image_sign_icon)
        val mTitle = helper?.getView<TextView>(R.id.tv_fragment_item_sign_title)
        val mDescribe = helper?.getView<TextView>(R.id.tv_fragment_item_sign_prompt)
        val mCityTV = helper?.getView<EmotionTextView>(R.id.text_city)
        if (TextUtils.isEmpty(item.bean.imageCollection)) {
            mBgView?.setColorFilter(mBgView.context.resources.getColor(R.color.friend_circle_item_light_filter))
            // This branch runs only when imageCollection is empty, so the empty string goes to
            // ImgLoader together with the default drawable.
            ImgLoader.display(mBgView?.context, R.drawable.bg_sign_location_default, item.bean.imageCollection, mBgView)
        } else {
            val color = mBgView?.context?.resources?.getColor(R.color.friend_circle_item_light_filter)
            // A blur radius of -1 makes setItemBackground load the image without blurring.
            setItemBackground(color, item.bean.imageCollection, mBgView, -1)
        }

        val ext = JSON.parseObject(item.bean.ext, DynamicExtMark::class.java)
        if (ext != null) {
            val subType = ext.getSubType()
            var image = R.drawable.icon_city
            // Sub-types 0 to 3 pick the city, screen, traffic or hotel icon. Any other value keeps
            // the city icon set just above.
            when (subType) {
                0 -> image = R.drawable.icon_city
                1 -> image = R.drawable.sign_screen_icon
                2 -> image = R.drawable.sign_trafic_icon
                3 -> image = R.drawable.sign_hotel_icon
            }
            mIconImage?.setImageResource(image)
            mTitle?.text = ext.getToPlace()
            mCityTV?.visibility = if (TextUtils.isEmpty(ext.getCity())) View.GONE else View.VISIBLE
            mCityTV?.text = ext.getCity()
            // Non-empty content is wrapped in curly quotes, for example “hello”. Empty content is
            // passed through as is.
            if (TextUtils.isEmpty(ext.getContent())) {
                mDescribe?.text = ext.getContent()
            } else {
                val descriptStr = "“" + ext.getContent() + "”"
                mDescribe?.text = descriptStr
            }
        } else {
            mTitle?.text = ""
            mDescribe?.text = ""
            mCityTV?.text = ""
            mCityTV?.visibility = View.GONE
            mIconImage?.setImageResource(R.drawable.icon_city)
        }
        helper?.itemView?.setOnClickListener(SignItemClick(helper, item))
    }

    //ImPrint我的模版
    private fun bindImPrint(helper: BaseViewHolder?, item: DynamicMultiItem) {
        // Template card: the first image is shown blurred under a dark filter, and the title and
        // "from" line come from ext parsed as DynamicExtImprint.
        val imPrintBgView = helper?.getView<ImageView>(R.id.iv_fragment_item_imprint_bg)
        val imPrintDescribeTV = helper?.getView<EmotionTextView>(R.id.etv_fragment_item_imprint_describe)
        val imPrintBg = helper?.getView<FrameLayout>(R.id.fl_fragment_item_imprint)
        val titleTV = helper?.getView<TextView>(R.id.tv_fragment_item_imprint_title)
        val fromTV = helper?.getView<TextView>(R.id.tv_fragment_item_imprint_from)

        val color = imPrintBgView?.context?.resources?.getColor(R.color.friend_circle_item_dark_filter)
        setItemBackground(color, item.bean.imageCollection, imPrintBgView, Constants.BLUR_RADUS)

        when (TextUtils.isEmpty(item.bean.content)) {
            true -> imPrintDescribeTV?.visibility = View.GONE
            false -> {
                imPrintDescribeTV?.visibility = View.VISIBLE
                imPrintDescribeTV?.setEmojText(item.bean.content, 20)
            }
        }
        val ext = JSON.parseObject(item.bean.ext, DynamicExtImprint::class.java)
        if (ext != null) {
            titleTV?.text = ext.getContent()
            // The source name from ext is inserted into a format string resource. A null name is
            // passed through unchanged to getString.
            fromTV?.text = fromTV?.context?.getString(R.string.status_fragment_imprint_from, ext.getName())
            imPrintBg?.setOnClickListener(ImPrintClickListener(imPrintBg, ext))
        } else {
            titleTV?.text = ""
            fromTV?.text = ""
        }
        helper?.itemView?.setOnClickListener(ImPrintDetailClickListener(helper, item))
    }

    /*
    带图片h5String
     */
    private fun bindAchievement(helper: BaseViewHolder?, item: DynamicMultiItem) {
        // Shows only the first image URL, but the full array goes to the image click listener so
        // it can use all of them.
        val mMapAchievement = helper?.getView<EmotionTextView>(R.id.etv_fragment_item_achievement)
        val achievementIV = helper?.getView<ImageView>(R.id.iv_fragment_item_achievement)

        val imgUrlStr = item.bean.imageCollection
        if (!TextUtils.isEmpty(imgUrlStr)) {
            val imgUrls = imgUrlStr.split(",".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
            if (imgUrls.isNotEmpty()) {
                ImgLoader.displayMiddleImage(achievementIV?.context, achievementIV, imgUrls[0], Constants.IMAGE_MIDDLE_WIDTH_540)
                achievementIV?.setOnClickListener(AchievementImageClickListener(achievementIV, imgUrls, item))
            }
        }

        // Content is set without an emptiness check, unlike most binders, so the text view always
        // stays in its layout state.
        mMapAchievement?.setEmojText(item.bean.content, 16)
        helper?.itemView?.setOnClickListener(AchievementDetailClickListener(achievementIV, item));
    }

    /**
     * Video row: the caption is shown only when there is text. The cover is the second image URL,
     * so an imageCollection with one entry leaves the cover empty and not tappable.
     */
    private fun bindVideo(helper: BaseViewHolder?, item: DynamicMultiItem) {
        val mainTitleET = helper?.getView<EmotionTextView>(R.id.etv_fragment_item_video)
        val albumBgView = helper?.getView<ImageView>(R.id.iv_fragment_item_video)
        when (TextUtils.isEmpty(item.bean.content)) {
            true -> mainTitleET?.visibility = View.GONE
            false -> {
                mainTitleET?.visibility = View.VISIBLE
                mainTitleET?.setEmojText(item.bean.content, 20)
            }
        }

        // Because rows are recycled, any pending or finished Glide load and any old click listener
        // are cleared first. Otherwise a video row without a cover would show and open the
        // previous row's image.
        albumBgView?.let { GlideApp.with(it.context).clear(it) }
        albumBgView?.setOnClickListener(null)
        albumBgView?.isClickable = false
        val imgUrlStr = item.bean.imageCollection
        if (!TextUtils.isEmpty(imgUrlStr)) {
            val imgUrls = imgUrlStr.split(",".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
            if (imgUrls.size > 1) {
                //取第二张作为视频的背景
                ImgLoader.displayMiddleImage(albumBgView?.context, albumBgView, imgUrls[1], Constants.IMAGE_MIDDLE_WIDTH_540)
                albumBgView?.setOnClickListener(VideoImageClick(imgUrls, albumBgView))
            }
        }
        helper?.itemView?.setOnClickListener(VideoItemClick(helper, item))

    }

    /**
     * Ad carousel row: ext must be a JSON object whose "data" array holds the ad items. The array
     * is re-parsed with fastjson into the type HotAdItemsType describes and handed to
     * AdPagerAdapter.
     */
    private fun bingHotAD(helper: BaseViewHolder?, item: DynamicMultiItem) {
        val hotWordsTV = helper?.getView<TextView>(R.id.hot_words)
        val adViewPager = helper?.getView<ViewPager>(R.id.viewpager)
        hotWordsTV?.setBackgroundColor(0xfff4f8fb.toInt())
        adViewPager?.pageMargin = Utils.getInstance().dp2px(16f, adViewPager!!.context)
        // Keeps three pages on each side alive, so neighbouring pages are already laid out while
        // the zoom transformer scales them next to the current one.
        adViewPager?.offscreenPageLimit = 3
        adViewPager?.setPageTransformer(true, ZoomOutPageTransformer())//缩放
        try {
            val obj = JSONObject(item.bean.ext)
            val adItems = JSON.parseObject(obj.getJSONArray("data").toString(), HotAdItemsType())
            adViewPager?.adapter = AdPagerAdapter(adItems, hotWordsTV?.context)
            // Listeners are cleared before one is added because a recycled pager would otherwise
            // fire the listener of every post it has shown.
            adViewPager?.clearOnPageChangeListeners()
            adViewPager?.addOnPageChangeListener(HotAdPageChangeListener(item))
            // Restores the page stored in the bean's imgPos, so scrolling the row off screen and
            // back reopens the same ad.
            adViewPager?.currentItem = item.bean.imgPos
            hotWordsTV?.setOnClickListener(HotAdClick(hotWordsTV))
        } catch (e: JSONException) {
            e.printStackTrace()
            adViewPager?.adapter = null
        }
    }

    /*
    攻略/知道
     */
    private fun bindDiary(helper: BaseViewHolder?, item: DynamicMultiItem) {
        // Guide or story card: the cover is the first image or a default card drawable. The title,
        // author line and sub-type label come from ext parsed as DiaryMomentOrStoryExtInfo.
        val mSubLayoutTextView = helper?.getView<View>(R.id.sl_diary)
        val coverImageView = helper?.getView<ImageView>(R.id.riv_cover)
        val titleTextET = helper?.getView<EmotionTextView>(R.id.etv_tittle)
        val authorTextET = helper?.getView<EmotionTextView>(R.id.etv_content)
        val tvDiarySubType = helper?.getView<TextView>(R.id.tv_diary_subtype)
        val mEtvDiaryTitle = helper?.getView<EmotionTextView>(R.id.etv_fragment_item_diary)

        val imgUrlStr = item.bean.imageCollection

        // There are three cases for the cover. A usable first URL is loaded with the default card
        // as placeholder. An imageCollection made only of commas, or an empty one, shows the
        // default card alone.
        if (!TextUtils.isEmpty(imgUrlStr)) {
            val imgUrls = imgUrlStr.split(",".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
            if (imgUrls.isNotEmpty()) {
                ImgLoader.display(coverImageView?.context, true, R.drawable.icon_diary_default_card, imgUrls[0], coverImageView)
            } else {
                ImgLoader.display(coverImageView?.context, R.drawable.icon_diary_default_card, coverImageView)
            }
        } else {
            ImgLoader.display(coverImageView?.context, R.drawable.icon_diary_default_card, coverImageView)
        }

        var ext = JSON.parseObject(item.bean.ext, object : TypeReference<DiaryMomentOrStoryExtInfo>() {})
        if (item.bean.dynamicType == 9 && ext != null) {
            //兼容旧的攻略：type=1,subType=0
            ext.type = 1
            ext.subType = 0
        }
        when (TextUtils.isEmpty(item.bean.content)) {
            true -> mEtvDiaryTitle?.visibility = View.GONE
            false -> {
                mEtvDiaryTitle?.visibility = View.VISIBLE
                mEtvDiaryTitle?.setEmojText(item.bean.content, 20)
            }
        }
        if (ext != null) {
            // Sub-type 0 is a classic guide: the sub-type label is hidden, the author line is
            // shown and the title is one line. Any other sub-type shows the label from
            // setSubTypeUI, hides the author line and lets the title use two lines.
            if (ext.subType == 0) {
                // INVISIBLE rather than GONE keeps the label's space in the layout, so the title
                // does not shift between the two kinds of card.
                tvDiarySubType?.visibility = View.INVISIBLE
                authorTextET?.visibility = View.VISIBLE
                titleTextET?.maxLines = 1
                if (!TextUtils.isEmpty(ext.title)) {
                    titleTextET?.setEmojText(ext.title, 16)
                } else {
                    titleTextET?.setEmojText("", 16)
                }
                if (!TextUtils.isEmpty(ext.content)) {
                    authorTextET?.setEmojText(ext.content, 16)
                } else {
                    authorTextET?.setEmojText("", 16)
                }
            } else {
                tvDiarySubType?.visibility = View.VISIBLE
                authorTextET?.visibility = View.INVISIBLE
                titleTextET?.maxLines = 2
                if (!TextUtils.isEmpty(ext.title)) {
                    titleTextET?.setEmojText(ext.title, 16)
                } else {
                    titleTextET?.setEmojText("", 16)
                }
                setSubTypeUI(tvDiarySubType, ext.subType)
            }
            mSubLayoutTextView?.setOnClickListener(DiaryClickListener(ext, item, coverImageView))
        } else {
            titleTextET?.setEmojText("", 16)
            authorTextET?.setEmojText("", 16)
            tvDiarySubType?.visibility = View.INVISIBLE
            mSubLayoutTextView?.setOnClickListener(null)
            // With no ext the inner card is made non-clickable as well as losing its listener, so
            // taps fall through to the row listener set below.
            mSubLayoutTextView?.isClickable = false
        }
        helper?.itemView?.setOnClickListener(DiaryDetailClickListener(coverImageView, item))
    }

    /**
     * Travel plan card: the background is the first image, blurred under a dark filter.
     */
    private fun bindPlan(helper: BaseViewHolder?, item: DynamicMultiItem) {
        val planBg = helper?.getView<ImageView>(R.id.iv_fragment_image_item_plan_bg)
        val planTitle = helper?.getView<TextView>(R.id.tv_fragment_image_item_plan_title)
        val planTime = helper?.getView<TextView>(R.id.tv_fragment_image_item_plan_time)
        val planExpect = helper?.getView<TextView>(R.id.tv_fragment_image_item_plan_expect)
        val color = planBg?.context?.resources?.getColor(R.color.friend_circle_item_dark_filter)
        setItemBackground(color, item.bean.imageCollection, planBg, Constants.BLUR_RADUS)

        val ext = JSON.parseObject(item.bean.ext, DynamicExtPlan::class.java)
        if (ext != null) {
            // Each field prefers the "New" variant from ext and falls back to the older field when
            // that is empty. For example, an empty setoutPlanCityNew shows setoutPlanCity.
            planTitle?.text = if (TextUtils.isEmpty(ext.setoutPlanCityNew))
                ext.setoutPlanCity
            else
                ext.setoutPlanCityNew

            planTime?.text = if (TextUtils.isEmpty(ext.departureDateNew))
                ext.departureDate
            else
                ext.departureDateNew

            planExpect?.text = if (TextUtils.isEmpty(ext.tripPurposeNew))
                ext.tripPurpose
            else
                ext.tripPurposeNew
        } else {
            planTitle?.text = ""
            planTime?.text = ""
            planExpect?.text = ""
        }
        helper?.itemView?.setOnClickListener(PlanItemClick(planBg, item))
    }

    /**
     * Invite card: the background is the first image, blurred with the light radius under a light
     * filter. The title, time, address and pay type come from ext parsed as DynamicExtInvite.
     */
    private fun bindInvite(helper: BaseViewHolder?, item: DynamicMultiItem) {

        val activityBg = helper?.getView<ImageView>(R.id.iv_fragment_image_item_invite_bg)
        val activityTitle = helper?.getView<TextView>(R.id.tv_fragment_image_item_invite_title)
        val activityTime = helper?.getView<TextView>(R.id.tv_fragment_image_item_invite_time)
        val activityPlace = helper?.getView<TextView>(R.id.tv_fragment_image_item_invite_location)
        val payType = helper?.getView<TextView>(R.id.tv_fragment_image_item_invite_pay_type)
        val color = activityBg?.context?.resources?.getColor(R.color.friend_circle_item_light_filter)
        setItemBackground(color, item.bean.imageCollection, activityBg, Constants.BLUR_RADUS_LIGHT)
        val ext = JSON.parseObject(item.bean.ext, DynamicExtInvite::class.java)
        if (ext != null) {
            activityTitle?.text = ext.title
            activityTime?.text = ext.beginTime
            activityPlace?.text = ext.address
            // Pay type 1 shows the self-pay string resource. Every other value, including 0 or
            // unknown codes, shows the host-pays text.
            if (ext.payType == 1) {
                payType?.text = ApplicationLike.getApplicationContext().getString(R.string.pay_by_self)
            } else {
                payType?.text = "主人请客"
            }
            // The click handler gets a Dynamic_info built from the bean and the invite, not the
            // raw item, so getDynamicInfo decides which fields it can read.
            val dyc = getDynamicInfo(item.bean, ext)
            helper?.itemView?.setOnClickListener(InviteItemClick(activityBg, dyc))
        } else {
            activityTitle?.text = ""
            activityTime?.text = ""
            activityPlace?.text = ""
            payType?.text = ""
            // Without ext the row listener is removed, so a recycled row cannot open the previous
            // invite.
            helper?.itemView?.setOnClickListener(null)
        }
    }

    /**
     * Travel notice card: the first image is loaded without blur (radius -1) under a translucent
     * black filter. A missing destination falls back to the default title string.
     */
    private fun bindTravelNotice(helper: BaseViewHolder?, item: DynamicMultiItem) {
        val listTravelNoticeBg = helper?.getView<ImageView>(R.id.iv_fragment_image_item_travel_bg)
        val listTravelNoticeTitle = helper?.getView<TextView>(R.id.tv_fragment_image_item_travel_title)
        val listTravelNoticePrompt = helper?.getView<TextView>(R.id.tv_fragment_image_item_travel_prompt)
        val listTravelNoticeFrom = helper?.getView<TextView>(R.id.tv_fragment_image_item_travel_from)
        val color = Color.parseColor("#4c000000")
        setItemBackground(color, item.bean.imageCollection, listTravelNoticeBg, -1)
        val ext = JSON.parseObject(item.bean.ext, DynamicExtTravelNotice::class.java)
        if (ext != null) {
            if (TextUtils.isEmpty(ext.toPlace)) {
                listTravelNoticeTitle?.setText(R.string.status_fragment_travel_release_default)
            } else {
                listTravelNoticeTitle?.text = ext.toPlace
            }
            if (TextUtils.isEmpty(ext.content)) {
                listTravelNoticePrompt?.text = ""
            } else {
                listTravelNoticePrompt?.text = ext.content
            }
            listTravelNoticeFrom?.text = ext.fromPlace
        } else {
            listTravelNoticeTitle?.setText(R.string.status_fragment_travel_release_default)
            listTravelNoticePrompt?.text = ""
            listTravelNoticeFrom?.text = null
        }
        helper?.itemView?.setOnClickListener(TravelNoticeItemClick(listTravelNoticeBg, item))
    }


    /**
     * Image plus text card shared by the H5 and auto-share achievement types: the first image and
     * the content are shown, each with its own click handler.
     */
    private fun bindH5Image(helper: BaseViewHolder?, item: DynamicMultiItem) {
        val imageH5IV = helper?.getView<ImageView>(R.id.iv_fragment_item_achievement)
        val titleTV = helper?.getView<EmotionTextView>(R.id.etv_fragment_item_achievement)

        val imgUrlStr = item.bean.imageCollection
        if (imgUrlStr != null && imgUrlStr.isNotEmpty()) {
            // split(",") keeps empty parts and always returns at least one element, so this branch
            // runs for any non-empty string and uses its first part.
            val imgUrls = imgUrlStr.split(",")
            if (imgUrls.isNotEmpty()) {
                ImgLoader.displayMiddleImage(imageH5IV?.context, imageH5IV, imgUrls[0], Constants.IMAGE_MIDDLE_WIDTH_540)
                imageH5IV?.setOnClickListener(H5ImageClickListener(imageH5IV, item))
            }
        }
        titleTV?.setEmojText(item.bean.content, 16)
        helper?.itemView?.setOnClickListener(H5ImageDetailClickListener(titleTV, item))
    }

    /**
     * Image-and-text post: the URLs fill an ImageCollectionView grid whose cell width is a third
     * of the screen minus the offset. The first image's stored size is passed on to the view.
     */
    private fun bindImageText(helper: BaseViewHolder?, item: DynamicMultiItem) {
        val imageTextET = helper?.getView<EmotionTextView>(R.id.etv_fragment_item_image)
        val imageCollectView = helper?.getView<ImageCollectionView>(R.id.icv_fragment_item_image)
        // The width is worked out lazily and cached. For a 1080px screen and a 120px offset it is
        // (1080 - 120) / 3 = 320. If the result is still below the 80dp minimum, it is worked out
        // again on the next bind.
        if (itemImageWidth < ITEM_IMAGE_DEFAULT_WIDTH) {
            itemImageWidth = ((screenWidth - itemImageOffset) / 3f).toInt()
        }
        imageCollectView?.setItemWidth(itemImageWidth)

        val imgUrlStr = item.bean.imageCollection
        if (!TextUtils.isEmpty(imgUrlStr)) {
            val imgUrls = imgUrlStr.split(",".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
            val imgUrlList = listOf(*imgUrls)
            val wlist = item.bean.imageWidthAndHeight
            if (wlist != null && wlist.isNotEmpty()) {
                // Only the first entry of imageWidthAndHeight is used. setImgWH gets its width and
                // height, and the rest are ignored.
                val vo = wlist[0] //取第一张图的宽高
                if (vo != null) {
                    imageCollectView?.setImgWH(vo.width, vo.height)
                }
            }

            // The view is forced non-null here. An empty post still gets a fresh adapter with an
            // empty list, so a recycled grid never shows the images of a previous post.
            imageCollectView?.adapter = ImageTextAdapter(imageCollectView, imgUrlList, imageCollectView!!.context, R.layout.item_iamge, imgUrlList)
            imageCollectView?.setOnItemClickListener(ImageTextItemClickListener(imgUrlStr, imageCollectView, item))
        } else {
            imageCollectView?.adapter = ImageTextAdapter(imageCollectView, emptyList(), imageCollectView!!.context, R.layout.item_iamge, emptyList())
        }
        when (TextUtils.isEmpty(item.bean.content)) {
            true -> imageTextET?.visibility = View.GONE
            false -> {
                imageTextET?.visibility = View.VISIBLE
                imageTextET?.setEmojText(item.bean.content, 20)
            }
        }
        helper?.itemView?.setOnClickListener(ImageTextItemClick(imageTextET, item))

    }

    /**
     * Plain text post: the content is drawn at size 16, and tapping the row opens it through
     * TextItemClick.
     */
    private fun bindText(helper: BaseViewHolder?, item: DynamicMultiItem) {
        val content = helper?.getView<EmotionTextView>(R.id.etv_fragment_item_text)
        content?.setEmojText(item.bean.content, 16)
        helper?.itemView?.setOnClickListener(TextItemClick(content, item))
    }

    //设置数据
    fun setData(newData: List<DynamicInfoDB>) {
        // Replaces the whole list and redraws every row. An empty newData leaves the adapter with
        // no rows.
        data.clear()
        val listDate = newData.map { DynamicMultiItem(it) }
        data.addAll(listDate)
        notifyDataSetChanged()
    }


    /**
     * Appends a page of posts and notifies only the new range. With 10 rows and 5 new posts, the
     * size becomes 15 and the range starts at 15 - 5 = 10 with count 5.
     */
    fun addData(newData: List<DynamicInfoDB>) {
        val listDate: List<DynamicMultiItem> = newData.map {
            DynamicMultiItem(it)
        }
        data.addAll(listDate)
        notifyItemRangeInserted(data.size - listDate.size, listDate.size)
    }

    /**
     * set head data
     *
     * @param helper BaseViewHolder
     * @param item   DynamicMultiItem
     */
    private fun bindHead(helper: BaseViewHolder?, item: DynamicMultiItem) {
        val rlHeader = helper?.getView<View>(R.id.fl_fragment_status_item_common_avatar)
        val headPortrait = helper?.getView<RoundImageView>(R.id.riv_fragment_status_item_common_avatar)
        val honor = helper?.getView<ImageView>(R.id.iv_fragment_status_item_common_avatar_medal)
        val userName = helper?.getView<EmotionTextView>(R.id.etv_fragment_status_item_common_name)
        val sex = helper?.getView<ImageView>(R.id.iv_fragment_status_item_common_sex)
        val grade = helper?.getView<ImageView>(R.id.iv_fragment_status_item_common_level)
        val time = helper?.getView<TextView>(R.id.tv_fragment_status_item_common_time)
        val myId = UserConfig.getInstance().userId
        // The user id is compared as text, so the bean's numeric userId is turned into a string
        // first.
        var srcName: String?
        if (myId == item.bean.userId.toString()) {
            // 用户本身
            userName?.setEmojText(UserConfig.getInstance().nickName.trim { it <= ' ' }, 14)

            srcName = UserConfig.getInstance().userPhotoUrl

        } else {
            // 其他用户
            val name = CommonUtils.handlRemark(item.bean.userId.toString())
            if (name.isEmpty()) {
                var mTenCharUsername = item.bean.nickName

                if (mTenCharUsername != null && mTenCharUsername.isNotEmpty()) {
                    // Names longer than 8 characters are cut and given an ellipsis. "abcdefghij"
                    // becomes "abcdefgh...", and exactly 8 characters stay unchanged.
                    val len = mTenCharUsername.length
                    if (len > 8) {
                        mTenCharUsername = mTenCharUsername.substring(0, 8)
                        mTenCharUsername += "..."
                    }
                    userName?.setEmojText(mTenCharUsername, 14)

                } else {
                    userName?.text = ""
                }
            } else {
                userName?.setEmojText(name, 14)
            }
            srcName = item.bean.headIcon

        }
        // An empty or missing avatar URL falls back to a gender drawable: "F" gives the female
        // avatar and any other value the male one.
        if (srcName != null && srcName.isNotEmpty()) {
            ImgLoader.displayAvatarWithSex(userName?.context, headPortrait, srcName, item.bean.sex)
        } else {
            headPortrait?.setImageResource(if ("F" == item.bean.sex) R.drawable.avatar_female else R.drawable.avatar_male)
        }
        // Medal codes 1 to 3 choose one of three label icons. Any other value hides the medal.
        when (item.bean.celebrityMedal) {
            1 -> {
                honor?.setImageResource(R.drawable.icon_label_shiming)
                honor?.visibility = View.VISIBLE
            }
            2 -> {
                honor?.setImageResource(R.drawable.icon_label_zhiye)
                honor?.visibility = View.VISIBLE
            }
            3 -> {
                honor?.setImageResource(R.drawable.icon_label_mingren)
                honor?.visibility = View.VISIBLE
            }
            else -> honor?.visibility = View.GONE
        }

        // Here only "M" gives the male icon, and any other value, including null, gives the female
        // icon.
        sex?.setImageResource(if ("M" == item.bean.sex) R.drawable.icon_male_12x12 else R.drawable.icon_female_12x12)

        //等级图标
        val levelId = Utils.getLevelIconResId(item.bean.lev!!)
        if (levelId > 0) {
            grade?.visibility = View.VISIBLE
            grade?.setImageResource(levelId)
        } else {
            grade?.visibility = View.GONE
        }
        time?.text = DateUtil.formatTimeWithMinute(item.bean.updateTime)
        //点击事件
        rlHeader?.setOnClickListener(HeadAvatarClickListener(rlHeader, item))
        userName?.setOnClickListener(HeadNameClickListener(userName, item))
    }

    /**
     * set bindFoot data
     *
     * @param helper   BaseViewHolder
     * @param item     DynamicMultiItem
     * @param showFoot 是否显示底部区域
     */
    private fun bindFoot(helper: BaseViewHolder?, item: DynamicMultiItem, showFoot: Boolean, showLocation: Boolean) {
        val locationTV = helper?.getView<TextView>(R.id.tv_item_fragment_status_bottom_location)
        val great = helper?.getView<TextView>(R.id.tv_item_fragment_status_bottom_supper)
        val comment = helper?.getView<TextView>(R.id.tv_item_fragment_status_bottom_comment)
        val bottomLayout = helper?.getView<View>(R.id.fl_item_fragment_status_bottom_comment)
        var place: String
        locationTV?.visibility = if (showLocation) View.VISIBLE else View.GONE
        bottomLayout?.visibility = if (showFoot) View.VISIBLE else View.GONE
        // Every "市" is stripped from the release place, so "X市" shows as "X".
        place = if (item.bean.releasePlace != null && item.bean.releasePlace.isNotEmpty()) {
            item.bean.releasePlace.replace("市", "")
        } else {
            //没有地址时默认"火星"
            "火星"
        }

        locationTV?.text = place

        when (item.bean.greatState) {
            0 -> {
                // A negative count from the server is clamped to 0 before display, but only for
                // posts not yet liked by the user.
                if (item.bean.greatNumber < 0) {
                    item.bean.setGreatNumber(0)
                }
                great?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_dynamic_supper_normal, 0, 0, 0)
                great?.setTextColor(Color.parseColor("#999999"))
            }
            1 -> {
                great?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_dynamic_supper_pressed, 0, 0, 0)
                great?.setTextColor(Color.parseColor("#4d7bff"))
            }
        }

        great?.let {
            setTextViewNumber(great, item.bean.greatNumber, "赞")
            val greatTV = great
            great.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    // The request is sent before the state flips, so it carries the pre-toggle
                    // greatState. The local number, icon and colour are then changed at once
                    // without waiting for the response.
                    dynamicSupper(item.bean, greatTV)
                    if (item.bean.greatState == 1) {
                        // Unliking decrements but never below 0. For example, state 1 with count 0
                        // stays 0, while state 0 with count 4 becomes 5 and then state 1.
                        item.bean.setGreatNumber(if (item.bean.greatNumber > 0) item.bean.greatNumber - 1 else 0)
                        greatTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_dynamic_supper_normal, 0, 0, 0)
                        greatTV.setTextColor(Color.parseColor("#999999"))
                    } else {
                        item.bean.setGreatNumber(item.bean.greatNumber + 1)
                        greatTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_dynamic_supper_pressed, 0, 0, 0)
                        greatTV.setTextColor(Color.parseColor("#4d7bff"))
                    }
                    setTextViewNumber(greatTV, item.bean.greatNumber, "赞")
                    // Any non-zero state becomes 0 and 0 becomes 1, so a value other than 0 or 1
                    // is treated as liked.
                    item.bean.setGreatState(if (item.bean.greatState != 0) 0 else 1)
                    startAnimation(greatTV)
                    APIClient.reportClick("10.2.1")
                }
            })
        }


        comment?.let {
            // Zero comments shows the "评论" label instead of a number, and so does zero likes for
            // "赞".
            setTextViewNumber(comment, item.bean.commentsNumber, "评论")
            comment.setOnClickListener(FootCommentClickListener(comment, item))
        }
    }

    /**
     * Posts a DynamicSupper with the post id, its author id, the current user's id and nickname,
     * and the current state as text to the like endpoint. SupperCallBack receives the TextView and
     * bean for the response.
     */
    private fun dynamicSupper(dyc: DynamicInfoDB, supper: TextView) {
        // Exceptions thrown while building or sending the request, such as a non-numeric stored
        // user id failing toInt, are logged and dropped, so the local toggle stays.
        try {
            APIClient.post(
                    "https://api.travel.example/app/v2/greate/insertGreateInfo",
                    DynamicSupper(dyc.id, dyc.userId, UserConfig.getInstance().userId.toInt(), UserConfig.getInstance().nickName, dyc.greatState.toString()),
                    SupperCallBack(supper, dyc))
        } catch (e: Exception) {
            LogUtil.i(e.toString())
        }

    }

    /**
     * Shrinks the view from full size to 20% around its centre over 144 ms. fillAfter keeps it at
     * the shrunk size when the animation ends.
     */
    protected fun startAnimation(view: View) {

        val animation = ScaleAnimation(
                1.0f,
                0.2f,
                1.0f,
                0.2f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f)
        animation.duration = 144L
        animation.fillAfter = true
        animation.setAnimationListener(StartAnimationListener(view))
        view.animation = animation
        animation.start()

    }

    /**
     * Positive counts show as digits and counts above 999 show the overflow string, so 5 gives "5"
     * and 1000 gives the overflow text. Zero or negative counts show defaultStr.
     */
    private fun setTextViewNumber(tv: TextView, count: Int, defaultStr: String) {
        if (Int.MIN_VALUE > count || count > 0) {
            if (count > 999) {
                tv.text = tv.context.getString(R.string.supper_count_overflow)
            } else {
                tv.text = count.toString() + ""
            }

        } else {
            tv.text = defaultStr
        }
    }

    /**
     * set item background
     *
     * @param colorFilter     colorFilter val
     * @param imageCollection url
     * @param bgIV            View
     */
    private fun setItemBackground(colorFilter: Int?, imageCollection: String, bgIV: ImageView?, blurRadus: Int) {
        // -1 is the same int as opaque white, so a filter colour equal to white is never applied.
        if (colorFilter != null && colorFilter != -1 && bgIV != null) {
            bgIV.setColorFilter(colorFilter)
        }
        if (!TextUtils.isEmpty(imageCollection)) {
            val imgUrls = imageCollection.split(",".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
            if (imgUrls.isNotEmpty()) {
                if (blurRadus < 0) {
                    ImgLoader.display(bgIV?.context, imgUrls[0], bgIV)
                } else {
                    ImgLoader.displayBlur(bgIV?.context, blurRadus, bgIV, imgUrls[0])
                }
            } else {
                bgIV?.setImageResource(R.drawable.ic_error)
            }
        } else {
            bgIV?.setImageResource(R.drawable.ic_error)
        }
    }


    /**
     * Copies bean and invite fields into a Dynamic_info. Numeric values such as extId, payType,
     * level and the comment count become strings through concatenation, so a null lev becomes
     * "null".
     */
    private fun getDynamicInfo(item: DynamicInfoDB, invite: DynamicExtInvite): Dynamic_info {
        val dyc = Dynamic_info()
        dyc.invId = "" + item.extId
        dyc.userId = "" + item.userId
        dyc.title = item.content
        dyc.time = item.createTime
        dyc.addrss = invite.address
        dyc.date = invite.beginTime
        dyc.inviterSex = invite.inviterSex
        dyc.payType = "" + invite.payType     //分币方式
        dyc.targetArea = item.destination
        dyc.headphoto = item.headIcon
        dyc.nickname = item.nickName
        dyc.sex = item.sex
        dyc.commentNum = "" + item.commentsNumber
        dyc.picter = item.imageCollection
        dyc.level = "" + item.lev
        dyc.celebrityMedal = "" + item.celebrityMedal
        dyc.isCollect = "" + item.collectState
        dyc.isDelete = item.deleteState

        return dyc
    }

    /**
     * Basic list adapter where each string is an image URL loaded into one round image view.
     */
    class ImagesAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dynamic_images_item, data) {
        override fun convert(helper: BaseViewHolder?, item: String?) {
            val contentRoundIV = helper?.getView<ImageView>(R.id.riv_image_item)
            ImgLoader.display(contentRoundIV?.context, item, contentRoundIV)
        }
    }

    /*
    攻略的子类型
     */
    private fun setSubTypeUI(tvSubType: TextView?, subType: Int?) {
        when (subType) {
            1 -> {
                tvSubType?.text = tvSubType?.context?.resources?.getString(R.string.text_diary_ticket)
                tvSubType?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_notes, 0, 0, 0)
            }
            2 -> {
                tvSubType?.text = tvSubType?.context?.resources?.getString(R.string.text_diary_hotel)
                tvSubType?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_hotel, 0, 0, 0)
            }
            3 -> {
                tvSubType?.text = tvSubType?.context?.resources?.getString(R.string.text_diary_landscape)
                tvSubType?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_scenic, 0, 0, 0)
            }
            4 -> {
                tvSubType?.text = tvSubType?.context?.resources?.getString(R.string.text_diary_food)
                tvSubType?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_cate, 0, 0, 0)
            }
            else -> tvSubType?.visibility = View.INVISIBLE
        }
    }
}
