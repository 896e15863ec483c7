/*
 * On the runway dialog's cancel button, reads the panel's room activity and records statistics
 * event CODE_2321 on page CODE_9; the dialog is not dismissed here.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;

import com.galmeto.kkcommon.util.StatisticsReporter;

final class RunwayCancelClickListener implements DialogInterface.OnClickListener {
	final FlywayClickListener dialog;

	RunwayCancelClickListener(FlywayClickListener listener) {
		dialog = listener;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		dialog.panel.getRoomActivity();
		StatisticsReporter.insertNormalPage(StatisticsReporter.CODE_9, StatisticsReporter.CODE_2321);
	}
}
