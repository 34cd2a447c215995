package com.evbevio.cyrivel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class IndustryJobInfo {
    private String name;
    private ArrayList<JobInfo> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<JobInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<JobInfo> items) {
        this.items = items;
    }

    public static class JobInfo implements Parcelable {
        private String name;
        private int id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeInt(this.id);
        }

        public JobInfo() {
        }

        protected JobInfo(Parcel in) {
            this.name = in.readString();
            this.id = in.readInt();
        }

        public static final Parcelable.Creator<JobInfo> CREATOR = new Parcelable.Creator<JobInfo>() {
            @Override
            public JobInfo createFromParcel(Parcel source) {
                return new JobInfo(source);
            }

            @Override
            public JobInfo[] newArray(int size) {
                return new JobInfo[size];
            }
        };
    }
}
