package com.evbevio.cyrivel.model;

import java.io.Serializable;
import java.util.List;

public class DynamicImgCountVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<ItemsBean> items;
    private int usreId;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public int getUsreId() {
        return usreId;
    }

    public void setUsreId(int usreId) {
        this.usreId = usreId;
    }

    public static class ItemsBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String url;
        private int count;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
