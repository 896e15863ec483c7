package com.galmeto.meshow.room.parser;

/**
 * One medal price tier, made of a period and a price, sorted by period.
 */
public final class MedalPrice implements Comparable {

    private int period;

    private long price;

    public final void setPeriod(int period) {
        this.period = period;
    }

    public final void setPrice(long price) {
        this.price = price;
    }

    @Override
    public final int compareTo(Object o) {
        // Returns -1 when the other tier's period is larger, 1 when it is smaller, and 0 when the
        // periods are equal.
        return ((MedalPrice) o).period > period ? -1 : ((MedalPrice) o).period < period ? 1 : 0;
    }
}
