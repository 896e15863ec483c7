/*
 * Serializable photo record with thumbnail and full addresses, a title and an id. Two photos count
 * as equal when they share a non-null photoUrl.
 */
package com.galmeto.kkcommon.model;

import java.io.Serializable;

public final class Photo implements Serializable {

    private String thumbUrl;
    private String photoUrl;
    private String title;
    private int photoId;

    public Photo() {
        super();
    }

    /**
     * A null source leaves every field at its default instead of throwing.
     */
    public Photo(Photo photo) {
        if (photo != null) {
            this.thumbUrl = photo.thumbUrl;
            this.photoUrl = photo.photoUrl;
            this.title = photo.title;
            this.photoId = photo.photoId;
        }
    }

    public final String getThumbUrl() {
        return thumbUrl;
    }

    public final void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public final void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public final String getPhotoUrl() {
        return photoUrl;
    }

    public final void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public final int getPhotoId() {
        return photoId;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public final boolean equals(Object object) {
        // Only photoUrl decides equality: title, thumbnail and id are ignored. A photo whose
        // photoUrl is null equals nothing, not even itself.
        if (object instanceof Photo) {
            Photo photo = (Photo) object;
            if (photo.photoUrl != null && photo.photoUrl.equals(this.photoUrl)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String toString() {
        // title is not part of the text.
        String s = "[";
        s += "thumbUrl=" + thumbUrl;
        s += ",photoUrl=" + photoUrl;
        s += ",photoId=" + photoId;
        s += "]";
        return s;
    }

}
