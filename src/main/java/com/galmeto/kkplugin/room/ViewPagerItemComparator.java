/*
 * Orders ViewPagerCompat items by ascending position; for example, positions 2 and 5 give -3, so 2
 * sorts first.
 */
package com.galmeto.kkplugin.room;

import java.util.Comparator;

final class ViewPagerItemComparator implements Comparator
{
	public final int compare(Object lhs, Object rhs)
	{
		ViewPagerCompat.ItemInfo l = (ViewPagerCompat.ItemInfo)lhs;
		ViewPagerCompat.ItemInfo r = (ViewPagerCompat.ItemInfo)rhs;
		return l.position - r.position;
	}
}
