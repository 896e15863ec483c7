package com.galmeto.kkcommon.model;

/**
 * A BaseRecord that adds one string, activityUrl, stored as given.
 */
public final class AnnouncementMessage extends BaseRecord {

    public AnnouncementMessage() {
        super();
    }

    public final void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public final String getActivityUrl() {
        return activityUrl;
    }

    private String activityUrl;
}
