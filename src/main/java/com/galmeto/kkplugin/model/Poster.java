/*
 * Serializable poster record with an id, an image path and a check state; isAvailable treats it as
 * usable only when the path is non-empty and the id is positive.
 */
package com.galmeto.kkplugin.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 海报信息
 */
public final class Poster implements Serializable {

    private int picId;
    private String picPath;    //图片的地址
    private int checkState;

    public Poster() {
    }

    /**
     * Copies all three fields; passing a null poster throws NullPointerException.
     */
    public Poster(Poster poster) {
        picId = poster.picId;
        checkState = poster.checkState;
        picPath = poster.picPath;
    }

    public final void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public final void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    /**
     * For example, picId 0 with a path gives false, and so does picId 5 with an empty or null
     * path.
     */
    public final boolean isAvailable() {
        return !TextUtils.isEmpty(picPath) && picId > 0;
    }

    public final String getPicPath() {
        return picPath;
    }

    public final void setPicId(int picId) {
        this.picId = picId;
    }

    @Override
    public final String toString() {
        return "Poster{" +
                "picId=" + picId +
                ", checkState=" + checkState +
                ", picPath='" + picPath + '\'' +
                '}';
    }
}
