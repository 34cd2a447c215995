/*
 * Holds the data for one user's profile card as a mutable bean: identity and rank numbers,
 * free-text profile sections, and many image and colour strings that style the card. Every setter
 * stores its argument unchanged and every getter returns the field as it is, with no validation,
 * defaults or derived values, so callers build the object field by field and read it back.
 * toString prints every field except time.
 */
package com.evbevio.cyrivel.model;

public class CardInfo {
    /**
     * Kept apart from updateTime: neither setter touches the other field, so the two can disagree.
     * Only time is left out of toString, and its unit is not fixed here.
     */
    private long time;
    public long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }
    /**
     * The int and long fields (userId, lev, tripCount, celebrityMedal, updateTime) are primitives,
     * so on a card where they were never set they read 0, which a caller cannot tell apart from a
     * real zero.
     */
    private int userId;
    /**
     * Object fields start null and stay null until set. Getters pass null straight through, so
     * callers must check before using any string.
     */
    private String nickName;
    private String headIcon;
    /**
     * Plain text: any value is accepted, and no set of allowed values is enforced here.
     */
    private String sex;
    private int lev;
    private String medalName;
    private int tripCount;
    private int celebrityMedal;
    private long updateTime;
    /**
     * currentAddress and currentPlace are stored and returned independently, and nothing keeps one
     * in step with the other.
     */
    private String currentAddress;
    private String currentPlace;
    private String declaration;
    private String makingFriends;
    private String hopeToDo;
    private String footprint;
    /**
     * From here down, most fields are image references or colour values held as plain strings.
     * Nothing parses or checks their format, so a bad colour or image string is only found by
     * whoever uses it.
     */
    private String coverImage;
    private String cardImage;
    private String headPendant;
    private String travelInfoImage;
    private String travelInfoColour;
    private String fontColour;
    /**
     * The explicit false matches the default for a boolean field, so a new card starts not
     * interesting either way.
     */
    private boolean isInteresting = false;
    /**
     * A String rather than a boolean, so code reading it must compare text. It is null until set,
     * which is neither a yes nor a no.
     */
    private String isFollow;
    /**
     * Held as ready-made text; no arithmetic or unit conversion happens in this class.
     */
    private String distance;
    private String declColour;
    private String buttonColour;
    private String chatImg;
    private String followImg;
    private String updateImg;
    private String cardBackGround;
    private String splitLineColor;
    private String travelBackGroundColour;
    private String fontImage;

    public String getUpdateImg() {
        return updateImg;
    }

    public void setUpdateImg(String updateImg) {
        this.updateImg = updateImg;
    }

    /**
     * Under the JavaBeans pattern this getter and setInteresting name the property interesting,
     * while the field itself is isInteresting. Tools that bind by accessor and tools that bind by
     * field therefore see different names.
     */
    public boolean isInteresting() {
        return isInteresting;
    }

    public void setInteresting(boolean interesting) {
        isInteresting = interesting;
    }

    public String getFollowImg() {
        return followImg;
    }

    public void setFollowImg(String followImg) {
        this.followImg = followImg;
    }

    public String getChatImg() {
        return chatImg;
    }

    public void setChatImg(String chatImg) {
        this.chatImg = chatImg;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public void setLev(int lev) {
        this.lev = lev;
    }

    public int getLev() {
        return lev;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public String getMedalName() {
        return medalName;
    }

    public void setCelebrityMedal(int celebrityMedal) {
        this.celebrityMedal = celebrityMedal;
    }

    public int getCelebrityMedal() {
        return celebrityMedal;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public String getCurrentPlace() {
        return currentPlace;
    }

    public void setCurrentPlace(String currentPlace) {
        this.currentPlace = currentPlace;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    public String getDeclaration() {
        return declaration;
    }

    public void setMakingFriends(String makingFriends) {
        this.makingFriends = makingFriends;
    }

    public String getMakingFriends() {
        return makingFriends;
    }

    public void setHopeToDo(String hopeToDo) {
        this.hopeToDo = hopeToDo;
    }

    public String getHopeToDo() {
        return hopeToDo;
    }

    public void setFootprint(String footprint) {
        this.footprint = footprint;
    }

    public String getFootprint() {
        return footprint;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
    }

    public String getCardImage() {
        return cardImage;
    }

    public void setHeadPendant(String headPendant) {
        this.headPendant = headPendant;
    }

    public String getHeadPendant() {
        return headPendant;
    }

    public void setTravelInfoImage(String travelInfoImage) {
        this.travelInfoImage = travelInfoImage;
    }

    public String getTravelInfoImage() {
        return travelInfoImage;
    }

    public void setTravelInfoColour(String travelInfoColour) {
        this.travelInfoColour = travelInfoColour;
    }

    public String getTravelInfoColour() {
        return travelInfoColour;
    }

    public void setFontColour(String fontColour) {
        this.fontColour = fontColour;
    }

    public String getFontColour() {
        return fontColour;
    }

    public String getIsFollow() {
        return isFollow;
    }

    /**
     * Unlike the boolean above, this String field keeps the Is prefix in both accessor names, so
     * the property is named isFollow.
     */
    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDeclColour() {
        return declColour;
    }

    public void setDeclColour(String declColour) {
        this.declColour = declColour;
    }

    public String getButtonColour() {
        return buttonColour;
    }

    public void setButtonColour(String buttonColour) {
        this.buttonColour = buttonColour;
    }

    public String getCardBackGround() {
        return cardBackGround;
    }

    public void setCardBackGround(String cardBackGround) {
        this.cardBackGround = cardBackGround;
    }

    public String getSplitLineColor() {
        return splitLineColor;
    }

    public void setSplitLineColor(String splitLineColor) {
        this.splitLineColor = splitLineColor;
    }

    public String getTravelBackGroundColour() {
        return travelBackGroundColour;
    }

    public void setTravelBackGroundColour(String travelBackGroundColour) {
        this.travelBackGroundColour = travelBackGroundColour;
    }

    public int getTripCount() {
        return tripCount;
    }

    /**
     * Stores any int as given; nothing here stops a negative trip count.
     */
    public void setTripCount(int tripCount) {
        this.tripCount = tripCount;
    }

    public void setFontImage(String fontImage) {
        this.fontImage = fontImage;
    }

    public String getFontImage() {
        return fontImage;
    }

    @Override
    public String toString() {
        // Built by plain concatenation, so a null string prints as the word null inside the
        // quotes, for example nickName='null'. That output looks the same as a nickname that is
        // literally the text null.
        return "CardInfo{" +
                "userId=" + userId +
                ", nickName='" + nickName + '\'' +
                ", headIcon='" + headIcon + '\'' +
                ", sex='" + sex + '\'' +
                ", lev=" + lev +
                ", medalName='" + medalName + '\'' +
                ", tripCount=" + tripCount +
                ", celebrityMedal=" + celebrityMedal +
                ", updateTime=" + updateTime +
                ", currentAddress='" + currentAddress + '\'' +
                ", currentPlace='" + currentPlace + '\'' +
                ", declaration='" + declaration + '\'' +
                ", makingFriends='" + makingFriends + '\'' +
                ", hopeToDo='" + hopeToDo + '\'' +
                ", footprint='" + footprint + '\'' +
                ", coverImage='" + coverImage + '\'' +
                ", cardImage='" + cardImage + '\'' +
                ", headPendant='" + headPendant + '\'' +
                ", travelInfoImage='" + travelInfoImage + '\'' +
                ", travelInfoColour='" + travelInfoColour + '\'' +
                ", fontColour='" + fontColour + '\'' +
                ", isInteresting=" + isInteresting +
                ", isFollow='" + isFollow + '\'' +
                ", distance='" + distance + '\'' +
                ", declColour='" + declColour + '\'' +
                ", buttonColour='" + buttonColour + '\'' +
                ", chatImg='" + chatImg + '\'' +
                ", followImg='" + followImg + '\'' +
                ", updateImg='" + updateImg + '\'' +
                ", cardBackGround='" + cardBackGround + '\'' +
                ", splitLineColor='" + splitLineColor + '\'' +
                ", travelBackGroundColour='" + travelBackGroundColour + '\'' +
                ", fontImage='" + fontImage + '\'' +
                '}';
    }
}
