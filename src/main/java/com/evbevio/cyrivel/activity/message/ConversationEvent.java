package com.evbevio.cyrivel.activity.message;

/**
 * Posted when a notice screen clears its notices: the conversation type ("50" fans, "31" invites,
 * "21" message board, "61" SF car) and the conversation's new content.
 */
public class ConversationEvent {
    public final String convType;
    public final String content;

    public ConversationEvent(String convType, String content) {
        this.convType = convType;
        this.content = content;
    }
}
