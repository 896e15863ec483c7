/*
 * Mutable holder for a path, name, timestamp and message in which only the name can be read back;
 * each setter overwrites its field without checks.
 */
package com.galmeto.kkplugin.model;

public final class PluginSession {

    private String path;
    private String name;
    private long timestamp;
    private String message;

    public final String getName() {
        return this.name;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setMessage(String message) {
        this.message = message;
    }
}
