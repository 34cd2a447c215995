/*
 * Turns short image names, local paths and full URLs into Glide requests that fill an ImageView or
 * set a View's background. Most entry points are thin overloads that supply a default placeholder,
 * a default error drawable, an isNarrow flag and a null listener, then fall into a full display,
 * displayBackground, displayBlur or displayRoundImg method. Each of those rewrites the uri with
 * the same prefix rules before starting the load. The avatar and middle-image helpers first pick a
 * fallback drawable from a sex code, or build a sized remote name. displayImageSync uses Universal
 * Image Loader on a worker thread instead of Glide, and the class keeps no state between calls.
 */
package com.evbevio.cyrivel.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.evbevio.base.Constants;
import com.evbevio.cyrivel.GlideApp;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Static helpers only. Every loading method returns once its request is queued, except
 * displayImageSync, which can block its caller for up to the delay it is given.
 */
public class ImgLoader {

    /**
     * Loads a drawable resource id cropped to fill the view. Ids of zero or below return before
     * Glide is touched, so the view keeps whatever it already shows; Android resource ids are
     * positive, and 0 is the usual "no resource" value.
     */
    public static void display(Context context, int image, ImageView imageView) {

        if (null==imageView){
            return;
        }
        if (image<=0){
            return;
        }

        // Glide throws when asked to load for a destroyed activity; such exceptions are logged
        // here and the call simply does nothing.
        try {
            GlideApp.with(context)
                    .load(image)
                    .centerCrop()
                     .into(imageView);
        } catch (Exception e) {
            LogUtil.i(e.toString());
        }
    }

    /**
     * The short overloads below all end in the seven-argument display. A missing drawable defaults
     * to ic_error, isNarrow defaults to false, and a single defaultImg serves as both the
     * placeholder and the error image.
     */
    public static void display(Context context, String uri, ImageView imageView) {
        display(context, false, R.drawable.ic_error, R.drawable.ic_error, uri, imageView, null);
    }

    public static void display(Context context, boolean isNarrow, String uri, ImageView imageView) {
        display(context, isNarrow, R.drawable.ic_error, R.drawable.ic_error, uri, imageView, null);
    }

    public static void display(Context context, int defaultImg, String uri, ImageView imageView) {
        display(context, false, defaultImg, defaultImg, uri, imageView, null);
    }

    public static void display(Context context, boolean isNarrow, int defaultImg, String uri, ImageView imageView) {
        display(context, isNarrow, defaultImg, defaultImg, uri, imageView, null);
    }

    public static void display(Context context, int defaultImg, int errorImg, String uri, ImageView imageView) {
        display(context, false, defaultImg, errorImg, uri, imageView, null);
    }

    public static void display(Context context, boolean isNarrow, int defaultImg, int errorImg, String uri, ImageView imageView) {
        display(context, isNarrow, defaultImg, errorImg, uri, imageView, null);
    }

