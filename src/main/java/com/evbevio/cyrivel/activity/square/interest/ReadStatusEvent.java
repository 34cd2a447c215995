package com.evbevio.cyrivel.activity.square.interest;

/**
 * Posted when the new posts of an interest topic were read; id is the topic's ext id.
 */
public class ReadStatusEvent {

    private final String id;

    public ReadStatusEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
