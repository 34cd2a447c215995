/*
 * Holds two int values, dyn_id and supper_num, each read and written through a plain getter and
 * setter; both stay at zero until set.
 */
package com.evbevio.cyrivel.activity.friendsCircle.friend.event;

public class SupperNum {

    private int dyn_id;
    private int supper_num;

    public int getDyn_id() {
        return dyn_id;
    }

    public void setDyn_id(int dyn_id) {
        this.dyn_id = dyn_id;
    }

    public int getSupper_num() {
        return supper_num;
    }

    public void setSupper_num(int supper_num) {
        this.supper_num = supper_num;
    }
}
