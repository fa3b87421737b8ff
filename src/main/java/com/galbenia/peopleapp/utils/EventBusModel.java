package com.galbenia.peopleapp.utils;

/**
 * The event the feedback forms subscribe to on EventBus: which view it concerns.
 */
public class EventBusModel {

    private int viewType;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
