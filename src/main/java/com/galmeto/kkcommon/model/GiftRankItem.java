/*
 * Holds one row of a gift ranking: the user (id, name, portrait, rich level), the gift (id, name,
 * icon, level, worth, count), the row's ranking and needMore values, and room, screen and live
 * values. All setters store their argument unchanged. Nothing here computes a ranking or orders
 * rows, so ranking is whatever the caller assigns.
 */
package com.galmeto.kkcommon.model;

public final class GiftRankItem {

    public GiftRankItem() {
    }

    public final String getName() {
        return name;
    }

    public final void setRoomSource(int roomSource) {
        this.roomSource = roomSource;
    }

    /**
     * userId is the only long field; every other number here is an int.
     */
    public final void setUserId(long userId) {
        this.userId = userId;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * richLevel and actorLevel are separate levels, and neither is read from the other.
     */
    public final int getRichLevel() {
        return richLevel;
    }

    public final void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public final void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public final String getGiftName() {
        return giftName;
    }

    public final void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public final void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public final int getCount() {
        return count;
    }

    public final void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public final void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public final int getGiftLevel() {
        return giftLevel;
    }

    /**
     * count, giftLevel and actorLevel are separate values, and none is computed from another.
     */
    public final void setCount(int count) {
        this.count = count;
    }

    public final long getUserId() {
        return userId;
    }

    public final void setGiftLevel(int giftLevel) {
        this.giftLevel = giftLevel;
    }

    public final int getActorLevel() {
        return actorLevel;
    }

    public final void setActorLevel(int actorLevel) {
        this.actorLevel = actorLevel;
    }

    public final String getGiftIcon() {
        return giftIcon;
    }

    /**
     * ranking and needMore are stored independently: setting one does not change the other, nor
     * the ranking of any other row.
     */
    public final void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public final int getRanking() {
        return ranking;
    }

    public final void setNeedMore(int needMore) {
        this.needMore = needMore;
    }

    public final int getNeedMore() {
        return needMore;
    }

    /**
     * starGift is stored as a bare int and passed through unchanged.
     */
    public final void setStarGift(int starGift) {
        this.starGift = starGift;
    }

    public final int getStarGift() {
        return starGift;
    }

    public final void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public final void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    /**
     * giftWorth is stored as given and is not combined with count anywhere in this class.
     */
    public final void setGiftWorth(int giftWorth) {
        this.giftWorth = giftWorth;
    }

    private String giftIcon;
    private String name;
    private String portrait;
    private String giftName;
    private int richLevel;
    private int ranking;
    private int needMore;
    private int starGift;
    private int liveType;
    private int onlineCount;
    private int count;
    private int giftLevel;
    private int actorLevel;
    private int roomSource;
    private int giftWorth;
    private int giftId;
    private int screenType;
    private long userId;

}
