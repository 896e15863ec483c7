/*
 * Click handler for the decode mode 1 tab (softDecodeTab). It acts only when no bar animation is
 * running, a listener is set and mode 1 is not already current. Only if the listener accepts does
 * it record mode 1, close the tab panel, hide the bar and highlight this tab over hardDecodeTab.
 */
package com.galmeto.game.room;

import android.view.View;

final class SoftDecodeClickListener implements View.OnClickListener {
	final TopBarManager owner;

	SoftDecodeClickListener(TopBarManager owner) {
		this.owner = owner;
	}
	
	public final void onClick(View v) {
		if ((owner.rootView.getAnimation() == null || owner.rootView.getAnimation()
				.hasEnded())
				&& owner.listener != null && owner.decodeMode != 1) {
			if (owner.listener.onDecodeSelected(1)) {
				owner.decodeMode = 1;
				owner.tabPanel.setVisibility(View.GONE);
				owner.hide();

				owner.softDecodeTab.setTextColor(owner.host.getRoomActivity().getResources()
						.getColor(ResourceIds.Colors.textSelected));
				owner.hardDecodeTab.setTextColor(owner.host.getRoomActivity().getResources()
						.getColor(ResourceIds.Colors.textNormal));
			}
		}
	}

}
