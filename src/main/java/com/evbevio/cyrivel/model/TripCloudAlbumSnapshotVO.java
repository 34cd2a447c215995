package com.evbevio.cyrivel.model;

import java.util.ArrayList;

public class TripCloudAlbumSnapshotVO {
    private int count;
    private ArrayList<CloudAlbumListBean> cloudAlbumList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<CloudAlbumListBean> getCloudAlbumList() {
        return cloudAlbumList;
    }

    public void setCloudAlbumList(ArrayList<CloudAlbumListBean> cloudAlbumList) {
        this.cloudAlbumList = cloudAlbumList;
    }

    public static class CloudAlbumListBean {
        private String url;

        public CloudAlbumListBean() {
        }

        public CloudAlbumListBean(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
