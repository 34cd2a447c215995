package com.evbevio.cyrivel.util;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.storage.ConversationManager;

/**
 * Unread counts for the "消息(n)" back title of the notice screens: all unread messages of the
 * message list except those of the screen's own notice type, as the message list hands a chat
 * its "count".
 */
public class MsgUtil {

    public static int getUnReadNumOtherFans() {
        return getUnReadNumOther(ConversationManager.CONVERSATION_TYPE_FANS);
    }

    public static int getUnReadNumOtherInvite() {
        return getUnReadNumOther(ConversationManager.CONVERSATION_TYPE_INVITE);
    }

    public static int getUnReadNumOtherMessageBoard() {
        return getUnReadNumOther(ConversationManager.CONVERSATION_TYPE_NOTICE);
    }

    public static int getUnReadNumOtherSFCar() {
        return getUnReadNumOther(ConversationManager.CONVERSATION_TYPE_SF_CAR);
    }

    /**
     * Example: list rows with 3 and 5 unread (the notice row counting 2 fans notices) give 6 for
     * the fans screen.
     */
    private static int getUnReadNumOther(String convType) {
        ConversationManager manager = ConversationManager.getInstance(ApplicationLike.getApplicationContext());
        int unread = 0;
        for (ConversationDb item : manager.queryFamiliarConversation()) {
            unread += item.getUnreadCount();
        }
        ConversationDb own = manager.queryConvById(convType);
        if (own != null) {
            unread -= own.getUnreadCount();
        }
        return unread < 0 ? 0 : unread;
    }
}
