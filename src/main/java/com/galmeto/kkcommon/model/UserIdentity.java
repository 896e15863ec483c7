/*
 * Serializable holder for a user's identity value, shown money, portrait and title, plus the id,
 * name and remaining days of a car and of a prop, all written through setters.
 */
package com.galmeto.kkcommon.model;

import java.io.Serializable;

public final class UserIdentity implements Serializable {

    public final void setIdentity(int identity) {
        this.identity = identity;
    }

    public final void setShowMoney(long showMoney) {
        this.showMoney = showMoney;
    }

    public final void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    /**
     * carLastDay is only stored; nothing here increments it.
     */
    public final void setCarLastDay(int carLastDay) {
        this.carLastDay = carLastDay;
    }

    public final void setCarName(String carName) {
        this.carName = carName;
    }

    public final void setCarId(int carId) {
        this.carId = carId;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setPropId(int propId) {
        this.propId = propId;
    }

    /**
     * propLastDay, like carLastDay, is stored as given; this class never counts it down.
     */
    public final void setPropLastDay(int propLastDay) {
        this.propLastDay = propLastDay;
    }

    private int identity;
    private int carLastDay;
    /**
     * showMoney is a long while the day counts and ids are ints.
     */
    private long showMoney;
    private String portrait;
    private String carName;
    private int carId;
    private String title;
    private int propId;
    private int propLastDay;

}
