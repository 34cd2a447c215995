package com.evbevio.cyrivel.model;

import java.util.List;

public class HomePageHeadInfo {
    private int resultCode;
    private ResultBean result;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class BaseItemBean {
        private String headIcon;
        private String status;

        public String getHeadIcon() {
            return headIcon;
        }

        public void setHeadIcon(String headIcon) {
            this.headIcon = headIcon;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    public static class ResultBean {
        private List<ResultBean.FlightItemBean> flightItem;
        private List<ResultBean.AboutItemBean> aboutItem;
        private List<ResultBean.GroupItemBean> groupItem;
        private List<ResultBean.HotelItemBean> hotelItem;

        public List<ResultBean.FlightItemBean> getFlightItem() {
            return flightItem;
        }

        public void setFlightItem(List<ResultBean.FlightItemBean> flightItem) {
            this.flightItem = flightItem;
        }

        public List<ResultBean.AboutItemBean> getAboutItem() {
            return aboutItem;
        }

        public void setAboutItem(List<ResultBean.AboutItemBean> aboutItem) {
            this.aboutItem = aboutItem;
        }

        public List<ResultBean.GroupItemBean> getGroupItem() {
            return groupItem;
        }

        public void setGroupItem(List<ResultBean.GroupItemBean> groupItem) {
            this.groupItem = groupItem;
        }

        public List<ResultBean.HotelItemBean> getHotelItem() {
            return hotelItem;
        }

        public void setHotelItem(List<ResultBean.HotelItemBean> hotelItem) {
            this.hotelItem = hotelItem;
        }

        public static class AboutItemBean extends BaseItemBean {
        }

        public static class FlightItemBean extends BaseItemBean {
        }

        public static class GroupItemBean extends BaseItemBean {
        }

        public static class HotelItemBean extends BaseItemBean {
        }
    }
}
