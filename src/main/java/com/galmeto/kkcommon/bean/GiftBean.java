/*
 * Serializable public-field record of one gift: its id, name, price, level, sort position, icon
 * address and a count.
 */
package com.galmeto.kkcommon.bean;

import java.io.Serializable;

public final class GiftBean implements Serializable {
    public int id;
    public String name;
    public int price;
    public int level;
    public int sort;
    public String iconUrl;

    public int count;
}
