/*
 * Picks the name to show for a user. A non-empty remark from CommonUtils wins. Otherwise the
 * current user gets the nickname from UserConfig, and anyone else gets the given nickname,
 * shortened when it is long.
 */
package com.evbevio.cyrivel.util

import android.text.TextUtils
import com.evbevio.cyrivel.config.UserConfig

object ReMarkUtils {
    fun suitNickName(nickName: String, userId: Int): String {
        val remarkName = CommonUtils.handlRemark(userId.toString())
        var showName = remarkName ?: ""
        if (remarkName == null || TextUtils.equals(remarkName, ""))
            if (userId == UserConfig.getInstance().userId.toInt()) {
                showName = UserConfig.getInstance().nickName
            } else {
                if (nickName.isNotEmpty()) {
                    // The range 0..8 covers indices 0 through 8, so a 12-character name becomes
                    // its first 9 characters.
                    showName = if (nickName.length > 8) nickName.substring(0..8) else nickName
                }
            }
        return showName
    }
}
