package com.evbevio.cyrivel.activity.recorderVideo;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks camera preview and video sizes from the sizes a camera reports. Camera sizes are given
 * landscape (width is the long side), so portrait screen sizes are swapped before comparing.
 */
public class CameraHelper {

    /**
     * Video sizes wider than this are not chosen, so takes stay at 720p or below.
     */
    private static final int MAX_VIDEO_WIDTH = 1280;

    /**
     * Returns the size equal to the screen when there is one, else the size whose aspect ratio is
     * nearest to the screen's, the larger one on a tie. Returns null for an empty list.
     */
    public static Camera.Size getCloselyPreSize(boolean isPortrait, int surfaceWidth, int surfaceHeight,
                                                List<Camera.Size> preSizeList) {
        if (preSizeList == null || preSizeList.isEmpty()) {
            return null;
        }
        int reqWidth = isPortrait ? surfaceHeight : surfaceWidth;
        int reqHeight = isPortrait ? surfaceWidth : surfaceHeight;
        for (Camera.Size size : preSizeList) {
            if (size.width == reqWidth && size.height == reqHeight) {
                return size;
            }
        }
        float reqRatio = (float) reqWidth / reqHeight;
        Camera.Size best = null;
        float bestDelta = Float.MAX_VALUE;
        for (Camera.Size size : preSizeList) {
            float delta = Math.abs((float) size.width / size.height - reqRatio);
            if (delta < bestDelta || (delta == bestDelta && size.width * size.height > best.width * best.height)) {
                bestDelta = delta;
                best = size;
            }
        }
        return best;
    }

    /**
     * Among the sizes within 0.1 of the view's aspect ratio, returns the one whose short side is
     * nearest to the view's short side; when none is that close in ratio, the nearest short side
     * of all sizes. Returns null for an empty list.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int longSide = Math.max(w, h);
        int shortSide = Math.min(w, h);
        double targetRatio = (double) longSide / shortSide;
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            if (Math.abs(ratio - targetRatio) > 0.1) {
                continue;
            }
            int diff = Math.abs(Math.min(size.width, size.height) - shortSide);
            if (diff < minDiff) {
                optimalSize = size;
                minDiff = diff;
            }
        }
        if (optimalSize == null) {
            for (Camera.Size size : sizes) {
                int diff = Math.abs(Math.min(size.width, size.height) - shortSide);
                if (diff < minDiff) {
                    optimalSize = size;
                    minDiff = diff;
                }
            }
        }
        return optimalSize;
    }

    /**
     * Returns the largest 16:9 video size that is at most 1280 wide, or null when the camera
     * reports no video sizes or none of them fits.
     */
    public static Camera.Size getVideoProperSize(List<Camera.Size> videoSizes) {
        if (videoSizes == null) {
            return null;
        }
        Camera.Size best = null;
        for (Camera.Size size : videoSizes) {
            if (size.width * 9 != size.height * 16 || size.width > MAX_VIDEO_WIDTH) {
                continue;
            }
            if (best == null || size.width > best.width) {
                best = size;
            }
        }
        return best;
    }
}
