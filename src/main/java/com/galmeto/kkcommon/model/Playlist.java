/*
 * Extends UserProfile with a list of Photo tracks, a set of long timestamps and counters, and the
 * room and live state that a name card shows. The nickname and gender accessors are overridden to
 * read and write this class's title and mode fields, so calls through a UserProfile reference land
 * there. Copying goes through the superclass's copyProfile. Resetting clears the tracks after the
 * superclass reset has run.
 */
package com.galmeto.kkcommon.model;

import java.util.ArrayList;

public final class Playlist extends UserProfile implements Cloneable {

    @Override
    public final UserProfile copyProfile() {
        // copyProfile, copyPlaylist and clone all end in super.copyProfile, and the result is cast
        // to Playlist. The cast holds only if that call returns an object of this instance's
        // class.
        return copyPlaylist();
    }

    public final Playlist copyPlaylist() {
        return (Playlist) super.copyProfile();
    }

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final void setAddedAt(long addedAt) {
        this.addedAt = addedAt;
    }

    public final void removeTrack(Photo photo) {
        // Removal uses Photo.equals, so the first track with the same non-null photoUrl is
        // removed, whatever its title or id. A photo whose photoUrl is null removes nothing.
        tracks.remove(photo);
    }

    public final void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    @Override
    public final void setNickName(String nickName) {
        this.title = nickName;
    }

    public final long getAddedAt() {
        return addedAt;
    }

    @Override
    public final void setGender(int gender) {
        this.mode = gender;
    }

    public final void setTracks(ArrayList<Photo> tracks) {
        // Copies the elements into the list this object already owns instead of keeping the
        // caller's list, so later changes to the argument do not show here. A null argument just
        // empties the list.
        if (this.tracks != null) {
            this.tracks.clear();
        }

        if (tracks != null) {
            this.tracks.addAll(tracks);
        }
    }

    public final void setModifiedAt(long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    /**
     * Returns copyPlaylist's result, so clone takes the same path as copyProfile and never reaches
     * Object.clone.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        return copyPlaylist();
    }

    public final void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public final void setPosition(long position) {
        this.position = position;
    }

    public final int getSortOrder() {
        return this.sortOrder;
    }

    public final void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public final long getModifiedAt() {
        return this.modifiedAt;
    }

    @Override
    public final void onReset() {
        // Only the tracks are cleared here. The timestamps, counters and room fields of this class
        // keep their values after a reset.
        super.onReset();
        if (this.tracks != null) {
            this.tracks.clear();
        }
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public final String getNickName() {
        return title;
    }

    @Override
    public final int getGender() {
        return mode;
    }

    /**
     * Returns the owned list itself, not a copy, so a caller that changes it changes this
     * playlist.
     */
    public final ArrayList<Photo> getTracks() {
        return tracks;
    }

    public final long getPlayCount() {
        return playCount;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final long getPosition() {
        return this.position;
    }

    public final long getCreatedAt() {
        return this.createdAt;
    }

    public final void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public final long getUpdatedAt() {
        return this.updatedAt;
    }

    public final void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public final long getSyncedAt() {
        return this.syncedAt;
    }

    public final void setSyncedAt(long syncedAt) {
        this.syncedAt = syncedAt;
    }

    public final int getTrackCount() {
        return this.trackCount;
    }

    /**
     * Assigned only here and never reassigned, so the list is never null, and the null checks in
     * setTracks and onReset always pass.
     */
    private ArrayList<Photo> tracks = new ArrayList<>();
    private String title;
    private int mode;
    private long addedAt;
    private long duration;
    private long position;
    private long playCount;
    private long createdAt;
    private long updatedAt;
    private long modifiedAt;
    private long expiresAt;
    private long syncedAt;
    private int trackCount;
    private int sortOrder;

    // The card's room and broadcast state, as the name card reads it.
    private long roomId;
    private int roomMode;
    private int liveType;
    private long liveStartTime;
    private long lastLiveTime;
    private int streamType;
    /**
     * distance is a string that starts as "0" rather than null.
     */
    private String distance = "0";
    private String photoUrl;

    public final long getRoomId() {
        return roomId;
    }

    public final void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * roomSource is not declared in this class, so it is an inherited field; this class has no
     * setter for it.
     */
    public final int getRoomSource() {
        return roomSource;
    }

    public final int getRoomMode() {
        return roomMode;
    }

    public final void setRoomMode(int roomMode) {
        this.roomMode = roomMode;
    }

    public final int getLiveType() {
        return liveType;
    }

    public final void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public final long getLiveStartTime() {
        return liveStartTime;
    }

    public final void setLiveStartTime(long liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public final long getLastLiveTime() {
        return lastLiveTime;
    }

    public final void setLastLiveTime(long lastLiveTime) {
        this.lastLiveTime = lastLiveTime;
    }

    public final int getStreamType() {
        return streamType;
    }

    public final void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public final String getDistance() {
        return distance;
    }

    public final void setDistance(String distance) {
        this.distance = distance;
    }

    public final String getPhotoUrl() {
        return photoUrl;
    }

    public final void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
