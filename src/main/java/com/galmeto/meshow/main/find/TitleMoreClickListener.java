/*
 * Forwards a click on the title's more button to the TitleMoreView's moreListener, and does
 * nothing while no listener is set.
 */
package com.galmeto.meshow.main.find;

import android.view.View;

final class TitleMoreClickListener implements View.OnClickListener
{
	private final TitleMoreView titleView;
	
	TitleMoreClickListener(TitleMoreView titleView)
	{
		this.titleView = titleView;
	}

	@Override
	public final void onClick(View v)
	{
		if (titleView.moreListener != null)
		{
			titleView.moreListener.onMoreClick();
		}
	}
}
