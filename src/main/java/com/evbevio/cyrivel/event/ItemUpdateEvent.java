package com.evbevio.cyrivel.event;

/**
 * Posted when a list item (album, article, mark) changed on its detail screen, so lists showing
 * it can update the entry in place. id is the item's id, type says what kind of item it is
 * (1 album, 2 article) and data carries the new values.
 */
public class ItemUpdateEvent<T> {

    private int id;
    private int type;
    private T data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
