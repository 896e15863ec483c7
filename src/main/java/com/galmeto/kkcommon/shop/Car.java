package com.galmeto.kkcommon.shop;

/**
 * A car (mount) of the shop: a user's own car from the car list, or the car a room member rides
 * in with.
 */
public class Car {
    /** Id of the user's car. */
    public int ucId;
    /** Id of the car in the shop. */
    public int carId;
    public String name;
    /** Picture shown when the member enters the room. */
    public String carPhotoUrl;
    /** Small picture of the car list. */
    public String icon;
    public String photo;
    /** Time left before the car expires; 0 means expired. */
    public long leftTime;
    public long nowPrice;
    public long origPrice;
}
