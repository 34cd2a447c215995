package com.evbevio.cyrivel.model;

import java.util.List;

public class XTMessage {
    private long timeStamp;
    private int groupId;
    private int template;
    private List<Notice> data;
    private String nickName;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public List<Notice> getData() {
        return data;
    }

    public void setData(List<Notice> data) {
        this.data = data;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public static class Notice {
        private int type;
        private String title;
        private String content;
        private int id;
        private String otherAboutWithId;
        private int showTogetherType;
        private String img;
        private int trystPartnerType;
        private String jumptitle;
        private int jump;
        private String url;
        private int cityID;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOtherAboutWithId() {
            return otherAboutWithId;
        }

        public void setOtherAboutWithId(String otherAboutWithId) {
            this.otherAboutWithId = otherAboutWithId;
        }

        public int getShowTogetherType() {
            return showTogetherType;
        }

        public void setShowTogetherType(int showTogetherType) {
            this.showTogetherType = showTogetherType;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getTrystPartnerType() {
            return trystPartnerType;
        }

        public void setTrystPartnerType(int trystPartnerType) {
            this.trystPartnerType = trystPartnerType;
        }

        public String getJumptitle() {
            return jumptitle;
        }

        public void setJumptitle(String jumptitle) {
            this.jumptitle = jumptitle;
        }

        public int getJump() {
            return jump;
        }

        public void setJump(int jump) {
            this.jump = jump;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getCityID() {
            return cityID;
        }

        public void setCityID(int cityID) {
            this.cityID = cityID;
        }

        /**
         * 通知模板（xtMessage.template）
         */
        public enum TemeplateType {
            TYPE_ONE(1),
            TYPE_TWO(2),
            TYPE_THREE(3),
            TYPE_FOUR(4),
            TYPE_FIVE(5),
            TYPE_SIX(6);

            private final int value;

            TemeplateType(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        /**
         * 通知类型（notice.type）。11000 为卡片通知，16000 为群通知（见 IMManager）
         */
        public enum Type1 {
            TYPE_SELF_DEF(1000),
            TYPE_FEEDBACK(2000),
            TYPE_HOT_WORLD_ADD(3000),
            TYPE_HOT_WORLD_DELETE(4000),
            TYPE_MEET(5000),
            TYPE_LAND_VISIT(6000),
            TYPE_DUG_LAND_IN(7000),
            TYPE_PLAIN(8000),
            TYPE_PLAIN_ADD(9000),
            TYPE_REPORT(12000),
            TYPE_WELCOME(13000),
            TYPE_GET_COIN(14000),
            TYPE_GIVE_COIN(15000),
            TYPE_GROUP_INVITE(16000),
            TYPE_DUG_LAND_DEAD(17000),
            TYPE_ROB_LAND_DEAD(18000),
            TYPE_LAND_NEW_SLAVE(19000),
            TYPE_ROB_LAND_INVITE(20000),
            TYPE_LAND(21000),
            TYPE_DUG_LAND_INVITE(22000),
            TYPE_GIFT_GIVE(23000),
            TYPE_IMPRINT(24000),
            TYPE_HOT_ARTICLE(25000),
            TYPE_HOT_ALBUM(26000),
            TYPE_ABOUT_WITH(27000),
            TYPE_ABOUT_WITH_SUPPORT(28000);

            private final int value;

            Type1(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }
}
