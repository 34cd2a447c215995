/*
 * Plain carrier for a like or unlike action on a post, holding the post id, its creator's id, the
 * acting user's id and nickname, and the operation code, with no behaviour beyond its accessors.
 */
package com.evbevio.cyrivel.model;

public class DynamicSupper {
    private int dynamicId;//编号
    private int dynamicUserId;   // 创建者编号
    private String greateNickName;//操作了赞的用户
    private int greatePeople;//操作人id
    /**
     * Held as text, so checks must compare against the strings "0" and "1", not numbers.
     */
    private String operateType;//0-取消，1-点赞

    public DynamicSupper() {
    }

    /**
     * Takes the acting user's id before the nickname, the reverse of the field order, so
     * positional calls must follow this order.
     */
    public DynamicSupper(int dynamicId, int dynamicUserId, int greatePeople, String greateNickName, String operateType) {
        this.dynamicId = dynamicId;
        this.dynamicUserId = dynamicUserId;
        this.greatePeople = greatePeople;
        this.greateNickName = greateNickName;
        this.operateType = operateType;
    }

    public int getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public int getDynamicUserId() {
        return dynamicUserId;
    }

    public void setDynamicUserId(int dynamicUserId) {
        this.dynamicUserId = dynamicUserId;
    }

    public String getGreateNickName() {
        return greateNickName;
    }

    public void setGreateNickName(String greateNickName) {
        this.greateNickName = greateNickName;
    }

    public int getGreatePeople() {
        return greatePeople;
    }

    public void setGreatePeople(int greatePeople) {
        this.greatePeople = greatePeople;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }
}