    /**
     * Full Context form: normalizes uri, then loads it with a placeholder and an error drawable.
     * No centerCrop is set here, unlike the Fragment form, so the view's scaleType decides the
     * fit. The optional listener hears onComplete or onError for the request.
     */
    public static void display(Context context, boolean isNarrow, int defaultImg, int errorImg, String uri, ImageView imageView, final ImgLoaderLoadingListener loadingListener) {

        if (null == imageView) {
            return;
        }

        // Null and empty both become "". No prefix test below matches "", so it falls through to
        // the last branch and ends up as the bare static-host prefix, with narrow_ added when
        // isNarrow is set.
        if (TextUtils.isEmpty(uri)) {
            uri = "";
        }

        if (uri.startsWith("/") && !uri.startsWith("drawable://")) {
            uri = String.format(Locale.getDefault(), "file://%s", uri);
        } else if (!uri.startsWith("drawable://")) {
            if (uri.startsWith("chat_")) {
                uri = "http://chat-media.example/img/" + uri;
            } else if (!uri.startsWith("http") && !uri.startsWith("file")) {
                // Bare names go to the static image host. isNarrow adds narrow_ in front of the
                // name unless it starts with head, so "p1.jpg" becomes narrow_p1.jpg there while
                // "head_p1.jpg" is left as is. Values starting with http (https included) or file
                // are not touched.
                uri = isNarrow && !uri.startsWith("head") ? "http://static-media.example/img/narrow_" + uri : "http://static-media.example/img/" + uri;
            }
        }

        try {
            // with(Context) ties the request to the activity when the context is one; otherwise it
            // ties it to the application lifecycle.
            GlideApp.with(context)
                    .load(uri)
                    .placeholder(defaultImg)
                    .error(errorImg)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (null != loadingListener) loadingListener.onError();
                            // Returning false lets Glide go on and put the error drawable into the
                            // view; the listener only observes.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false here too, so Glide still sets the loaded drawable on
                            // the ImageView after the callback.
                            if (null != loadingListener) loadingListener.onComplete();
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (Exception e) {
            LogUtil.i(e.toString());
        }
    }

    /**
     * Applies the same rewriting as display but has no narrow variant, and returns the final
     * address instead of loading it. A null or empty uri yields the bare static-host prefix.
     */
    public static String getFullUrl(String uri){

        if (TextUtils.isEmpty(uri)) {
            uri = "";
        }

        if (uri.startsWith("/") && !uri.startsWith("drawable://")) {
            uri = String.format(Locale.getDefault(), "file://%s", uri);
        } else if (!uri.startsWith("drawable://")) {
            if (uri.startsWith("chat_")) {
                uri = "http://chat-media.example/img/" + uri;
            } else if (!uri.startsWith("http") && !uri.startsWith("file")) {
                uri =  "http://static-media.example/img/" + uri;
            }
        }

        return  uri;

    }


    /**
     * Shows the image as the view's background through setBackground, so any View works. The
     * request sets no placeholder or error drawable; both are applied by hand. defaultImg is set
     * before loading, errorImg is set in onLoadFailed, and the loaded drawable is set by the
     * custom target.
     */
    public static void displayBackground(Context context, boolean isNarrow, int defaultImg, int errorImg, String uri, final View imageView, final ImgLoaderLoadingListener loadingListener) {
        if (null == imageView) {
            return;
        }

        if (TextUtils.isEmpty(uri)) {
            uri = "";
        }

        if (uri.startsWith("/") && !uri.startsWith("drawable://")) {
            uri = String.format(Locale.getDefault(), "file://%s", uri);
        } else if (!uri.startsWith("drawable://")) {
            if (uri.startsWith("chat_")) {
                uri = "http://chat-media.example/img/" + uri;
            } else if (!uri.startsWith("http") && !uri.startsWith("file")) {
                uri = isNarrow && !uri.startsWith("head") ? "http://static-media.example/img/narrow_" + uri : "http://static-media.example/img/" + uri;
            }
        }
        // Set before the try block, so the default background is in place even if starting the
        // request throws and is only logged.
        imageView.setBackgroundResource(defaultImg);
        try {
            // The no-argument SimpleTarget asks Glide for the image at its original size, not at
            // the view's measured size.
            GlideApp.with(context)
                    .load(uri)
                    .centerCrop()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Runs before the caller's onError, so the error background is already
                            // applied when the caller is told.
                            imageView.setBackgroundResource(errorImg);
                            if (null != loadingListener) loadingListener.onError();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (null != loadingListener) loadingListener.onComplete();
                            return false;
                        }
                    })
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // Replaces the defaultImg background that was set before the request.
                            imageView.setBackground(resource);
                        }
                    });
        } catch (Exception e) {
            LogUtil.i(e.toString());
        }

    }


    /**
     * Same as the Context form, but Glide binds the request to the fragment, pausing and clearing
     * it along with the fragment's lifecycle.
     */
    public static void display(Fragment fragment, int image, ImageView imageView) {

        if (null==imageView){
            return;
        }
        if (image<=0){
            return;
        }

        try {
            GlideApp.with(fragment)
                    .load(image)
                    .centerCrop()
                    .into(imageView);
        } catch (Exception e) {
            LogUtil.i(e.toString());
        }
    }


    /**
     * These Fragment overloads mirror the Context ones and use the same drawable defaults.
     */
    public static void display(Fragment fragment, String uri, ImageView imageView) {
        display(fragment, false, R.drawable.ic_error, R.drawable.ic_error, uri, imageView, null);
    }

    public static void display(Fragment fragment, boolean isNarrow, String uri, ImageView imageView) {
        display(fragment, isNarrow, R.drawable.ic_error, R.drawable.ic_error, uri, imageView, null);
    }

    public static void display(Fragment fragment, boolean isNarrow, int defaultImg, String uri, ImageView imageView) {
        display(fragment, isNarrow, defaultImg, defaultImg, uri, imageView, null);
    }

    public static void display(Fragment fragment, int defaultImg, int errorImg, String uri, ImageView imageView) {
        display(fragment, false, defaultImg, errorImg, uri, imageView, null);
    }

    public static void display(Fragment fragment, boolean isNarrow, int defaultImg, int errorImg, String uri, ImageView imageView) {
        display(fragment, isNarrow, defaultImg, errorImg, uri, imageView, null);
    }

    /**
     * Fragment full form. Besides the lifecycle binding, it differs from the Context form by
     * adding centerCrop, and its catch block drops exceptions without logging them.
     */
    public static void display(Fragment fragment, boolean isNarrow, int defaultImg, int errorImg, String uri, ImageView imageView, final ImgLoaderLoadingListener loadingListener) {

        if (null == imageView) {
            return;
        }

        if (TextUtils.isEmpty(uri)) {
            uri = "";
        }

        if (uri.startsWith("/") && !uri.startsWith("drawable://")) {
            uri = String.format(Locale.getDefault(), "file://%s", uri);
        } else if (!uri.startsWith("drawable://")) {
            if (uri.startsWith("chat_")) {
                uri = "http://chat-media.example/img/" + uri;
            } else if (!uri.startsWith("http") && !uri.startsWith("file")) {
                uri = isNarrow && !uri.startsWith("head") ? "http://static-media.example/img/narrow_" + uri : "http://static-media.example/img/" + uri;
            }
        }

        try {
            GlideApp.with(fragment)
                    .load(uri)
                    .centerCrop()
                    .placeholder(defaultImg)
                    .error(errorImg)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (null != loadingListener) loadingListener.onError();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (null != loadingListener) loadingListener.onComplete();
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (Exception e) {
        }
    }


    /**
     * Fragment form of displayBackground. Here the default background is set inside the try block,
     * so an exception from setBackgroundResource is caught along with Glide's.
     */
    public static void displayBackground(Fragment fragment, boolean isNarrow, int defaultImg, int errorImg, String uri, final View imageView, final ImgLoaderLoadingListener loadingListener) {

        if (null == imageView) {
            return;
        }

        if (TextUtils.isEmpty(uri)) {
            uri = "";
        }

        if (uri.startsWith("/") && !uri.startsWith("drawable://")) {
            uri = String.format(Locale.getDefault(), "file://%s", uri);
        } else if (!uri.startsWith("drawable://")) {
            if (uri.startsWith("chat_")) {
                uri = "http://chat-media.example/img/" + uri;
            } else if (!uri.startsWith("http") && !uri.startsWith("file")) {
                uri = isNarrow && !uri.startsWith("head") ? "http://static-media.example/img/narrow_" + uri : "http://static-media.example/img/" + uri;
            }
        }
        try {
            imageView.setBackgroundResource(defaultImg);
            GlideApp.with(fragment)
                    .load(uri)
                    .centerCrop()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            imageView.setBackgroundResource(errorImg);
                            if (null != loadingListener) loadingListener.onError();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (null != loadingListener) loadingListener.onComplete();
                            return false;
                        }
                    })
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            imageView.setBackground(resource);
                        }
                    });
        } catch (Exception e) {
        }
    }


    /**
     * Defaults to narrow with no listener. Non-http names get head_ in front before display sees
     * them.
     */
    public static void displayAvatar(Context context, ImageView imageView, String uri) {
        displayAvatar(context, imageView, true, uri, null);
    }

    /**
     * A non-empty uri that doesn't start with http gets head_ prepended: "42.jpg" becomes
     * "head_42.jpg". display then places it on the static host without narrow_, because it now
     * starts with head. The default avatar is both the placeholder and the error image.
     */
    public static void displayAvatar(Context context, ImageView imageView, boolean isNarrow, String uri, final ImgLoaderLoadingListener loadingListener) {
        if (!TextUtils.isEmpty(uri)) {
            display(context, isNarrow, R.drawable.avatar_default, R.drawable.avatar_default, !uri.startsWith("http") ? String.format(Locale.getDefault(), "%s%s", "head_", uri) : uri, imageView, loadingListener);
        } else {
            // With no uri, the default avatar itself goes through Glide. This replaces any earlier
            // request on the view, and the listener still gets its callback.
            try {
                GlideApp.with(context)
                        .load(R.drawable.avatar_default)
                        .centerCrop()
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                if (null != loadingListener) loadingListener.onError();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (null != loadingListener) loadingListener.onComplete();
                                return false;
                            }
                        })
                        .into(imageView);
            } catch (Exception e) {
            }
        }
    }

    public static void displayAvatar(Fragment fragment, ImageView imageView, String uri) {
        displayAvatar(fragment, imageView, true, uri, null);
    }

    /**
     * Fragment mirror of displayAvatar, with the same head_ rule and empty-uri fallback.
     */
    public static void displayAvatar(Fragment fragment, ImageView imageView, boolean isNarrow, String uri, final ImgLoaderLoadingListener loadingListener) {
        if (!TextUtils.isEmpty(uri)) {
            display(fragment, isNarrow, R.drawable.avatar_default, R.drawable.avatar_default, !uri.startsWith("http") ? String.format(Locale.getDefault(), "%s%s", "head_", uri) : uri, imageView, loadingListener);
        } else {
            try {
                GlideApp.with(fragment)
                        .load(R.drawable.avatar_default)
                        .centerCrop()
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                if (null != loadingListener) loadingListener.onError();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (null != loadingListener) loadingListener.onComplete();
                                return false;
                            }
                        })
                        .into(imageView);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Chooses the fallback from a sex code. Exactly "M" selects the male drawable and exactly "F"
     * the female one; anything else, null included, gets the default. TextUtils.equals accepts
     * null.
     */
    public static void displayAvatarWithSex(Context context, ImageView imageView, String uri, String sex) {

        int res;
        if (TextUtils.equals("M", sex)) {
            res = R.drawable.avatar_male;
        } else if (TextUtils.equals("F", sex)) {
            res = R.drawable.avatar_female;
        } else {
            res = R.drawable.avatar_default;
        }

        if (!TextUtils.isEmpty(uri)) {
            // Same head_ rewrite as displayAvatar, with isNarrow fixed to true and no listener.
            // The chosen drawable is both the placeholder and the error image.
            display(context, true, res, res, !uri.startsWith("http") ? String.format(Locale.getDefault(), "%s%s", "head_", uri) : uri, imageView);
        } else {
            // With no uri, the sex-based fallback drawable itself is loaded into the view.
            try {
                GlideApp.with(context)
                        .load(res)
                        .centerCrop()
                        .into(imageView);
            } catch (Exception e) {
                LogUtil.i(e.toString());
            }
        }
    }

    /**
     * Fragment mirror of the method above, with the same "M"/"F" choice and empty-uri path.
     */
    public static void displayAvatarWithSex(Fragment fragment, ImageView imageView, String uri, String sex) {
        int res;
        if (TextUtils.equals("M", sex)) {
            res = R.drawable.avatar_male;
        } else if (TextUtils.equals("F", sex)) {
            res = R.drawable.avatar_female;
        } else {
            res = R.drawable.avatar_default;
        }

        if (!TextUtils.isEmpty(uri)) {
            display(fragment, true, res, res, !uri.startsWith("http") ? String.format(Locale.getDefault(), "%s%s", "head_", uri) : uri, imageView);
        } else {
            try {
                GlideApp.with(fragment)
                        .load(res)
                        .centerCrop()
                        .into(imageView);
            } catch (Exception e) {
                LogUtil.i(e.toString());
            }
        }

    }

    /**
     * Passes uri on unchanged, without head_, with isNarrow true, so "p.jpg" becomes narrow_p.jpg
     * on the static host. Unknown sex uses the three-argument form, whose fallback is ic_error
     * rather than an avatar.
     */
    public static void displayRectangleAvatarWithSex(Context context, ImageView imageView, String uri, String sex) {

        if (TextUtils.equals("M", sex)) {
            display(context, true, R.drawable.original_avatar_male, uri, imageView);
        } else if (TextUtils.equals("F", sex)) {
            display(context, true, R.drawable.original_avatar_female, uri, imageView);
        } else {
            display(context, true, uri, imageView);
        }

    }

    public static void displayMiddleAvatarWithSex(Context context, ImageView imageView, String uri, String sex) {

        // The default avatar stays unless the sex code is exactly "M" or "F". In those cases the
        // original_ avatar drawables are used, not the ones displayMiddleImageWithSex picks.
        int res = R.drawable.avatar_default;
        if (TextUtils.equals("M", sex)) {
            res = R.drawable.original_avatar_male;
        } else if (TextUtils.equals("F", sex)) {
            res = R.drawable.original_avatar_female;
        }
        displayMiddleImage(context, imageView, uri, Constants.AVATER_MIDDLE_WIDTH, res);

    }

    /**
     * The caller supplies the size suffix. The fallbacks are the ordinary male, female and default
     * avatar drawables.
     */
    public static void displayMiddleImageWithSex(Context context, ImageView imageView, String uri, String size, String sex) {

        int res = R.drawable.avatar_default;
        if (TextUtils.equals("M", sex)) {
            res = R.drawable.avatar_male;
        } else if (TextUtils.equals("F", sex)) {
            res = R.drawable.avatar_female;
        }
        displayMiddleImage(context, imageView, uri, size, res);

    }

    /**
     * Any non-null uri not starting with http is turned into a sized name on the static host,
     * including local paths and chat_ names. The middle_ prefix comes first, then uri, then
     * middleWidth appended verbatim: "a.jpg" with "X" gives middle_a.jpgX. The result starts with
     * http, so display leaves it alone.
     */
    public static void displayMiddleImage(Context context, ImageView imageView, String uri, String middleWidth) {
        if (null != uri && !uri.startsWith("http")) {
            uri = String.format(Locale.getDefault(), "%s%s%s", "http://static-media.example/img/middle_", uri, middleWidth);
            display(context, uri, imageView);
        } else {
            // Reached for http URLs and for null. display turns null into the bare static-host
            // prefix.
            display(context, uri, imageView);
        }
    }

    public static void displayMiddleImage(Context context, ImageView imageView, String uri, String middleWidth, int defaultImg) {
        // 0 means no drawable was given, so ic_error is used instead. The chosen drawable is both
        // the placeholder and the error image.
        if (defaultImg == 0) {
            defaultImg = R.drawable.ic_error;
        }
        if (null != uri && !uri.startsWith("http")) {
            uri = String.format(Locale.getDefault(), "%s%s%s", "http://static-media.example/img/middle_", uri, middleWidth);
            display(context, defaultImg, uri, imageView);
        } else {
            display(context, defaultImg, uri, imageView);
        }
    }

    /**
     * Same middle_ rewrite as above, but both drawables are passed on as given, with no zero
     * check.
     */
    public static void displayMiddleImage(Context context, ImageView imageView, String uri, String middleWidth, int defaultImg, int errorImg) {
        if (null != uri && !uri.startsWith("http")) {
            uri = String.format(Locale.getDefault(), "%s%s%s", "http://static-media.example/img/middle_", uri, middleWidth);
            display(context, defaultImg, errorImg, uri, imageView);
        } else {
            display(context, defaultImg, errorImg, uri, imageView);
        }
    }

    /**
     * Rounded-corner form: size is the corner radius in pixels for RoundedCorners, applied after
     * CenterCrop.
     */
    public static void displayRoundImg(Context context, ImageView imageView, String uri, int defaultImg, int errorImg, int size) {

        if (null == imageView) {
            return;
        }

        if (TextUtils.isEmpty(uri)) {
            uri = "";
        }

        if (!uri.startsWith("/") && !uri.startsWith("drawable://")) {
            if (uri.startsWith("chat_")) {
                uri = "http://chat-media.example/img/" + uri;
            } else if (!uri.startsWith("http") && !uri.startsWith("file")) {
                uri = "http://static-media.example/img/" + uri;
            }
        }
        try {
            // defaultImg and errorImg are used as the target width and height here
            GlideApp.with(context)
                    .load(uri)
                    .override(defaultImg, errorImg)
                    .transform(new MultiTransformation<Bitmap>(
                            new CenterCrop(),
                            new RoundedCorners(size)
                    ))
                    .into(imageView);
        } catch (Exception e) {
            LogUtil.i(e.toString());
        }
    }


    /**
     * Circular form with fixed ic_error placeholder and error drawables, and a
     * CropCircleTransformation. Paths and names are normalized the same way as in display without
     * narrow.
     */
    public static void displayRoundImg(Context context, ImageView imageView, String uri) {
        if (null == imageView) {
            return;
        }

        if (TextUtils.isEmpty(uri)) {
            uri = "";
        }

        if (uri.startsWith("/") && !uri.startsWith("drawable://")) {
            uri = String.format(Locale.getDefault(), "file://%s", uri);
        } else if (!uri.startsWith("drawable://")) {
            if (uri.startsWith("chat_")) {
                uri = "http://chat-media.example/img/" + uri;
            } else if (!uri.startsWith("http") && !uri.startsWith("file")) {
                uri = "http://static-media.example/img/" + uri;
            }
        }

        try {
            GlideApp.with(context)
                    .load(uri)
                    .centerCrop()
                    .placeholder(R.drawable.ic_error)
                    .error(R.drawable.ic_error)
                    .transform(new CropCircleTransformation())
                    .into(imageView);
        } catch (Exception e) {
            LogUtil.i(e.toString());
        }


    }


    /**
     * Fragment form with rounded corners of radius size pixels, and no width or height override.
     */
    public static void displayRoundImg(Fragment fragment, ImageView imageView, String uri, int size) {
        if (null == imageView) {
            return;
        }

        if (TextUtils.isEmpty(uri)) {
            uri = "";
        }

        if (uri.startsWith("/") && !uri.startsWith("drawable://")) {
            uri = String.format(Locale.getDefault(), "file://%s", uri);
        } else if (!uri.startsWith("drawable://")) {
            if (uri.startsWith("chat_")) {
                uri = "http://chat-media.example/img/" + uri;
            } else if (!uri.startsWith("http") && !uri.startsWith("file")) {
                uri = "http://static-media.example/img/" + uri;
            }
        }

        try {
            GlideApp.with(fragment)
                    .load(uri)
                    .centerCrop()
                    .placeholder(R.drawable.ic_error)
                    .error(R.drawable.ic_error)
                    .transform(new RoundedCorners(size))
                    .into(imageView);
        } catch (Exception e) {
            LogUtil.i(e.toString());
        }
    }



    /**
     * Builds a sized middle_ name for any non-http uri and shows it with the ic_error defaults.
     */
    public static void displayCustom(Context context, ImageView imageView, String uri, int size) {
        if (null == imageView) {
            return;
        }
        if (TextUtils.isEmpty(uri)) {
            uri = "";
        }
        // Sizes below 120 are raised to 120, so 80 gives "_0x120" while 300 gives "_0x300".
        size = size < 120 ? 120 : size;
        // "a.jpg" with size 200 becomes middle_a.jpg_0x200 on the static host. An empty uri with a
        // small size becomes middle__0x120.
        display(context, uri.startsWith("http") ? uri : "http://static-media.example/img/middle_" + uri + "_0x" + size, imageView);
    }

    /**
     * All the blur overloads funnel into the six-argument displayBlur, and all of them default
     * isNarrow to true except the last one.
     */
    public static void displayBlur(Context context, ImageView imageView, String uri, int defaultIcon) {
        displayBlur(context, imageView, uri, Constants.BLUR_RADUS, defaultIcon, true);
    }

    /**
     * The view changes only in the listener's onResourceReady, which sets the blurred drawable
     * directly. The SimpleTarget receives the same result and ignores it.
     */
    public static void displayBlur(Context context, ImageView imageView, String uri, int radius, int defaultIcon, final boolean isNarrow) {

        if (null == imageView || imageView.getContext() == null) {
            return;
        }
        // Empty input stays "" here, because the empty test is part of the same if chain. In
        // display, by contrast, "" falls through to the static-host prefix.
        if (TextUtils.isEmpty(uri)) {
            uri = "";
        } else if (uri.startsWith("/") && !uri.startsWith("drawable://")) {
            uri = String.format(Locale.getDefault(), "file://%s", uri);
        } else if (!uri.startsWith("drawable://")) {
            if (uri.startsWith("chat_")) {
                uri = "http://chat-media.example/img/" + uri;
            } else if (!uri.startsWith("http") && !uri.startsWith("file")) {
                uri = isNarrow && !uri.startsWith("head") ? "http://static-media.example/img/narrow_" + uri : "http://static-media.example/img/" + uri;
            }
        }

        try {
            // the blurred result is set from the listener; the target itself does nothing
            GlideApp.with(context)
                    .load(uri)
                    .placeholder(defaultIcon)
                    .error(defaultIcon)
                    .centerCrop().apply(RequestOptions.bitmapTransform(new BlurTransformation(context, radius)))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            // Returning false still hands the resource on to the target, which
                            // does nothing with it.
                            imageView.setImageDrawable(resource);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            // Nothing here or in the target touches the view on failure, so the
                            // view keeps its previous content.
                            return false;
                        }
                    })
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {

                        }
                    });

        } catch (Exception e) {
            LogUtil.i(e.toString());
        }

    }


    public static void displayBlur(Context context, int radius, ImageView imageView, String uri) {
        // A radius of 0 is read as unset and replaced by Constants.BLUR_RADUS; the fallback icon
        // is ic_error.
        displayBlur(context, imageView, uri, radius == 0 ? Constants.BLUR_RADUS : radius, R.drawable.ic_error, true);
    }


    public static void displayBlur(Context context, ImageView imageView, String uri, int radius, int defaultIcon) {

        // Both radius 0 and defaultIcon 0 are read as unset; they are replaced by
        // Constants.BLUR_RADUS and ic_error.
        displayBlur(context, imageView, uri, radius == 0 ? Constants.BLUR_RADUS : radius, defaultIcon == 0 ? R.drawable.ic_error : defaultIcon, true);
    }

    public static void displayBlur(Context context, ImageView imageView, String uri) {

        displayBlur(context, imageView, uri, Constants.BLUR_RADUS, R.drawable.ic_error, true);

    }

    public static void displayBlur(Context context, ImageView imageView, int defaultIcon) {

        // Passes "", which the main blur method keeps empty, so the request starts with an empty
        // model and no remote address.
        displayBlur(context, imageView, "", Constants.BLUR_RADUS, defaultIcon, true);

    }

    public static void displayBlur(Context context, ImageView imageView, String uri, boolean isNarrow) {
        // Only isNarrow is chosen by the caller; the radius and icon use the defaults.
        displayBlur(context, imageView, uri, Constants.BLUR_RADUS, R.drawable.ic_error, isNarrow);

    }


    // Waits at most delaySec seconds for the image to be loaded
    public static void displayImageSync(final String uri, final ImageView imageView, int delaySec, int defaultImg) {
        // Touches the view directly, so it must be called on the main thread. The default image is
        // set before the worker starts, so it stays if the load never yields a bitmap.
        imageView.setImageResource(defaultImg);
        // A new plain thread per call, not pooled or cancelled. After a timeout it keeps running
        // and may still set the bitmap later.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, halving
                // memory at the cost of an alpha channel. cacheOnDisk keeps the downloaded file
                // for later loads.
                builder.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).cacheOnDisk(true);
                // loadImageSync blocks the worker thread until the bitmap is decoded or the load
                // gives up. The bitmap is set on the main thread, and a null result leaves the
                // default image in place.
                final Bitmap bmp = ImageLoader.getInstance().loadImageSync(uri, builder.build());
                // post queues the update on the main thread, which is the only thread allowed to
                // change views.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bmp != null) imageView.setImageBitmap(bmp);
                    }
                });
            }
        });
        thread.start();
        try {
            // Waits up to delaySec*1000 ms, so 3 gives 3000. A delaySec of 0 becomes join(0),
            // which in Java waits with no limit. When the caller is the main thread, the posted
            // bitmap cannot be applied until this wait ends.
            thread.join(delaySec * 1000);
        } catch (InterruptedException e) {
            // An interrupt ends the wait early and is only printed; the worker keeps going.
            e.printStackTrace();
        }
    }


    /**
     * Callback used by the display, displayBackground and displayAvatar methods. Neither method
     * receives the image or the exception.
     */
    public interface ImgLoaderLoadingListener {

        /**
         * Called from Glide's onResourceReady once the drawable is ready, before Glide hands it to
         * the target.
         */
        void onComplete();

        /**
         * Called from Glide's onLoadFailed; in displayBackground this happens after errorImg is
         * already set as the background.
         */
        void onError();
    }

}
