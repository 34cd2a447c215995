/*
 * Carries an invite change as a type code, the id of the invite and an arbitrary payload object.
 */
package com.evbevio.cyrivel.event;

public class InviteEvent {

    /**
     * These are the named values for type. A default-constructed event leaves type at 0, which
     * matches neither.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_DEL = 2;
    private int type;
    private Object obj;
    private int inviteId;

    public int getInviteId() {
        return inviteId;
    }

    public void setInviteId(int inviteId) {
        this.inviteId = inviteId;
    }

    public InviteEvent() {

    }

    public InviteEvent(int type) {
        this.type = type;
    }

    /**
     * No constructor sets obj. It stays null until setObj is called.
     */
    public InviteEvent(int type, int inviteId) {
        this.type = type;
        this.inviteId = inviteId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
