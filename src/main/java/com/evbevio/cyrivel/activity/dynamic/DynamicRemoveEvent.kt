package com.evbevio.cyrivel.activity.dynamic

import com.evbevio.cyrivel.model.DynamicInfoDB

/**
 * Description: 删除动态
 */

open class DynamicRemoveEvent constructor(val info: DynamicInfoDB)
