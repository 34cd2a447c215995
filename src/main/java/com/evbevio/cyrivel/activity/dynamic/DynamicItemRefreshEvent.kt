/*
 * Carries an Intent whose action selects DynamicFragment's feed update.
 */
package com.evbevio.cyrivel.activity.dynamic

import android.content.Intent

open class DynamicItemRefreshEvent(val intent: Intent)
