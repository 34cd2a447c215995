/*
 * Represents one chat message as stored and shown locally, and converts it to and from the
 * messaging layer. fromChatSyncMsg builds it from a received Message, messageReq turns it back
 * into an outgoing ChatMessageReq, and the Parcel constructor with writeToParcel lets it cross
 * Android component boundaries. Several getters replace empty values with fallbacks ("" for
 * content, file URL and sender id, "{}" for the extra JSON), while the raw fields keep whatever
 * was set. The extra JSON is kept as a string and parsed on demand.
 */
package com.evbevio.cyrivel.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evbevio.cyrivel.config.UserConfig;
import com.cyrivel.msgsys.network.protocol.request.ChatMessageReq;
import com.cyrivel.msgsys.network.protocol.response.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatDb implements Parcelable {
    /**
     * Values stored in isRead; fromChatSyncMsg always starts a received message at STATE_UN_READ.
     */
    public static final int STATE_UN_READ = 0;
    public static final int STATE_READ = 1;
    /**
     * Values for isAtMy, which fromChatSyncMsg sets from the result of checkIsAtMy.
     */
    public static final int AT_MY = 1;
    public static final int AT_OTHER = 0;
    /**
     * Values meant for subMsgType. Nothing in this class sets them, so a new object holds 0, which
     * equals SUB_MSG_TYPE_DEFAULT.
     */
    public static final int SUB_MSG_TYPE_DEFAULT = 0;
    public static final int SUB_MSG_TYPE_NEW_MSG = 1;
    private String id;
    private String sendId;
    private String userId;
    private String content;
    private String fileUrl;
    private String extJson ;
    /**
     * The empty-string defaults apply only to objects made with the no-argument constructor. The
     * Parcel constructor and fromChatSyncMsg overwrite them with whatever they receive, which may
     * be null.
     */
    private String sendName = "" ;
    private String sendImg = "" ;
    private int isRead ;
    private int isPlay ;
    private int msgType ;
    private int status ;
    private long msgTime;
    private long imgProgress;
    private int kId;
    private long current;
    private long total;
    private int upLoadPercent;//上传百分比
    private String thumbPath;
    private int groupId;
    private String at;
    private int isAtMy;
    private int subMsgType;
    public ChatDb(){

    }

    /**
     * Reads fields in exactly the order and types that writeToParcel writes them. Adding, removing
     * or reordering a field on one side without the other shifts every later read and corrupts the
     * object.
     */
    protected ChatDb(Parcel in) {
        id = in.readString();
        sendId = in.readString();
        userId = in.readString();
        content = in.readString();
        fileUrl = in.readString();
        extJson = in.readString();
        sendName = in.readString();
        sendImg = in.readString();
        isRead = in.readInt();
        isPlay = in.readInt();
        msgType = in.readInt();
        status = in.readInt();
        msgTime = in.readLong();
        imgProgress = in.readLong();
        kId = in.readInt();
        current = in.readLong();
        total = in.readLong();
        upLoadPercent = in.readInt();
        thumbPath = in.readString();
        groupId = in.readInt();
        at = in.readString();
        isAtMy = in.readInt();
        subMsgType = in.readInt();
    }

    public static final Creator<ChatDb> CREATOR = new Creator<ChatDb>() {
        @Override
        public ChatDb createFromParcel(Parcel in) {
            return new ChatDb(in);
        }

        @Override
        public ChatDb[] newArray(int size) {
            return new ChatDb[size];
        }
    };

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getUpLoadPercent() {
        return upLoadPercent;
    }

    public void setUpLoadPercent(int upLoadPercent) {
        this.upLoadPercent = upLoadPercent;
    }

    public int getkId() {
        return kId;
    }

    public void setkId(int kId) {
        this.kId = kId;
    }

    public String getSendImg() {
        return sendImg;
    }

    public void setSendImg(String sendImg) {
        this.sendImg = sendImg;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    /**
     * Null and empty both come back as an empty string, so callers never see null here, though
     * toString still shows the raw field.
     */
    public String getContent() {
        return TextUtils.isEmpty(content)? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Falls back to empty JSON object text so the result can be handed to a JSON parser. It does
     * not check that a non-empty value is valid JSON.
     */
    public String getExtJson() {
        return TextUtils.isEmpty(extJson) ? "{}" : extJson;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    public String getFileUrl() {
        return TextUtils.isEmpty(fileUrl) ? "" : fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(int isPlay) {
        this.isPlay = isPlay;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getSendId() {
        return TextUtils.isEmpty(sendId) ? "" : sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getUserId() {
        return userId;
    }

    public long getImgProgress() {
        return imgProgress;
    }

    public void setImgProgress(long imgProgress) {
        this.imgProgress = imgProgress;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getAt() {
        return at;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public int getIsAtMy() {
        return isAtMy;
    }

    public void setIsAtMy(int isAtMy) {
        this.isAtMy = isAtMy;
    }

    public int getSubMsgType() {
        return subMsgType;
    }

    public void setSubMsgType(int subMsgType) {
        this.subMsgType = subMsgType;
    }

    /**
     * Maps a received Message onto a new local record. Sender and receiver ids become strings
     * through String.valueOf, the content is copied into both content and fileUrl, and the message
     * starts unread with status 0. A null ext JSON becomes the text {} so getExtJSONObject later
     * parses cleanly.
     */
    public static ChatDb fromChatSyncMsg(Message msg) {
        ChatDb cb = new ChatDb();
        cb.setId(msg.getSid());
        cb.setSendId(String.valueOf(msg.getFromUser()));
        cb.setUserId(String.valueOf(msg.getToUser()));
        cb.setContent(msg.getContent());
        cb.setMsgTime(msg.getTs());
        cb.setMsgType(msg.getType());
        cb.setIsRead(STATE_UN_READ);
        cb.setFileUrl(msg.getContent());
        cb.setStatus(0);
        cb.setExtJson(msg.getExtJSON() == null ? "{}" : msg.getExtJSON().toString());
        cb.setGroupId(msg.getGroupId());
        cb.setAt(msg.getAt());
        cb.setSendName(msg.getFromNick());
        cb.setSendImg(msg.getFromImage());
        // Computed once, at build time, against the user id UserConfig holds at that moment. It is
        // not recomputed if that id later changes.
        cb.setIsAtMy(checkIsAtMy(msg)? ChatDb.AT_MY : ChatDb.AT_OTHER);
        return cb;
    }

    /**
     * Returns true only for TYPE_AT messages whose at list names the current user. The list is
     * split on commas, and each piece must equal the id exactly. With myId 34, at "12,34" matches,
     * but "12, 34" does not because of the space. A null or empty at, or any other message type,
     * gives false.
     */
    public static boolean checkIsAtMy(Message message) {
        if(message.getType() == MessageType.TYPE_AT.ordinal()) {
            String at = message.getAt();
            if (!TextUtils.isEmpty(at)) {
                String[] array = at.split(",");
                String myId = UserConfig.getInstance().getUserId();
                for (String el : array) {
                    if (TextUtils.equals(el, myId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Omits isAtMy and subMsgType, so two objects that differ only in those fields print the
        // same.
        return "ChatDb{" +
                "id='" + id + '\'' +
                ", sendId='" + sendId + '\'' +
                ", userId='" + userId + '\'' +
                ", content='" + content + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", extJson='" + extJson + '\'' +
                ", sendName='" + sendName + '\'' +
                ", sendImg='" + sendImg + '\'' +
                ", isRead=" + isRead +
                ", isPlay=" + isPlay +
                ", msgType=" + msgType +
                ", status=" + status +
                ", msgTime=" + msgTime +
                ", imgProgress=" + imgProgress +
                ", kId=" + kId +
                ", current=" + current +
                ", total=" + total +
                ", upLoadPercent=" + upLoadPercent +
                ", thumbPath='" + thumbPath + '\'' +
                ", groupId=" + groupId +
                ", at='" + at + '\'' +
                '}';
    }

    /**
     * Parses the stored text on every call and returns a fresh object. Malformed JSON yields an
     * empty object instead of an exception, so the result is never null. Changes to the returned
     * object are lost unless it is passed back through setExtJSONObject.
     */
    public JSONObject getExtJSONObject() {
        JSONObject json = null;
        try {
            json = new JSONObject(TextUtils.isEmpty(extJson) ? "{}" : extJson);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        return json;
    }

    public void setExtJSONObject(JSONObject extJSONObject) {
        // Stores the object's text form. The argument must not be null, since calling toString on
        // it would throw.
        extJson = extJSONObject.toString();
    }

    /**
     * Builds an outgoing request from this record. The timestamp comes from the current clock, not
     * msgTime, so the two can differ. isFriend and msgType are cast to byte, so values above 127
     * wrap; for example, 200 becomes -56.
     */
    public ChatMessageReq messageReq(int isFriend) {
        ChatMessageReq mq = new ChatMessageReq();
        mq.setContent(content);
        mq.setExtJSON(getExtJSONObject());
        mq.setFromImage(sendImg);
        mq.setFromNick(sendName);
        mq.setIsFriend((byte)isFriend);
        // Ids go through parseId, so a malformed sender or receiver id is sent as 0 rather than
        // failing.
        mq.setFromUser(parseId(sendId));
        mq.setToUser(parseId(userId));
        mq.setTs(System.currentTimeMillis());
        mq.setType((byte)msgType);
        mq.setSid(id);
        mq.setGroupId(groupId);
        mq.setAt(at);
        return mq;
    }

    /**
     * Turns an id string into an int after dropping one leading G: "G42" gives 42 and "17" gives
     * 17. Null, empty or non-numeric input such as "abc" gives 0, since any parse exception is
     * swallowed.
     */
    private int parseId(String s) {
        int ret = 0;
        try {
            if(!TextUtils.isEmpty(s)) {
                ret = s.startsWith("G") ? Integer.parseInt(s.substring(1)) : Integer.parseInt(s);
            }
        } catch (Exception e) {}
        return ret;
    }

    /**
     * Upload progress is kept in current and total, separate from upLoadPercent and imgProgress.
     * Nothing here derives one of these from another.
     */
    public void setUploadProgress(long progress) {
        current = progress;
    }

    public void setUploadMaxProgress(long max) {
        total = max;
    }

    public long getUploadProgress() {
        return current;
    }

    public long getUploadMaxProgress() {
        return total;
    }



    /**
     * Returning 0 means the parcelled form carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(sendId);
        dest.writeString(userId);
        dest.writeString(content);
        dest.writeString(fileUrl);
        dest.writeString(extJson);
        dest.writeString(sendName);
        dest.writeString(sendImg);
        dest.writeInt(isRead);
        dest.writeInt(isPlay);
        dest.writeInt(msgType);
        dest.writeInt(status);
        dest.writeLong(msgTime);
        dest.writeLong(imgProgress);
        dest.writeInt(kId);
        dest.writeLong(current);
        dest.writeLong(total);
        dest.writeInt(upLoadPercent);
        dest.writeString(thumbPath);
        dest.writeInt(groupId);
        dest.writeString(at);
        dest.writeInt(isAtMy);
        dest.writeInt(subMsgType);
    }
}
