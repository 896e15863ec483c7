/*
 * Click handler for the level 10 tab, with the same guards as the level 7 tab: no bar animation
 * running, a listener present and 10 not current. Only if the listener accepts does it record
 * level 10, close the panel, hide the bar and highlight level10Tab; it reports no statistics
 * event.
 */
package com.galmeto.game.room;

import android.view.View;

final class ModeTenListener implements View.OnClickListener {
	final TopBarManager owner;

	ModeTenListener(TopBarManager owner) {
		this.owner = owner;
	}
	
	public final void onClick(View v) {
		if ((owner.rootView.getAnimation() == null || owner.rootView.getAnimation()
				.hasEnded())
				&& owner.listener != null && owner.videoLevel != 10) {
			if (owner.listener.onLevelSelected(10)) {
				owner.videoLevel = 10;
				owner.tabPanel.setVisibility(View.GONE);
				owner.hide();

				owner.level10Tab.setTextColor(owner.host.getRoomActivity().getResources()
						.getColor(ResourceIds.Colors.textSelected));
				owner.level7Tab.setTextColor(owner.host.getRoomActivity().getResources()
						.getColor(ResourceIds.Colors.textNormal));
			}
		}
	}

}
