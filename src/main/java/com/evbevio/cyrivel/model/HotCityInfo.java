/*
 * Hot-city card data passed between Android components as a Parcelable, holding a nested
 * ImageCollectionBean list that is itself Parcelable. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order. That order puts temperature before weather,
 * unlike the field declarations, so a new field has to be added at the same point in both methods.
 */
package com.evbevio.cyrivel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HotCityInfo implements Parcelable {

    private String postCode;
    private String areaName;
    private String pyAreaName;
    private int heatCount;
    private String weather;
    private String peopleDesc;
    private String code;
    private String img;
    private String temperature;

    /**
     * Public as well as exposed through accessors, so callers may read or replace it directly.
     */
    public List<ImageCollectionBean> imageCollection;

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getPyAreaName() {
        return pyAreaName;
    }

    public void setPyAreaName(String pyAreaName) {
        this.pyAreaName = pyAreaName;
    }

    public int getHeatCount() {
        return heatCount;
    }

    public void setHeatCount(int heatCount) {
        this.heatCount = heatCount;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getPeopleDesc() {
        return peopleDesc;
    }

    public void setPeopleDesc(String peopleDesc) {
        this.peopleDesc = peopleDesc;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<ImageCollectionBean> getImageCollection() {
        return imageCollection;
    }

    public void setImageCollection(List<ImageCollectionBean> imageCollection) {
        this.imageCollection = imageCollection;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format; the Parcel constructor reads it back step by step.
        dest.writeString(this.postCode);
        dest.writeString(this.areaName);
        dest.writeString(this.pyAreaName);
        dest.writeInt(this.heatCount);
        dest.writeString(this.temperature);
        dest.writeString(this.weather);
        dest.writeString(this.peopleDesc);
        dest.writeString(this.code);
        dest.writeString(this.img);
        // The reader has to supply ImageCollectionBean's class loader to rebuild these beans.
        dest.writeList(this.imageCollection);
    }

    public HotCityInfo() {
    }

    protected HotCityInfo(Parcel in) {
        this.postCode = in.readString();
        this.areaName = in.readString();
        this.pyAreaName = in.readString();
        this.heatCount = in.readInt();
        this.temperature = in.readString();
        this.weather = in.readString();
        this.peopleDesc = in.readString();
        this.code = in.readString();
        this.img = in.readString();
        // A fresh ArrayList is always created before reading, so this field is non-null after
        // unparceling whatever the sender held.
        this.imageCollection = new ArrayList<ImageCollectionBean>();
        in.readList(this.imageCollection, ImageCollectionBean.class.getClassLoader());
    }

    /**
     * Android finds this factory by its name CREATOR to rebuild instances and arrays.
     */
    public static final Creator<HotCityInfo> CREATOR = new Creator<HotCityInfo>() {
        @Override
        public HotCityInfo createFromParcel(Parcel source) {
            return new HotCityInfo(source);
        }

        @Override
        public HotCityInfo[] newArray(int size) {
            return new HotCityInfo[size];
        }
    };

    /**
     * One image entry of a hot city: an int type plus a string, parcelled int first, then string.
     */
    public static class ImageCollectionBean implements Parcelable {
        private int type;
        private String imageCollection;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getImageCollection() {
            return imageCollection;
        }

        public void setImageCollection(String imageCollection) {
            this.imageCollection = imageCollection;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.type);
            dest.writeString(this.imageCollection);
        }

        public ImageCollectionBean() {
        }

        /**
         * Reads in the same order writeToParcel writes: type, then the string.
         */
        protected ImageCollectionBean(Parcel in) {
            this.type = in.readInt();
            this.imageCollection = in.readString();
        }

        /**
         * CREATOR for the nested bean, playing the same role as the outer one.
         */
        public static final Parcelable.Creator<ImageCollectionBean> CREATOR = new Parcelable.Creator<ImageCollectionBean>() {
            @Override
            public ImageCollectionBean createFromParcel(Parcel source) {
                return new ImageCollectionBean(source);
            }

            @Override
            public ImageCollectionBean[] newArray(int size) {
                return new ImageCollectionBean[size];
            }
        };
    }
}
