/*
 * Serializable public-field record of one listed item: title texts, price, count, image address
 * and link address.
 */
package com.galmeto.kkcommon.bean;

import java.io.Serializable;

public final class ItemBean implements Serializable {
    public int id;
    public String title;
    public String subtitle;
    public int price;
    public int count;
    public String imageUrl;
    public String linkUrl;
}
