package com.cyrivel.utils;

/**
 * 时钟
 */
public interface Clock {

    long getCurrentTimeInMillis();

    /**
     * 系统时间
     */
    class DefaultClock implements Clock {
        @Override
        public long getCurrentTimeInMillis() {
            return System.currentTimeMillis();
        }
    }
}
