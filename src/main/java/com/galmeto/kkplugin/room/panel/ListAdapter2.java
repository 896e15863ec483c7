/*
 * Binds the ListPanel's gift records to list rows, reading the panel's items, paging state and
 * listener directly. Rows are inflated once and then reused through a ViewHolder stored as the
 * tag. Each getCount call also posts a task that shows or hides the panel's empty view. Binding
 * the last row asks the listener for the next page while more pages remain.
 */
package com.galmeto.kkplugin.room.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.kkplugin.parser2.GiftListParser;
import com.galmeto.kkplugin.AppResources.LayoutIds;
import com.galmeto.kkplugin.AppResources.StringIds;
import com.galmeto.kkplugin.AppResources.ViewIds;
import com.galmeto.kkplugin.util.PluginUtil;

final class ListAdapter2 extends BaseAdapter {

	final ListPanel panel;

	// Page and row count of the last next-page request, so rebinding the last row does not repeat it
	private int requestedPage = -1;
	private int requestedSize = -1;

	ListAdapter2(ListPanel panel) {
		this.panel = panel;
	}

	@Override
	public final int getCount() {
		// The visibility change is posted to the main-looper handler, so it runs after this call
		// returns rather than inside it.
		if (panel.items != null && panel.items.size() > 0) {
			panel.handler.post(new HideFooterTask(panel));
		} else {
			panel.handler.post(new ShowFooterTask(panel));
		}
		return panel.items == null ? 0 : panel.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int rank, View item, ViewGroup parent) {

		ListPanel.ViewHolder holder = null;
		// A null convertView means there is no row to reuse, so one is inflated and its text views
		// are cached in a holder.
		if (item == null) {
			item = LayoutInflater.from(panel.context).inflate(LayoutIds.listItem, parent, false);
			holder = panel.new ViewHolder();
			holder.nameText = (TextView) item.findViewById(ViewIds.nameText);
			holder.priceText = (TextView) item.findViewById(ViewIds.priceText);
			holder.countText = (TextView) item.findViewById(ViewIds.countText);
			holder.timeText = (TextView) item.findViewById(ViewIds.timeText);
			holder.bonusText = (TextView) item.findViewById(ViewIds.bonusText);
			item.setTag(holder);
		} else {
			holder = (ListPanel.ViewHolder) item.getTag();
		}

		if (holder != null) {

			GiftListParser.GiftRecord record = panel.items.get(rank);
			holder.nameText.setText(record.nickname);
			holder.priceText.setText(record.count + record.unit);
			holder.countText.setText(record.giftName);
			holder.timeText.setText(PluginUtil.formatRelativeTime(panel.context, panel.items.get(rank).time));
			if (record.sendPrice <= 0) {
				holder.bonusText.setVisibility(View.GONE);
			} else {
				holder.bonusText.setVisibility(View.VISIBLE);
				// The bonus is count times sendPrice; for example, count 3 and sendPrice 10 show
				// "+30" followed by the bonus unit string.
				holder.bonusText.setText("+" + (record.count * record.sendPrice)
						+ panel.context.getResources().getString(StringIds.bonusUnit));
			}
		}

		// Reaching the last row requests the next page
		if (rank == panel.items.size() - 1 && panel.hasMore && panel.listener != null
				&& (panel.pageIndex + 1 != requestedPage || panel.items.size() != requestedSize)) {
			// Rebinding the last row repeats the request only after the page index or the list
			// size has changed.
			requestedPage = panel.pageIndex + 1;
			requestedSize = panel.items.size();
			panel.listener.onPageRequested(panel.pageIndex + 1);
		}

		return item;
	}

}
