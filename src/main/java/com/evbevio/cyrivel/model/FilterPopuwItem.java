package com.evbevio.cyrivel.model;

public class FilterPopuwItem {
    private boolean selected;
    private String filterName;

    public FilterPopuwItem(String filterName, boolean selected) {
        this.filterName = filterName;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }
}
