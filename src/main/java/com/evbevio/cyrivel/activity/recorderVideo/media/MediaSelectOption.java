/*
 * Builder that collects chooser or camera-screen settings as extras on one lazily created Intent,
 * and keeps a request code in a field outside that Intent. Each build method returns this so calls
 * can be chained. Later calls add to or overwrite extras on the same Intent rather than starting
 * fresh. getOptionIntent hands out that Intent, creating an empty one if nothing was built.
 */
package com.evbevio.cyrivel.activity.recorderVideo.media;

import android.content.Intent;

import java.io.Serializable;

public class MediaSelectOption implements Serializable{

    public static final String IS_SIMPLE_CHOOSE = "IS_SIMPLE_CHOOSE";
    public static final String MAX_IMG_COUNT = "maxcount";
    public static final int IMG_COUNT_UNLIMITED = -1;
    public static final String EXTRA_FROM = "com.evbevio.cyrivel.EXTRA_FROM";
    /**
     * These two keys are private, so only this class writes them, and nothing in it reads them
     * back.
     */
    private static final String EXTRA_IS_EDIT_DESC = "com.evbevio.cyrivel.EXTRA_IS_EDIT_DESC";
    private static final String EXTRA_KEY_FROM_WHERE = "com.evbevio.cyrivel.EXTRA_KEY_FROM_WHERE";
    public static final String EXTRA_CLOUD_CAPACITY = "com.evbevio.cyrivel.EXTRA_CLOUD_CAPACITY";
    public static final int CLOUD_CAPACITY_DEFAULT = 1200;

    /**
     * An instance field rather than a constant; the fromWhere overload of buildPhotoIntent uses it
     * as the key for the request code.
     */
    public String IMAGE_REQUEST_CODE = "image_request_code";

    public static final int RESULT_CODE_BACK = 999999;
    public static final String INTENT_ACTION = "INTENT_ACTION_FROM";

    public static final String INTENT_FROM_DYNAMIC = "INTENT_FROM_DYNAMIC";
    public static final String DYNAMIC_TYPE = "CyrivelNewCameraActivity_DYNAMIC_TYPE";

    private Intent optionIntent;

    /**
     * 0x64 is 100, the request code the two-argument buildPhotoIntent uses by default.
     */
    private final int BROWSER_IMAGE = 0x64;


    /**
     * @param maxCount  最多可选图片数
     * @param fromWhere 来源页面
     */
    public MediaSelectOption buildPhotoIntent(int maxCount, int fromWhere) {
        // For example, buildPhotoIntent(9, from) stores maxCount 9, isSimpleChoose false, request
        // code 100 and the fromWhere value.
        return buildPhotoIntent(maxCount, false, BROWSER_IMAGE, fromWhere);
    }

    private int photoRequestCode;

    public MediaSelectOption buildPhotoIntent(int maxCount, boolean isSimpleChoose, int
            photoRequestCode, int fromWhere) {
        if (optionIntent == null)
            optionIntent = new Intent();
        optionIntent.putExtra(EXTRA_IS_EDIT_DESC, false);
        optionIntent.putExtra(IS_SIMPLE_CHOOSE, isSimpleChoose);
        optionIntent.putExtra(MAX_IMG_COUNT, maxCount);
        optionIntent.putExtra(EXTRA_KEY_FROM_WHERE, fromWhere);
        // Only this overload puts the request code into the Intent; the other photo overloads keep
        // it only in the field.
        optionIntent.putExtra(IMAGE_REQUEST_CODE, photoRequestCode);
        this.photoRequestCode = photoRequestCode;
        return MediaSelectOption.this;
    }

    public MediaSelectOption buildPhotoIntent(boolean isSimpleChoose, int maxCount, int
            photoRequestCode) {
        // Delegation chain: this form fixes isEditDesc to false, and the next one fixes
        // cloudCapacity to CLOUD_CAPACITY_DEFAULT (1200).
        return buildPhotoIntent(false,isSimpleChoose,maxCount,photoRequestCode);
    }

    public MediaSelectOption buildPhotoIntent(boolean isEditDesc,boolean isSimpleChoose, int
            maxCount,
                                              int photoRequestCode) {
        return buildPhotoIntent(isEditDesc, isSimpleChoose, CLOUD_CAPACITY_DEFAULT, maxCount,
          photoRequestCode);
    }

    public MediaSelectOption buildPhotoIntent(boolean isEditDesc,boolean isSimpleChoose, int
            cloudCapacity,
                                              int maxCount,
                                              int photoRequestCode) {
        // Sets no EXTRA_KEY_FROM_WHERE or IMAGE_REQUEST_CODE extra, so values left by an earlier
        // call on the same object remain in the Intent.
        if (optionIntent == null)
            optionIntent = new Intent();
        optionIntent.putExtra(EXTRA_IS_EDIT_DESC, isEditDesc);
        optionIntent.putExtra(IS_SIMPLE_CHOOSE, isSimpleChoose);
        optionIntent.putExtra(MAX_IMG_COUNT, maxCount);
        optionIntent.putExtra(EXTRA_CLOUD_CAPACITY, cloudCapacity);
        this.photoRequestCode = photoRequestCode;
        return MediaSelectOption.this;
    }


    /**
     * 从不同的页面进入拍摄界面
     *
     * @param dynamicType DYNAMIC_TYPE 的值
     */
    public MediaSelectOption buildCameraIntent(int dynamicType) {
        // Passes null for from and 0 for requestCode; the null from is still put into the Intent
        // as an extra.
        return buildCameraIntent(dynamicType, null,0);
    }


    public MediaSelectOption buildCameraIntent( int dynamicType, String from) {
        return buildCameraIntent(dynamicType, from,0);
    }

    public MediaSelectOption buildCameraIntent(  int dynamicType, String from, int requestCode) {
        if (optionIntent == null)
            optionIntent = new Intent();
        optionIntent.putExtra(INTENT_ACTION, INTENT_FROM_DYNAMIC);
        optionIntent.putExtra(DYNAMIC_TYPE, dynamicType);
        optionIntent.putExtra(EXTRA_FROM, from);
        // Overwrites any request code set by an earlier photo build on the same object.
        this.photoRequestCode=requestCode;
        return MediaSelectOption.this;
    }

    public Intent getOptionIntent() {
        // Lazy creation here means callers always get a non-null Intent, even before any build
        // call.
        if (optionIntent == null)
            optionIntent = new Intent();
        return optionIntent;
    }

    public int getPhotoRequestCode() {
        return photoRequestCode;
    }

}
