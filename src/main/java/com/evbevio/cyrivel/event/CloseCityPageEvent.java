package com.evbevio.cyrivel.event;

/**
 * Desc: 关闭两次进入城市列表页面
 */

public class CloseCityPageEvent {
}
