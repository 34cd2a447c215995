package com.evbevio.cyrivel.activity.dynamic

/**
 * Description: 动态页面更新eventbus
 */

object DynamicRefreshEvent
