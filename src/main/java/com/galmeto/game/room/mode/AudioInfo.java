/*
 * Holds an audio clip's duration and name as plain mutable fields behind getters and setters; the
 * setters store values without checking or converting them.
 */
package com.galmeto.game.room.mode;

public class AudioInfo {
    private long duration;
    private String name;
    private static final String tag = AudioInfo.class.getSimpleName();
    
    public final long getDuration() {
        return duration;
    }
    
    public final void setDuration(long duration) {
        this.duration = duration;
    }
    
    public final void setName(String name) {
        this.name = name;
    }
    
    public final String getName() {
        return name;
    }
}
