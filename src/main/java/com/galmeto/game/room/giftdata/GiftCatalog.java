/*
 * Holds a LevelInfo list, an Integer-to-Integer count map, a KeyValue ranking list and a total.
 * Setters copy the given contents into the catalog's own collections, replacing what was there, so
 * a null argument throws from addAll or putAll. Getters return the live collections. clearAll
 * empties all three collections but leaves total unchanged.
 */
package com.galmeto.game.room.giftdata;

import com.galmeto.kkcommon.model.LevelInfo;
import com.galmeto.kkcommon.model.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class GiftCatalog {
    private List<LevelInfo> gifts = new ArrayList<LevelInfo>();

    private HashMap<Integer, Integer> giftCounts = new HashMap<Integer, Integer>();

    private List<KeyValue> rankings = new ArrayList<KeyValue>();

    private int total;

    public List<LevelInfo> getGifts() {
        return gifts;
    }
    public void setTotal(int total) {
        this.total = total;
    }
    public void setGiftCounts(HashMap<Integer, Integer> giftCounts) {
        this.giftCounts.clear();
        this.giftCounts.putAll(giftCounts);
    }
    public void setGifts(List<LevelInfo> gifts) {
        this.gifts.clear();
        this.gifts.addAll(gifts);
    }
    public int getTotal() {
        return total;
    }
    public void setRankings(List<KeyValue> rankings) {
        this.rankings.clear();
        this.rankings.addAll(rankings);
    }
    public HashMap<Integer, Integer> getGiftCounts() {
        return giftCounts;
    }
    public List<KeyValue> getRankings() {
        return rankings;
    }

    public void clearAll() {
        rankings.clear();
        gifts.clear();
        giftCounts.clear();
    }

}
