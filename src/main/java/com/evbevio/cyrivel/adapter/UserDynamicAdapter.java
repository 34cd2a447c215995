/*
 * Builds and binds the list rows of a dynamic timeline, one row kind per DynamicInfoDB type, on
 * top of DynamicBaseAdapter. Every getViewFor override follows one path: it inflates a layout or
 * reuses a recycled one through the holder stored in its tag. Most overrides then fill the shared
 * header with initCommon and, where the layout has a footer, the location, like and comment bar
 * with initBottomLayout. Next they parse the item's ext JSON into a type-specific model with
 * fastjson and attach click listeners that start detail activities and report click keys. Like
 * taps change the count and state on the DynamicInfoDB item itself, so a later bind of the same
 * item shows the toggled values. Delete taps are passed on to the OnItemDelListener that the owner
 * sets with setItemDelListener.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.base.Constants;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.FlyDataActivity;
import com.evbevio.cyrivel.activity.page3.album.AlbumDetailActivity;
import com.evbevio.cyrivel.activity.page3.mark.MarkDetailActivity;
import com.evbevio.cyrivel.activity.page3.trip.show.TripShowWebActivity;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.CityImprintActivity;
import com.evbevio.cyrivel.activity.recorderVideo.PlayVideoActivity;
import com.evbevio.cyrivel.activity.removed.mytrip.UserTravelDetailActivity;
import com.evbevio.cyrivel.activity.square.interest.InterestHomePageActivity;
import com.evbevio.cyrivel.activity.square.invite.InviteInfoActivity;
import com.evbevio.cyrivel.config.TripItemConfig;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.AdItem;
import com.evbevio.cyrivel.model.DiaryMomentOrStoryExtInfo;
import com.evbevio.cyrivel.model.DynamicExtAlbum;
import com.evbevio.cyrivel.model.DynamicExtFlyData;
import com.evbevio.cyrivel.model.DynamicExtImprint;
import com.evbevio.cyrivel.model.DynamicExtInvite;
import com.evbevio.cyrivel.model.DynamicExtMark;
import com.evbevio.cyrivel.model.DynamicExtMyTrip;
import com.evbevio.cyrivel.model.DynamicExtPlan;
import com.evbevio.cyrivel.model.DynamicExtTravelNotice;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.Dynamic_info;
import com.evbevio.cyrivel.model.TripExtInfo;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.UpdateCheckManager;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.util.ZoomOutPageTransformer;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.ImageCollectionView;
import com.evbevio.cyrivel.view.RoundCornerImageView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each override returns the row for one kind of item, and it expects any recycled convertView to
 * hold the matching holder type, because the tag is cast directly. A tag of another holder class
 * would throw ClassCastException.
 */
public class UserDynamicAdapter extends DynamicBaseAdapter {

    /**
     * These four values are local tags that getAutoShareTypeOneView passes to setLeftIcon only to
     * choose the header icon. They take no part in view-type selection, and any value that
     * setLeftIcon does not match falls back to the plain image icon.
     */
    private static final int TYPE_AUTO_SHARE_WALL = 16;//墙面
    private static final int TYPE_AUTO_SHARE_PLAN = 17;//行程
    private static final int TYPE_AUTO_SHARE_PASS = 18;//身份认证
    private static final int TYPE_AUTO_SHARE_MILEAGE = 19;//里程

    /**
     * Pixel width subtracted from the screen width before it is split into three image columns in
     * getViewForStatusImgTxt. It is converted from 92dp once, in the constructor, by Utils.dip2px.
     */
    private int itemImageOffset;

    public UserDynamicAdapter(Context context, List<DynamicInfoDB> data) {
        super(context, data);

        // If dip2px returns 276 here, a 1080px-wide screen later gives (1080 - 276) / 3.0f = 268px
        // per grid image.
        itemImageOffset = Utils.dip2px(context, 92);
    }

