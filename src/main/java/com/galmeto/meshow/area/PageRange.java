package com.galmeto.meshow.area;

public final class PageRange {
    private int count, index, limit, offset;

    /**
     * @return the index
     */
    public final int getIndex() {
        return index;
    }

    /**
     * @param index
     *            the index to set
     */
    public final void setIndex(int index) {
        this.index = index;
    }

    /**
     * @return the count
     */
    public final int getCount() {
        return count;
    }

    /**
     * @param count
     *            the count to set
     */
    public final void setCount(int count) {
        this.count = count;
    }

    /**
     * @return the limit
     */
    public final int getLimit() {
        return limit;
    }

    /**
     * @param offset
     *            the offset to set
     */
    public final void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * @param limit
     *            the limit to set
     */
    public final void setLimit(int limit) {
        this.limit = limit;
    }

}
