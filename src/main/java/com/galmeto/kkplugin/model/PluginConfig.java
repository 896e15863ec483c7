package com.galmeto.kkplugin.model;

/**
 * Setter-only holder for one plugin config entry. Fields keep Java defaults (0 or null) until set,
 * and nothing here checks ranges.
 */
public final class PluginConfig {

    private int code;
    private int index;
    private String title;
    private String url;
    private String description;
    private int size;
    private int version;
    private long timestamp;
    private int channel;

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
}
