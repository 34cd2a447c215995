package com.evbevio.cyrivel.model;

/**
 * 描述:关闭视频播放页面的信息
 */

public class CloseVideoPage {
}
