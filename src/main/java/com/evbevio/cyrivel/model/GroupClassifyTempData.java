/*
 * Plain holder for one list's paging and scroll state: the cached items, scroll position and
 * offset, whether more pages remain and the footer state. Nothing in it is persisted or parcelled.
 */
package com.evbevio.cyrivel.model;

import java.util.List;

public class GroupClassifyTempData {

    private int footState; //0.正常无数据 1.加载中 2.无更多
    private int postition;
    private int lastOffSet;
    private boolean isHasMoreData;
    /**
     * Kept by reference: the setter stores the caller's list itself, not a copy.
     */
    private List<FightGroupsListVO> cacheList;

    public int getPostition() {
        return postition;
    }

    public void setPostition(int postition) {
        this.postition = postition;
    }

    public int getLastOffSet() {
        return lastOffSet;
    }

    public void setLastOffSet(int lastOffSet) {
        this.lastOffSet = lastOffSet;
    }

    public List<FightGroupsListVO> getCacheList() {
        return cacheList;
    }

    public void setCacheList(List<FightGroupsListVO> cacheList) {
        this.cacheList = cacheList;
    }

    public int getFootState() {
        return footState;
    }

    public void setFootState(int footState) {
        this.footState = footState;
    }

    public boolean isHasMoreData() {
        return isHasMoreData;
    }

    /**
     * The setter name drops the is prefix to pair with isHasMoreData.
     */
    public void setHasMoreData(boolean hasMoreData) {
        isHasMoreData = hasMoreData;
    }
}
