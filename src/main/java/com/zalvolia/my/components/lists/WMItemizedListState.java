package com.zalvolia.my.components.lists;

/**
 * Scroll position of an itemized list, kept as JSON in the per-session settings: the first
 * visible row, its pixel offset from the list top, and the adapter it belongs to.
 */
public class WMItemizedListState {
    private int index;
    private int top;
    private String adapterId;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setAdapterId(String adapterId) {
        this.adapterId = adapterId;
    }
}
