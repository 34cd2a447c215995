package com.evbevio.repo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 约伴管理列表（queryMyAboutwithManage）
 */
public class AboutWithInfo {

    private int resultCode;
    private String resultMsg;
    /**
     * 0 已全部加载，其它值还有更多
     */
    private int expand;
    private List<ResultBean> result;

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

    public int getExpand() {
        return expand;
    }

    public void setExpand(int expand) {
        this.expand = expand;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * 没有任何一条约伴记录
     */
    public boolean isContentEmpty() {
        if (result == null) {
            return true;
        }
        for (ResultBean bean : result) {
            if (bean.getList() != null && !bean.getList().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public static class ResultBean {

        /**
         * 分组的标题，同一组的记录显示在它下面
         */
        private String key;
        private List<ListBean> list;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Parcelable {

            private int aboutWithId;
            private int otherAboutWithId;
            private int userId;
            private int otherUserId;
            private int showState;
            private String stateDesc;
            private long updateTime;
            private List<ItemsBean> items;

            public int getAboutWithId() {
                return aboutWithId;
            }

            public void setAboutWithId(int aboutWithId) {
                this.aboutWithId = aboutWithId;
            }

            public int getOtherAboutWithId() {
                return otherAboutWithId;
            }

            public void setOtherAboutWithId(int otherAboutWithId) {
                this.otherAboutWithId = otherAboutWithId;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public int getOtherUserId() {
                return otherUserId;
            }

            public void setOtherUserId(int otherUserId) {
                this.otherUserId = otherUserId;
            }

            public int getShowState() {
                return showState;
            }

            public void setShowState(int showState) {
                this.showState = showState;
            }

            public String getStateDesc() {
                return stateDesc;
            }

            public void setStateDesc(String stateDesc) {
                this.stateDesc = stateDesc;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }

            public List<ItemsBean> getItems() {
                return items;
            }

            public void setItems(List<ItemsBean> items) {
                this.items = items;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.aboutWithId);
                dest.writeInt(this.otherAboutWithId);
                dest.writeInt(this.userId);
                dest.writeInt(this.otherUserId);
                dest.writeInt(this.showState);
                dest.writeString(this.stateDesc);
                dest.writeLong(this.updateTime);
                dest.writeTypedList(this.items);
            }

            public ListBean() {
            }

            protected ListBean(Parcel in) {
                this.aboutWithId = in.readInt();
                this.otherAboutWithId = in.readInt();
                this.userId = in.readInt();
                this.otherUserId = in.readInt();
                this.showState = in.readInt();
                this.stateDesc = in.readString();
                this.updateTime = in.readLong();
                this.items = in.createTypedArrayList(ItemsBean.CREATOR);
            }

            public static final Parcelable.Creator<ListBean> CREATOR = new Parcelable.Creator<ListBean>() {
                @Override
                public ListBean createFromParcel(Parcel source) {
                    return new ListBean(source);
                }

                @Override
                public ListBean[] newArray(int size) {
                    return new ListBean[size];
                }
            };

            public static class ItemsBean implements Parcelable {

                private int userId;
                private String nickName;
                private String headIcon;
                private String sex;
                private String content;
                private int msgCount;

                public int getUserId() {
                    return userId;
                }

                public void setUserId(int userId) {
                    this.userId = userId;
                }

                public String getNickName() {
                    return nickName;
                }

                public void setNickName(String nickName) {
                    this.nickName = nickName;
                }

                public String getHeadIcon() {
                    return headIcon;
                }

                public void setHeadIcon(String headIcon) {
                    this.headIcon = headIcon;
                }

                public String getSex() {
                    return sex;
                }

                public void setSex(String sex) {
                    this.sex = sex;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public int getMsgCount() {
                    return msgCount;
                }

                public void setMsgCount(int msgCount) {
                    this.msgCount = msgCount;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.userId);
                    dest.writeString(this.nickName);
                    dest.writeString(this.headIcon);
                    dest.writeString(this.sex);
                    dest.writeString(this.content);
                    dest.writeInt(this.msgCount);
                }

                public ItemsBean() {
                }

                protected ItemsBean(Parcel in) {
                    this.userId = in.readInt();
                    this.nickName = in.readString();
                    this.headIcon = in.readString();
                    this.sex = in.readString();
                    this.content = in.readString();
                    this.msgCount = in.readInt();
                }

                public static final Parcelable.Creator<ItemsBean> CREATOR = new Parcelable.Creator<ItemsBean>() {
                    @Override
                    public ItemsBean createFromParcel(Parcel source) {
                        return new ItemsBean(source);
                    }

                    @Override
                    public ItemsBean[] newArray(int size) {
                        return new ItemsBean[size];
                    }
                };
            }
        }
    }
}