    @NonNull
    @Override
    protected View getViewForText(View convertView, final int position, final DynamicInfoDB item) {
        TextViewHolder holder;
        // A row is inflated only when there is nothing to recycle. The holder is kept in the view
        // tag so that later binds skip findViewById, and the else branch casts that tag back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_user_dynamic_text_only, null);
            holder = new TextViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TextViewHolder) convertView.getTag();
        }
        // The header is bound first, then the footer. initCommon sets the day, month and delete
        // button. initBottomLayout sets the location, the like and comment counters, and their
        // click listeners for this position and item.
        initCommon(position, holder, item);
        initBottomLayout(position, item, holder);

        holder.typeIconIV.setImageResource(R.drawable.icon_user_dynamic_text);

        // Text-only rows pass 16 as the second argument to setEmojText, while image, video, album
        // and similar rows pass 20 for their content text.
        holder.contentETV.setEmojText(item.getContent(), 16);

        // A tap anywhere else on the row opens the dynamic detail with isComment false. The
        // override of jumpToDynamicDetail in this class then adds a click report.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToDynamicDetail(false, position, item.getId());
            }
        });

        return convertView;
    }

    @NonNull
    @Override
    protected View getViewForStatusImgTxt(View convertView, final int position, final DynamicInfoDB item) {
        StatusImgTxtViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_user_dynamic_img_text, null);
            holder = new StatusImgTxtViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StatusImgTxtViewHolder) convertView.getTag();
        }
        initCommon(position, holder, item);
        initBottomLayout(position, item, holder);

        holder.typeIconIV.setImageResource(R.drawable.icon_user_dynamic_image);

        // itemImageWidth and ITEM_IMAGE_DEFAULT_WIDTH belong to the base adapter. The width is
        // recomputed only while it is still below the default, so once a computed value reaches
        // it, later binds reuse it. Example: screenWidth 1080 and offset 276 give (1080 - 276) /
        // 3.0f = 268.0, stored as 268.
        if (itemImageWidth < ITEM_IMAGE_DEFAULT_WIDTH) {
            itemImageWidth = (int) ((screenWidth - itemImageOffset) / 3.0f);
        }

        holder.imageICV.setItemWidth(itemImageWidth);
        // imageCollection is a comma-separated list of image keys. split keeps their order and
        // drops trailing empty parts, so "a,b,c," gives three entries. Arrays.asList wraps the
        // array in a fixed-size list for the adapter.
        final String imgs = item.getImageCollection();
        if (!TextUtils.isEmpty(imgs)) {
            final List<String> imgList = Arrays.asList(imgs.split(","));

            // Only the first entry's width and height go to the collection view. The inner getView
            // compares them to choose a landscape or portrait key when the item has exactly one
            // image.
            List<DynamicInfoDB.ImageWHVO> imageWHVOList = item.getImageWidthAndHeight();
            if (imageWHVOList != null && imageWHVOList.size() > 0) {
                DynamicInfoDB.ImageWHVO imageWHVO = imageWHVOList.get(0);
                if (imageWHVO != null) {
                    holder.imageICV.setImgWH(imageWHVO.getWidth(), imageWHVO.getHeight());
                }
            }

            // A new ArrayAdapter is built on every bind, so the grid always shows this item's
            // list, never a recycled row's. Its getView reuses cell views with the same null check
            // used for rows.
            holder.imageICV.setAdapter(new ArrayAdapter<String>(context,
                    R.layout.item_iamge, imgList) {
                @NonNull
                @Override
                public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                    if (convertView == null) {
                        convertView = View.inflate(context, R.layout.item_iamge, null);
                    }
                    ImageView icon = (ImageView) convertView.findViewById(R.id.image);
                    // With a single image, the key is wrapped as "middle_" + key + suffix. The
                    // suffix is "_540x0" when the stored width exceeds the height and "_0x540"
                    // otherwise, so key "k1" at 800x600 becomes "middle_k1_540x0". With two or
                    // more images, each cell uses the other ImgLoader overload with the flag true.
                    if (getCount() == 1) {
                        ImgLoader.display(
                                context,
                                String.format(Locale.getDefault(), "%s%s%s", "middle_",
                                        getItem(position),
                                        holder.imageICV.getImgWidth() > holder.imageICV
                                                .getImgHeight() ? "_540x0" : "_0x540"),
                                icon);
                    } else {
                        ImgLoader.display(context, true, getItem(position),
                                icon);
                    }
                    return convertView;
                }
            });
            // The click splits imgs again and passes the tapped index with the whole array to the
            // image browser, then reports a fixed click key. A string made only of commas splits
            // to an empty array, and the length check stops the browser from opening with nothing
            // to show.
            holder.imageICV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String[] temp = imgs.split(",");
                    if (temp.length > 0) {
                        ImageBrowseActivity.actionStart(context, position, temp, item);
                        APIClient.reportClick("10.5.0");
                    }
                }
            });
        } else {
            // With no images, an empty adapter and a null item listener replace what a recycled
            // row carried, so no earlier item's pictures or clicks remain in the grid.
            holder.imageICV.setAdapter(new ArrayAdapter<String>(context, R.layout.item_iamge));
            holder.imageICV.setOnItemClickListener(null);
        }
        // Empty content hides the text with GONE, so it takes no space. The other branch must set
        // VISIBLE again, because the recycled row may have been hidden by an earlier bind.
        if (TextUtils.isEmpty(item.getContent())) {
            holder.contentETV.setVisibility(View.GONE);
        } else {
            holder.contentETV.setVisibility(View.VISIBLE);
            holder.contentETV.setEmojText(item.getContent(), 20);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToDynamicDetail(false, position, item.getId());
            }
        });
        return convertView;
    }

    @NonNull
    @Override
    protected View getViewForTravelNotice(View convertView, final int position, final DynamicInfoDB item) {
        TravelNoticeViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_user_dynamic_travel, null);

            holder = new TravelNoticeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TravelNoticeViewHolder) convertView.getTag();
        }
        // Travel-notice rows have no footer holder, so only the header is bound and
        // initBottomLayout is not called.
        initCommon(position, holder, item);

        holder.typeIconIV.setImageResource(R.drawable.icon_user_dynamic_text);

        //设置背景图片
        setItemBackground(context.getResources().getColor(R.color.friend_circle_item_dark_filter), item.getImageCollection(),
                holder.bgIV, -1);

        // ext holds JSON text for a travel notice. When parsing returns null, the else branch
        // resets the title to its default resource and clears the prompt and origin, so a recycled
        // row does not show another item's text.
        DynamicExtTravelNotice ext = JSON.parseObject(item.getExt(), DynamicExtTravelNotice.class);
        if (ext != null) {
            // An empty destination falls back to a default string resource. An empty prompt is set
            // to null instead, which clears any text left from a recycled row.
            if (TextUtils.isEmpty(ext.getToPlace())) {
                holder.titleTV.setText(R.string.status_fragment_travel_release_default);
            } else {
                holder.titleTV.setText(ext.getToPlace());
            }
            if (TextUtils.isEmpty(ext.getContent())) {
                holder.promptTV.setText(null);
            } else {
                holder.promptTV.setText(ext.getContent());
            }
            holder.fromTV.setText(ext.getFromPlace());
        } else {
            holder.titleTV.setText(R.string.status_fragment_travel_release_default);
            holder.promptTV.setText(null);
            holder.fromTV.setText(null);
        }
        // Unlike most rows, the whole travel-notice row opens the sign detail for the item's extId
        // rather than the dynamic detail.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MarkDetailActivity.actionToSignDetail(context, item.getExtId());
            }
        });
        return convertView;
    }

    @NonNull
    @Override
    protected View getViewForInvite(View convertView, final int position,final DynamicInfoDB dynamicInfoDB) {
        InviteViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_user_dynamic_invite, null);

            holder = new InviteViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InviteViewHolder) convertView.getTag();
        }

        // Invite rows bind only the header; they have no like, comment or location footer.
        initCommon(position, holder, dynamicInfoDB);

        holder.typeIconIV.setImageResource(R.drawable.icon_user_dynamic_invite);

        //设置背景图片
        setItemBackground(context.getResources().getColor(R.color.friend_circle_item_light_filter), dynamicInfoDB.getImageCollection(),
                holder.bgIV, Constants.BLUR_RADUS_LIGHT);

        // The same JSON-to-model step as the other rows. A null result takes the else branch,
        // which blanks all four texts and removes the row listener.
        DynamicExtInvite ext = JSON.parseObject(dynamicInfoDB.getExt(), DynamicExtInvite.class);

        if (ext != null) {
            holder.titleTV.setText(ext.getTitle());
            holder.timeTV.setText(ext.getBeginTime());
            holder.locationTV.setText(ext.getAddress());

            // payType 1 shows the pay_by_self string resource. Every other value, including 0 and
            // unknown codes, shows the fixed label in the else branch.
            if (ext.getPayType() == 1) {
                holder.payTypeTV.setText(ApplicationLike.getApplicationContext().getString(R.string.pay_by_self));
            } else {
                holder.payTypeTV.setText("主人请客");
            }

            // getDynamic_info, from the base adapter, builds the Dynamic_info object from the row
            // item and its parsed ext. It runs at bind time, and the listener below keeps that
            // instance.
            final Dynamic_info info = getDynamic_info(dynamicInfoDB, ext);

            // The intent carries the list position, the invitation id, the author's user id, the
            // whole Dynamic_info and isComment false, under the key names shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, InviteInfoActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("id", info.getInvId());
                    intent.putExtra("userId", info.getUserId());
                    intent.putExtra("dynamicInfo", info);
                    intent.putExtra("isComment", false);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.titleTV.setText(null);
            holder.timeTV.setText(null);
            holder.locationTV.setText(null);
            holder.payTypeTV.setText(null);
            // Clearing the listener when ext is missing keeps a recycled invite row from opening
            // the previous item's invitation.
            convertView.setOnClickListener(null);
        }
        return convertView;
    }


    @NonNull
    @Override
    protected View getViewForPlan(View convertView, final int position, final DynamicInfoDB item) {
        PlanViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_user_dynamic_plain, null);

            holder = new PlanViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PlanViewHolder) convertView.getTag();
        }

        initCommon(position, holder, item);
        initBottomLayout(position, item, holder);

        holder.typeIconIV.setImageResource(R.drawable.icon_user_dynamic_plan);

        //设置背景图片
        setItemBackground(context.getResources().getColor(R.color.friend_circle_item_dark_filter), item.getImageCollection(), holder.bgIV);

        // Each of the three plan fields prefers its ...New variant and falls back to the older
        // getter when the new one is empty. Example: setoutPlanCityNew "" with setoutPlanCity "X"
        // shows "X".
        DynamicExtPlan ext = JSON.parseObject(item.getExt(), DynamicExtPlan.class);
        if (ext != null) {
            if (TextUtils.isEmpty(ext.getSetoutPlanCityNew())) {
                holder.titleTV.setText(ext.getSetoutPlanCity());
            } else {
                holder.titleTV.setText(ext.getSetoutPlanCityNew());
            }
            if (TextUtils.isEmpty(ext.getDepartureDateNew())) {
                holder.timeTV.setText(ext.getDepartureDate());
            } else {
                holder.timeTV.setText(ext.getDepartureDateNew());
            }
            if (TextUtils.isEmpty(ext.getTripPurposeNew())) {
                holder.expectTV.setText(ext.getTripPurpose());
            } else {
                holder.expectTV.setText(ext.getTripPurposeNew());
            }
        } else {
            // With no ext, all three texts are cleared. The row listener below is still set and
            // opens the dynamic detail.
            holder.titleTV.setText(null);
            holder.timeTV.setText(null);
            holder.expectTV.setText(null);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToDynamicDetail(false, position, item.getId());
            }
        });
        return convertView;
    }

    @NonNull
    @Override
    protected View getViewForHotAd(View convertView, final int position, final DynamicInfoDB item) {
        HotAdViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_item_hot_ad, null);

            holder = new HotAdViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HotAdViewHolder) convertView.getTag();
        }

        // Pager setup repeats on every bind, including recycled rows. It sets a 16dp page margin,
        // keeps up to three pages on each side alive, and applies ZoomOutPageTransformer to page
        // changes.
        holder.mViewPager.setPageMargin(Utils.getInstance().dp2px(16, context));
        holder.mViewPager.setOffscreenPageLimit(3);
        holder.mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        // ext must be a JSON object with a "data" array. org.json pulls out the array text, and
        // fastjson maps it to AdItem objects. A missing key or invalid JSON throws JSONException;
        // the catch only prints it, and the row is returned without a new adapter or listeners.
        try {
            JSONObject object = new JSONObject(item.getExt());
            String data = object.getJSONArray("data").toString();
            List<AdItem> adItems = JSON.parseObject(data, new TypeReference<List<AdItem>>() {
            });

            AdPagerAdapter mAdPagerAdapter = new AdPagerAdapter(adItems, context);
            holder.mViewPager.setAdapter(mAdPagerAdapter);
            // Listeners from an earlier bind are cleared first, since addOnPageChangeListener
            // keeps earlier ones as well.
            holder.mViewPager.clearOnPageChangeListeners();
            holder.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The selected page index is stored on the item itself, so the next bind of
                    // this item can restore it.
                    item.setImgPos(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The remembered page is restored after setAdapter, so the index refers to the new ad
            // list. The first bind of an item restores whatever getImgPos returns by default.
            holder.mViewPager.setCurrentItem(item.getImgPos());

            // The hot-words label opens the interest home page, whichever ad page is showing.
            holder.mHotWords.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, InterestHomePageActivity.class);
                    context.startActivity(intent);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @NonNull
    @Override
    protected View getViewForVideo(View convertView, final int position, final DynamicInfoDB item) {
        VideoViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_user_dynamic_video, null);

            holder = new VideoViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }

        initCommon(position, holder, item);
        initBottomLayout(position, item, holder);

        holder.typeIconIV.setImageResource(R.drawable.icon_user_dynamic_video);

        // Same content rule as the image rows: GONE when empty, VISIBLE with size 20 otherwise.
        if (TextUtils.isEmpty(item.getContent())) {
            holder.contentETV.setVisibility(View.GONE);
        } else {
            holder.contentETV.setVisibility(View.VISIBLE);
            holder.contentETV.setEmojText(item.getContent(), 20);
        }
        final String imgs = item.getImageCollection();
        // The cover image, its listener and its clickability are reset before binding.
        // setOnClickListener turns a view clickable even when given null, so setClickable(false)
        // has to come after it. Without at least two keys, the cover stays blank and ignores taps.
        holder.imageView.setImageDrawable(null);
        holder.imageView.setOnClickListener(null);
        holder.imageView.setClickable(false);
        if (!TextUtils.isEmpty(imgs)) {
            // For video items, index 1 is shown as the cover and both keys go to
            // PlayVideoActivity, index 1 before index 0. Example: "v1,c1" loads "middle_c1_540x0".
            final String[] temp = imgs.split(",");
            if (temp.length > 1) {
                ImgLoader.display(context, String.format(Locale.getDefault(), "%s%s%s", "middle_", temp[1], "_540x0"), holder.imageView);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The view is disabled while the tap is handled, and postDelayed enables
                        // it again after 100 ms. A second tap inside that window is not delivered,
                        // so the player is not started twice.
                        v.setEnabled(false);

                        // An empty first key skips both playback and the click report. The 100 ms
                        // re-enable still runs.
                        if (!TextUtils.isEmpty(temp[0])) {
                            PlayVideoActivity.actionStart(context, false, false, temp[1], temp[0]);
                            APIClient.reportClick("10.5.1");
                        }
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() { // 100ms后恢复点击
                                v.setEnabled(true);
                            }
                        }, 100);
                    }
                });
            }
        }
        // Taps outside the cover open the dynamic detail. The cover's own listener takes its taps
        // first.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToDynamicDetail(false, position, item.getId());
            }
        });
        return convertView;
    }

    @NonNull
    @Override
    protected View getViewForAchievement(View convertView, final int position, final DynamicInfoDB item) {
        AchievementViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_user_dynamic_achievement, null);

            holder = new AchievementViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AchievementViewHolder) convertView.getTag();
        }

        initCommon(position, holder, item);
        initBottomLayout(position, item, holder);

        holder.typeIconIV.setImageResource(R.drawable.icon_user_dynamic_achieve);

        // Achievement rows show only the first key, wrapped as "middle_" + key + "_540x0". A tap
        // opens the image browser at index 0 with every key of the item.
        final String imgs = item.getImageCollection();
        if (!TextUtils.isEmpty(imgs)) {
            final String[] temp = imgs.split(",");
            if (temp.length > 0) {
                ImgLoader.display(context, String.format(Locale.getDefault(), "%s%s%s", "middle_", temp[0], "_540x0"), holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageBrowseActivity.actionStart(context, 0, temp, item);
                        APIClient.reportClick("10.5.0");
                    }
                });
            }
        }
        // Achievement text is always set with size 16. This row never hides the text view, unlike
        // rows whose content may be GONE.
        holder.contentETV.setEmojText(item.getContent(), 16);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToDynamicDetail(false, position, item.getId());
            }
        });
        return convertView;
    }

    @NonNull
    @Override
    protected View getViewForImprint(View convertView, final int position, final DynamicInfoDB item) {
        ImprintViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_user_dynamic_imprint, null);

            holder = new ImprintViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImprintViewHolder) convertView.getTag();
        }

        initCommon(position, holder, item);
        initBottomLayout(position, item, holder);

        holder.typeIconIV.setImageResource(R.drawable.icon_user_dynamic_imprint);

        // The imprint background uses the three-argument setItemBackground overload with the dark
        // filter colour.
        setItemBackground(context.getResources().getColor(R.color.friend_circle_item_dark_filter), item.getImageCollection(), holder.bgIV);

        if (TextUtils.isEmpty(item.getContent())) {
            holder.contentETV.setVisibility(View.GONE);
        } else {
            holder.contentETV.setVisibility(View.VISIBLE);
            holder.contentETV.setEmojText(item.getContent(), 20);
        }
        // ext is final because the frame's click listener reads its id later. The id is sent to
        // CityImprintActivity as a string extra under EXTRA_CITY_ID.
        final DynamicExtImprint ext = JSON.parseObject(item.getExt(), DynamicExtImprint.class);
        if (ext != null) {
            holder.titleTV.setText(ext.getContent());
            // The origin line inserts the imprint's name into the status_fragment_imprint_from
            // format string.
            holder.fromTV.setText(context.getString(R.string.status_fragment_imprint_from, ext.getName()));
            holder.imprintFL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CityImprintActivity.class);
                    intent.putExtra("EXTRA_CITY_ID", String.valueOf(ext.getId()));
                    context.startActivity(intent);
                }
            });
        } else {
            // With no ext, only the title and origin texts are cleared.
            holder.titleTV.setText(null);
            holder.fromTV.setText(null);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToDynamicDetail(false, position, item.getId());
            }
        });
        return convertView;
    }

    @NonNull
    @Override
    protected View getViewForSign(View convertView, final int position, final DynamicInfoDB item) {
        MarkViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_user_dynamic_sign, null);

            holder = new MarkViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MarkViewHolder) convertView.getTag();
        }

        // Sign rows bind only the header; there is no footer holder.
        initCommon(position, holder, item);

        holder.typeIconIV.setImageResource(R.drawable.icon_user_dynamic_text);

        //设置背景图片
        if (TextUtils.isEmpty(item.getImageCollection())) {
            // With no background image, the light filter is applied, and ImgLoader receives the
            // default sign background for both drawable arguments together with the empty
            // collection. Otherwise setItemBackground draws the image with the same filter and -1
            // as its last argument.
            holder.bgIV.setColorFilter(context.getResources().getColor(
                    R.color.friend_circle_item_light_filter));
            ImgLoader.display(context,
                    R.drawable.bg_sign_location_default,
                    R.drawable.bg_sign_location_default,
                    item.getImageCollection(), holder.bgIV);
        } else {
            setItemBackground(context.getResources().getColor(
                    R.color.friend_circle_item_light_filter), item.getImageCollection(),
                    holder.bgIV, -1);
        }

        // ext is parsed into the mark model. A null result clears the title and prompt, but the
        // sign icon keeps whatever the view showed before.
        DynamicExtMark ext = JSON.parseObject(item.getExt(), DynamicExtMark.class);
        if (ext != null) {
            int iconRes = R.drawable.icon_city_mark;

            // subType 1, 2 and 3 each pick one sign drawable. Any other value keeps
            // icon_city_mark, assigned just above, so a recycled row never keeps a stale subtype
            // icon when ext is present.
            switch (ext.getSubType()) {
                case 1:
                    iconRes = R.drawable.sign_screen_icon;
                    break;
                case 2:
                    iconRes = R.drawable.sign_trafic_icon;
                    break;
                case 3:
                    iconRes = R.drawable.sign_hotel_icon;
                    break;
            }

            holder.imageSignIcon.setImageResource(iconRes);
            holder.titleTV.setText(ext.getToPlace());
            // A non-empty prompt is wrapped in curly double quotes, U+201C and U+201D, so hi
            // becomes “hi”.
            if (TextUtils.isEmpty(ext.getContent())) {
                holder.promptTV.setText(ext.getContent());
            } else {
                holder.promptTV.setText("\u201c" + ext.getContent() + "\u201d");
            }
        } else {
            holder.titleTV.setText(null);
            holder.promptTV.setText(null);
        }
        // Like the travel-notice row, the whole sign row opens the sign detail by extId.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MarkDetailActivity.actionToSignDetail(context, item.getExtId());
            }
        });
        return convertView;
    }

    @Override
    protected View getViewForAlbum(View convertView, final int position, final DynamicInfoDB item) {
        AlbumViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_user_dynamic_album, null);

            holder = new AlbumViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        initCommon(position, holder, item);
        initBottomLayout(position, item, holder);

        holder.typeIconIV.setImageResource(R.drawable.icon_user_dynamic_album);

        // Album rows draw their background with the dark filter and the light blur constant from
        // Constants.
        setItemBackground(context.getResources().getColor(R.color.friend_circle_item_dark_filter), item.getImageCollection(), holder.bgIV, Constants.BLUR_RADUS_LIGHT);

        // The footer's location view is restyled on every bind: no background, no compound
        // drawables, gray 0xFF999999 text at 14sp. When ext parses, the branch below overwrites
        // the release place set by initBottomLayout with a forwarding line or empty text.
        holder.locationTV.setBackgroundDrawable(null);
        holder.locationTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.locationTV.setTextColor(0xFF999999);
        holder.locationTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        if (TextUtils.isEmpty(item.getContent())) {
            holder.contentETV.setVisibility(View.GONE);
        } else {
            holder.contentETV.setVisibility(View.VISIBLE);
            holder.contentETV.setEmojText(item.getContent(), 20);
        }
        final DynamicExtAlbum ext = JSON.parseObject(item.getExt(), DynamicExtAlbum.class);
        if (ext != null) {
            // The image count is turned into a string before setText, so the int is not mistaken
            // for a string resource id.
            holder.numTV.setText(String.valueOf(ext.getImageCount()));
            holder.photoNameTV.setText(ext.getPhotoName());
            // The forwarding line appears only when the album owner differs from the dynamic's
            // author and a nickname is present. Example: item user 5, album user 9, nickname
            // present gives the album_transmit_from text. Otherwise the location is cleared.
            if (item.getUserId() != ext.getUserId() && !TextUtils.isEmpty(ext.getNickName())) {
                holder.locationTV.setText(context.getString(R.string.album_transmit_from, ext.getNickName()));
            } else {
                holder.locationTV.setText(null);
            }
            // Only the album area opens AlbumDetailActivity, with the album id as a string extra
            // under EXTRA_ALBUM_ID.
            holder.albumRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AlbumDetailActivity.class);
                    intent.putExtra("EXTRA_ALBUM_ID", String.valueOf(ext.getId()));
                    context.startActivity(intent);
                }
            });
        } else {
            holder.numTV.setText(null);
            holder.photoNameTV.setText(null);
        }

        // Album rows report one more click key here, in addition to the one that
        // jumpToDynamicDetail reports.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToDynamicDetail(false, position, item.getId());
                APIClient.reportClick("10.5.4");
            }
        });
        return convertView;
    }

    @Override
    protected View getViewForFlyData(View convertView, final int position, final DynamicInfoDB item) {
        FlyDataViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_user_dynamic_fly_data, null);

            holder = new FlyDataViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FlyDataViewHolder) convertView.getTag();
        }

        initCommon(position, holder, item);
        initBottomLayout(position, item, holder);

        holder.typeIconIV.setImageResource(R.drawable.icon_user_dynamic_fly_data);

        // The dark filter is set on the background view before displayBlur loads the fixed link
        // background, which happens only when ext parses.
        holder.bgIV.setColorFilter(context.getResources().getColor(R.color.friend_circle_item_dark_filter));

        if (TextUtils.isEmpty(item.getContent())) {
            holder.contentETV.setVisibility(View.GONE);
        } else {
            holder.contentETV.setVisibility(View.VISIBLE);
            holder.contentETV.setEmojText(item.getContent(), 20);
        }
        DynamicExtFlyData ext = JSON.parseObject(item.getExt(), DynamicExtFlyData.class);
        if (ext != null) {
            // The span makes the mileage value 19dp. It starts at index 4, so the formatted
            // fly_data_total_mileage text must place the value right after four characters; the
            // end adds the value's length. Example: "1200" spans characters 4 to 8. If the
            // resource text is changed, an end past the string's length makes setSpan throw
            // IndexOutOfBoundsException.
            if (!TextUtils.isEmpty(ext.getTotal_mileage())) {
                SpannableString spannableString = new SpannableString(context.getString(R.string.fly_data_total_mileage, ext.getTotal_mileage()));
                spannableString.setSpan(
                        new AbsoluteSizeSpan(19, true),
                        4,
                        ext.getTotal_mileage().length() + 4,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.totalMileageTV.setText(spannableString);
            } else {
                holder.totalMileageTV.setText(null);
            }
            // Same rule as above with an offset of 2: the percent value must start at index 2 of
            // the formatted fly_data_percent text, so "85" spans characters 2 to 4.
            if (!TextUtils.isEmpty(ext.getPercen())) {
                SpannableString spannableString = new SpannableString(context.getString(R.string.fly_data_percent, ext.getPercen()));
                spannableString.setSpan(
                        new AbsoluteSizeSpan(19, true),
                        2,
                        ext.getPercen().length() + 2,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.percenTV.setText(spannableString);
            } else {
                holder.percenTV.setText(null);
            }

            ImgLoader.displayBlur(context, holder.bgIV, "", R.drawable.bg_traveldata_link);
            // The data panel opens FlyDataActivity for the dynamic's author, passing the nickname
            // and the user id as a string.
            holder.flyDataFL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlyDataActivity.actionStart(context, item.getNickName(), String.valueOf(item.getUserId()));
                }
            });
        } else {
            holder.totalMileageTV.setText(null);
            holder.percenTV.setText(null);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToDynamicDetail(false, position, item.getId());
            }
        });
        return convertView;
    }

    @Override
    protected View getViewForMyTrip(View convertView, final int position, final DynamicInfoDB item) {
        MyTripViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_user_dynamic_my_trip, null);

            holder = new MyTripViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyTripViewHolder) convertView.getTag();
        }

        initCommon(position, holder, item);
        initBottomLayout(position, item, holder);

        holder.typeIconIV.setImageResource(R.drawable.icon_user_dynamic_my_trip);

        if (TextUtils.isEmpty(item.getContent())) {
            holder.contentETV.setVisibility(View.GONE);
        } else {
            holder.contentETV.setVisibility(View.VISIBLE);
            holder.contentETV.setEmojText(item.getContent(), 20);
        }
        // ext is final because the background click listener reads its id after binding.
        final DynamicExtMyTrip ext = JSON.parseObject(item.getExt(), DynamicExtMyTrip.class);
        if (ext != null) {
            String title;
            // With no title, one is built as "from - to" and an empty to-place becomes "". So
            // fromPlace "A" with no destination gives "A - ". A null fromPlace is printed by
            // String.format as "null".
            if (TextUtils.isEmpty(ext.getTitle())) {
                title = String.format(
                        Locale.getDefault(),
                        "%s - %s",
                        ext.getFromPlace(),
                        TextUtils.isEmpty(ext.getToPlace()) ? "" : ext.getToPlace());
            } else {
                title = ext.getTitle();
            }
            holder.tvTitle.setText(title);

            // tripGoal selects, through TripItemConfig, the background, the tag text colour, the
            // tag background and the four counter backgrounds, so they all follow the same goal.
            holder.imgTripBg.setBackgroundResource(TripItemConfig
                    .getTripGoalBg(ext.getTripGoal()));

            holder.tvTripFromCity.setText(ext.getFromPlace());
            holder.tvTripToPlace.setText(ext.getToPlace());

            holder.tvTripTopTag.setTextColor(context.getResources()
                    .getColor(TripItemConfig.getTripGoalTextColor(ext.getTripGoal())));
            holder.tvTripTopTag.setBackgroundResource(TripItemConfig.getTripTopTagBg(ext.getTripGoal()));

            String beginDate = ext.getBeginDate();

            String date;

            // The description line is set only when both dates are present. Its format is
            // "begin-end | N天 | traffic", for example "3.1-3.5 | 5天 | ...". With a date missing, the
            // description is cleared.
            if (!TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(ext.getEndDate())) {
                beginDate = DateUtil.formatTimeStringMonthAndDay2(beginDate, true);

                String endDate = ext.getEndDate();

                endDate = DateUtil.formatTimeStringMonthAndDay2(endDate, true);
                date = String.format(Locale.getDefault(), "%s-%s | %s天 | %s"
                        , beginDate, endDate, ext.getDayCount(), TripItemConfig.getTripTraficType(ext.getTripType()));
                holder.tvTripDesc.setText(date);
            } else {
                holder.tvTripDesc.setText(null);
            }
            // The counters are set with String.valueOf, so the ints are shown as text and not read
            // as resource ids. The diary counter takes getTravleNum.
            holder.dynamicTV.setText(String.valueOf(ext.getDynamicNum()));
            holder.signTV.setText(String.valueOf(ext.getSignNum()));
            holder.photoTV.setText(String.valueOf(ext.getPhotoNum()));
            holder.diaryTV.setText(String.valueOf(ext.getTravleNum()));

            holder.dynamicTV.setBackgroundResource(TripItemConfig.getTripContentBg(ext.getTripGoal()));
            holder.signTV.setBackgroundResource(TripItemConfig.getTripContentBg(ext.getTripGoal()));
            holder.photoTV.setBackgroundResource(TripItemConfig.getTripContentBg(ext.getTripGoal()));
            holder.diaryTV.setBackgroundResource(TripItemConfig.getTripContentBg(ext.getTripGoal()));

            // Only the trip background image opens UserTravelDetailActivity with the trip id as a
            // string. The rest of the row opens the dynamic detail.
            holder.imgTripBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserTravelDetailActivity.actionStart(context, String.valueOf(ext.getId()));
                }
            });
        } else {
            holder.tvTripFromCity.setText(null);
            holder.tvTripToPlace.setText(null);
            holder.tvTitle.setText(null);
            holder.dynamicTV.setText(null);
            holder.signTV.setText(null);
            holder.diaryTV.setText(null);
            holder.photoTV.setText(null);
            holder.tvTripDesc.setText(null);

            // Without ext, goal 0 is passed to TripItemConfig so a recycled row's tag and
            // background are reset to that goal's drawables.
            holder.tvTripTopTag.setBackgroundResource(TripItemConfig.getTripTopTagBg(0));
            holder.imgTripBg.setBackgroundResource(TripItemConfig.getTripGoalBg(0));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToDynamicDetail(false, position, item.getId());
            }
        });
        return convertView;
    }

    @Override
    protected View getViewForTrip(View convertView, final int position, final DynamicInfoDB item) {
        TripViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_user_dynamic_trip, null);

            holder = new TripViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TripViewHolder) convertView.getTag();
        }

        initCommon(position, holder, item);
        initBottomLayout(position, item, holder);

        //填充数据
        if (TextUtils.isEmpty(item.getContent())) {
            holder.contentEtv.setVisibility(View.GONE);
        } else {
            holder.contentEtv.setVisibility(View.VISIBLE);
            holder.contentEtv.setEmojText(item.getContent(), 20);
        }

        // A fixed translucent black filter, #4c000000 (alpha 0x4c = 76 of 255, about 30%), is laid
        // over the trip cover on every bind.
        holder.imageIv.setColorFilter(Color.parseColor("#4c000000"));

        holder.typeIconIV.setImageResource(R.drawable.icon_user_dynamic_lvcheng);

        final TripExtInfo ext = JSON.parseObject(item.getExt(), TripExtInfo.class);
        if (ext != null) {

            // The cover loads ext.getImage with bg_journey_pic passed for both drawable arguments
            // and the flag true.
            ImgLoader.display(context, true, R.drawable.bg_journey_pic, R.drawable.bg_journey_pic,
                    ext.getImage(), holder.imageIv);

            holder.titleTv.setText(TextUtils.isEmpty(ext.getTitle()) ? "" : ext.getTitle());
            // The place text is limited to one line of at most 8 ems, cut with an ellipsis at the
            // end. These settings are applied on every bind.
            holder.contentTv.setMaxEms(8);
            holder.contentTv.setEllipsize(TextUtils.TruncateAt.END);
            holder.contentTv.setMaxLines(1);
            holder.contentTv.setText(TextUtils.isEmpty(ext.getPlace()) ? "" : ext.getPlace());

            // Both dates must be present. Any exception from formatDateTripString clears the time,
            // and a formatted value X is shown as 【X】.
            if (!TextUtils.isEmpty(ext.getTripBegin()) && !TextUtils.isEmpty(ext.getTripEnd())) {
                try {
                    String dataString = DateUtil.formatDateTripString(false, ext.getTripBegin(), ext.getTripEnd());
                    dataString = "【" + dataString + "】";
                    holder.timeTv.setText(dataString);
                } catch (Exception e) {
                    holder.timeTv.setText(null);
                }
            } else {
                holder.timeTv.setText(null);
            }

            // The cover opens the trip show page with the trip id, its owner and its title, then
            // reports a fixed click key.
            holder.imageIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TripShowWebActivity.actionStart(context, ext.getId(), ext.getUserId(), ext.getTitle());
                    APIClient.reportClick("10.5.2");
                }
            });
        } else {
            holder.titleTv.setText(null);
            holder.contentTv.setText(null);
            holder.timeTv.setText(null);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToDynamicDetail(false, position, item.getId());
            }
        });
        return convertView;
    }

    @NonNull
    @Override
    protected View getViewForNotSupport(View convertView, final int position, final DynamicInfoDB item) {
        NotSupportViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_user_dynamic_unsupport, null);

            holder = new NotSupportViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NotSupportViewHolder) convertView.getTag();
        }

        // Unsupported rows bind only the header and show a fixed placeholder image.
        initCommon(position, holder, item);

        holder.typeIconIV.setImageResource(R.drawable.icon_user_dynamic_image);

        holder.imageView.setImageResource(R.drawable.icon_item_unsupport);

        // A tap shows the not-supported prompt toast and starts an update check through
        // UpdateCheckManager. This row does not open a detail view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().showTextToast(R.string.dynamic_not_support_prompt);

                new UpdateCheckManager(context).updateCheckVersion();
            }
        });
        return convertView;
    }

    @Override
    protected View getViewForDiaryMomentOrStory(View convertView, final int position, final DynamicInfoDB item) {
        DiaryMomentOrStoryViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_user_diary_moment_story, null);

            holder = new DiaryMomentOrStoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DiaryMomentOrStoryViewHolder) convertView.getTag();
        }

        initCommon(position, holder, item);
        initBottomLayout(position, item, holder);

        holder.typeIconIV.setImageResource(R.drawable.icon_user_dynamic_diary);

        holder.typeIconIV.setImageResource(R.drawable.icon_user_dynamic_diary);

        final String imgs = item.getImageCollection();

        // The cover is the first key of imgs, with the default diary card as the drawable
        // argument. An empty collection or a comma-only string shows the default card alone.
        if (!TextUtils.isEmpty(imgs)) {
            String[] temp = imgs.split(",");
            if (temp.length > 0) {
                ImgLoader.display(context, true, R.drawable.icon_diary_default_card, temp[0], holder.bgIV);
            } else {
                ImgLoader.display(context, R.drawable.icon_diary_default_card, holder.bgIV);
            }
        } else {
            ImgLoader.display(context, R.drawable.icon_diary_default_card, holder.bgIV);
        }

        // The ext JSON is parsed through a TypeReference into the diary model. A null result skips
        // all diary text binding below, and the shadow listener from any earlier bind stays
        // attached.
        final DiaryMomentOrStoryExtInfo extInfo = JSON.parseObject(item.getExt(), new TypeReference<DiaryMomentOrStoryExtInfo>() {
        });

        // For dynamicType 9, the parsed ext is forced to type 1 and subType 0. Such items
        // therefore always take the title-plus-content layout below, and the diary detail receives
        // subType 0.
        if (item.getDynamicType() == 9 && extInfo != null) {
            extInfo.setType(1);
            extInfo.setSubType(0);
        }

        if (extInfo != null) {

            if (TextUtils.isEmpty(item.getContent())) {
                holder.mDynamicContentTV.setVisibility(View.GONE);
            } else {
                holder.mDynamicContentTV.setVisibility(View.VISIBLE);
                holder.mDynamicContentTV.setEmojText(item.getContent(), 20);
            }

            // subType 0 hides the subtype label, shows the content and limits the title to one
            // line. Any other subtype shows the label and up to two title lines and hides the
            // content. INVISIBLE keeps the hidden views' space, so the card's size does not change
            // between the two layouts.
            if (extInfo.getSubType() == 0) {
                holder.subTypeTV.setVisibility(View.INVISIBLE);
                holder.contentTV.setVisibility(View.VISIBLE);
                holder.titleTV.setMaxLines(1);

                // An empty title or content is set to "" instead of skipped, which clears the text
                // of a recycled row.
                if (!TextUtils.isEmpty(extInfo.getTitle())) {
                    holder.titleTV.setEmojText(extInfo.getTitle(), 16);
                } else {
                    holder.titleTV.setEmojText("", 16);
                }

                if (!TextUtils.isEmpty(extInfo.getContent())) {
                    holder.contentTV.setEmojText(extInfo.getContent(), 16);
                } else {
                    holder.contentTV.setEmojText("", 16);
                }

            } else {
                holder.subTypeTV.setVisibility(View.VISIBLE);
                holder.contentTV.setVisibility(View.INVISIBLE);
                holder.titleTV.setMaxLines(2);

                if (!TextUtils.isEmpty(extInfo.getTitle())) {
                    holder.titleTV.setEmojText(extInfo.getTitle(), 16);
                } else {
                    holder.titleTV.setEmojText("", 16);
                }
                // Sets the label text and icon for the subtype. setSubTyptUI hides the label again
                // for a subtype outside 1 to 4.
                setSubTyptUI(holder.subTypeTV, extInfo.getSubType());
            }

            // The diary card opens the diary detail with the subtype, the logged-in user id from
            // UserConfig (not the item's author id), the ext id and the dynamic type. The
            // jumpToDiaryDetail override below adds a click report.
            holder.shaDow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToDiaryDetail(extInfo.getSubType(), UserConfig.getInstance().getUserId(),
                            extInfo.getId(), item.getDynamicType());
                }
            });


        }


        // Diary rows open the dynamic detail with isComment true, unlike the other row taps, which
        // pass false.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToDynamicDetail(true, position, item.getId());
            }
        });

        return convertView;
    }

    @Override
    protected View getViewForAutoShareWall(View convertView, int position, DynamicInfoDB dynamicInfoDB) {
        // The four auto-share kinds share one left-image, right-text layout. They differ only in
        // the tag passed on to choose the header icon.
        return getAutoShareTypeOneView(convertView, position, dynamicInfoDB, TYPE_AUTO_SHARE_WALL);
    }

    @Override
    protected View getViewForAutoSharePlan(View convertView, int position, DynamicInfoDB dynamicInfoDB) {
        return getAutoShareTypeOneView(convertView, position, dynamicInfoDB, TYPE_AUTO_SHARE_PLAN);
    }

    @Override
    protected View getViewForAutoSharePass(View convertView, int position, DynamicInfoDB dynamicInfoDB) {
        return getAutoShareTypeOneView(convertView, position, dynamicInfoDB, TYPE_AUTO_SHARE_PASS);
    }

    @Override
    protected View getViewForAutoShareMileage(View convertView, int position, DynamicInfoDB dynamicInfoDB) {
        return getAutoShareTypeOneView(convertView, position, dynamicInfoDB, TYPE_AUTO_SHARE_MILEAGE);
    }

    @Override
    protected View getViewForAutoShareCreateTrip(View view, int position, DynamicInfoDB dynamicInfoDB) {
        // These auto-share kinds reuse the full trip, album and achievement rows. A recycled view
        // for them must therefore carry that row's holder type in its tag.
        return getViewForTrip(view, position, dynamicInfoDB);
    }

    @Override
    protected View getViewForAutoSharePhoto(View view, int position, DynamicInfoDB dynamicInfoDB) {
        return getViewForAlbum(view, position, dynamicInfoDB);
    }

    @Override
    protected View getViewForAutoShareAchievement(View view, int position, DynamicInfoDB dynamicInfoDB) {
        return getViewForAchievement(view, position, dynamicInfoDB);
    }

    @Override
    protected View getViewForH5Image(View convertView, int position, DynamicInfoDB item) {
        // H5 image items are drawn exactly like achievement rows: the first image, the text, and
        // the footer.
        return getViewForAchievement(convertView, position, item);
    }

    /**
     * Maps subtypes 1 to 4 to a label string and a left drawable; any other value hides the view.
     * It never sets VISIBLE itself, so the caller makes the label visible before calling.
     */
    private void setSubTyptUI(TextView subTypeTV, int subType) {

        switch (subType) {
            case 1:
                subTypeTV.setText(context.getResources().getString(R.string.text_diary_ticket));
                subTypeTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_notes, 0, 0, 0);
                break;
            case 2:
                subTypeTV.setText(context.getResources().getString(R.string.text_diary_hotel));
                subTypeTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_hotel, 0, 0, 0);
                break;
            case 3:
                subTypeTV.setText(context.getResources().getString(R.string.text_diary_landscape));
                subTypeTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_scenic, 0, 0, 0);
                break;
            case 4:
                subTypeTV.setText(context.getResources().getString(R.string.text_diary_food));
                subTypeTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_cate, 0, 0, 0);
                break;
            default:
                subTypeTV.setVisibility(View.INVISIBLE);
        }
    }

    private void initCommon(final int position, BaseViewHolder holder, final DynamicInfoDB item) {
        // updateTime is read as epoch milliseconds in the device's default time zone and calendar.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(item.getUpdateTime());
        holder.dayTV.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        // Calendar.MONTH counts from 0, so 1 is added before the 月 suffix. A timestamp in March
        // has MONTH 2 and shows "3月", and the day is shown as the plain day of month.
        holder.monthTV.setText(String.format(Locale.getDefault(), "%s%s", String.valueOf(cal.get(Calendar.MONTH) + 1), "月"));

        // The delete button shows only when the logged-in user id equals the item's author id as a
        // string, for example "42" against 42 gives "42". The listener keeps this bind's position
        // and item and does nothing until a delete listener is set.
        if (UserConfig.getInstance().getUserId().equals(String.valueOf(item.getUserId()))) {
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemDelListener != null) {
                        mItemDelListener.onDelClick(position, item);
                    }
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the header's layout the same for rows the user
            // cannot delete.
            holder.ivDelete.setVisibility(View.INVISIBLE);
        }
    }

    private void initBottomLayout(final int position, final DynamicInfoDB item, final BottomViewHolder holder) {
        // An empty release place shows the default location resource. Otherwise the regex removes
        // only one trailing 市, so "X市" becomes "X" and a 市 elsewhere in the name is kept.
        if (TextUtils.isEmpty(item.getReleasePlace())) {
            holder.locationTV.setText(R.string.default_location);
        } else {
            holder.locationTV.setText(item.getReleasePlace().replaceAll("市$", ""));
        }
        // State 0 means not liked and 1 means liked. For an unliked item, a negative count is
        // clamped to 0 on the item itself before it is shown.
        if (item.getGreatState() == 0) {
            if (item.getGreatNumber() < 0) {
                item.setGreatNumber(0);
            }
            holder.supperTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_dynamic_supper_normal, 0, 0, 0);
            holder.supperTV.setTextColor(Color.parseColor("#999999"));
        } else if (item.getGreatState() == 1) {
            holder.supperTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_dynamic_supper_pressed, 0, 0, 0);
            holder.supperTV.setTextColor(Color.parseColor("#4d7bff"));
        }
        // updateCommentUi, from the base adapter, writes each count with its label into the footer
        // view. It runs after the like state is applied, so the text matches the icon.
        updateCommentUi(holder.supperTV, item.getGreatNumber(), context.getString(R.string.supper));
        updateCommentUi(holder.commentTV, item.getCommentsNumber(), context.getString(R.string.comment));

        holder.supperTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old count and state are read before dynamicSupper, from the base adapter,
                // gets the item, the view and a new SupperClickListener. Right after that call,
                // the item and view change from the values read earlier: state 0 gives count+1 and
                // the pressed look, state 1 gives count-1 clamped at 0. Example: 3 unliked becomes
                // 4 liked, and 0 liked stays 0 but turns unliked.
                SupperClickListener supperClickListener = new SupperClickListener();

                int greatNumber = item.getGreatNumber();
                int greatState = item.getGreatState();

                dynamicSupper(item, position, holder.supperTV, supperClickListener);

                if (greatState == 0) {
                    item.setGreatNumber(greatNumber + 1);
                    holder.supperTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_dynamic_supper_pressed, 0, 0, 0);
                    holder.supperTV.setTextColor(Color.parseColor("#4d7bff"));
                } else if (greatState == 1) {
                    item.setGreatNumber(greatNumber - 1);
                    if (item.getGreatNumber() < 0) {
                        item.setGreatNumber(0);
                    }
                    holder.supperTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_dynamic_supper_normal, 0, 0, 0);
                    holder.supperTV.setTextColor(Color.parseColor("#999999"));
                }
                updateCommentUi(holder.supperTV, item.getGreatNumber(), context.getString(R.string.supper));
                // The state is written last, so both branches above act on the value from before
                // the tap. Any state other than 0 becomes 0.
                item.setGreatState(greatState == 0 ? 1 : 0);
                // startAnimation, from the base adapter, runs on the tapped like view after the
                // counters change.
                startAnimation(view);

                APIClient.reportClick("6.7.1");
            }
        });
        holder.commentTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the comment counter opens the dynamic detail with isComment true and
                // reports its own click key.
                jumpToDynamicDetail(true, position, item.getId());
                APIClient.reportClick("6.7.2");
            }
        });
    }

    @Override
    public void jumpToDynamicDetail(boolean isComment, int position, int dynamicId) {
        // Every detail jump made by this adapter's listeners dispatches here. The base navigates
        // first, then the fixed click key is reported.
        super.jumpToDynamicDetail(isComment, position, dynamicId);

        APIClient.reportClick("6.7.3");
    }

    @Override
    void jumpToDiaryDetail(int subType, String userId, int id, int dynamicType) {
        // Diary detail jumps from the diary card go through this override, which adds a click
        // report after the base navigation.
        super.jumpToDiaryDetail(subType, userId, id, dynamicType);

        APIClient.reportClick("10.5.3");
    }

    /**
     * Header views looked up in every row layout this adapter inflates. findViewById returns null
     * for an id that a layout lacks, so every layout must define these ids before initCommon or
     * setLeftIcon can use them.
     */
    private class BaseViewHolder {
        ImageView typeIconIV;

        TextView monthTV;
        TextView dayTV;
        ImageView ivDelete;

        BaseViewHolder(View itemView) {
            typeIconIV = (ImageView) itemView.findViewById(R.id.iv_item_user_dynamic_header);

            monthTV = (TextView) itemView.findViewById(R.id.tv_item_user_dynamic_header_month);
            dayTV = (TextView) itemView.findViewById(R.id.tv_item_user_dynamic_header_day);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * Holder for layouts that also have the location, like and comment footer. The 140dp maximum
     * width for the location is applied once, when the holder is made.
     */
    private class BottomViewHolder extends BaseViewHolder {
        TextView locationTV;
        TextView supperTV;
        TextView commentTV;
        View commentFL;

        BottomViewHolder(View itemView) {
            super(itemView);
            locationTV = (TextView) itemView.findViewById(R.id.tv_item_fragment_status_bottom_location);
            supperTV = (TextView) itemView.findViewById(R.id.tv_item_fragment_status_bottom_supper);
            commentTV = (TextView) itemView.findViewById(R.id.tv_item_fragment_status_bottom_comment);
            // commentFL is kept only so subclasses can make the comment area visible in their
            // constructors. Binds never change its visibility.
            commentFL = itemView.findViewById(R.id.fl_item_fragment_status_bottom_comment);

            locationTV.setMaxWidth(Utils.dip2px(context, 140));
        }
    }

    /**
     * Visibility is set once, when the holder is made, because no bind hides the location or the
     * comment area afterwards.
     */
    private class TextViewHolder extends BottomViewHolder {
        EmotionTextView contentETV;

        TextViewHolder(View itemView) {
            super(itemView);
            contentETV = (EmotionTextView) itemView.findViewById(R.id.etv_fragment_item_text);
            locationTV.setVisibility(View.VISIBLE);
            commentFL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holder for the image grid row. imageICV receives a new adapter and item listener on each
     * bind.
     */
    private class StatusImgTxtViewHolder extends BottomViewHolder {
        EmotionTextView contentETV;
        ImageCollectionView imageICV;

        StatusImgTxtViewHolder(View itemView) {
            super(itemView);
            contentETV = (EmotionTextView) itemView.findViewById(R.id.etv_fragment_item_image);

            imageICV = (ImageCollectionView) itemView.findViewById(R.id.icv_fragment_item_image);

            locationTV.setVisibility(View.VISIBLE);
            commentFL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The travel-notice holder has no footer views, which is why getViewForTravelNotice skips
     * initBottomLayout.
     */
    private class TravelNoticeViewHolder extends BaseViewHolder {

        ImageView bgIV;
        TextView titleTV;
        TextView promptTV;
        TextView fromTV;

        TravelNoticeViewHolder(View itemView) {
            super(itemView);
            bgIV = (ImageView) itemView.findViewById(R.id.iv_fragment_image_item_travel_bg);
            titleTV = (TextView) itemView.findViewById(R.id.tv_fragment_image_item_travel_title);
            promptTV = (TextView) itemView.findViewById(R.id.tv_fragment_image_item_travel_prompt);
            fromTV = (TextView) itemView.findViewById(R.id.tv_fragment_image_item_travel_from);
        }
    }

    /**
     * This locationTV is the invite's own address view, separate from the footer location in
     * BottomViewHolder.
     */
    private class InviteViewHolder extends BaseViewHolder {
        ImageView bgIV;
        TextView titleTV;
        TextView timeTV;
        TextView payTypeTV;
        TextView locationTV;

        InviteViewHolder(View convertView) {
            super(convertView);
            bgIV = (ImageView) convertView.findViewById(R.id.iv_fragment_image_item_invite_bg);
            titleTV = (TextView) convertView.findViewById(R.id.tv_fragment_image_item_invite_title);
            timeTV = (TextView) convertView.findViewById(R.id.tv_fragment_image_item_invite_time);
            payTypeTV = (TextView) convertView.findViewById(R.id.tv_fragment_image_item_invite_pay_type);
            locationTV = (TextView) convertView.findViewById(R.id.tv_fragment_image_item_invite_location);
        }
    }

    /**
     * Plan rows make only the comment area visible. The location view's visibility is left as the
     * layout defines it.
     */
    private class PlanViewHolder extends BottomViewHolder {

        ImageView bgIV;
        TextView titleTV;
        TextView timeTV;
        TextView expectTV;

        PlanViewHolder(View itemView) {
            super(itemView);

            bgIV = (ImageView) itemView.findViewById(R.id.iv_fragment_image_item_plan_bg);
            titleTV = (TextView) itemView.findViewById(R.id.tv_fragment_image_item_plan_title);
            timeTV = (TextView) itemView.findViewById(R.id.tv_fragment_image_item_plan_time);
            expectTV = (TextView) itemView.findViewById(R.id.tv_fragment_image_item_plan_expect);

            commentFL.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Video holder. imageView shows the cover and, when a cover is bound, takes the play tap.
     */
    private class VideoViewHolder extends BottomViewHolder {
        ImageView imageView;
        EmotionTextView contentETV;

        VideoViewHolder(View convertView) {
            super(convertView);
            contentETV = (EmotionTextView) convertView.findViewById(R.id.etv_fragment_item_video);
            imageView = (ImageView) convertView.findViewById(R.id.iv_fragment_item_video);

            locationTV.setVisibility(View.VISIBLE);
            commentFL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The ad holder has only the header views plus a pager and a hot-words label. getViewForHotAd
     * binds neither the date nor the delete button.
     */
    private class HotAdViewHolder extends BaseViewHolder {
        ViewPager mViewPager;
        TextView mHotWords;

        HotAdViewHolder(View convertView) {
            super(convertView);
            mViewPager = (ViewPager) convertView.findViewById(R.id.viewpager);
            mHotWords = (TextView) convertView.findViewById(R.id.hot_words);
        }
    }

    /**
     * Achievement holder, also reused by the auto-share achievement and H5 image rows.
     */
    private class AchievementViewHolder extends BottomViewHolder {
        ImageView imageView;
        EmotionTextView contentETV;

        AchievementViewHolder(View convertView) {
            super(convertView);
            contentETV = (EmotionTextView) convertView.findViewById(R.id.etv_fragment_item_achievement);
            imageView = (ImageView) convertView.findViewById(R.id.iv_fragment_item_achievement);

            commentFL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * imprintFL is the tappable area that opens the city imprint; the rest of the row opens the
     * dynamic detail.
     */
    private class ImprintViewHolder extends BottomViewHolder {
        EmotionTextView contentETV;
        FrameLayout imprintFL;
        ImageView bgIV;
        TextView titleTV;
        TextView fromTV;

        ImprintViewHolder(View convertView) {
            super(convertView);
            contentETV = (EmotionTextView) convertView.findViewById(R.id.etv_fragment_item_imprint_describe);
            imprintFL = (FrameLayout) convertView.findViewById(R.id.fl_fragment_item_imprint);
            bgIV = (ImageView) convertView.findViewById(R.id.iv_fragment_item_imprint_bg);
            titleTV = (TextView) convertView.findViewById(R.id.tv_fragment_item_imprint_title);
            fromTV = (TextView) convertView.findViewById(R.id.tv_fragment_item_imprint_from);

            commentFL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The mark holder has no footer, so sign rows skip initBottomLayout.
     */
    private class MarkViewHolder extends BaseViewHolder {
        ImageView bgIV;
        TextView titleTV;
        TextView promptTV;
        ImageView imageSignIcon;

        MarkViewHolder(View convertView) {
            super(convertView);
            bgIV = (ImageView) convertView.findViewById(R.id.iv_fragment_item_sign_bg);
            titleTV = (TextView) convertView.findViewById(R.id.tv_fragment_item_sign_title);
            promptTV = (TextView) convertView.findViewById(R.id.tv_fragment_item_sign_prompt);
            imageSignIcon = (ImageView) convertView.findViewById(R.id.image_sign_icon);
        }
    }

    /**
     * Album holder. Its inherited locationTV is restyled and retexted by getViewForAlbum after
     * initBottomLayout runs.
     */
    private class AlbumViewHolder extends BottomViewHolder {
        EmotionTextView contentETV;
        RelativeLayout albumRl;
        ImageView bgIV;
        TextView numTV;
        TextView photoNameTV;

        AlbumViewHolder(View convertView) {
            super(convertView);
            contentETV = (EmotionTextView) convertView.findViewById(R.id.etv_fragment_item_album);
            albumRl = (RelativeLayout) convertView.findViewById(R.id.rl_fragment_item_album);
            bgIV = (ImageView) convertView.findViewById(R.id.iv_fragment_item_album_bg);
            numTV = (TextView) convertView.findViewById(R.id.tv_fragment_item_album_num);
            photoNameTV = (TextView) convertView.findViewById(R.id.tv_fragment_item_album_photo_name);

            commentFL.setVisibility(View.VISIBLE);
            locationTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * flyDataFL takes the taps that open FlyDataActivity; bgIV gets the dark filter and the
     * blurred background.
     */
    private class FlyDataViewHolder extends BottomViewHolder {
        EmotionTextView contentETV;
        FrameLayout flyDataFL;
        ImageView bgIV;
        TextView totalMileageTV;
        TextView percenTV;

        FlyDataViewHolder(View convertView) {
            super(convertView);
            contentETV = (EmotionTextView) convertView.findViewById(R.id.etv_fragment_item_fly_data);
            flyDataFL = (FrameLayout) convertView.findViewById(R.id.fl_fragment_item_fly_data);
            bgIV = (ImageView) convertView.findViewById(R.id.iv_fragment_item_fly_data_bg);
            totalMileageTV = (TextView) convertView.findViewById(R.id.tv_fragment_item_fly_data_total_mileage);
            percenTV = (TextView) convertView.findViewById(R.id.tv_fragment_item_fly_data_percen);

            commentFL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Trip holder, whose views are themed by tripGoal through TripItemConfig. The four counter
     * views share one background choice.
     */
    private class MyTripViewHolder extends BottomViewHolder {
        EmotionTextView contentETV;
        TextView tvTripToPlace;
        TextView tvTripFromCity;
        TextView tvTitle;
        TextView tvTripTopTag;
        TextView tvTripDesc;
        ImageView imgTripBg;

        TextView dynamicTV;
        TextView signTV;
        TextView photoTV;
        TextView diaryTV;

        MyTripViewHolder(View itemView) {
            super(itemView);
            contentETV = (EmotionTextView) itemView.findViewById(R.id.etv_fragment_item_my_trip);
            tvTripToPlace = (TextView) itemView.findViewById(R.id.tv_item_trip_des);
            tvTripFromCity = (TextView) itemView.findViewById(R.id.tv_item_trip_org);
            tvTitle = (TextView) itemView.findViewById(R.id.text_title);
            tvTripTopTag = (TextView) itemView.findViewById(R.id.text_top_tag);
            tvTripDesc = (TextView) itemView.findViewById(R.id.tv_item_text_desc);
            imgTripBg = (ImageView) itemView.findViewById(R.id.trip_item_bg);

            dynamicTV = (TextView) itemView.findViewById(R.id.tv_item_trip_dynamic);
            signTV = (TextView) itemView.findViewById(R.id.tv_item_trip_sign);
            photoTV = (TextView) itemView.findViewById(R.id.tv_item_trip_photo);
            diaryTV = (TextView) itemView.findViewById(R.id.tv_item_trip_diary);

            commentFL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The shadow view takes the tap that opens the diary detail. bgIV is the rounded cover, and
     * mDynamicContentTV holds the dynamic's own text.
     */
    private class DiaryMomentOrStoryViewHolder extends BottomViewHolder {

        View shaDow;//阴影
        RoundCornerImageView bgIV;
        EmotionTextView titleTV;
        EmotionTextView contentTV;
        TextView subTypeTV;
        EmotionTextView mDynamicContentTV;

        DiaryMomentOrStoryViewHolder(View convertView) {
            super(convertView);
            shaDow = convertView.findViewById(R.id.sl_diary);
            bgIV = (RoundCornerImageView) convertView.findViewById(R.id.riv_cover);
            titleTV = (EmotionTextView) convertView.findViewById(R.id.etv_tittle);
            contentTV = (EmotionTextView) convertView.findViewById(R.id.etv_content);
            subTypeTV = (TextView) convertView.findViewById(R.id.tv_diary_subtype);
            mDynamicContentTV = (EmotionTextView) convertView.findViewById(R.id.etv_fragment_item_diary);
            commentFL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holder for the trip-show row, also reused by the auto-share create-trip kind.
     */
    private class TripViewHolder extends BottomViewHolder {
        EmotionTextView contentEtv;
        ImageView imageIv;
        TextView titleTv;
        TextView contentTv;
        TextView timeTv;

        TripViewHolder(View itemView) {
            super(itemView);

            contentEtv = (EmotionTextView) itemView.findViewById(R.id.etv_fragment_item_trip);
            imageIv = (ImageView) itemView.findViewById(R.id.image);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            contentTv = (TextView) itemView.findViewById(R.id.tv_content);
            timeTv = (TextView) itemView.findViewById(R.id.tv_time);

            commentFL.setVisibility(View.VISIBLE);
        }
    }

    private class NotSupportViewHolder extends BaseViewHolder {

        /**
         * The placeholder image, set to the fixed unsupported drawable on every bind.
         */
        private final ImageView imageView;

        NotSupportViewHolder(View convertView) {
            super(convertView);

            imageView = (ImageView) convertView.findViewById(R.id
                    .iv_fragment_item_not_support);
        }
    }

    //左图右文
    private class AutoShareTypeOneHolder extends BaseViewHolder {
        /**
         * The left image and right text of the shared auto-share layout.
         */
        private ImageView imageIcon;
        private TextView textContent;

        AutoShareTypeOneHolder(View view) {
            super(view);
            imageIcon = (ImageView) view.findViewById(R.id.image_item_icon);
            textContent = (TextView) view.findViewById(R.id.image_item_text);
        }
    }

    @NonNull
    private View getAutoShareTypeOneView(View convertView, int position, DynamicInfoDB dynamicInfoDB, int type) {
        AutoShareTypeOneHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_item_auto_share_type_one, null);
            holder = new AutoShareTypeOneHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AutoShareTypeOneHolder) convertView.getTag();
        }
        initCommon(position, holder, dynamicInfoDB);

        String content = dynamicInfoDB.getContent();

        // An empty or null content is set as "" so recycled text is cleared.
        holder.textContent.setText(TextUtils.isEmpty(content) ? "" : content);

        String imgs = dynamicInfoDB.getImageCollection();

        if (!TextUtils.isEmpty(imgs)) {
            String[] temp = imgs.split(",");
            if (temp.length > 0) {
                ImgLoader.displayMiddleImage(context, holder.imageIcon, temp[0], Constants.IMAGE_MIDDLE_WIDTH_540);
            }
        }
        setLeftIcon(holder.typeIconIV, type);
        return convertView;
    }

    /**
     * A null view is ignored. Tags 16 to 19 select their own icons, and any other value gets the
     * plain image icon.
     */
    private void setLeftIcon(ImageView imageView, int type) {

        if (imageView == null) {
            return;
        }
        int resId = R.drawable.icon_user_dynamic_image;
        if (type == TYPE_AUTO_SHARE_PLAN) {
            resId = R.drawable.icon_user_dynamic_plan;
        } else if (type == TYPE_AUTO_SHARE_MILEAGE) {
            resId = R.drawable.icon_user_dynamic_fly_data;
        } else if (type == TYPE_AUTO_SHARE_PASS) {
            resId = R.drawable.icon_user_dynamic_identification;
        } else if (type == TYPE_AUTO_SHARE_WALL) {
            resId = R.drawable.icon_user_dynamic_wall_image;
        }
        imageView.setImageResource(resId);
    }

    /**
     * Read when the delete button is tapped, not at bind time, so it can be set before or after
     * rows are bound. While it is null, delete taps do nothing.
     */
    private OnItemDelListener mItemDelListener;

    public void setItemDelListener(OnItemDelListener itemDelListener) {
        this.mItemDelListener = itemDelListener;
    }

    /**
     * Receives the position and item captured when the row was bound, at the moment the delete
     * button is tapped.
     */
    public interface OnItemDelListener {
        void onDelClick(int position, DynamicInfoDB item);
    }
}
