package com.evbevio.cyrivel.model;

/**
 * 功能描述：更新了用户出发地和目的地的信息
 */
public class UpdateTripTipPostCode {
}
