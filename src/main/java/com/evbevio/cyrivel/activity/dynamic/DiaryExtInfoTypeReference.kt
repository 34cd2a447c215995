/*
 * Captures DiaryMomentOrStoryExtInfo as a fastjson TypeReference so JSON can be parsed into that
 * type.
 */
package com.evbevio.cyrivel.activity.dynamic

import com.alibaba.fastjson.TypeReference
import com.evbevio.cyrivel.model.DiaryMomentOrStoryExtInfo

class DiaryExtInfoTypeReference : TypeReference<DiaryMomentOrStoryExtInfo>() {

}
