/*
 * Records one gift in a room: its time, name, icon, count, type, gift id and price. Getters exist
 * for count, type, name, icon and time; giftId and price can only be set.
 */
package com.galmeto.meshow.room.model;

public final class RoomGiftItem {
    
    /**
     * The field is named time, but setTimestamp and getTimestamp reach it; the value is stored and
     * returned unchanged.
     */
    private long time;
    private String name;
    private String icon;
    private int count;
    private int type;
    /**
     * giftId and price are long, while count and type are int.
     */
    private long giftId;
    private long price;
    
    
    public final int getCount() {
        return this.count;
    }
    
    
    public final void setCount(final int count) {
        this.count = count;
    }
    
    
    public final void setGiftId(final long giftId) {
        this.giftId = giftId;
    }
    
    
    public final void setName(final String name) {
        this.name = name;
    }
    
    
    public final int getType() {
        return this.type;
    }
    
    
    public final void setType(final int type) {
        this.type = type;
    }
    
    
    public final void setPrice(final long price) {
        this.price = price;
    }
    
    
    public final void setIcon(final String icon) {
        this.icon = icon;
    }
    
    
    public final String getName() {
        return this.name;
    }
    
    
    public final void setTimestamp(final long time) {
        this.time = time;
    }
    
    
    public final String getIcon() {
        return this.icon;
    }
    

    public final long getTimestamp() {
        return this.time;
    }
    
};
