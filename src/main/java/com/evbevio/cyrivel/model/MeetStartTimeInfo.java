package com.evbevio.cyrivel.model;

public class MeetStartTimeInfo {
    private boolean monthData;
    private boolean itemSelected;
    private String time;
    private String month;
    private int dayOfMonth;

    public boolean isMonthData() {
        return monthData;
    }

    public void setMonthData(boolean monthData) {
        this.monthData = monthData;
    }

    public boolean isItemSelected() {
        return itemSelected;
    }

    public void setItemSelected(boolean itemSelected) {
        this.itemSelected = itemSelected;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }
}
