/*
 * A named, id-keyed category with a mutable list of Gift entries, compared and ordered by id.
 * updateGift and hasAvailableGift only act on StockGift entries, by their count.
 */
package com.galmeto.kkcommon.room.gift;

import java.util.ArrayList;

/**
 * 礼物种类
 */
public final class GiftCategory implements Comparable<Object> {

    // 属性
    protected int id;
    protected String name;
    protected ArrayList<Gift> gifts = new ArrayList<Gift>();

    // 构造方法
    public GiftCategory() {
        gifts = new ArrayList<Gift>();
    }

    @Override
    public int compareTo(Object another) { // 比较方法
        // Orders by id, ascending. Equal ids give 0.
        if (((GiftCategory) another).id > id) {
            return -1;
        } else if (((GiftCategory) another).id < id) {
            return 1;
        } else {
            return 0;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Scans from the end, so with duplicate ids the last entry is the one used. The loop stops at
     * the first id match even if it is not a StockGift. A count of 0 or less removes the entry;
     * otherwise the count is set and the picture is replaced only when url is non-null.
     */
    public void updateGift(int id, long count, String url) {

        for (int i = gifts.size() - 1; i >= 0; i--) {
            Gift g = gifts.get(i);
            if (g.getId() == id) {
                if (g instanceof StockGift) {
                    if (count <= 0)
                        gifts.remove(i);
                    else {
                        ((StockGift) g).setCount(count);
                        if (url != null)
                            g.setPicture(url);
                    }
                }
                break;
            }
        }

    }

    public void addGift(Gift gift) {
        gifts.add(gift);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Copies elements into the existing list, so later changes to the argument list do not show
     * here.
     */
    public void setGifts(ArrayList<Gift> gifts) {
        this.gifts.clear();
        this.gifts.addAll(gifts);
    }

    public String getName() {
        return name;
    }

    /**
     * 是否有某个数量大于0的库存礼物
     */
    public boolean hasAvailableGift(int id) {
        boolean result = false;
        for (int i = 0; i < gifts.size(); i++) {
            Gift g = gifts.get(i);
            if (g instanceof StockGift && ((StockGift) g).getId() == id) {
                result = ((StockGift) g).getCount() > 0;
                break;

            }
        }

        return result;
    }

    /**
     * Returns the live list, so callers' changes alter this category.
     */
    public ArrayList<Gift> getGifts() {
        return gifts;
    }

    public void clearGifts() {
        gifts.clear();
    }

    /**
     * Leaves gifts null, so after release the methods that touch the list throw
     * NullPointerException and the category must not be used again.
     */
    public void release() {
        name = null;
        if (gifts != null) {
            gifts.clear();
        }
        gifts = null;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts; the name and gifts are ignored.
        return o instanceof GiftCategory && ((GiftCategory) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "GiftCategory[id=" + id + ",categoryName=" + name + ",giftSize=" + gifts.size() + "]";
    }
}
