/*
 * Binds each entry of a social feed list to a row view, with one getViewFor override per kind of
 * entry. DynamicBaseAdapter calls these overrides with a recycled convertView, the list position
 * and a DynamicInfoDB item. Each binder inflates a layout and stores a holder as its tag when
 * convertView is null, and otherwise reuses that tag. It then calls initCommon for the author
 * header and, for layouts with a footer, initBottomLayout for place, like and comment controls.
 * Kind-specific data comes from the item's ext JSON string, parsed with fastjson into a model
 * class, and click handlers open detail screens or profiles and pass a code string to
 * APIClient.reportClick.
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
import com.evbevio.cyrivel.GlideApp;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.FlyDataActivity;
import com.evbevio.cyrivel.activity.page3.album.AlbumDetailActivity;
import com.evbevio.cyrivel.activity.page3.mark.MarkDetailActivity;
import com.evbevio.cyrivel.activity.page3.trip.show.TripShowWebActivity;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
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
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.UpdateCheckManager;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.util.ZoomOutPageTransformer;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.ImageCollectionView;
import com.evbevio.cyrivel.view.RoundCornerImageView;
import com.evbevio.cyrivel.view.RoundImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the per-kind hooks of DynamicBaseAdapter. Which hook runs for an item is decided
 * outside this class, and a recycled view given to a hook must carry the holder type that hook
 * casts its tag to.
 */
public class DynamicAdapter extends DynamicBaseAdapter {

    /**
     * Pixels subtracted from the screen width before it is split into three image columns in
     * getViewForStatusImgTxt; set once in the constructor.
     */
    private int itemImageOffset;

    public DynamicAdapter(Context context, List<DynamicInfoDB> items) {
        super(context, items);
        // Computed once here from Utils.dip2px with 40, so binding image-grid rows does no
        // conversion and every such row reuses the same value.
        this.itemImageOffset = Utils.dip2px(this.context, 40);
    }

