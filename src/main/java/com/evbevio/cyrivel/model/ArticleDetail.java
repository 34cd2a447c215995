/*
 * Holds the full detail of one article, including its body, images, counters, state and author, as
 * a serializable data carrier. Two nested static classes, ExtEntity for the begin time and
 * counters and UserDTOEntity for the author, hang off the ext and userDTO fields, matching the
 * nested objects in the sample block below. All three types implement Serializable, so a whole
 * ArticleDetail, nested objects included, can go through Java serialization together. Accessors
 * only store and return values; no method validates, copies or derives anything.
 */
package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class ArticleDetail implements Serializable {


    /**
     * backImg :
     * content :
     * count : 0
     * ext : {"beginTime":"","commNum":0,"dayNum":0,"readNum":0}
     * id : 0
     * state : 0
     * title :
     * shareImg :
     * imgCount : 0
     * userDTO : {"headIcon":"","lev":0,"nickName":"","sex":""}
     * commPersonNum : 0
     * recommNum : 0
     * collectType : 0
     * createTime : 0
     * lastTime : 0
     */

    private String backImg;
    /**
     * content and title start null, so callers reading before a setter runs get null rather than
     * an empty string.
     */
    private String content;
    /**
     * count and imgCount are separate ints with no link kept between them; setting one never
     * changes the other.
     */
    private int count;
    /**
     * ext and userDTO stay null until set, so getExt().getReadNum() on an unset instance throws
     * NullPointerException.
     */
    private ExtEntity ext;
    private int id;
    private int state;
    private String title;
    private String shareImg;
    private int imgCount;
    private UserDTOEntity userDTO;
    private int commPersonNum;
    private int recommNum;
    private int collectType;
    /**
     * createTime and lastTime are longs, 0 in the sample; this class does no unit conversion on
     * them.
     */
    private long createTime;
    private long lastTime;
    /**
     * systemAccount and experience have accessors but are not among the sample keys and are not
     * printed by toString.
     */
    private String systemAccount;
    private int experience;

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Stores the given reference as is, so later changes to that ExtEntity show through this
     * ArticleDetail too.
     */
    public void setExt(ExtEntity ext) {
        this.ext = ext;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * As with setExt, the UserDTOEntity is stored by reference, not copied.
     */
    public void setUserDTO(UserDTOEntity userDTO) {
        this.userDTO = userDTO;
    }


    public String getBackImg() {
        return backImg;
    }

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public ExtEntity getExt() {
        return ext;
    }

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getCollectType() {
        return collectType;
    }

    public void setCollectType(int collectType) {
        this.collectType = collectType;
    }

    public String getSystemAccount() {
        return systemAccount;
    }

    public void setSystemAccount(String systemAccount) {
        this.systemAccount = systemAccount;
    }

    public UserDTOEntity getUserDTO() {
        return userDTO;
    }

    public int getCommPersonNum() {
        return commPersonNum;
    }

    public void setCommPersonNum(int commPersonNum) {
        this.commPersonNum = commPersonNum;
    }

    public int getRecommNum() {
        return recommNum;
    }

    public void setRecommNum(int recommNum) {
        this.recommNum = recommNum;
    }

    @Override
    public String toString() {
        // ext and userDTO print through their own toString methods, or as null when unset;
        // systemAccount and experience are left out.
        return "ArticleDetail{" +
                "backImg='" + backImg + '\'' +
                ", content='" + content + '\'' +
                ", count=" + count +
                ", ext=" + ext +
                ", id=" + id +
                ", state=" + state +
                ", title='" + title + '\'' +
                ", shareImg='" + shareImg + '\'' +
                ", imgCount=" + imgCount +
                ", userDTO=" + userDTO +
                ", commPersonNum=" + commPersonNum +
                ", recommNum=" + recommNum +
                ", collectType=" + collectType +
                ", createTime=" + createTime +
                ", lastTime=" + lastTime +
                '}';
    }

    /**
     * Being static, it needs no enclosing ArticleDetail instance. Implementing Serializable is
     * what lets a non-null ext be written with its parent, since Java serialization throws
     * NotSerializableException on any field value whose class is not serializable.
     */
    public static class ExtEntity implements Serializable{
        /**
         * beginTime :
         * commNum : 0
         * dayNum : 0
         * readNum : 0
         */

        private String beginTime;
        /**
         * beginTime just above is a String while the three counters are ints, matching the
         * sample's beginTime of "" and counters of 0.
         */
        private int commNum;
        private int dayNum;
        private int readNum;

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public void setCommNum(int commNum) {
            this.commNum = commNum;
        }

        public void setDayNum(int dayNum) {
            this.dayNum = dayNum;
        }

        public void setReadNum(int readNum) {
            this.readNum = readNum;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public int getCommNum() {
            return commNum;
        }

        public int getDayNum() {
            return dayNum;
        }

        public int getReadNum() {
            return readNum;
        }

        @Override
        public String toString() {
            return "ExtEntity{" +
                    "beginTime='" + beginTime + '\'' +
                    ", commNum=" + commNum +
                    ", dayNum=" + dayNum +
                    ", readNum=" + readNum +
                    '}';
        }
    }

    /**
     * Like ExtEntity, it is static and Serializable, so it can be created on its own and still
     * serialized inside an ArticleDetail.
     */
    public static class UserDTOEntity implements Serializable{
        /**
         * headIcon :
         * lev : 0
         * nickName :
         * sex :
         */

        private String headIcon;
        private int lev;
        private String nickName;
        private String sex;

        /**
         * userId is not among the sample keys and is not printed by toString below, though it has
         * a getter and a setter.
         */
        private int userId;

        public void setHeadIcon(String headIcon) {
            this.headIcon = headIcon;
        }

        public void setLev(int lev) {
            this.lev = lev;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }


        public String getHeadIcon() {
            return headIcon;
        }

        public int getLev() {
            return lev;
        }

        public String getNickName() {
            return nickName;
        }

        public String getSex() {
            return sex;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            // Prints headIcon, lev, nickName and sex only; userId does not appear in the output.
            return "UserDTOEntity{" +
                    "headIcon='" + headIcon + '\'' +
                    ", lev=" + lev +
                    ", nickName='" + nickName + '\'' +
                    ", sex='" + sex + '\'' +
                    '}';
        }
    }
}
