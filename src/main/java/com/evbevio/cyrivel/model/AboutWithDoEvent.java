package com.evbevio.cyrivel.model;

/**
 * What was done to a together post (doType) and the post's id, for the together lists to
 * update.
 */
public class AboutWithDoEvent {

    private int doType;
    private int aboutWithId;

    public int getDoType() {
        return doType;
    }

    public int getAboutWithId() {
        return aboutWithId;
    }
}
