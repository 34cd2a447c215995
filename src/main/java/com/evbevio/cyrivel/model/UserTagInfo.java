/*
 * Holds one tag string with an official flag, a selected flag, an int position and the owner's
 * user id, with a toString that prints all five.
 */
package com.evbevio.cyrivel.model;

public class UserTagInfo {

    private boolean official;
    private String tag;
    /**
     * The user id is a String in this class, not an int.
     */
    private String userId;
    private boolean isSelected;

    /**
     * Starts at 0 and changes only through setRandomPosition.
     */
    private int randomPosition;

    public boolean isOfficial() {
        return official;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getRandomPosition() {
        return randomPosition;
    }

    public void setRandomPosition(int randomPosition) {
        this.randomPosition = randomPosition;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Under JavaBean naming the isSelected/setSelected pair forms a property called selected, not
     * isSelected.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "UserTagInfo{" +
                "official=" + official +
                ", tag='" + tag + '\'' +
                ", userId='" + userId + '\'' +
                ", isSelected=" + isSelected +
                ", randomPosition=" + randomPosition +
                '}';
    }
}
