package com.evbevio.repo.bean;

import java.util.List;

public class AboutWithMyListInfo {
    private AboutWithNewInfo ongoingAboutWithVO;
    private List<AboutWithNewInfo> historyAboutWithVO;

    public AboutWithNewInfo getOngoingAboutWithVO() {
        return ongoingAboutWithVO;
    }

    public void setOngoingAboutWithVO(AboutWithNewInfo ongoingAboutWithVO) {
        this.ongoingAboutWithVO = ongoingAboutWithVO;
    }

    public List<AboutWithNewInfo> getHistoryAboutWithVO() {
        return historyAboutWithVO;
    }

    public void setHistoryAboutWithVO(List<AboutWithNewInfo> historyAboutWithVO) {
        this.historyAboutWithVO = historyAboutWithVO;
    }
}
