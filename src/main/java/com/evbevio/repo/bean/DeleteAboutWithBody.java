/*
 * Request body holding one int id; setId returns this for chaining.
 */
package com.evbevio.repo.bean;

public class DeleteAboutWithBody {
    // "id":10

    private int id;


    public int getId() {
        return id;
    }

    public DeleteAboutWithBody setId(int id) {
        this.id = id;
        return this;
    }
}
