/*
 * Notice record built from a chat sync Message and passed between Android components as a
 * Parcelable. fromChatSyncMsg reads the message's ext JSON and, when its msgType is 20 or more,
 * groups that type into a conversation type string, then fills the notice from the JSON and from
 * the message's sender fields. writeToParcel and the private Parcel constructor must keep one
 * field order, because the reading side takes values back by position. The remaining members are
 * plain accessors for the thirteen fields.
 */
package com.evbevio.cyrivel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrivel.msgsys.network.protocol.response.Message;

import org.json.JSONObject;

public class NoticeMsg implements Parcelable {
    private String headImage;
    private String nickname;
    private String comment;
    private String noticeTime;
    private String image;
    private String sid;
    private String convType;
    private int dynamicType;
    private int noticeType;
    private int kId;
    private int extId;
    private String userId;

    private String ext;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getDynamicType() {
        return dynamicType;
    }

    public void setDynamicType(int dynamicType) {
        this.dynamicType = dynamicType;
    }

    public int getkId() {
        return kId;
    }

    public void setkId(int kId) {
        this.kId = kId;
    }

    public int getExtId() {
        return extId;
    }

    public void setExtId(int extId) {
        this.extId = extId;
    }

    public String getConvType() {
        return convType;
    }

    public void setConvType(String convType) {
        this.convType = convType;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(String noticeTime) {
        this.noticeTime = noticeTime;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "NoticeMsg{" +
                "headImage='" + headImage + '\'' +
                ", nickname='" + nickname + '\'' +
                ", comment='" + comment + '\'' +
                ", noticeTime='" + noticeTime + '\'' +
                ", image='" + image + '\'' +
                ", sid='" + sid + '\'' +
                ", convType='" + convType + '\'' +
                ", dynamicType=" + dynamicType +
                ", noticeType=" + noticeType +
                ", kId=" + kId +
                ", extId=" + extId +
                ", userId='" + userId + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }

    /**
     * 通过Message获取NoticeMsg
     */
    public static NoticeMsg fromChatSyncMsg(Message message) {
        // The JSON is used below with no null check, so this method needs the message to return an
        // object here.
        JSONObject jsonObject = message.getExtJSON();
        NoticeMsg noticeMsg = new NoticeMsg();
        // convType stays empty for any msgType of 20 or more that no case lists, such as 24 or
        // 100.
        String convType = "";
        // optInt gives 0 when msgType is missing or not numeric, which falls below the 20
        // threshold.
        int openType = jsonObject.optInt("msgType", 0);
        // Below 20 no field is set, and the method returns a new NoticeMsg with null strings and
        // zero ints.
        if (openType >= 20) {
            // 将消息类型归并为会话类型
            switch (openType) {
                // Worked cases: msgType 32 falls in the 30 to 34 group and yields "31"; 141 yields
                // "140"; 201 and 202 yield "200".
                case 20:
                case 21:
                case 22:
                case 23:
                    convType = "21";
                    break;
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                    convType = "31";
                    break;
                case 40:
                    convType = "40";
                    break;
                case 50:
                    convType = "50";
                    break;
                case 61:
                case 62:
                case 63:
                    convType = "61";
                    break;
                case 80:
                    convType = "80";
                    break;
                case 110:
                    convType = "110";
                    break;
                case 120:
                case 121:
                    convType = "120";
                    break;
                case 130:
                case 131:
                    convType = "130";
                    break;
                case 141:
                    convType = "140";
                    break;
                case 161:
                case 162:
                case 163:
                    convType = "160";
                    break;
                case 170:
                case 171:
                case 172:
                    convType = "170";
                    break;
                case 180:
                case 181:
                    convType = "180";
                    break;
                case 201:
                case 202:
                    convType = "200";
                    break;
                default:
                    break;
            }
            // sid is the JSON id as text; a missing id becomes "0" because optInt falls back to 0.
            noticeMsg.setSid(String.valueOf(jsonObject.optInt("id")));
            // noticeType keeps the raw msgType, e.g. 32, while convType holds the grouped "31".
            noticeMsg.setNoticeType(openType);
            noticeMsg.setNickname(message.getFromNick());
            // comment falls back to an empty string when content is missing.
            noticeMsg.setComment(jsonObject.optString("content", ""));
            noticeMsg.setHeadImage(message.getFromImage());
            noticeMsg.setImage(jsonObject.optString("pic"));
            // noticeTime is the message's ts turned into text, not formatted.
            noticeMsg.setNoticeTime(String.valueOf(message.getTs()));
            noticeMsg.setConvType(convType);
            // userId keeps the sender id as text, while extId below may hold the same id as an
            // int.
            noticeMsg.setUserId(String.valueOf(message.getFromUser()));
            noticeMsg.setDynamicType(jsonObject.optInt("dynamicType"));
            noticeMsg.setExt(jsonObject.optString("ext"));

            // For convType "180" extId is not set and keeps its default of 0.
            if (!convType.equals("180")) {
                int extId = 0;
                // For "50" extId is the sender id, e.g. a message from user 1234 gives 1234; every
                // other value, including an empty convType, reads freeRideType with 0 as default.
                if (convType.equals("50")){
                    extId = message.getFromUser();
                }else{
                    extId = jsonObject.optInt("freeRideType", 0);
                }
                noticeMsg.setExtId(extId);
            }
            return noticeMsg;
        }
        return noticeMsg;
    }

    /**
     * 0 means the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven strings, four ints, then two strings; the Parcel constructor reads them back in
     * exactly this order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.headImage);
        dest.writeString(this.nickname);
        dest.writeString(this.comment);
        dest.writeString(this.noticeTime);
        dest.writeString(this.image);
        dest.writeString(this.sid);
        dest.writeString(this.convType);
        dest.writeInt(this.dynamicType);
        dest.writeInt(this.noticeType);
        dest.writeInt(this.kId);
        dest.writeInt(this.extId);
        dest.writeString(this.userId);
        dest.writeString(this.ext);
    }

    /**
     * Empty constructor used by fromChatSyncMsg; every field keeps its default until set.
     */
    public NoticeMsg() {
    }

    /**
     * Private, so rebuilding from a Parcel goes through CREATOR.
     */
    private NoticeMsg(Parcel in) {
        this.headImage = in.readString();
        this.nickname = in.readString();
        this.comment = in.readString();
        this.noticeTime = in.readString();
        this.image = in.readString();
        this.sid = in.readString();
        this.convType = in.readString();
        this.dynamicType = in.readInt();
        this.noticeType = in.readInt();
        this.kId = in.readInt();
        this.extId = in.readInt();
        this.userId = in.readString();
        this.ext = in.readString();
    }

    /**
     * Android reads this static CREATOR field to rebuild single NoticeMsg objects and arrays from
     * a Parcel.
     */
    public static final Creator<NoticeMsg> CREATOR = new Creator<NoticeMsg>() {
        @Override
        public NoticeMsg createFromParcel(Parcel source) {
            return new NoticeMsg(source);
        }

        @Override
        public NoticeMsg[] newArray(int size) {
            return new NoticeMsg[size];
        }
    };
}
