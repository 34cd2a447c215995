package com.evbevio.cyrivel.activity.recorderVideo.media;

import java.io.Serializable;

/**
 * Description: 限制类型
 */

public enum MediaChooseLimit implements Serializable{
    /**
     * Drives the tab labels and page counts in both media adapters.
     */
    ALL,        // 都有
    NOT_AUDIO,  // 没有录音
    ONLY_PIC,   // 只有图片
    ONLY_CAMERA, // 只有拍照
    ONLY_AUDIO // 只有录音
}
