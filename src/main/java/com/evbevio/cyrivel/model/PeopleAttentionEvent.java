package com.evbevio.cyrivel.model;

/**
 * Posted by a people list when the follow button of a row is tapped; carries that row's item.
 */
public class PeopleAttentionEvent<T> {

    private final T t;

    public PeopleAttentionEvent(T t) {
        this.t = t;
    }

    public T getT() {
        return t;
    }
}
