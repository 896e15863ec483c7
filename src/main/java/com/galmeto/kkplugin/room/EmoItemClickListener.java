/*
 * Click handler for the grid of one emoji page. It resolves the clicked position to an emoji name
 * through that page's adapter and forwards the name to the emoji view's selection listener.
 */
package com.galmeto.kkplugin.room;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.kkcommon.util.DebugLog;

final class EmoItemClickListener implements AdapterView.OnItemClickListener{
	final RoomEmoView.EmoPagerAdapter pagerAdapter;
	final RoomEmoView.EmoAdapter emoAdapter;

    EmoItemClickListener(RoomEmoView.EmoPagerAdapter pagerAdapter, RoomEmoView.EmoAdapter emoAdapter){
        this.pagerAdapter = pagerAdapter;
        this.emoAdapter = emoAdapter;
    }

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String emoName = emoAdapter.getEmoName(position);
		DebugLog.logInfo("EmoPagerAdapter", "onItemClick->" + emoName);
		// A null name means the position maps to no emoji. It is logged as an error and nothing is
		// forwarded.
		if(emoName != null){
			// The listener is optional. Without one, a click is only logged.
			if(pagerAdapter.emoView.emoListener != null){
				pagerAdapter.emoView.emoListener.onEmoSelected(emoName);
			}
		} else {
			DebugLog.logError("EmoPagerAdapter", "onItemClick-get fileName null");
		}
	}
}
