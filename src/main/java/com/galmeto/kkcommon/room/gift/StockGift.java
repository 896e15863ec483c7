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

	@Override
	public final String toString() {
		return super.toString() + " , count = " + count;
	}
}
