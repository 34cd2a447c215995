/*
 * Carries one day's per-page durations. The day is a String value, and there are three long
 * totals, all starting at 0. The setters overwrite rather than add, so any accumulation across
 * visits happens in the caller before the total is stored.
 */
package com.evbevio.cyrivel.model;

/**
 * 页面停留时长实体类
 */

public class TimerCountInfo {
    /**
     * Kept as a String while the three totals are long. Any comparison with the long values first
     * needs a parse by the caller.
     */
    private String timeDay;//0点时间戳
    private long timeMain;
    private long timeDiscover;
    private long timeTravel;

    public String getTimeDay() {
        return timeDay;
    }

    public void setTimeDay(String timeDay) {
        this.timeDay = timeDay;
    }

    public long getTimeMain() {
        return timeMain;
    }

    public void setTimeMain(long timeMain) {
        this.timeMain = timeMain;
    }

    public long getTimeDiscover() {
        return timeDiscover;
    }

    public void setTimeDiscover(long timeDiscover) {
        this.timeDiscover = timeDiscover;
    }

    public long getTimeTravel() {
        return timeTravel;
    }

    public void setTimeTravel(long timeTravel) {
        this.timeTravel = timeTravel;
    }

    /**
     * Prints timeDay quoted and the three long totals unquoted. An unset day prints as
     * timeDay='null'.
     */
    @Override
    public String toString() {
        return "TimerCountInfo{" +
                "timeDay='" + timeDay + '\'' +
                ", timeMain=" + timeMain +
                ", timeDiscover=" + timeDiscover +
                ", timeTravel=" + timeTravel +
                '}';
    }
}
