/*
 * Serializable triple of rank, count and name, whose natural order is by rank alone.
 */
package com.galmeto.kkcommon.model;

import java.io.Serializable;

public final class RankedItem implements Serializable, Comparable {

    public RankedItem(int rank, int count, String name) {
        this.rank = rank;
        this.count = count;
        this.name = name;
    }

    public final int getRank() {
        return rank;
    }

    public final String getName() {
        return name;
    }

    public final int getCount() {
        return count;
    }

    @Override
    public final int compareTo(Object another) {
        // Orders by ascending rank; for example, rank 2 against rank 5 gives -1. Count and name
        // are ignored, and an argument that is not a RankedItem throws ClassCastException.
        int otherRank = ((RankedItem) another).rank;
        return rank < otherRank ? -1 : (rank == otherRank ? 0 : 1);
    }

    private int rank;
    private int count;
    private String name;

}
