/*
 * Picks camera preview and picture sizes from the lists the Android Camera reports, using three
 * strategies: widest size, closest aspect ratio within a height band, and largest size within an
 * aspect tolerance. The selectors that sort a list copy it first, so the caller's order stays as
 * it was. The tolerance-based selectors measure each candidate as shorter side over longer side
 * and compare that with the target ratio.
 */
package com.evbevio.cyrivel.activity.recorderVideo.magicfilter.camera.utils;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CameraUtils {
    /**
     * 921,600 pixels; findBestPreviewResolution drops any size with fewer pixels than this.
     */
    private static final int MIN_PREVIEW_PIXELS = 1280 * 720;
    /**
     * Largest allowed gap between a candidate's short/long ratio and the target ratio; a 4:3 size
     * (0.75) against a 16:9 target (0.5625) differs by 0.1875 and is rejected.
     */
    private static final double MAX_ASPECT_DISTORTION = 0.15;


    /**
     * Orders sizes widest first. Heights are ignored, so sizes of equal width compare equal and
     * keep their list order under Collections.sort.
     */
    public static class CameraDropSizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width == rhs.width) {
                return 0;
            } else if (lhs.width < rhs.width) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * 获取最大分辨率
     */
    public static Camera.Size getLargePictureSize(Camera mCamera) {
        // Returns null when there is no camera. It starts from the first listed size even if that
        // size fails the shape test, then moves only to strictly wider sizes whose height/width
        // lies strictly between 0.5 and 0.6: 1920x1080 gives 0.5625 and qualifies, while 1600x1200
        // gives 0.75 and does not.
        if (mCamera != null) {
            List<Camera.Size> sizes = mCamera.getParameters().getSupportedPictureSizes();
            Camera.Size size = sizes.get(0);
            for (int i = 1; i < sizes.size(); i += 1) {
                float result = (float) sizes.get(i).height / sizes.get(i).width;
                if (size.width < sizes.get(i).width && result < 0.6f && result > 0.5f) {
                    size = sizes.get(i);
                }
            }
            return size;
        }
        return null;
    }

    /**
     * 获取最大预览size
     */
    public static Camera.Size getLargePreviewSize(Camera mCamera) {
        if (mCamera != null) {
            List<Camera.Size> sizes = mCamera.getParameters().getSupportedPreviewSizes();
            Camera.Size size = sizes.get(0);
            for (int i = 1; i < sizes.size(); i += 1) {
                // The strict comparison keeps the earliest of equally wide sizes; heights play no
                // part.
                if (size.width < sizes.get(i).width)
                    size = sizes.get(i);
            }
            return size;
        }
        return null;


    }

    /**
     * 选择临近的分辨率
     */
    public static Camera.Size getCloselyPreSize(boolean isPortrait, int surfaceWidth,
                                                int surfaceHeight, int pictureHeight, List<Camera.Size> preSizeList) {


        int ReqTmpWidth;
        int ReqTmpHeight;
        // 当屏幕为垂直的时候需要把宽高值进行调换，保证宽大于高
        if (isPortrait) {
            ReqTmpWidth = surfaceHeight;
            ReqTmpHeight = surfaceWidth;
        } else {
            ReqTmpWidth = surfaceWidth;
            ReqTmpHeight = surfaceHeight;
        }
        // 按像素数从大到小排序
        List<Camera.Size> sortedList = new ArrayList<>(preSizeList);
        // Largest pixel count comes first, so the loops below meet bigger sizes before smaller
        // ones.
        Collections.sort(sortedList, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                int aPixels = lhs.height * lhs.width;
                int bPixels = rhs.height * rhs.width;
                if (bPixels < aPixels) {
                    return -1;
                }
                if (bPixels > aPixels) {
                    return 1;
                }
                return 0;
            }
        });
        // 先查找preview中是否存在与surfaceview相同宽高的尺寸
        for (Camera.Size size : sortedList) {
            // An exact width and height match wins whatever pictureHeight is.
            if ((size.width == ReqTmpWidth) && (size.height == ReqTmpHeight)) {
                return size;
            }
        }
        // 得到与传入的宽高比最接近的size
        float reqRatio = ((float) ReqTmpWidth) / ReqTmpHeight;
        float curRatio, deltaRatio;
        float deltaRatioMin = Float.MAX_VALUE;
        Camera.Size retSize = null;
        for (Camera.Size size : sortedList) {
            // Only heights from pictureHeight to pictureHeight + 200 inclusive compete. With
            // pictureHeight 720 and a 1920x1080 request (ratio 1.778), a 1280x720 size (1.778)
            // beats 960x720 (1.333).
            if (size.height >= pictureHeight && size.height <= pictureHeight + 200) {
                curRatio = ((float) size.width) / size.height;
                deltaRatio = Math.abs(reqRatio - curRatio);
                // Strict less-than lets the earlier, larger size keep a tie.
                if (deltaRatio < deltaRatioMin) {
                    deltaRatioMin = deltaRatio;
                    retSize = size;
                }
            }
        }
        // Null when nothing matched exactly and no size fell inside the height band.
        return retSize;
    }

    /**
     * 选择最接近的图像分辨率
     */
    public static Camera.Size findBestPictureResolution(List<Camera.Size> resolutionList, int
            targetPreviewWidth,
                                                        int targetPreviewHeight, int maxPixels) {
        List<Camera.Size> afterClone = new ArrayList<>(resolutionList);
        // Widest first, so after filtering the first survivor is the widest acceptable size.
        Collections.sort(afterClone, new CameraUtils.CameraDropSizeComparator());
        double targetRatio = (double) (targetPreviewWidth) / targetPreviewHeight;
        //limit the resolution

        Iterator<Camera.Size> it = afterClone.iterator();
        while (it.hasNext()) {
            Camera.Size supportedSize = it.next();
            int realWidth, realHeight;
            realWidth = supportedSize.width;
            realHeight = supportedSize.height;
            // Turns each candidate into short side over long side: 1920x1080 becomes 1080/1920 =
            // 0.5625, which a 720x1280 target matches with distortion 0.
            boolean isCandidatePortrait = realWidth > realHeight;
            int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
            int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;
            double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
            double distortion = Math.abs(aspectRatio - targetRatio);
            if (distortion > 0.15) {
                it.remove();
                continue;
            }
        }
        //pick the one that has the highest resolution
        if (!afterClone.isEmpty()) {
            Camera.Size largestPreview = afterClone.get(0);
            return largestPreview;
        }
        // If every size was filtered out, falls back to the first entry of the original, unsorted
        // list; an empty input list throws here.
        Camera.Size defaultPreview = resolutionList.get(0);
        return defaultPreview;
    }

    /**
     * Works like findBestPictureResolution, but sorts by pixel count, also drops small sizes, and
     * returns early on an exact match.
     */
    private Camera.Size findBestPreviewResolution(List<Camera.Size> options,int
            targetPreviewWidth,int targetPreviewHeight) {
        List<Camera.Size> afterClone = new ArrayList<>(options);
        Collections.sort(afterClone, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                int aPixels = lhs.height * lhs.width;
                int bPixels = rhs.height * rhs.width;
                if (bPixels < aPixels) {
                    return -1;
                }
                if (bPixels > aPixels) {
                    return 1;
                }
                return 0;
            }
        });
        double targetRatio = (double) (targetPreviewWidth) / targetPreviewHeight;
        //limit the resolution
        Iterator<Camera.Size> it = afterClone.iterator();
        while (it.hasNext()) {
            Camera.Size supportedSize = it.next();
            int realWidth, realHeight;
            realWidth = supportedSize.width;
            realHeight = supportedSize.height;
            if (realWidth * realHeight < MIN_PREVIEW_PIXELS) {
                it.remove();
                continue;
            }
            boolean isCandidatePortrait = realWidth > realHeight;
            int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
            int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;
            double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
            double distortion = Math.abs(aspectRatio - targetRatio);
            if (distortion > MAX_ASPECT_DISTORTION) {
                it.remove();
                continue;
            }
            // Found suitable size, get out
            if (maybeFlippedWidth == targetPreviewWidth && maybeFlippedHeight
              == targetPreviewHeight) {
                return supportedSize;
            }
        }
        //pick the one that has the highest resolution
        if (!afterClone.isEmpty()) {
            Camera.Size largestPreview = afterClone.get(0);
            return  largestPreview;
        }
        Camera.Size defaultPreview = options.get(0);
        return defaultPreview;
    }
}
