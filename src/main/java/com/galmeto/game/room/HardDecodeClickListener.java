/*
 * Click handler for the decode mode 2 tab (hardDecodeTab). It acts only when no bar animation is
 * running, a listener is set and mode 2 is not already current. Only if the listener accepts does
 * it record mode 2, close the tab panel, hide the bar and highlight this tab over softDecodeTab.
 */
package com.galmeto.game.room;

import android.view.View;

final class HardDecodeClickListener implements View.OnClickListener {
	final TopBarManager owner;

	HardDecodeClickListener(TopBarManager owner) {
		this.owner = owner;
	}
	
	public final void onClick(View v) {
		if ((owner.rootView.getAnimation() == null || owner.rootView.getAnimation()
				.hasEnded())
				&& owner.listener != null && owner.decodeMode != 2) {
			if (owner.listener.onDecodeSelected(2)) {
				owner.decodeMode = 2;
				owner.tabPanel.setVisibility(View.GONE);
				owner.hide();

				owner.hardDecodeTab.setTextColor(owner.host.getRoomActivity().getResources()
						.getColor(ResourceIds.Colors.textSelected));
				owner.softDecodeTab.setTextColor(owner.host.getRoomActivity().getResources()
						.getColor(ResourceIds.Colors.textNormal));
			}
		}
	}
}
