/*
 * Each setter stores its argument unchanged, so a later call overwrites the earlier value and
 * strings are kept by reference.
 */
package com.galmeto.kkplugin.model;

/**
 * Setter-only holder for one plugin config entry, or one identity of a user (UserInfoParser).
 * Fields keep Java defaults (0 or null) until set, and nothing here checks ranges.
 */
public final class PluginConfig {

    private int code;
    private int index;
    private String title;
    private String url;
    private String description;
    private int size;
    private int version;
    /**
     * timestamp is the only long field; every other numeric field is an int.
     */
    private long timestamp;
    private int channel;
    private int identity;
    private String portrait;
    private int carId;
    private String carName;
    private int carLastDay;
    private int showMoney;
    private int propId;
    private int propLastDay;

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setChannel(int channel) {
        this.channel = channel;
    }

    public final void setVersion(int version) {
        this.version = version;
    }
    /**
     * No setter validates or derives another field, so the order of setter calls does not matter.
     */
    public final void setIdentity(int identity) {
        this.identity = identity;
    }

    public final void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public final void setCarId(int carId) {
        this.carId = carId;
    }

    public final void setCarName(String carName) {
        this.carName = carName;
    }

    public final void setCarLastDay(int carLastDay) {
        this.carLastDay = carLastDay;
    }

    public final void setShowMoney(int showMoney) {
        this.showMoney = showMoney;
    }

    public final void setPropId(int propId) {
        this.propId = propId;
    }

    public final void setPropLastDay(int propLastDay) {
        this.propLastDay = propLastDay;
    }
}
