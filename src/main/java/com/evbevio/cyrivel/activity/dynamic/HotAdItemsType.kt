package com.evbevio.cyrivel.activity.dynamic

import com.alibaba.fastjson.TypeReference
import com.evbevio.cyrivel.model.AdItem

/**
 * The subclass fixes a list of AdItem as the type that fastjson reads the hot-ad "data" array
 * into.
 */
class HotAdItemsType : TypeReference<MutableList<AdItem>>() {

}
