/*
 * Serializable record describing one song: title and subtitle, artist, album and genre text; file
 * path, type, size and encoding; track, disc and year numbers; bitrate and duration; cover and
 * lyrics addresses; and four long timestamps. Every setter stores its argument unchanged and every
 * getter returns the field, with no validation and no value derived from another.
 */
package com.galmeto.kkcommon.model;

import java.io.Serializable;

public final class SongInfo implements Serializable {

    public final String getName() {
        return name;
    }

    public final void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public final void setPlayedAt(long playedAt) {
        this.playedAt = playedAt;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public final void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getSource() {
        return source;
    }

    public final void setYear(int year) {
        this.year = year;
    }

    public final void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final long getUpdatedAt() {
        return updatedAt;
    }

    public final void setDiscNumber(int discNumber) {
        this.discNumber = discNumber;
    }

    public final void setAddedAt(long addedAt) {
        this.addedAt = addedAt;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final long getDurationMs() {
        return durationMs;
    }

    public final void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public final void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public final String getArtist() {
        return artist;
    }

    public final void setArtist(String artist) {
        this.artist = artist;
    }

    public final long getFileSize() {
        return fileSize;
    }

    public final void setAlbum(String album) {
        this.album = album;
    }

    public final String getAlbum() {
        return album;
    }

    public final String getGenre() {
        return genre;
    }

    public final void setGenre(String genre) {
        this.genre = genre;
    }

    public final String getCoverUrl() {
        return coverUrl;
    }

    public final void setLyricsUrl(String lyricsUrl) {
        this.lyricsUrl = lyricsUrl;
    }

    public final int getYear() {
        return year;
    }

    public final void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public final int getDiscNumber() {
        return discNumber;
    }

    /**
     * name and subtitle are separate strings, and getName never falls back to subtitle.
     */
    private String name;
    private String subtitle;
    private String source;
    /**
     * updatedAt, createdAt, addedAt and playedAt are independent longs. Setting one does not touch
     * the others, and no order among them is enforced.
     */
    private long updatedAt;
    private long createdAt;
    private long addedAt;
    private long playedAt;
    private String filePath;
    private String mimeType;
    private String artist;
    private String album;
    private String encoding;
    /**
     * year, trackNumber and discNumber start at 0 and are not checked against each other or
     * against any range.
     */
    private int bitrate;
    private int year;
    private int trackNumber;
    private int discNumber;
    /**
     * fileSize and durationMs are stored as given; durationMs is not computed from fileSize and
     * bitrate.
     */
    private long fileSize;
    private long durationMs;
    private String coverUrl;
    private String lyricsUrl;
    private String genre;

}
