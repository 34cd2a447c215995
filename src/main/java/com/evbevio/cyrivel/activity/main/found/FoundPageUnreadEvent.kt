/*
 * Holds one mutable flag that tells whether any message is still unread.
 */
package com.evbevio.cyrivel.activity.main.found

data class FoundPageUnreadEvent(var hasUnReadMessage :Boolean)
