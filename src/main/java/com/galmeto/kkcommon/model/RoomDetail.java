/*
 * Room information layered on the profile type: index, a gift list, name, title, notice, subtitle,
 * banner, poster and screen type. The inherited city accessors are redirected to the notice field,
 * and copies come from the profile's copyProfile.
 */
package com.galmeto.kkcommon.model;

import com.galmeto.kkcommon.room.gift.Gift;

import java.util.ArrayList;

public final class RoomDetail extends UserProfile implements Cloneable {
    public final void setIndex(int index) {
        this.index = index;
    }

    /**
     * Stores the given list itself, not a copy; getMembers returns that same list.
     */
    public final synchronized void setMembers(ArrayList<Gift> members) {
        this.members = members;
    }

    public final ArrayList<Gift> getMembers() {
        return members;
    }

    public final synchronized void setName(String name) {
        this.name = name;
    }

    public final synchronized void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Gives the same result as copy.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        return copy();

    }

    public final int getIndex() {
        return index;
    }

    /**
     * Reads the notice field, so a room's "city" is its notice; setCity writes that same field.
     */
    @Override
    public final String getCity() {
        return notice;
    }

    @Override
    public final synchronized void setCity(String city) {
        this.notice = city;
    }

    /**
     * Casts whatever copyProfile returns to RoomDetail.
     */
    public final RoomDetail copy() {
        return (RoomDetail) this.copyProfile();
    }

    private int index;
    private ArrayList<Gift> members;
    private String name;
    private String title;
    private String notice;
    private String livePoster;
    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    private String subtitle;
    public final void setBanner(String banner) {
        this.banner = banner;
    }

    public final String getBanner() {
        return banner;
    }

    private String banner;
    public final void setLivePoster(String livePoster) {
        this.livePoster = livePoster;
    }

    public final String getLivePoster() {
        return livePoster;
    }

    /**
     * The screen type of the room that showed this info (BaseKKRoom stamps it).
     */
    private int screenType;

    public final void setScreenType(int screenType) {
        this.screenType = screenType;
    }
}
