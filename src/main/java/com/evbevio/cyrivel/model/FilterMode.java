/*
 * Holds search filter choices: sex, region scope, verification, sort order and a city keyword.
 * Region and sort are ints whose allowed values are listed by two IntDef annotations. Lint checks
 * those values on the annotated setters, but at runtime any int is accepted. The class is
 * Serializable, so a whole filter can move as one object, and toString dumps every field.
 */
package com.evbevio.cyrivel.model;

import android.support.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description:搜索过滤条件实体类
 */
public class FilterMode implements Serializable {

    /**
     * SOURCE retention means the annotation exists only for lint and the compiler, so nothing at
     * runtime enforces the three values.
     */
    @IntDef({LOCATION_UNLIMITED, LOCATION_TARGET_CITY,LOCATION_CURRENT_CITY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LocationTypes {
    }

    @IntDef({LEVEL_DEFALT, LEVEL_HIGH_DOWN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LevelTypes {
    }

    public static final int LOCATION_UNLIMITED = 0;//全国
    public static final int LOCATION_TARGET_CITY = 1;//目的地
    public static final int LOCATION_CURRENT_CITY = 2;//所在城市

    public static final int LEVEL_DEFALT = 0;//默认排序
    public static final int LEVEL_HIGH_DOWN = 1;//级别从高到低排序

    /**
     * Sex and authen start as empty strings, but locationFilter starts as null, so toString prints
     * locationFilter='null' until it is set.
     */
    private String sex = "";//性别
    @LocationTypes
    private int location = LOCATION_UNLIMITED;//地区
    private String authen = "";//是否认证
    @LevelTypes
    private int level = LEVEL_DEFALT;//排序
    private String locationFilter;//搜索城市关键字

    @Override
    public String toString() {
        return "FilterMode{" +
                "sex='" + sex + '\'' +
                ", location=" + location +
                ", authen='" + authen + '\'' +
                ", level=" + level +
                ", locationFilter='" + locationFilter + '\'' +
                '}';
    }

    public String getLocationFilter() {
        return locationFilter;
    }

    public void setLocationFilter(String locationFilter) {
        this.locationFilter = locationFilter;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(@LocationTypes int location) {
        this.location = location;
    }

    public String getAuthen() {
        return authen;
    }

    public void setAuthen(String authen) {
        this.authen = authen;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(@LevelTypes int level) {
        this.level = level;
    }
}
