/*
 * Answers LiveRoomFragment's bitmap-recycling queries: while the fragment is hidden any tag may be
 * recycled, otherwise every page that implements TagChecker must agree.
 */
package com.galmeto.meshow.main.liveroom;

import com.galmeto.kkcommon.util.image.TagChecker;

final class DataDispatcher implements TagChecker {

	final LiveRoomFragment owner;

	DataDispatcher(LiveRoomFragment parent) {
		owner = parent;
	}


	@Override
	public final boolean canRecycleBitmap(String tag) {
		boolean hit = true;
		if(owner.visible)
			for (int i = 0; i < owner.pages.size(); i++) {
				BaseHeaderView v = owner.pages.get(i);

				if (v instanceof TagChecker) {
					// Plain & still asks every checker after one refuses; with no such pages the
					// answer stays true.
					hit = hit & ((TagChecker) v).canRecycleBitmap(tag);
				}
			}

		return hit;
	}

}
