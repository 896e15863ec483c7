/*
 * Starts the watermark view's logo animation when it receives message code 1; every other message
 * is ignored.
 */
package com.galmeto.kkcommon.widget;

import android.os.Handler;
import android.os.Message;

final class WatermarkHandler extends Handler {

	final WatermarkView view;

	WatermarkHandler(WatermarkView watermarkView) {
		view = watermarkView;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			view.startLogoAnimation();
			break;
		default:
			break;
		}
	}
}
