package com.evbevio.cyrivel.model;

public class DynamicExtFlyData {
    private String total_mileage;
    private String percen;
    private String userId;
    private String nickName;

    public String getTotal_mileage() {
        return total_mileage;
    }

    public void setTotal_mileage(String total_mileage) {
        this.total_mileage = total_mileage;
    }

    public String getPercen() {
        return percen;
    }

    public void setPercen(String percen) {
        this.percen = percen;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
