/*
 * A contract for objects that reload or redraw themselves on request through one refresh call with
 * no arguments.
 */
package com.galmeto.meshow.room;

/**
 * 可刷新自身
 * 接口
 */
public interface Refreshable
{
	public void refresh();
}
