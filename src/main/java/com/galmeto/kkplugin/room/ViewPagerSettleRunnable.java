/*
 * Sets the pager's scroll state to 0 and then repopulates its pages in that order.
 */
package com.galmeto.kkplugin.room;

final class ViewPagerSettleRunnable implements Runnable
{
	final ViewPagerCompat viewPager;
	
	ViewPagerSettleRunnable(ViewPagerCompat viewPager)
	{
		this.viewPager = viewPager;
	}
	
	public final void run()
	{
		viewPager.setScrollState(0);
		viewPager.populate();
	}
}
