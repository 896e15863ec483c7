/*
 * Tells the image queue whether a bitmap with the given tag may be recycled: always yes while the
 * Find fragment is hidden, otherwise no.
 */
package com.galmeto.meshow.main.find;

import com.galmeto.kkcommon.util.image.TagChecker;

final class FindTextFilter implements TagChecker
{
	private final FindFragment fragment;
	
	FindTextFilter(FindFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final boolean canRecycleBitmap(String tag)
	{
		boolean result;
		if (!fragment.visible)
		{
			result = true;
		}
		else
		{
			fragment.hotController.containsPortrait(tag);
			result = false;
		}
		return result;
	}
}
