/*
 * Builds the Universal Image Loader display settings used when images are shown. Each setting
 * fixes which drawable appears while loading, for a null or empty URI, and after a failed load,
 * plus how the bitmap is scaled. The static fields are built once, when the class is initialized,
 * and every caller shares them. The static methods build a new setting on each call for a drawable
 * or corner radius the caller picks. All of them cache in memory and on disk and follow EXIF
 * orientation, so a photo stored rotated shows upright.
 */
package com.evbevio.cyrivel.glide;

import com.evbevio.cyrivel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Holds no instance state; callers use only its static fields and methods.
 */
public class ImageDisplayOption {
    /**
     * Shows the neutral default avatar while loading, for an empty URI and on failure. EXACTLY
     * scaling decodes the bitmap down to the target view size, so a large upload is not held in
     * memory at full resolution.
     */
    public static DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.avatar_default)
            .showImageForEmptyUri(R.drawable.avatar_default)
            .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisk(true).showImageOnFail(R.drawable.avatar_default)
            .cacheOnDisk(true).considerExifParams(true).build();

    /**
     * Same as the neutral avatar setting, but with the male avatar drawable in all three
     * placeholder slots.
     */
    public static DisplayImageOptions avatarMaleOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.avatar_male)
            .showImageForEmptyUri(R.drawable.avatar_male)
            .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisk(true).showImageOnFail(R.drawable.avatar_male)
            .cacheOnDisk(true).considerExifParams(true).build();

    /**
     * Female counterpart of the male avatar setting; only the drawable differs.
     */
    public static DisplayImageOptions avatarFemaleOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.avatar_female)
            .showImageForEmptyUri(R.drawable.avatar_female)
            .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisk(true).showImageOnFail(R.drawable.avatar_female)
            .cacheOnDisk(true).considerExifParams(true).build();

    /**
     * Uses original_avatar_female as its placeholder and otherwise matches the other avatar
     * settings in caching, scaling and EXIF handling.
     */
    public static DisplayImageOptions originalAvatarFemaleOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.original_avatar_female)
            .showImageForEmptyUri(R.drawable.original_avatar_female)
            .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisk(true).showImageOnFail(R.drawable.original_avatar_female)
            .cacheOnDisk(true).considerExifParams(true).build();

    /**
     * Male counterpart of the setting above; only the drawable differs.
     */
    public static DisplayImageOptions originalAvatarMaleOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.original_avatar_male)
            .showImageForEmptyUri(R.drawable.original_avatar_male)
            .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisk(true).showImageOnFail(R.drawable.original_avatar_male)
            .cacheOnDisk(true).considerExifParams(true).build();

    /**
     * General-purpose setting that shows ic_error in every slot, including while loading, so the
     * view is never left empty during a download.
     */
    public static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisk(true).showImageOnLoading(R.drawable.ic_error)
            .showImageForEmptyUri(R.drawable.ic_error)
            .showImageOnFail(R.drawable.ic_error)
            .cacheOnDisk(true).considerExifParams(true).build();


    /**
     * Sets no placeholder drawables and uses ImageScaleType.NONE, so the bitmap is decoded at full
     * size instead of being shrunk to the view. The background, follow, chat, update and
     * achievement settings below repeat the defaultOptions pattern with their own drawables. The
     * location and city mark settings set no scale type and keep the builder's default.
     */
    public static DisplayImageOptions defaultOptionsBigImg = new DisplayImageOptions.Builder()
            .cacheInMemory(true).imageScaleType(ImageScaleType.NONE)
            .cacheOnDisk(true).considerExifParams(true).build();

    //个人主页背景
    public static DisplayImageOptions bgOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisk(true).showImageOnLoading(R.drawable.personal_homepage_pic_bg)
            .showImageForEmptyUri(R.drawable.personal_homepage_pic_bg)
            .showImageOnFail(R.drawable.personal_homepage_pic_bg)
            .cacheOnDisk(true).considerExifParams(true).build();

    //自己主页背景 美景
    public static DisplayImageOptions selfHomepageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisk(true).showImageOnLoading(R.drawable.dafault_bg)
            .showImageForEmptyUri(R.drawable.dafault_bg)
            .showImageOnFail(R.drawable.dafault_bg)
            .cacheOnDisk(true).considerExifParams(true).build();


    //个人主页关注
    public static DisplayImageOptions peopleFollowOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisk(true).showImageOnLoading(R.drawable.guanzhu)
            .showImageForEmptyUri(R.drawable.guanzhu)
            .showImageOnFail(R.drawable.guanzhu)
            .cacheOnDisk(true).considerExifParams(true).build();

    //个人主页聊天
    public static DisplayImageOptions peopleChatOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisk(true).showImageOnLoading(R.drawable.liaotian)
            .showImageForEmptyUri(R.drawable.liaotian)
            .showImageOnFail(R.drawable.liaotian)
            .cacheOnDisk(true).considerExifParams(true).build();

    //个人主页更新
    public static DisplayImageOptions peopleUpdateOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisk(true).showImageOnLoading(R.drawable.update_user_caedinfo)
            .showImageForEmptyUri(R.drawable.update_user_caedinfo)
            .showImageOnFail(R.drawable.update_user_caedinfo)
            .cacheOnDisk(true).considerExifParams(true).build();

    //个人签名 地点默认图
    public static DisplayImageOptions locationMarkOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).showImageOnLoading(R.drawable.bg_sign_location_default)
            .showImageForEmptyUri(R.drawable.bg_sign_location_default)
            .showImageOnFail(R.drawable.bg_sign_location_default)
            .cacheOnDisk(true).considerExifParams(true).build();

    //个人签名城市默认图
    public static DisplayImageOptions cityMarkOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).showImageOnLoading(R.drawable.bg_sign_city_default)
            .showImageForEmptyUri(R.drawable.bg_sign_city_default)
            .showImageOnFail(R.drawable.bg_sign_city_default)
            .cacheOnDisk(true).considerExifParams(true).build();

    //成就默认图
    public static DisplayImageOptions achieveOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisk(true).showImageOnLoading(R.drawable.icon_achievement_item_default)
            .showImageForEmptyUri(R.drawable.icon_achievement_item_default)
            .showImageOnFail(R.drawable.icon_achievement_item_default)
            .cacheOnDisk(true).considerExifParams(true).build();

    /**
     * Mixes drawables: ic_error shows while loading, and the given resource only for an empty URI
     * or a failed load, with no scaling. For example, passing avatar_male shows ic_error during
     * the download, then avatar_male if the URL is empty or the request fails.
     */
    public static DisplayImageOptions getLoadingImageOption(int defultResId) {
        DisplayImageOptions loadOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_error)
                .showImageForEmptyUri(defultResId).showImageOnFail(defultResId)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)
                .considerExifParams(true).build();
        // Builds a new instance on every call; nothing is cached here.
        return loadOption;

    }

    /**
     * Puts ic_error in all three slots, uses EXACTLY scaling, and sets a RoundedBitmapDisplayer,
     * so the loaded bitmap is drawn with corners rounded by radius pixels. For example, a radius
     * of 10 gives each corner a 10-pixel arc.
     */
    public static DisplayImageOptions getRoundImageOptionsDefault(int radius) {
        DisplayImageOptions loadOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_error).showImageForEmptyUri(R.drawable.ic_error).imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(R.drawable.ic_error).displayer(new RoundedBitmapDisplayer(radius)).cacheOnDisk(true)
                .considerExifParams(true).build();
        return loadOption;
    }

    /**
     * Identical to getRoundImageOptionsDefault except for ImageScaleType.NONE, so the bitmap keeps
     * its full decoded size before its corners are rounded.
     */
    public static DisplayImageOptions getRoundImageOptionsDefault2(int radius) {
        DisplayImageOptions loadOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_error).showImageForEmptyUri(R.drawable.ic_error).imageScaleType(ImageScaleType.NONE)
                .showImageOnFail(R.drawable.ic_error).displayer(new RoundedBitmapDisplayer(radius)).cacheOnDisk(true)
                .considerExifParams(true).build();
        return loadOption;
    }

    /**
     * Uses the given drawable in every slot, including while loading, with no scaling. For
     * example, passing ic_error matches defaultOptions except for NONE in place of EXACTLY.
     */
    public static DisplayImageOptions getCommonImageOption(int defultResId) {
        DisplayImageOptions loadOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(defultResId).showImageForEmptyUri(defultResId).showImageOnFail(defultResId)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)
                .considerExifParams(true).build();
        return loadOption;
    }

    /**
     * Per-call form of defaultOptions: the given drawable fills all three slots with EXACTLY
     * scaling, so passing ic_error returns a separate instance with the same settings as
     * defaultOptions.
     */
    public static DisplayImageOptions getDefaultOptions(int defultResId) {
        DisplayImageOptions loadOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisk(true).showImageOnLoading(defultResId)
                .showImageForEmptyUri(defultResId).showImageOnFail(defultResId).cacheOnDisk(true)
                .considerExifParams(true).build();
        return loadOption;
    }
}
