/*
 * Holds a response made of a result code, a message, an untyped expand value and a nested
 * ResultBean. ResultBean carries three flags, a comma-separated icon id string, a description
 * string and a list of icon names. Every accessor stores or returns its field directly.
 */
package com.evbevio.repo.bean;

import java.util.ArrayList;

/**
 * Desc:新版，发现，未加载前卡片状态
 */

public class FoundStatusInfo {

    /**
     * resultCode : 0
     * resultMsg : SUCCESS
     * expand : null
     * result : {"newFlight":false,"newHotel":false,"userIcons":"16,13,14","destinatDesc":"我要去香港，一起出去玩","newPtGroup":false}
     */

    private int resultCode;
    private String resultMsg;
    /**
     * Typed as Object, so it keeps whatever value is assigned, null in the sample; callers must
     * check its runtime type before using it.
     */
    private Object expand;
    private ResultBean result;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public Object getExpand() {
        return expand;
    }

    public void setExpand(Object expand) {
        this.expand = expand;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * A new ResultBean starts with all three flags false and its strings and list null until
     * setters fill them.
     */
    public static class ResultBean {
        /**
         * newFlight : false
         * newHotel : false
         * userIcons : 16,13,14
         * destinatDesc : 我要去香港，一起出去玩
         * newPtGroup : false
         * dynamicIcons : ["1.png"]
         */

        private boolean newFlight;
        private boolean newHotel;
        /**
         * One comma-separated string, such as 16,13,14 in the sample, not a list; callers that
         * need separate ids must split it.
         */
        private String userIcons;
        private String destinatDesc;
        private boolean newPtGroup;
        /**
         * The getter and setter pass this ArrayList reference straight through, so edits to the
         * returned list change the bean itself.
         */
        private ArrayList<String> dynamicIcons;

        public String getUserIcons() {
            return userIcons;
        }

        public void setUserIcons(String userIcons) {
            this.userIcons = userIcons;
        }

        public String getDestinatDesc() {
            return destinatDesc;
        }

        public void setDestinatDesc(String destinatDesc) {
            this.destinatDesc = destinatDesc;
        }

        public boolean isNewPtGroup() {
            return newPtGroup;
        }

        public void setNewPtGroup(boolean newPtGroup) {
            this.newPtGroup = newPtGroup;
        }

        public boolean isNewFlight() {
            return newFlight;
        }

        public void setNewFlight(boolean newFlight) {
            this.newFlight = newFlight;
        }

        public boolean isNewHotel() {
            return newHotel;
        }

        public void setNewHotel(boolean newHotel) {
            this.newHotel = newHotel;
        }

        public ArrayList<String> getDynamicIcons() {
            return dynamicIcons;
        }

        public void setDynamicIcons(ArrayList<String> dynamicIcons) {
            this.dynamicIcons = dynamicIcons;
        }
    }
}
