/*
 * Serializable wrapper around a list of CloudAlbumDB items. The list starts empty, but setData can
 * replace it with any list, including null.
 */
package com.evbevio.cyrivel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageVideoShare implements Serializable{

    ArrayList<CloudAlbumDB> data = new ArrayList<>();

    public ArrayList<CloudAlbumDB> getData() {
        return data;
    }

    public void setData(ArrayList<CloudAlbumDB> data) {
        this.data = data;
    }

}
