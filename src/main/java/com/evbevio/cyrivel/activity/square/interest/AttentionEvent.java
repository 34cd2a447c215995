package com.evbevio.cyrivel.activity.square.interest;

/**
 * Posted when an interest topic is followed (state 1) or unfollowed (state 0); id is the
 * topic's ext id.
 */
public class AttentionEvent {

    private String id;
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
