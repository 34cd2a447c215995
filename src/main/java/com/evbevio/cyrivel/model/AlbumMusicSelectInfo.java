package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class AlbumMusicSelectInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String musicName;
    private String musicPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }
}
