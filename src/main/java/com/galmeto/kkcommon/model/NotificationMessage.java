package com.galmeto.kkcommon.model;

/**
 * A BaseRecord that adds one string, activityUrl, stored as given.
 */
public final class NotificationMessage extends BaseRecord {

    public NotificationMessage() {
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