    @NonNull
    @Override
    protected View getViewForText(View convertView, final int position, final DynamicInfoDB item) {
        TextViewHolder holder;
        // Holder reuse pattern shared by every binder: a new row is inflated and its holder kept
        // as the tag, while a recycled row must already carry a TextViewHolder tag or the cast
        // below fails.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_item_text, null);
            convertView.setBackgroundResource(R.drawable.item_bg_selector);
            holder = new TextViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TextViewHolder) convertView.getTag();
        }

        // Header and footer are filled on every bind, not only on inflate, because a recycled row
        // still shows the previous item's author, counts and listeners.
        initCommon(holder, item);
        initBottomLayout(position, item, holder);

        holder.contentETV.setEmojText(item.getContent(), 16);

        // A new listener is set on each bind so the captured position and item are those of the
        // entry the row now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            convertView = View.inflate(context, R.layout.fragment_image_item_gridview, null);
            convertView.setBackgroundResource(R.drawable.item_bg_selector);
            holder = new StatusImgTxtViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StatusImgTxtViewHolder) convertView.getTag();
        }

        initCommon(holder, item);
        initBottomLayout(position, item, holder);

        // 计算每个item的宽度
        if (itemImageWidth < ITEM_IMAGE_DEFAULT_WIDTH) {
            // Worked example: with screenWidth 1080 and an offset of 120 pixels, each of the three
            // cells is (1080 - 120) / 3 = 320. Because of the guard, the width is computed on the
            // first bind that finds it below ITEM_IMAGE_DEFAULT_WIDTH and kept for later binds.
            itemImageWidth = (int) ((screenWidth - itemImageOffset) / 3f);
        }

        holder.imageICV.setItemWidth(itemImageWidth);

        final String imgs = item.getImageCollection();
        // The image collection is a comma-separated list of image entries. When it is empty, the
        // else branch installs an empty adapter so a recycled grid shows none of the previous
        // item's images.
        if (!TextUtils.isEmpty(imgs)) {
            List<String> imgList = Arrays.asList(imgs.split(","));
            List<DynamicInfoDB.ImageWHVO> imageWH = item.getImageWidthAndHeight();

            // Only the first width/height pair is passed to the grid. It is read back below, when
            // a single image chooses which middle-size variant to load.
            if (imageWH != null && imageWH.size() > 0) {
                DynamicInfoDB.ImageWHVO temp = imageWH.get(0);
                if (temp != null) {
                    holder.imageICV.setImgWH(temp.getWidth(), temp.getHeight());
                }
            }

            // Final copy of the holder so the anonymous adapter below can read the grid's stored
            // image size.
            final StatusImgTxtViewHolder imageHolder = holder;
            holder.imageICV.setAdapter(new ArrayAdapter<String>(context, R.layout.item_iamge, imgList) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (null == convertView) {
                        convertView = View.inflate(context, R.layout.item_iamge, null);
                    }
                    ImageView image = (ImageView) convertView.findViewById(R.id.image);
                    // A single image gets a middle-size load whose constant depends on its shape.
                    // An image wider than tall (800x600) uses IMAGE_MIDDLE_WIDTH_540, while
                    // 600x800 or a square uses IMAGE_MIDDLE_HEIGHT_540. With two or more images,
                    // every cell uses the regular loader.
                    if (getCount() == 1) {
                        String width = Constants.IMAGE_MIDDLE_WIDTH_540;
                        if (imageHolder.imageICV.getImgWidth() <= imageHolder.imageICV.getImgHeight()) {
                            width = Constants.IMAGE_MIDDLE_HEIGHT_540;
                        }
                        ImgLoader.displayMiddleImage(context, image, getItem(position), width);
                    } else {
                        ImgLoader.display(context, true, getItem(position), image);
                    }
                    return convertView;
                }
            });
            holder.imageICV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The string is split again at tap time. A collection made only of commas,
                    // such as ",", splits to zero entries, so the length check keeps the browser
                    // from opening with nothing.
                    String[] imgArray = imgs.split(",");
                    if (imgArray.length > 0) {
                        // Opens the browser at the tapped index with the whole list and the item,
                        // then reports the click with its code.
                        ImageBrowseActivity.actionStart(context, position, imgArray, item);
                        APIClient.reportClick("10.2.4");
                    }
                }
            });
        } else {
            holder.imageICV.setAdapter(new ArrayAdapter<String>(context, R.layout.item_iamge, new ArrayList<String>()));
        }


        // Empty content hides the text view with GONE so it takes no space. Non-empty text is
        // drawn at size 20 here, unlike 16 in plain text rows.
        if (TextUtils.isEmpty(item.getContent())) {
            holder.contentETV.setVisibility(View.GONE);
        } else {
            holder.contentETV.setVisibility(View.VISIBLE);
            holder.contentETV.setEmojText(item.getContent(), 20);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            convertView = View.inflate(context, R.layout.fragment_image_item_travel, null);
            convertView.setBackgroundResource(R.drawable.item_bg_selector);
            holder = new TravelNoticeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TravelNoticeViewHolder) convertView.getTag();
        }

        initCommon(holder, item);

        setItemBackground(Color.parseColor("#4c000000"), item.getImageCollection(), holder.bgIV, -1);

        // If the ext JSON yields no object, the else branch restores the default title and clears
        // the other fields, so a recycled row does not keep the previous notice.
        DynamicExtTravelNotice travelNotice = JSON.parseObject(item.getExt(), DynamicExtTravelNotice.class);
        if (travelNotice != null) {
            // An empty destination falls back to a default title string instead of leaving the
            // title blank.
            if (TextUtils.isEmpty(travelNotice.getToPlace())) {
                holder.titleTV.setText(R.string.status_fragment_travel_release_default);
            } else {
                holder.titleTV.setText(travelNotice.getToPlace());
            }

            if (TextUtils.isEmpty(travelNotice.getContent())) {
                holder.promptTV.setText(null);
            } else {
                holder.promptTV.setText(travelNotice.getContent());
            }

            holder.fromTV.setText(travelNotice.getFromPlace());
        } else {
            holder.titleTV.setText(R.string.status_fragment_travel_release_default);
            holder.promptTV.setText(null);
            holder.fromTV.setText(null);
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping opens the sign detail screen for the linked record through extId rather
                // than the post detail, and no click is reported here.
                MarkDetailActivity.actionToSignDetail(context, item.getExtId());
            }
        });

        return convertView;
    }

    @NonNull
    @Override
    protected View getViewForInvite(View convertView, final int position, final DynamicInfoDB item) {
        InviteViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_item_invite, null);
            convertView.setBackgroundResource(R.drawable.item_bg_selector);
            holder = new InviteViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InviteViewHolder) convertView.getTag();
        }

        initCommon(holder, item);

        setItemBackground(context.getResources().getColor(R.color.friend_circle_item_light_filter),
                item.getImageCollection(), holder.bgIV, Constants.BLUR_RADUS_LIGHT);
        DynamicExtInvite extInvite = JSON.parseObject(item.getExt(), DynamicExtInvite.class);
        if (extInvite != null) {

            holder.titleTV.setText(extInvite.getTitle());
            holder.timeTV.setText(extInvite.getBeginTime());
            holder.locationTV.setText(extInvite.getAddress());
            // payType 1 shows the pay_by_self string. Every other value, 0 and unknown ones
            // included, shows the fixed text in the else branch.
            if (extInvite.getPayType() == 1) {
                holder.payTypeTV.setText(ApplicationLike.getApplicationContext().getString(R.string.pay_by_self));
            } else {
                holder.payTypeTV.setText("主人请客");
            }
            // The Dynamic_info built from the item and ext is created once per bind and captured
            // by the listener. The listener sends its invitation id, user id and the object itself
            // to InviteInfoActivity.
            final Dynamic_info info = getDynamic_info(item, extInvite);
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
            // Removes the old listener so a reused row cannot open the invitation of the item it
            // showed before.
            convertView.setOnClickListener(null);
        }

        return convertView;
    }

    @NonNull
    @Override
    protected View getViewForPlan(View convertView, final int position, final DynamicInfoDB item) {
        PlanViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_item_plan, null);
            convertView.setBackgroundResource(R.drawable.item_bg_selector);
            holder = new PlanViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PlanViewHolder) convertView.getTag();
        }

        initCommon(holder, item);
        initBottomLayout(position, item, holder);

        setItemBackground(context.getResources().getColor(R.color.friend_circle_item_dark_filter),
                item.getImageCollection(), holder.bgIV);

        DynamicExtPlan extPlan = JSON.parseObject(item.getExt(), DynamicExtPlan.class);
        if (extPlan != null) {

            // Each of the three fields prefers its New variant and falls back to the older field
            // only when the New one is empty. For example, setoutPlanCityNew "" with
            // setoutPlanCity "X" shows X.
            if (TextUtils.isEmpty(extPlan.getSetoutPlanCityNew())) {
                holder.titleTV.setText(extPlan.getSetoutPlanCity());
            } else {
                holder.titleTV.setText(extPlan.getSetoutPlanCityNew());
            }

            if (TextUtils.isEmpty(extPlan.getDepartureDateNew())) {
                holder.timeTV.setText(extPlan.getDepartureDate());
            } else {
                holder.timeTV.setText(extPlan.getDepartureDateNew());
            }

            if (TextUtils.isEmpty(extPlan.getTripPurposeNew())) {
                holder.expectTV.setText(extPlan.getTripPurpose());
            } else {
                holder.expectTV.setText(extPlan.getTripPurposeNew());
            }
        } else {
            holder.titleTV.setText(null);
            holder.timeTV.setText(null);
            holder.expectTV.setText(null);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            convertView.setBackgroundResource(R.drawable.item_bg_selector);
            holder = new HotAdViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HotAdViewHolder) convertView.getTag();
        }
        // Pager styling is reapplied on every bind, whether the row is new or recycled. It uses a
        // 16 margin through dp2px, keeps up to three offscreen pages, and sets a zoom-out
        // transform with reverse drawing order (first argument true).
        holder.mHotWords.setBackgroundColor(0xfff4f8fb);
        holder.mViewPager.setPageMargin(Utils.getInstance().dp2px(16, context));
        holder.mViewPager.setOffscreenPageLimit(3);
        holder.mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Clears listeners left by the previous bind. Without this, a recycled pager would keep
        // writing page changes into an earlier item's imgPos.
        holder.mViewPager.clearOnPageChangeListeners();

        try {
            // The ext JSON must be an object holding a "data" array. If parsing throws, the
            // JSONException is caught and nothing below runs, so the pager's adapter is cleared and
            // no page listener or hot-words click is set for this bind.
            String content = new JSONObject(item.getExt()).getJSONArray("data").toString();
            // fastjson turns the extracted array text into AdItem objects through a TypeReference,
            // which keeps the generic List element type that a plain class argument would lose.
            final List<AdItem> adItems = JSON.parseObject(content, new TypeReference<List<AdItem>>() {
            });
            AdPagerAdapter adPagerAdapter = new AdPagerAdapter(adItems, context);
            holder.mViewPager.setAdapter(adPagerAdapter);
            holder.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Stores the selected page in the item, so the page survives the row being
                    // scrolled away and rebound.
                    item.setImgPos(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Restores the page saved by onPageSelected. Because the listener is already attached,
            // any selection change this call causes is written back into the item with the same
            // value.
            holder.mViewPager.setCurrentItem(item.getImgPos());
            holder.mHotWords.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, InterestHomePageActivity.class);
                    context.startActivity(intent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            holder.mViewPager.setAdapter(null);
        }
        return convertView;
    }

    @NonNull
    @Override
    protected View getViewForVideo(View convertView, final int position, final DynamicInfoDB item) {
        VideoViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_item_video, null);
            convertView.setBackgroundResource(R.drawable.item_bg_selector);
            holder = new VideoViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }

        initCommon(holder, item);
        initBottomLayout(position, item, holder);

        if (TextUtils.isEmpty(item.getContent())) {
            holder.contentETV.setVisibility(View.GONE);
        } else {
            holder.contentETV.setVisibility(View.VISIBLE);
            holder.contentETV.setEmojText(item.getContent(), 20);
        }

        // Cancels any pending Glide load into the reused ImageView and drops its old click
        // handling. An item without a usable collection then shows no leftover cover and ignores
        // taps.
        GlideApp.with(context).clear(holder.imageView);
        holder.imageView.setOnClickListener(null);
        holder.imageView.setClickable(false);
        String imgs = item.getImageCollection();
        if (!TextUtils.isEmpty(imgs)) {
            final String[] split = imgs.split(",");
            // The collection must hold at least two entries. Index 1 is loaded as the cover and
            // passed to the player together with index 0; with one entry or fewer, the cover stays
            // empty.
            if (split.length > 1) {
                ImgLoader.displayMiddleImage(context, holder.imageView, split[1], Constants.IMAGE_MIDDLE_WIDTH_540);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The view is disabled at once and re-enabled 100 ms later on its message
                        // queue, so a quick double tap cannot start the player twice; a disabled
                        // view delivers no clicks.
                        v.setEnabled(false);
                        // An empty first entry skips the player and the report but still runs the
                        // re-enable step below.
                        if (!TextUtils.isEmpty(split[0])){
                            PlayVideoActivity.actionStart(context, false, false, split[1], split[0]);
                            APIClient.reportClick("10.2.6");
                        }
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                v.setEnabled(true);
                            }
                        }, 100);
                    }
                });
            }
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            convertView = View.inflate(context, R.layout.fragment_item_achievement, null);
            convertView.setBackgroundResource(R.drawable.item_bg_selector);
            holder = new AchievementViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AchievementViewHolder) convertView.getTag();
        }

        initCommon(holder, item);
        initBottomLayout(position, item, holder);

        String imgs = item.getImageCollection();
        if (!TextUtils.isEmpty(imgs)) {
            final String[] split = imgs.split(",");
            // Zero entries happen for a collection made only of commas. In that case neither the
            // image nor its click handler is set for this bind.
            if (split.length > 0) {
                ImgLoader.displayMiddleImage(context, holder.imageView, split[0], Constants.IMAGE_MIDDLE_WIDTH_540);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the image browser at index 0 with every entry of the split
                        // collection, not only the one shown.
                        ImageBrowseActivity.actionStart(context, 0, split, item);
                        APIClient.reportClick("10.2.4");
                    }
                });
            }
        }

        holder.contentETV.setEmojText(item.getContent(), 16);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            convertView = View.inflate(context, R.layout.fragment_item_imprint, null);
            convertView.setBackgroundResource(R.drawable.item_bg_selector);
            holder = new ImprintViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImprintViewHolder) convertView.getTag();
        }

        initCommon(holder, item);
        initBottomLayout(position, item, holder);

        setItemBackground(context.getResources().getColor(R.color.friend_circle_item_dark_filter),
                item.getImageCollection(), holder.bgIV);

        if (TextUtils.isEmpty(item.getContent())) {
            holder.contentETV.setVisibility(View.GONE);
        } else {
            holder.contentETV.setVisibility(View.VISIBLE);
            holder.contentETV.setEmojText(item.getContent(), 20);
        }

        final DynamicExtImprint ext = JSON.parseObject(item.getExt(), DynamicExtImprint.class);
        if (ext != null) {
            holder.titleTV.setText(ext.getContent());
            // fromTV is filled from a format resource with the imprint's name as its argument.
            holder.fromTV.setText(context.getString(R.string.status_fragment_imprint_from, ext.getName()));
            holder.imprintFL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CityImprintActivity.class);
                    // The id travels as a String extra under EXTRA_CITY_ID, so id 42 arrives as
                    // "42" and the receiver must read it as a string.
                    intent.putExtra("EXTRA_CITY_ID", String.valueOf(ext.getId()));
                    context.startActivity(intent);
                }
            });
        } else {
            holder.titleTV.setText(null);
            holder.fromTV.setText(null);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            convertView = View.inflate(context, R.layout.fragment_item_sign, null);
            convertView.setBackgroundResource(R.drawable.item_bg_selector);
            holder = new MarkViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MarkViewHolder) convertView.getTag();
        }

        initCommon(holder, item);
        // With no images, the filter is applied directly and ImgLoader gets the default location
        // drawable along with the empty collection. Otherwise setItemBackground handles both the
        // image and the filter.
        if (TextUtils.isEmpty(item.getImageCollection())) {
            holder.bgIV.setColorFilter(context.getResources().getColor(R.color.friend_circle_item_light_filter));
            ImgLoader.display(context, R.drawable.bg_sign_location_default, item.getImageCollection(), holder.bgIV);
        } else {
            setItemBackground(context.getResources().getColor(R.color.friend_circle_item_light_filter),
                    item.getImageCollection(), holder.bgIV, -1);
        }

        DynamicExtMark mark = JSON.parseObject(item.getExt(), DynamicExtMark.class);
        if (mark != null) {

            // subType 1, 2 and 3 pick their own icons. Any other value, 0 included, falls to the
            // default city icon.
            switch (mark.getSubType()) {
                case 1:
                    //门票
                    holder.imageSignIcon.setImageResource(R.drawable.sign_screen_icon);
                    break;
                case 2:
                    //交通
                    holder.imageSignIcon.setImageResource(R.drawable.sign_trafic_icon);
                    break;
                case 3:
                    //酒店
                    holder.imageSignIcon.setImageResource(R.drawable.sign_hotel_icon);
                    break;
                default:
                    //所有都显示 位置
                    holder.imageSignIcon.setImageResource(R.drawable.icon_city);
            }

            holder.titleTV.setText(mark.getToPlace());

            // The city label is hidden with GONE when empty, so it takes no space, and shown
            // otherwise.
            holder.tvCity.setVisibility(TextUtils.isEmpty(mark.getCity()) ? View.GONE : View.VISIBLE);

            holder.tvCity.setText(mark.getCity());

            // Non-empty content is wrapped in curly quotes, so nice becomes “nice”. Empty content
            // is set as it is.
            if (TextUtils.isEmpty(mark.getContent())) {
                holder.promptTV.setText(mark.getContent());
            } else {
                holder.promptTV.setText("“" + mark.getContent() + "”");
            }
        } else {
            holder.titleTV.setText(null);
            holder.promptTV.setText(null);
            holder.tvCity.setText(null);
            holder.tvCity.setVisibility(View.GONE);
            holder.imageSignIcon.setImageResource(R.drawable.icon_city);
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MarkDetailActivity.actionToSignDetail(context, item.getExtId());
            }
        });

        return convertView;
    }

    @Override
    protected View getViewForAlbum(View convertView, final int position, final DynamicInfoDB item) {
        AlbumViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_item_album, null);
            convertView.setBackgroundResource(R.drawable.item_bg_selector);
            holder = new AlbumViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        initCommon(holder, item);
        initBottomLayout(position, item, holder);

        setItemBackground(context.getResources().getColor(R.color.friend_circle_item_dark_filter),
                item.getImageCollection(), holder.bgIV, Constants.BLUR_RADUS_LIGHT);

        // locationTV is restyled on every bind as plain grey 14sp text with no background or
        // drawables. The place text initBottomLayout just set is then replaced below by the
        // forwarded label, or cleared.
        holder.locationTV.setBackgroundDrawable(null);
        holder.locationTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.locationTV.setTextColor(0xff999999);
        holder.locationTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        if (TextUtils.isEmpty(item.getContent())) {
            holder.contentETV.setVisibility(View.GONE);
        } else {
            holder.contentETV.setVisibility(View.VISIBLE);
            holder.contentETV.setEmojText(item.getContent(), 20);
        }

        final DynamicExtAlbum extAlbum = JSON.parseObject(item.getExt(), DynamicExtAlbum.class);
        if (extAlbum != null) {
            holder.numTV.setText(String.valueOf(extAlbum.getImageCount()));
            holder.photoNameTV.setText(extAlbum.getPhotoName());
            // The label appears only when the poster differs from the album owner and the owner's
            // nickname is known. For example, poster 7 sharing owner 9's album, nickname Ann,
            // shows the album_transmit_from text for Ann, while a post by 9 shows nothing.
            if (item.getUserId() != extAlbum.getUserId() && !TextUtils.isEmpty(extAlbum.getNickName())) {
                holder.locationTV.setText(context.getString(R.string.album_transmit_from, extAlbum.getNickName()));
            } else {
                holder.locationTV.setText(null);
            }
            holder.albumRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AlbumDetailActivity.class);
                    // The album id is sent as a String extra, so id 5 arrives as "5".
                    intent.putExtra("EXTRA_ALBUM_ID", String.valueOf(extAlbum.getId()));
                    context.startActivity(intent);
                }
            });
        } else {
            holder.numTV.setText(null);
            holder.photoNameTV.setText(null);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToDynamicDetail(false, position, item.getId());
                APIClient.reportClick("10.2.16");
            }
        });

        return convertView;
    }

    @Override
    protected View getViewForFlyData(View convertView, final int position, final DynamicInfoDB item) {
        FlyDataViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_item_fly_data, null);
            convertView.setBackgroundResource(R.drawable.item_bg_selector);
            holder = new FlyDataViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FlyDataViewHolder) convertView.getTag();
        }

        initCommon(holder, item);
        initBottomLayout(position, item, holder);

        holder.bgIV.setColorFilter(context.getResources().getColor(R.color.friend_circle_item_dark_filter));

        if (TextUtils.isEmpty(item.getContent())) {
            holder.contentETV.setVisibility(View.GONE);
        } else {
            holder.contentETV.setVisibility(View.VISIBLE);
            holder.contentETV.setEmojText(item.getContent(), 20);
        }

        final DynamicExtFlyData ext = JSON.parseObject(item.getExt(), DynamicExtFlyData.class);
        if (ext != null) {
            if (!TextUtils.isEmpty(ext.getTotal_mileage())) {
                // The span enlarges exactly the mileage characters, from index 4 to 4 plus its
                // length, so the format resource must put the value at index 4. With mileage
                // "1200", characters 4 to 8 are drawn at 24 dip.
                SpannableString totalMileageSpan = new SpannableString(context.getString(R.string.fly_data_total_mileage, ext.getTotal_mileage()));
                totalMileageSpan.setSpan(new AbsoluteSizeSpan(24, true), 4, 4 + ext.getTotal_mileage().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.totalMileageTV.setText(totalMileageSpan);
            } else {
                holder.totalMileageTV.setText(null);
            }

            if (!TextUtils.isEmpty(ext.getPercen())) {
                SpannableString percen = new SpannableString(context.getString(R.string.fly_data_percent, ext.getPercen()));
                // Same scheme with the value starting at index 2, so a percentage "35" enlarges
                // characters 2 to 4.
                percen.setSpan(new AbsoluteSizeSpan(24, true), 2, 2 + ext.getPercen().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.percenTV.setText(percen);
            } else {
                holder.percenTV.setText(null);
            }

            holder.flyDataFL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlyDataActivity.actionStart(context, ext.getNickName(), String.valueOf(ext.getUserId()));
                }
            });

            // The blur call gets an empty address and the bg_traveldata_link drawable. It runs
            // only when the ext parses, while the color filter above is set on every bind.
            ImgLoader.displayBlur(context, holder.bgIV, "", R.drawable.bg_traveldata_link);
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
            convertView = View.inflate(context, R.layout.fragment_item_my_trip, null);
            convertView.setBackgroundResource(R.drawable.item_bg_selector);
            holder = new MyTripViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (MyTripViewHolder) convertView.getTag();
        }

        initCommon(holder, item);
        initBottomLayout(position, item, holder);
        if (TextUtils.isEmpty(item.getContent())) {
            holder.contentETV.setVisibility(View.GONE);
        } else {
            holder.contentETV.setVisibility(View.VISIBLE);
            holder.contentETV.setEmojText(item.getContent(), 20);
        }
        final DynamicExtMyTrip ext = JSON.parseObject(item.getExt(), DynamicExtMyTrip.class);
        if (ext != null) {
            // An empty title falls back to "from - to", with an empty destination shown as
            // nothing. For example, from "A" with no destination gives "A - ".
            String title = !TextUtils.isEmpty(ext.getTitle()) ? ext.getTitle() : String.format(Locale.getDefault(), "%s - %s", ext.getFromPlace(), TextUtils.isEmpty(ext.getToPlace()) ? "" : ext.getToPlace());

            holder.tvTitle.setText(title);
            // tripGoal selects the card background, the tag text color, the tag background and the
            // four counter backgrounds, each looked up through TripItemConfig.
            holder.itemTripBg.setBackgroundResource(TripItemConfig.getTripGoalBg(ext.getTripGoal()));

            holder.tvTripFromCity.setText(ext.getFromPlace());
            holder.tvTripToPlace.setText(ext.getToPlace());
            holder.tvTripTopTag.setTextColor(context.getResources().getColor(TripItemConfig.getTripGoalTextColor(ext.getTripGoal())));
            holder.tvTripTopTag.setBackgroundResource(TripItemConfig.getTripTopTagBg(ext.getTripGoal()));

            String begin = ext.getBeginDate();
            // The summary needs both dates. Formatted begin and end, a day count of 3 and a trip
            // type give "begin-end | 3天 | type"; if either date is empty, the summary is cleared.
            if (!TextUtils.isEmpty(begin) && !TextUtils.isEmpty(ext.getEndDate())) {
                begin = DateUtil.formatTimeStringMonthAndDay2(begin, true);
                String end = DateUtil.formatTimeStringMonthAndDay2(ext.getEndDate(), true);
                String tagDesc = String.format(Locale.getDefault(), "%s-%s | %s天 | %s", begin, end, ext.getDayCount(), TripItemConfig.getTripTraficType(ext.getTripType()));

                holder.tvTripDesc.setText(tagDesc);
            } else {
                holder.tvTripDesc.setText(null);
            }

            // Counters are shown as plain decimal text, so 12 becomes "12".
            holder.dynamicTV.setText(String.valueOf(ext.getDynamicNum()));
            holder.signTV.setText(String.valueOf(ext.getSignNum()));
            holder.photoTV.setText(String.valueOf(ext.getPhotoNum()));
            holder.diaryTV.setText(String.valueOf(ext.getTravleNum()));

            holder.dynamicTV.setBackgroundResource(TripItemConfig.getTripContentBg(ext.getTripGoal()));
            holder.signTV.setBackgroundResource(TripItemConfig.getTripContentBg(ext.getTripGoal()));
            holder.photoTV.setBackgroundResource(TripItemConfig.getTripContentBg(ext.getTripGoal()));
            holder.diaryTV.setBackgroundResource(TripItemConfig.getTripContentBg(ext.getTripGoal()));

            holder.itemTripBg.setOnClickListener(new View.OnClickListener() {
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
            // Without an ext, the tag and card backgrounds are reset to the values TripItemConfig
            // gives for goal 0, so a recycled card drops the previous trip's backgrounds.
            holder.tvTripTopTag.setBackgroundResource(TripItemConfig.getTripTopTagBg(0));
            holder.itemTripBg.setBackgroundResource(TripItemConfig.getTripGoalBg(0));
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
            convertView = View.inflate(context, R.layout.fragment_item_trip, null);
            convertView.setBackgroundResource(R.drawable.item_bg_selector);
            holder = new TripViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (TripViewHolder) convertView.getTag();
        }
        initCommon(holder, item);
        initBottomLayout(position, item, holder);
        if (TextUtils.isEmpty(item.getContent())) {
            holder.contentEtv.setVisibility(View.GONE);
        } else {
            holder.contentEtv.setVisibility(View.VISIBLE);
            holder.contentEtv.setEmojText(item.getContent(), 20);
        }
        // The filter is set on every bind, before the ext is parsed, so it applies whether or not
        // the ext parses.
        holder.imageIv.setColorFilter(Color.parseColor("#4c000000"));
        final TripExtInfo ext = JSON.parseObject(item.getExt(), TripExtInfo.class);
        if (ext != null) {
            ImgLoader.display(context, true, R.drawable.bg_journey_pic, R.drawable.bg_journey_pic, ext.getImage(), holder.imageIv);
            holder.titleTv.setText(TextUtils.isEmpty(ext.getTitle()) ? "" : ext.getTitle());
            // The place text is limited to one line that ends in an ellipsis, with maxEms 8
            // capping its width.
            holder.contentTv.setMaxEms(8);
            holder.contentTv.setEllipsize(TextUtils.TruncateAt.END);
            holder.contentTv.setMaxLines(1);
            holder.contentTv.setText(TextUtils.isEmpty(ext.getPlace()) ? "" : ext.getPlace());

            if (!TextUtils.isEmpty(ext.getTripBegin()) && !TextUtils.isEmpty(ext.getTripEnd())) {
                // Any exception from date formatting is caught and blanks the time, so a malformed
                // date leaves the row bound without a date.
                try {
                    String time = "【" + DateUtil.formatDateTripString(false, ext.getTripBegin(), ext.getTripEnd()) + "】";
                    holder.timeTv.setText(time);
                } catch (Exception e) {
                    holder.timeTv.setText(null);
                }
            } else {
                holder.timeTv.setText(null);
            }
            holder.imageIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TripShowWebActivity.actionStart(context, ext.getId(), ext.getUserId(), ext.getTitle());
                    APIClient.reportClick("10.2.10");
                }
            });

        } else {
            holder.titleTv.setText(null);
            holder.contentTv.setText(null);
            holder.timeTv.setText(null);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            convertView = View.inflate(context, R.layout.fragment_item_unsupport, null);
            convertView.setBackgroundResource(R.drawable.item_bg_selector);
            holder = new NotSupportViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (NotSupportViewHolder) convertView.getTag();
        }

        initCommon(holder, item);

        holder.imageView.setImageResource(R.drawable.icon_item_unsupport);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().showTextToast(R.string.dynamic_not_support_prompt);
                // A new UpdateCheckManager is created on each tap.
                UpdateCheckManager mUpdateCheckManager = new UpdateCheckManager(context);
                mUpdateCheckManager.updateCheckVersion();
            }
        });

        return convertView;
    }

    @Override
    protected View getViewForDiaryMomentOrStory(View convertView, final int position, final DynamicInfoDB item) {
        DiaryMomentOrStoryViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_item_diary_moment_story, null);
            convertView.setBackgroundResource(R.drawable.item_bg_selector);
            holder = new DiaryMomentOrStoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DiaryMomentOrStoryViewHolder) convertView.getTag();
        }

        initCommon(holder, item);
        initBottomLayout(position, item, holder);

        String images = item.getImageCollection();
        // A missing or comma-only collection shows icon_diary_default_card.
        if (!TextUtils.isEmpty(images)) {
            String[] strings = images.split(",");
            if (strings.length > 0) {
                ImgLoader.display(context, true, R.drawable.icon_diary_default_card, strings[0], holder.bgIV);
            } else {
                ImgLoader.display(context, R.drawable.icon_diary_default_card, holder.bgIV);
            }
        } else {
            ImgLoader.display(context, R.drawable.icon_diary_default_card, holder.bgIV);
        }
        // Parsed through a TypeReference; the result is the same DiaryMomentOrStoryExtInfo type a
        // class argument would give.
        final DiaryMomentOrStoryExtInfo extInfo = JSON.parseObject(item.getExt(), new TypeReference<DiaryMomentOrStoryExtInfo>() {
        });
        // For dynamicType 9, the parsed ext is forced to type 1 and subtype 0 before use. Such
        // items therefore always take the title-and-content branch below and send subtype 0 when
        // opened.
        if (item.getDynamicType() == 9 && extInfo != null) {
            extInfo.setType(1);
            extInfo.setSubType(0);
        }
        if (TextUtils.isEmpty(item.getContent())) {
            holder.mDynamicContentTV.setVisibility(View.GONE);
        } else {
            holder.mDynamicContentTV.setVisibility(View.VISIBLE);
            holder.mDynamicContentTV.setEmojText(item.getContent(), 20);
        }
        if (extInfo != null) {
            // subType 0 shows a one-line title with the content below it. Any other subtype hides
            // the content with INVISIBLE, which keeps its space, and allows a two-line title plus
            // the subtype label.
            if (extInfo.getSubType() == 0) {
                holder.subTypeTV.setVisibility(View.INVISIBLE);
                holder.contentTV.setVisibility(View.VISIBLE);
                holder.titleTV.setMaxLines(1);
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
                // setSubTyptUI hides the label again for subtypes outside 1 to 4, overriding the
                // VISIBLE set just above.
                setSubTyptUI(holder.subTypeTV, extInfo.getSubType());
            }
            /**
             * 阴影
             */
            holder.mShaDow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The diary is opened with the viewer's own user id from UserConfig, not the
                    // item's author id, along with the ext id and the item's dynamicType.
                    jumpToDiaryDetail(extInfo.getSubType(), UserConfig.getInstance().getUserId(), extInfo.getId(), item.getDynamicType());

                }
            });
        } else {
            holder.titleTV.setEmojText("", 16);
            holder.contentTV.setEmojText("", 16);
            holder.subTypeTV.setVisibility(View.INVISIBLE);
            holder.mShaDow.setOnClickListener(null);
            // Clearing the listener and setting clickable false stop taps on the card body when
            // the ext is missing. Setting a listener in the other branch makes the view clickable
            // again.
            holder.mShaDow.setClickable(false);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike most rows, this passes true, the same flag the comment button passes.
                jumpToDynamicDetail(true, position, item.getId());
            }
        });

        return convertView;
    }


    @Override
    protected View getViewForAutoShareWall(View convertView, int position, DynamicInfoDB item) {
        return getAutoShareTypeOneView(convertView, item);
    }

    @Override
    protected View getViewForAutoSharePlan(View convertView, int position, DynamicInfoDB item) {
        return getAutoShareTypeOneView(convertView, item);
    }


    @Override
    protected View getViewForAutoSharePass(View convertView, int position, DynamicInfoDB item) {
        return getAutoShareTypeOneView(convertView, item);
    }

    @Override
    protected View getViewForAutoShareMileage(View convertView, int position, DynamicInfoDB item) {
        return getAutoShareTypeOneView(convertView, item);
    }

    @Override
    protected View getViewForAutoShareCreateTrip(View convertView, int position, DynamicInfoDB item) {
        // Create-trip auto-shares reuse the trip binder, so their recycled views must carry a
        // TripViewHolder tag.
        return getViewForTrip(convertView, position, item);
    }

    @Override
    protected View getViewForAutoSharePhoto(View convertView, int position, DynamicInfoDB item) {
        // Photo auto-shares reuse the album binder and its AlbumViewHolder.
        return getViewForAlbum(convertView, position, item);
    }

    @Override
    protected View getViewForAutoShareAchievement(View convertView, int position, DynamicInfoDB item) {
        return getViewForAchievement(convertView, position, item);
    }

    @Override
    protected View getViewForH5Image(View convertView, int position, DynamicInfoDB item) {
        // H5 image items reuse the achievement binder, so they show the first image at middle size
        // and open the image browser on tap.
        return getViewForAchievement(convertView, position, item);
    }

    /**
     * Sets the diary subtype label's text and left icon for subtypes 1 to 4, and hides it for any
     * other value. It never sets VISIBLE itself, so callers must show the label first.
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
                break;
        }
    }

    /**
     * Fills the author header shared by every holder (name, avatar, medal, sex, level and time)
     * and makes avatar and name open the profile. It runs on every bind because each of these
     * views may still show the previous item.
     */
    private void initCommon(BaseViewHolder holder, final DynamicInfoDB item) {

        String headImageUrl;
        // For the viewer's own posts, found by comparing userId with the item's user id as
        // strings, the header shows the nickname and photo stored in UserConfig rather than the
        // copies in the item.
        if (userId.equals(String.valueOf(item.getUserId()))) {
            holder.nameETV.setEmojText(UserConfig.getInstance().getNickName().trim(), 14);
            headImageUrl = UserConfig.getInstance().getUserPhotoUrl();
        } else {
            // For other users, a remark from CommonUtils.handlRemark takes priority over the
            // nickname. The nickname is cut to 8 characters plus ..., so abcdefghij becomes
            // abcdefgh...
            String remark = CommonUtils.handlRemark(String.valueOf(item.getUserId()));
            if (!TextUtils.isEmpty(remark)) {
                holder.nameETV.setEmojText(remark, 14);
            } else {
                String nickName = item.getNickName();
                if (TextUtils.isEmpty(nickName)) {
                    holder.nameETV.setText("");
                } else {
                    String str = nickName.length() > 8 ? nickName.substring(0, 8) + "..." : nickName;
                    holder.nameETV.setEmojText(str, 14);
                }
            }

            headImageUrl = item.getHeadIcon();
        }

        if (TextUtils.isEmpty(headImageUrl)) {
            // Without a photo address, the avatar is a default chosen by sex: "F" gives the female
            // drawable and any other value the male one.
            holder.avatarRIV.setImageResource("F".equals(item.getSex()) ? R.drawable.avatar_female : R.drawable.avatar_male);
        } else {
            ImgLoader.displayAvatarWithSex(context, holder.avatarRIV, headImageUrl, item.getSex());
        }

        // celebrityMedal 1, 2 and 3 each show their own badge. Other values hide it with
        // INVISIBLE, so the header keeps the badge's space.
        if (item.getCelebrityMedal() == 1) {
            holder.avatarMedalEIV.setImageResource(R.drawable.icon_label_shiming);
            holder.avatarMedalEIV.setVisibility(View.VISIBLE);
        } else if (item.getCelebrityMedal() == 2) {
            holder.avatarMedalEIV.setImageResource(R.drawable.icon_label_zhiye);
            holder.avatarMedalEIV.setVisibility(View.VISIBLE);
        } else if (item.getCelebrityMedal() == 3) {
            holder.avatarMedalEIV.setImageResource(R.drawable.icon_label_mingren);
            holder.avatarMedalEIV.setVisibility(View.VISIBLE);
        } else {
            holder.avatarMedalEIV.setVisibility(View.INVISIBLE);
        }

        // Only "M" gives the male icon; any other value, null included, shows the female icon.
        if ("M".equals(item.getSex())) {
            holder.sexIV.setImageResource(R.drawable.icon_male_12x12);
        } else {
            holder.sexIV.setImageResource(R.drawable.icon_female_12x12);
        }
        // A level icon id of 0 or less hides the level view with GONE.
        int levelIconId = Utils.getLevelIconResId(item.getLev());
        if (levelIconId > 0) {
            holder.levelIV.setVisibility(View.VISIBLE);
            holder.levelIV.setImageResource(levelIconId);
        } else {
            holder.levelIV.setVisibility(View.GONE);
        }

        holder.timeTV.setText(DateUtil.formatTimeWithMinute(item.getUpdateTime()));


        holder.avatarFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToProfile(item.getUserId());
            }
        });

        holder.nameETV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToProfile(item.getUserId());
            }
        });
    }

    /**
     * Opens the profile page for the given user id as a string, then reports a click. Used by
     * header taps and by auto-share cards.
     */
    private void jumpToProfile(int profileUserId) {
        HomePageActivity.actionStart(context, String.valueOf(profileUserId));
        APIClient.reportClick("10.2.2");
    }

    /**
     * Fills the footer: release place, like icon and count, comment count, and the handlers for
     * liking and opening comments. The item's greatState and greatNumber drive the display, and
     * the like handler updates them itself on each tap.
     */
    private void initBottomLayout(final int position, final DynamicInfoDB item, final BottomViewHolder holder) {

        if (TextUtils.isEmpty(item.getReleasePlace())) {
            holder.locationTV.setText(R.string.default_location);
        } else {
            // A trailing 市 is stripped, so X市 shows as X; a 市 anywhere else in the string stays.
            String city = item.getReleasePlace().replaceAll("市$", "");
            holder.locationTV.setText(city);
        }

        // greatState 0 draws the normal icon in grey and 1 the pressed icon in blue. A negative
        // count is clamped to 0 only in the 0 branch, and any other state leaves the button's
        // previous icon and color.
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

        // 点赞数 & 评论数
        updateCommentUi(holder.supperTV, item.getGreatNumber(), context.getString(R.string.supper));
        updateCommentUi(holder.commentTV, item.getCommentsNumber(), context.getString(R.string.comment));

        holder.supperTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State and count are read before dynamicSupper is called. The UI below is changed
                // at once from these saved values, without waiting for that call.
                SupperClickListener listener = new SupperClickListener();
                int supperNum = item.getGreatNumber();
                int supperState = item.getGreatState();
                dynamicSupper(item, position, holder.supperTV, listener);

                // Worked toggle: from state 1, a count of 5 becomes 4 and the icon turns grey;
                // from any other state, 5 becomes 6 and the icon turns blue. A count that would
                // drop below 0 is set to 0.
                if (supperState == 1) {
                    item.setGreatNumber(supperNum - 1);
                    if (item.getGreatNumber() < 0) {
                        item.setGreatNumber(0);
                    }
                    holder.supperTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_dynamic_supper_normal, 0, 0, 0);
                    holder.supperTV.setTextColor(Color.parseColor("#999999"));
                } else {
                    item.setGreatNumber(supperNum + 1);
                    holder.supperTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_dynamic_supper_pressed, 0, 0, 0);
                    holder.supperTV.setTextColor(Color.parseColor("#4d7bff"));
                }

                updateCommentUi(holder.supperTV, item.getGreatNumber(), context.getString(R.string.supper));
                // State goes to 1 only from 0; any other starting value, 1 included, becomes 0.
                item.setGreatState(supperState == 0 ? 1 : 0);
                startAnimation(v);
                APIClient.reportClick("10.2.1");
            }
        });

        holder.commentTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment button opens the post detail with true as the first argument, where
                // the row click passes false.
                jumpToDynamicDetail(true, position, item.getId());
                APIClient.reportClick("10.2.3");
            }
        });
    }

    @Override
    void jumpToDynamicDetail(boolean showComments, int position, int itemId) {
        super.jumpToDynamicDetail(showComments, position, itemId);
        APIClient.reportClick("10.2.0");
    }

    @Override
    void jumpToDiaryDetail(int subtype, String userId, int itemId, int dynamicType) {
        super.jumpToDiaryDetail(subtype, userId, itemId, dynamicType);
        APIClient.reportClick("10.2.11");
    }

    /**
     * Header views present in every row layout. Each layout inflated by the binders must contain
     * these ids, because the lookups and casts run when a row is created.
     */
    private class BaseViewHolder {
        View avatarFL;
        RoundImageView avatarRIV;
        ImageView avatarMedalEIV;
        EmotionTextView nameETV;
        ImageView levelIV;
        ImageView sexIV;
        TextView medalTV;
        TextView timeTV;

        BaseViewHolder(View convertView) {
            avatarFL = convertView.findViewById(R.id.fl_fragment_status_item_common_avatar);
            avatarRIV = (RoundImageView) convertView.findViewById(R.id.riv_fragment_status_item_common_avatar);
            avatarMedalEIV = (ImageView) convertView.findViewById(R.id.iv_fragment_status_item_common_avatar_medal);
            nameETV = (EmotionTextView) convertView.findViewById(R.id.etv_fragment_status_item_common_name);
            levelIV = (ImageView) convertView.findViewById(R.id.iv_fragment_status_item_common_level);
            sexIV = (ImageView) convertView.findViewById(R.id.iv_fragment_status_item_common_sex);
            medalTV = (TextView) convertView.findViewById(R.id.tv_fragment_status_item_common_sex_medal);
            timeTV = (TextView) convertView.findViewById(R.id.tv_fragment_status_item_common_time);
        }
    }

    /**
     * Adds footer views for layouts that have place, like and comment controls. The location width
     * cap of 190 through dip2px is set once, at creation.
     */
    private class BottomViewHolder extends BaseViewHolder {
        TextView locationTV;
        TextView supperTV;
        TextView commentTV;
        View commentFL;

        BottomViewHolder(View convertView) {
            super(convertView);
            locationTV = (TextView) convertView.findViewById(R.id.tv_item_fragment_status_bottom_location);
            supperTV = (TextView) convertView.findViewById(R.id.tv_item_fragment_status_bottom_supper);
            commentTV = (TextView) convertView.findViewById(R.id.tv_item_fragment_status_bottom_comment);
            commentFL = convertView.findViewById(R.id.fl_item_fragment_status_bottom_comment);
            locationTV.setMaxWidth(Utils.dip2px(context, 190));
        }
    }

    /**
     * Visibility of the location and comment block is set once, when the row is created; rebinding
     * does not change it.
     */
    private class TextViewHolder extends BottomViewHolder {
        EmotionTextView contentETV;

        TextViewHolder(View convertView) {
            super(convertView);
            contentETV = (EmotionTextView) convertView.findViewById(R.id.etv_fragment_item_text);
            locationTV.setVisibility(View.VISIBLE);
            commentFL.setVisibility(View.VISIBLE);
        }
    }

    private class StatusImgTxtViewHolder extends BottomViewHolder {
        EmotionTextView contentETV;
        ImageCollectionView imageICV;

        StatusImgTxtViewHolder(View convertView) {
            super(convertView);
            contentETV = (EmotionTextView) convertView.findViewById(R.id.etv_fragment_item_image);
            imageICV = (ImageCollectionView) convertView.findViewById(R.id.icv_fragment_item_image);
            locationTV.setVisibility(View.VISIBLE);
            commentFL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Travel notice layouts have no footer, so this holder is never passed to initBottomLayout.
     */
    private class TravelNoticeViewHolder extends BaseViewHolder {
        ImageView bgIV;
        TextView titleTV;
        TextView promptTV;
        TextView fromTV;

        TravelNoticeViewHolder(View convertView) {
            super(convertView);
            bgIV = (ImageView) convertView.findViewById(R.id.iv_fragment_image_item_travel_bg);
            titleTV = (TextView) convertView.findViewById(R.id.tv_fragment_image_item_travel_title);
            promptTV = (TextView) convertView.findViewById(R.id.tv_fragment_image_item_travel_prompt);
            fromTV = (TextView) convertView.findViewById(R.id.tv_fragment_image_item_travel_from);
        }
    }

    /**
     * This timeTV and locationTV belong to the invitation. timeTV hides the header field of the
     * same name in BaseViewHolder, so holder.timeTV in getViewForInvite is the invitation time,
     * while initCommon, typed as BaseViewHolder, sets the header time.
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
     * timeTV here also hides the BaseViewHolder header field, so getViewForPlan writes the plan
     * date while initCommon writes the header time.
     */
    private class PlanViewHolder extends BottomViewHolder {
        ImageView bgIV;
        TextView titleTV;
        TextView timeTV;
        TextView expectTV;

        PlanViewHolder(View convertView) {
            super(convertView);
            bgIV = (ImageView) convertView.findViewById(R.id.iv_fragment_image_item_plan_bg);
            titleTV = (TextView) convertView.findViewById(R.id.tv_fragment_image_item_plan_title);
            timeTV = (TextView) convertView.findViewById(R.id.tv_fragment_image_item_plan_time);
            expectTV = (TextView) convertView.findViewById(R.id.tv_fragment_image_item_plan_expect);
            commentFL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * getViewForHotAd skips initCommon, so the header fields found by the base constructor are not
     * filled for this layout.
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

    private class VideoViewHolder extends BottomViewHolder {
        EmotionTextView contentETV;
        ImageView imageView;

        VideoViewHolder(View convertView) {
            super(convertView);
            contentETV = (EmotionTextView) convertView.findViewById(R.id.etv_fragment_item_video);
            imageView = (ImageView) convertView.findViewById(R.id.iv_fragment_item_video);
            locationTV.setVisibility(View.VISIBLE);
            commentFL.setVisibility(View.VISIBLE);
        }
    }

    private class AchievementViewHolder extends BottomViewHolder {
        EmotionTextView contentETV;
        ImageView imageView;

        AchievementViewHolder(View convertView) {
            super(convertView);
            contentETV = (EmotionTextView) convertView.findViewById(R.id.etv_fragment_item_achievement);
            imageView = (ImageView) convertView.findViewById(R.id.iv_fragment_item_achievement);
            commentFL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * imprintFL is the block that opens CityImprintActivity, separate from the row click that
     * opens the post detail.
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
     * Check-in layouts have no footer, so this holder is never passed to initBottomLayout.
     */
    private class MarkViewHolder extends BaseViewHolder {
        ImageView bgIV;
        ImageView imageSignIcon;
        TextView titleTV;
        TextView promptTV;
        TextView tvCity;

        MarkViewHolder(View convertView) {
            super(convertView);
            bgIV = (ImageView) convertView.findViewById(R.id.iv_fragment_item_sign_bg);
            imageSignIcon = (ImageView) convertView.findViewById(R.id.image_sign_icon);
            titleTV = (TextView) convertView.findViewById(R.id.tv_fragment_item_sign_title);
            promptTV = (TextView) convertView.findViewById(R.id.tv_fragment_item_sign_prompt);
            tvCity = (TextView) convertView.findViewById(R.id.text_city);
        }
    }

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
     * mShaDow is the card body whose click opens the diary detail, separate from the row click.
     */
    private class DiaryMomentOrStoryViewHolder extends BottomViewHolder {

        View mShaDow;//阴影
        RoundCornerImageView bgIV;
        EmotionTextView titleTV;
        EmotionTextView contentTV;
        TextView subTypeTV;
        EmotionTextView mDynamicContentTV;

        DiaryMomentOrStoryViewHolder(View convertView) {
            super(convertView);
            mShaDow = convertView.findViewById(R.id.sl_diary);
            bgIV = (RoundCornerImageView) convertView.findViewById(R.id.riv_cover);
            titleTV = (EmotionTextView) convertView.findViewById(R.id.etv_tittle);
            contentTV = (EmotionTextView) convertView.findViewById(R.id.etv_content);
            subTypeTV = (TextView) convertView.findViewById(R.id.tv_diary_subtype);
            mDynamicContentTV = (EmotionTextView) convertView.findViewById(R.id.etv_fragment_item_diary);
            commentFL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * contentEtv holds the post text; contentTv holds the place line of the trip card.
     */
    private class TripViewHolder extends BottomViewHolder {
        EmotionTextView contentEtv;
        ImageView imageIv;
        TextView titleTv;
        TextView contentTv;
        TextView timeTv;

        TripViewHolder(View view) {
            super(view);
            contentEtv = (EmotionTextView) view.findViewById(R.id.etv_fragment_item_trip);
            imageIv = (ImageView) view.findViewById(R.id.image);
            titleTv = (TextView) view.findViewById(R.id.tv_title);
            contentTv = (TextView) view.findViewById(R.id.tv_content);
            timeTv = (TextView) view.findViewById(R.id.tv_time);
            commentFL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the fixed icon is added to the header views.
     */
    private class NotSupportViewHolder extends BaseViewHolder {
        private final ImageView imageView;

        NotSupportViewHolder(View convertView) {
            super(convertView);
            imageView = (ImageView) convertView.findViewById(R.id.iv_fragment_item_not_support);
        }
    }

    /**
     * The four counter views get their text and goal-dependent backgrounds in getViewForMyTrip,
     * and itemTripBg is the clickable card body.
     */
    private class MyTripViewHolder extends BottomViewHolder {
        EmotionTextView contentETV;
        TextView tvTripToPlace;
        TextView tvTripFromCity;
        TextView tvTitle;
        TextView tvTripTopTag;
        TextView tvTripDesc;

        TextView dynamicTV;
        TextView signTV;
        TextView photoTV;
        TextView diaryTV;

        View itemTripBg;

        MyTripViewHolder(View view) {
            super(view);
            contentETV = (EmotionTextView) view.findViewById(R.id.etv_fragment_item_my_trip);
            tvTripToPlace = (TextView) view.findViewById(R.id.tv_item_trip_des);
            tvTripFromCity = (TextView) view.findViewById(R.id.tv_item_trip_org);
            tvTitle = (TextView) view.findViewById(R.id.text_title);
            tvTripTopTag = (TextView) view.findViewById(R.id.text_top_tag);
            tvTripDesc = (TextView) view.findViewById(R.id.tv_item_text_desc);

            dynamicTV = (TextView) view.findViewById(R.id.tv_item_trip_dynamic);
            signTV = (TextView) view.findViewById(R.id.tv_item_trip_sign);
            photoTV = (TextView) view.findViewById(R.id.tv_item_trip_photo);
            diaryTV = (TextView) view.findViewById(R.id.tv_item_trip_diary);

            itemTripBg = view.findViewById(R.id.trip_item_bg);
            commentFL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holder for the single-card auto-share layout. It keeps the row view itself so the click
     * handler can be set on it.
     */
    private class AutoShareTypeOneHolder extends BaseViewHolder {
        private View itemView;
        private ImageView imageIcon;
        private TextView textContent;

        AutoShareTypeOneHolder(View convertView) {
            super(convertView);
            this.itemView = convertView;
            this.imageIcon = (ImageView) convertView.findViewById(R.id.image_item_icon);
            this.textContent = (TextView) convertView.findViewById(R.id.image_item_text);
        }
    }

    @NonNull
    private View getAutoShareTypeOneView(View convertView, final DynamicInfoDB item) {
        AutoShareTypeOneHolder holder;
        if (convertView == null) {
            // Unlike the other binders, this one sets no item_bg_selector background on a new row.
            convertView = View.inflate(context, R.layout.fragment_item_auto_share_type_one_status, null);
            holder = new AutoShareTypeOneHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (AutoShareTypeOneHolder) convertView.getTag();
        }

        initCommon(holder, item);

        String content = item.getContent();
        // Null or empty content shows as an empty string.
        holder.textContent.setText(TextUtils.isEmpty(content) ? "" : content);

        String images = item.getImageCollection();
        if (!TextUtils.isEmpty(images)) {
            String[] strings = images.split(",");
            // Comma-only collections skip the image and its click handler.
            if (strings.length > 0) {
                ImgLoader.displayMiddleImage(context, holder.imageIcon, strings[0], Constants.IMAGE_MIDDLE_WIDTH_540);
                holder.imageIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToProfile(item.getUserId());
                        // dynamicType 20 to 23 each report their own code; other types open the
                        // profile without a report.
                        if (item.getDynamicType() == 20) {
                            APIClient.reportClick("10.2.12");
                        } else if (item.getDynamicType() == 21) {
                            APIClient.reportClick("10.2.13");
                        } else if (item.getDynamicType() == 22) {
                            APIClient.reportClick("10.2.14");
                        } else if (item.getDynamicType() == 23) {
                            APIClient.reportClick("10.2.15");
                        }

                    }
                });
            }

        }

        // Same routing as the image tap, set on every bind so it refers to the item the row now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToProfile(item.getUserId());
                if (item.getDynamicType() == 20) {
                    APIClient.reportClick("10.2.12");
                } else if (item.getDynamicType() == 21) {
                    APIClient.reportClick("10.2.13");
                } else if (item.getDynamicType() == 22) {
                    APIClient.reportClick("10.2.14");
                } else if (item.getDynamicType() == 23) {
                    APIClient.reportClick("10.2.15");
                }
            }
        });
        return convertView;
    }
}
