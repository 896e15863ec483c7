/*
 * Click handler for CopyItemView's copy button. It puts the view's copyText on the system
 * clipboard, then forwards the same click to the view's action listener when one is set.
 */
package com.galmeto.game.room.widget;

import android.content.ClipboardManager;
import android.view.View;

final class CopyClickListener implements View.OnClickListener {

	final CopyItemView itemView;

	CopyClickListener(CopyItemView cItemView) {
		this.itemView = cItemView;
	}

	@Override
	public final void onClick(View v) {
		ClipboardManager mClip = (ClipboardManager) itemView.context.getSystemService("clipboard");
		mClip.setText(itemView.copyText);
		if (itemView.actionListener != null) {
			itemView.actionListener.onClick(v);
		}
	}
}
