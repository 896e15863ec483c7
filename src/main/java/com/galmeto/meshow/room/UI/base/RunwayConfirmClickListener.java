/*
 * On confirm, opens the shop page for the marquee item using its item id, room source and screen
 * type plus a fixed runway source tag. It then records statistics event CODE_2320 on page CODE_9.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;

import com.galmeto.kkcommon.room.flyway.MarqueeItem;
import com.galmeto.kkcommon.util.StatisticsReporter;

final class RunwayConfirmClickListener implements DialogInterface.OnClickListener {
	final FlywayClickListener dialog;
	final MarqueeItem info;

	RunwayConfirmClickListener(FlywayClickListener listener, MarqueeItem item) {
		dialog = listener;
		info = item;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		dialog.panel.openShopUrl(info.getItemId(), info.getRoomSource(), info.getScreenType(),
				"kktv.Runway");
		dialog.panel.getRoomActivity();
		StatisticsReporter.insertNormalPage(StatisticsReporter.CODE_9, StatisticsReporter.CODE_2320);
	}
}
