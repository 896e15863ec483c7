/*
 * Holds the fragment as the latest section's refresh listener. FindEventListener declares no
 * callbacks.
 */
package com.galmeto.meshow.main.find;

final class FindEventHandler implements FindFragment.FindEventListener
{
	private final FindFragment fragment;
	
	FindEventHandler(FindFragment fragment)
	{
		this.fragment = fragment;
	}
}
