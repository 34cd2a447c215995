/*
 * Stores cached JSON strings for one user as a LitePal DataSupport entity. Each String field
 * becomes a column holding one raw JSON payload for a screen or list, next to a userId field. The
 * class only stores and returns text and never parses, checks or expires the JSON, so callers
 * serialize the data before calling a setter and parse it after calling a getter. A field that was
 * never set reads as null, which callers must treat as no cache.
 */
package com.evbevio.cyrivel.model;

import org.litepal.crud.DataSupport;

public class CacheDB extends DataSupport {

    /**
     * userId is a String here, while ArticleLikePeople and UserDTOEntity hold it as an int, so ids
     * taken from those need converting before they match.
     */
    private String userId;
    /**
     * LitePal maps each field name to a column name, so renaming a field such as meInfoJson
     * changes where its value is stored, and data saved under the old name is not read back
     * through the new one.
     */
    private String meInfoJson;
    private String meSFCarJson;
    private String meDynamciJson;
    /**
     * meetJson and friendMeetJson carry the same note, so only the field name tells their contents
     * apart.
     */
    private String meetJson;//旅记
    private String friendMeetJson;//旅记
    private String jnDynamicJson;//日记首页
    private String mvDynamicJson;//旅记首页
    private String newDynamicJson;//关注城市动态


    /**
     * These four page caches are independent columns; updating one leaves the others unchanged.
     */
    private String dynamicAttationJson;//动态关注
    private String dynamicCityJson;//城市页面
    private String dynamicDestinationJson;//目的地页面
    private String dynamicNewsJson;//消息页面

    private String meApproaches;//我来过的地方

    /**
     * Field names with underscores still get accessor names built from the whole name, such as
     * getMePeople_city.
     */
    private String mePeople_city;  //我关注的城市

    private String mePeople_destination;//我关注的目的地

    private String friendDynamicJson;//好友动态
    private String destinaDynamicJson;//相同目的地的动态

    private String interestHomeCommendJson;//动态页推荐

    private String interestHomeHotJson;//动态页热门

    private String interestHomeAttentionJson;//动态页关注


    private String visitHerevisiterJson;//拜访他的访客


    /**
     * attentionSixCityJson holds a single JSON string; nothing here limits how many cities it
     * lists.
     */
    private String attentionSixCityJson;//六个城市

    private String chooseCityJson;//选择的城市

    private String hotCityJson;//热门城市

    public String getHotCityJson() {
        return hotCityJson;
    }

    public void setHotCityJson(String hotCityJson) {
        this.hotCityJson = hotCityJson;
    }

    public String getChooseCityJson() {
        return chooseCityJson;
    }

    public void setChooseCityJson(String chooseCityJson) {
        this.chooseCityJson = chooseCityJson;
    }

    public String getAttentionSixCityJson() {
        return attentionSixCityJson;
    }

    public void setAttentionSixCityJson(String attentionSixCityJson) {
        this.attentionSixCityJson = attentionSixCityJson;
    }

    public String getInterestHomeCommendJson() {
        return interestHomeCommendJson;
    }

    public void setInterestHomeCommendJson(String interestHomeCommendJson) {
        this.interestHomeCommendJson = interestHomeCommendJson;
    }

    public String getInterestHomeHotJson() {
        return interestHomeHotJson;
    }

    public void setInterestHomeHotJson(String interestHomeHotJson) {
        this.interestHomeHotJson = interestHomeHotJson;
    }

    public String getInterestHomeAttentionJson() {
        return interestHomeAttentionJson;
    }

    public void setInterestHomeAttentionJson(String interestHomeAttentionJson) {
        this.interestHomeAttentionJson = interestHomeAttentionJson;
    }

    public String getVisitHerevisiterJson() {
        return visitHerevisiterJson;
    }

    public void setVisitHerevisiterJson(String visitHerevisiterJson) {
        this.visitHerevisiterJson = visitHerevisiterJson;
    }

    public String getMeApproaches() {
        return meApproaches;
    }

    public void setMeApproaches(String meApproaches) {
        this.meApproaches = meApproaches;
    }

    public String getMePeople_city() {
        return mePeople_city;
    }

    public void setMePeople_city(String mePeople_city) {
        this.mePeople_city = mePeople_city;
    }

    public String getMePeople_destination() {
        return mePeople_destination;
    }

    public void setMePeople_destination(String mePeople_destination) {
        this.mePeople_destination = mePeople_destination;
    }

    public String getNewDynamicJson() {
        return newDynamicJson;
    }

    public void setNewDynamicJson(String newDynamicJson) {
        this.newDynamicJson = newDynamicJson;
    }

    public String getDestinaDynamicJson() {
        return destinaDynamicJson;
    }

    public void setDestinaDynamicJson(String destinaDynamicJson) {
        this.destinaDynamicJson = destinaDynamicJson;
    }

    public String getFriendDynamicJson() {
        return friendDynamicJson;
    }

    public void setFriendDynamicJson(String friendDynamicJson) {
        this.friendDynamicJson = friendDynamicJson;
    }

    public String getMeDynamciJson() {
        return meDynamciJson;
    }

    public void setMeDynamciJson(String meDynamciJson) {
        this.meDynamciJson = meDynamciJson;
    }

    public String getMeInfoJson() {
        return meInfoJson;
    }

    /**
     * Stores the JSON unchecked; a malformed or empty string saves without error and fails only
     * when a caller parses it.
     */
    public void setMeInfoJson(String meInfoJson) {
        this.meInfoJson = meInfoJson;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Stores the id as given; null or empty ids are accepted, and nothing here stops two CacheDB
     * rows from sharing a userId.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMeetJson() {
        return meetJson;
    }

    public void setMeetJson(String meetJson) {
        this.meetJson = meetJson;
    }

    public String getMvDynamicJson() {
        return mvDynamicJson;
    }

    public void setMvDynamicJson(String mvDynamicJson) {
        this.mvDynamicJson = mvDynamicJson;
    }

    public String getJnDynamicJson() {
        return jnDynamicJson;
    }

    public void setJnDynamicJson(String jnDynamicJson) {
        this.jnDynamicJson = jnDynamicJson;
    }

    public String getFriendMeetJson() {
        return friendMeetJson;
    }

    public void setFriendMeetJson(String friendMeetJson) {
        this.friendMeetJson = friendMeetJson;
    }

    public String getMeSFCarJson() {
        return meSFCarJson;
    }

    public void setMeSFCarJson(String meSFCarJson) {
        this.meSFCarJson = meSFCarJson;
    }

    public String getDynamicNewsJson() {
        return dynamicNewsJson;
    }

    public void setDynamicNewsJson(String dynamicNewsJson) {
        this.dynamicNewsJson = dynamicNewsJson;
    }

    public String getDynamicDestinationJson() {
        return dynamicDestinationJson;
    }

    public void setDynamicDestinationJson(String dynamicDestinationJson) {
        this.dynamicDestinationJson = dynamicDestinationJson;
    }

    public String getDynamicCityJson() {
        return dynamicCityJson;
    }

    public void setDynamicCityJson(String dynamicCityJson) {
        this.dynamicCityJson = dynamicCityJson;
    }

    public String getDynamicAttationJson() {
        return dynamicAttationJson;
    }

    public void setDynamicAttationJson(String dynamicAttationJson) {
        // Like the other setters here, this changes only the field in memory; LitePal writes it to
        // the database only when the entity is saved.
        this.dynamicAttationJson = dynamicAttationJson;
    }
}
