package com.evbevio.cyrivel.model;

import java.util.List;

public class AlbumImageItem extends BaseAlbumItem {
    private List<AlbumImageItem> items;
    private String image;
    private boolean selected;

    public AlbumImageItem(int type) {
        super(type);
    }

    public AlbumImageItem(String image) {
        this.image = image;
    }

    public List<AlbumImageItem> getItems() {
        return items;
    }

    public void setItems(List<AlbumImageItem> items) {
        this.items = items;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
