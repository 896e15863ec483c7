package com.galmeto.meshow.util;

/**
 * Counts of ten thousand and more in tens of thousands, to one decimal.
 */
public final class CountFormatter {

	/** For example 123456 with the unit "w" gives "12.3w"; 9999 stays "9999". */
	public static String formatCount(long count, String tenThousandUnit) {
		if (count >= 10000) {
			return count / 1000 / 10.0 + tenThousandUnit;
		}
		return String.valueOf(count);
	}
}
