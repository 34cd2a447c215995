package com.evbevio.cyrivel.model;

public class AlbumImageHeaderItem extends BaseAlbumItem {
    private String subTitle;
    private int imageCount;
    private String image;
    private int readCount;
    private boolean showReadCout;
    private String description;
    private String title;

    public AlbumImageHeaderItem(String title, String subTitle, String image) {
        super(TYPE_PAGE_FIRST);
        this.title = title;
        this.subTitle = subTitle;
        this.image = image;
    }

    public AlbumImageHeaderItem(String title, String subTitle, String image, String description) {
        this(title, subTitle, image);
        this.description = description;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public boolean isShowReadCout() {
        return showReadCout;
    }

    public void setShowReadCout(boolean showReadCout) {
        this.showReadCout = showReadCout;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
