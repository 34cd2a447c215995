package com.evbevio.cyrivel.model;

import java.util.List;

public class CollectionModel {
    private int resultCode;
    private List<ResultBean> result;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private boolean select;
        private String id;
        private String collectCreateTime;
        private int type;
        private ResultBean.PersonalDynamicBean personalDynamic;
        private int activityId;
        private ResultBean.ActivityBean activity;
        private SFCarInfoModel freeRide;
        private ResultBean.TravelBean travels;
        private ResultBean.PhotoGraphicBean photoGraphic;
        private ResultBean.TripBean myTrip;
        private ResultBean.CollectTripVo collectTripVo;

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCollectCreateTime() {
            return collectCreateTime;
        }

        public void setCollectCreateTime(String collectCreateTime) {
            this.collectCreateTime = collectCreateTime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public ResultBean.PersonalDynamicBean getPersonalDynamic() {
            return personalDynamic;
        }

        public void setPersonalDynamic(ResultBean.PersonalDynamicBean personalDynamic) {
            this.personalDynamic = personalDynamic;
        }

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public ResultBean.ActivityBean getActivity() {
            return activity;
        }

        public void setActivity(ResultBean.ActivityBean activity) {
            this.activity = activity;
        }

        public SFCarInfoModel getFreeRide() {
            return freeRide;
        }

        public void setFreeRide(SFCarInfoModel freeRide) {
            this.freeRide = freeRide;
        }

        public ResultBean.TravelBean getTravels() {
            return travels;
        }

        public void setTravels(ResultBean.TravelBean travels) {
            this.travels = travels;
        }

        public ResultBean.PhotoGraphicBean getPhotoGraphic() {
            return photoGraphic;
        }

        public void setPhotoGraphic(ResultBean.PhotoGraphicBean photoGraphic) {
            this.photoGraphic = photoGraphic;
        }

        public ResultBean.TripBean getMyTrip() {
            return myTrip;
        }

        public void setMyTrip(ResultBean.TripBean myTrip) {
            this.myTrip = myTrip;
        }

        public ResultBean.CollectTripVo getCollectTripVo() {
            return collectTripVo;
        }

        public void setCollectTripVo(ResultBean.CollectTripVo collectTripVo) {
            this.collectTripVo = collectTripVo;
        }

        public static class ActivityBean {
            private String delState;
            private String userId;
            private String nickName;
            private String headIcon;
            private String sex;
            private String imageCollection;
            private int celebrityMedal;
            private String topic;

            public String getDelState() {
                return delState;
            }

            public void setDelState(String delState) {
                this.delState = delState;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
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

            public String getImageCollection() {
                return imageCollection;
            }

            public void setImageCollection(String imageCollection) {
                this.imageCollection = imageCollection;
            }

            public int getCelebrityMedal() {
                return celebrityMedal;
            }

            public void setCelebrityMedal(int celebrityMedal) {
                this.celebrityMedal = celebrityMedal;
            }

            public String getTopic() {
                return topic;
            }

            public void setTopic(String topic) {
                this.topic = topic;
            }
        }

        public static class CollectTripVo {
            private int delState;
            private String userId;
            private String title;
            private String nickName;
            private String headIcon;
            private String image;
            private String sex;

            public int getDelState() {
                return delState;
            }

            public void setDelState(int delState) {
                this.delState = delState;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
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

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }
        }

        public static class PersonalDynamicBean {
            private String delState;
            private String userId;
            private String nickName;
            private String headIcon;
            private String imageCollection;
            private int celebrityMedal;
            private String sex;
            private String content;
            private int dynamicType;
            private String ext;

            public String getDelState() {
                return delState;
            }

            public void setDelState(String delState) {
                this.delState = delState;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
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

            public String getImageCollection() {
                return imageCollection;
            }

            public void setImageCollection(String imageCollection) {
                this.imageCollection = imageCollection;
            }

            public int getCelebrityMedal() {
                return celebrityMedal;
            }

            public void setCelebrityMedal(int celebrityMedal) {
                this.celebrityMedal = celebrityMedal;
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

            public int getDynamicType() {
                return dynamicType;
            }

            public void setDynamicType(int dynamicType) {
                this.dynamicType = dynamicType;
            }

            public String getExt() {
                return ext;
            }

            public void setExt(String ext) {
                this.ext = ext;
            }
        }

        public static class PhotoGraphicBean {
            private String state;
            private String userId;
            private String nickName;
            private String headIcon;
            private String images;
            private int celebrityMedal;
            private String sex;
            private String photoName;
            private String photoTime;

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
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

            public String getImages() {
                return images;
            }

            public void setImages(String images) {
                this.images = images;
            }

            public int getCelebrityMedal() {
                return celebrityMedal;
            }

            public void setCelebrityMedal(int celebrityMedal) {
                this.celebrityMedal = celebrityMedal;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getPhotoName() {
                return photoName;
            }

            public void setPhotoName(String photoName) {
                this.photoName = photoName;
            }

            public String getPhotoTime() {
                return photoTime;
            }

            public void setPhotoTime(String photoTime) {
                this.photoTime = photoTime;
            }
        }

        public static class TravelBean {
            private String delState;
            private String userId;
            private String nickName;
            private String headIcon;
            private String backimage;
            private int celebrityMedal;
            private String sex;
            private String title;

            public String getDelState() {
                return delState;
            }

            public void setDelState(String delState) {
                this.delState = delState;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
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

            public String getBackimage() {
                return backimage;
            }

            public void setBackimage(String backimage) {
                this.backimage = backimage;
            }

            public int getCelebrityMedal() {
                return celebrityMedal;
            }

            public void setCelebrityMedal(int celebrityMedal) {
                this.celebrityMedal = celebrityMedal;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        public static class TripBean {
            private String delState;
            private String userId;
            private String nickName;
            private String headIcon;
            private String img;
            private int celebrityMedal;
            private String sex;
            private String fromPlace;
            private List<TripCity> toPlaceList;
            private String beginDate;
            private String endDate;
            private int dayCount;
            private int tripGoal;

            public String getDelState() {
                return delState;
            }

            public void setDelState(String delState) {
                this.delState = delState;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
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

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public int getCelebrityMedal() {
                return celebrityMedal;
            }

            public void setCelebrityMedal(int celebrityMedal) {
                this.celebrityMedal = celebrityMedal;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getFromPlace() {
                return fromPlace;
            }

            public void setFromPlace(String fromPlace) {
                this.fromPlace = fromPlace;
            }

            public List<TripCity> getToPlaceList() {
                return toPlaceList;
            }

            public void setToPlaceList(List<TripCity> toPlaceList) {
                this.toPlaceList = toPlaceList;
            }

            public String getBeginDate() {
                return beginDate;
            }

            public void setBeginDate(String beginDate) {
                this.beginDate = beginDate;
            }

            public String getEndDate() {
                return endDate;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }

            public int getDayCount() {
                return dayCount;
            }

            public void setDayCount(int dayCount) {
                this.dayCount = dayCount;
            }

            public int getTripGoal() {
                return tripGoal;
            }

            public void setTripGoal(int tripGoal) {
                this.tripGoal = tripGoal;
            }
        }
    }
}
