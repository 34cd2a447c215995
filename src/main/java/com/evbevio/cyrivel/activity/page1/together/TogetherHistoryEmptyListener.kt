/*
 * A single-method callback that receives a flag telling whether something is empty.
 */
package com.evbevio.cyrivel.activity.page1.together

interface TogetherHistoryEmptyListener {
    fun isEmpty(empty :Boolean)
}
