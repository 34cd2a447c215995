package com.evbevio.cyrivel.model;

public class TripForTravelPageVO {
    private String totalTripCount;
    private String totalMileage;
    private String totalAlbumCount;
    private int totalTravelCount;
    private int totalPhotoGraphicCount;
    private TripForTravelPageInfoVOBean tripForTravelPageInfoVO;
    private int show;
    private GetRecommendTripEntity tripRecommendVO;

    public String getTotalTripCount() {
        return totalTripCount;
    }

    public void setTotalTripCount(String totalTripCount) {
        this.totalTripCount = totalTripCount;
    }

    public String getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(String totalMileage) {
        this.totalMileage = totalMileage;
    }

    public String getTotalAlbumCount() {
        return totalAlbumCount;
    }

    public void setTotalAlbumCount(String totalAlbumCount) {
        this.totalAlbumCount = totalAlbumCount;
    }

    public int getTotalTravelCount() {
        return totalTravelCount;
    }

    public void setTotalTravelCount(int totalTravelCount) {
        this.totalTravelCount = totalTravelCount;
    }

    public int getTotalPhotoGraphicCount() {
        return totalPhotoGraphicCount;
    }

    public void setTotalPhotoGraphicCount(int totalPhotoGraphicCount) {
        this.totalPhotoGraphicCount = totalPhotoGraphicCount;
    }

    public TripForTravelPageInfoVOBean getTripForTravelPageInfoVO() {
        return tripForTravelPageInfoVO;
    }

    public void setTripForTravelPageInfoVO(TripForTravelPageInfoVOBean tripForTravelPageInfoVO) {
        this.tripForTravelPageInfoVO = tripForTravelPageInfoVO;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public GetRecommendTripEntity getTripRecommendVO() {
        return tripRecommendVO;
    }

    public void setTripRecommendVO(GetRecommendTripEntity tripRecommendVO) {
        this.tripRecommendVO = tripRecommendVO;
    }

    public static class TripForTravelPageInfoVOBean {
        private String image;
        private String title;
        private int id;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
