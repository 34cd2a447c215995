/*
 * Tags an album list entry with one of eight view types, 0 through 7, held in the type field.
 */
package com.evbevio.cyrivel.model;

public class BaseAlbumItem {

    public static final int TYPE_PAGE_FIRST = 0;
    public static final int TYPE_IMG_1 = 1;
    public static final int TYPE_IMG_2 = 2;
    public static final int TYPE_IMG_3 = 3;
    public static final int TYPE_IMG_4 = 4;
    public static final int TYPE_IMG_5 = 5;
    public static final int TYPE_ALBUM_END = 6;
    public static final int TYPE_COMMENT = 7;

    private int type;

    /**
     * With no argument, type stays 0, which equals TYPE_PAGE_FIRST.
     */
    public BaseAlbumItem() {
    }

    public BaseAlbumItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Accepts any int; it is not checked against the constants.
     */
    public void setType(int type) {
        this.type = type;
    }

}
