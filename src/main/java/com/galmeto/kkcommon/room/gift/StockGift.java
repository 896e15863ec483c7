package com.galmeto.kkcommon.room.gift;

/**
 * 庫存禮物專用的Gift類
 */
public final class StockGift extends Gift {
	/**
	 * Stock quantity of this gift. It is 0 until setCount is called.
	 */
	private long count;

	public final void setCount(long count) {
		this.count = count;
	}

	public final long getCount() {
		return count;
	}

	/** Unit word of the gift count, as the server sends it. */
	private String unit;

	public final void setUnit(String unit) {
		this.unit = unit;
	}

	@Override
	public final String toString() {
		return super.toString() + " , count = " + count;
	}
}
