package com.evbevio.cyrivel.activity.plus.choosephoto.util;

import java.util.List;

/**
 * A folder of pictures on the device: its path, its first picture and how many pictures it holds.
 * The entry for all pictures has no path of its own; its dir is its label and dirList names the
 * folders it covers.
 */
public class ImageFloder {
    private String dir;
    private String firstImagePath;
    private String name;
    private int count;
    private List<String> dirList;

    public String getDir() {
        return dir;
    }

    /**
     * Also sets the name: the last part of the path with its leading "/", e.g. "/Camera"; a dir
     * without "/" is its own name.
     */
    public void setDir(String dir) {
        this.dir = dir;
        int lastIndexOf = dir.lastIndexOf("/");
        this.name = lastIndexOf >= 0 ? dir.substring(lastIndexOf) : dir;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<String> getDirList() {
        return dirList;
    }

    public void setDirList(List<String> dirList) {
        this.dirList = dirList;
    }
}
