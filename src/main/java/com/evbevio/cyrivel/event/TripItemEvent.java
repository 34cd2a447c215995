package com.evbevio.cyrivel.event;

/**
 * A click in a trip list row, posted by the adapter for the screen that shows the list.
 * type: 1 open the trip, 2 open the author's page, 3 follow the author, 4 say hello; msg holds
 * the trip or user id, position the row and fromWhere which screen the list belongs to.
 */
public class TripItemEvent {

    private int type;
    private int position;
    private int fromWhere;
    private String msg;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(int fromWhere) {
        this.fromWhere = fromWhere;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
