/*
 * Holds a single boolean flag saying whether a new auto share exists. The flag stays false until
 * it is set.
 */
package com.evbevio.cyrivel.event;

public class AutoShareEvent {
    private boolean isHasNewAutoShare;

    public boolean isHasNewAutoShare() {
        return isHasNewAutoShare;
    }

    public void setHasNewAutoShare(boolean isHasNewAutoShare) {
        this.isHasNewAutoShare = isHasNewAutoShare;
    }
}
