/*
 * A Serializable location of a seat: its name, numeric seat id, seat number and column.
 */
package com.galmeto.meshow.room.model;

import java.io.Serializable;

public final class SeatPosition implements Serializable{

    private String seatName;
    /** 座位ID */
    private long seatId;
    /** 座位号 */
    private int index = -1;
    /** 列号 */
    private int column = -1;
    
    
    /**
     * index and column start at -1, so an unset position reads differently from seat 0 or column
     * 0; seatId starts at 0.
     */
    public final void setIndex(final int index) {
        this.index = index;
    }


    public final void setSeatId(final long seatId) {
        this.seatId = seatId;
    }


    public final void setSeatName(final String seatName) {
        this.seatName = seatName;
    }


    public final void setColumn(final int column) {
        this.column = column;
    }

    public final String getSeatName() {
        return seatName;
    }

    public final long getSeatId() {
        return seatId;
    }

    public final int getIndex() {
        return index;
    }

    public final int getColumn() {
        return column;
    }
}
