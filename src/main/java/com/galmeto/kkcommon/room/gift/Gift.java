/*
 * Plain data holder for one gift: id, name, picture, price, time and status. Equality and hash use
 * the id, and the natural order is by time.
 */
package com.galmeto.kkcommon.room.gift;

/**
 * 
 * 礼物bean
 */
public class Gift implements Comparable<Object> {
    // 属性
    private int id;
    private String name;
    private String picture;// 私有变量picture

    private int price;
    private long time; // 时间戳标记
    private int status;

    public final String getPicture() {
        return picture;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setPicture(String picture) {
        this.picture = picture;
    }

    public final String getName() {
        return name;
    }

    public final void setPrice(int price) {
        this.price = price;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getId() {
        return id;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int compareTo(Object another) { // 比较方法
        // Orders by time, ascending. Equal times give 0. A
        // non-Gift argument throws ClassCastException.
        if (((Gift) another).time > time) {
            return -1;
        } else if (((Gift) another).time < time) {
            return 1;
        } else {
            return 0;
        }
    }
    
    public final long getTime() {
        return time;
    }

    public final int getPrice() {
        return this.price;
    }

    /**
     * Classes are matched by simple name only, so objects of different classes are equal only if
     * their simple names coincide and their ids match. Because hashCode is the id, equal objects
     * always share a hash.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass().getSimpleName().equals(getClass().getSimpleName()) && ((Gift) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public final int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "Gift[id=" + id + ",name=" + name + "]";
    }

}
