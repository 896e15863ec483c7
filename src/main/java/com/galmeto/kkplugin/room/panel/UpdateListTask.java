/*
 * Runs on the list panel's handler to apply one parsed page of gift records. It updates the
 * panel's page index and hasMore flag, merges the records into the shared items list, and notifies
 * the adapter.
 */
package com.galmeto.kkplugin.room.panel;

import com.galmeto.kkplugin.parser2.GiftListParser;

import java.util.List;

final class UpdateListTask implements Runnable {

	final GiftListParser item;
	final ListPanel panel;

	UpdateListTask(ListPanel panel, GiftListParser parser) {
		this.panel = panel;
		this.item = parser;
	}

	@Override
	public final void run() {
		// At most five pages are shown
		if (item.getPageIndex() > 5) {
			// Later pages are dropped without changing items or notifying the adapter.
			panel.hasMore = false;
			return;
		}
		panel.pageIndex = item.getPageIndex();
		int pageQuota = 5;
		// The quota is the page total capped at five; for example, total 3 with index 3 leaves
		// hasMore false, while index 2 leaves it true.
		if (item.getPageTotal() < 5) {
			pageQuota = item.getPageTotal();
		}
		if (panel.pageIndex >= pageQuota) {
			panel.hasMore = false;
		} else {
			panel.hasMore = true;
		}
		List<GiftListParser.GiftRecord> records = item.getGiftList();
		if (records != null) {
			// Page 1 starts a fresh list; later pages append to it.
			if (item.getPageIndex() == 1) {
				panel.items.clear();
			}
			for (GiftListParser.GiftRecord record: records) {
				if (panel.items.size() == 0) {
					panel.items.add(record);
					continue;
				}
				// Same gift between the same users within 3 seconds is merged and moved to the end
				boolean isExist = false;
				for (int i = 0; i < panel.items.size(); i++) {
					if (panel.items.get(i).nickname.equals(record.nickname)
							&& panel.items.get(i).targetNickname.equals(record.targetNickname)
							&& panel.items.get(i).giftId == record.giftId
							&& Math.abs(panel.items.get(i).time - record.time) < 3000) {
						isExist = true;
						GiftListParser.GiftRecord temp = panel.items.remove(i);
						temp.count += record.count;
						temp.time = record.time;
						panel.items.add(temp);
						break;
					}
				}
				if (!isExist) {
					panel.items.add(record);
				}
			}
		}
		panel.adapter.notifyDataSetChanged();
	}
}
