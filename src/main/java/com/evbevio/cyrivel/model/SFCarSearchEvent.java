/*
 * Serializable set of search filters kept in public String fields, plus an isSearch flag that
 * starts false.
 */
package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class SFCarSearchEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    public String sex;
    public String isPicture;
    public String startTime;
    public String startCity;
    public String endCity;
    public String carType;
    public boolean isSearch = false;

}
