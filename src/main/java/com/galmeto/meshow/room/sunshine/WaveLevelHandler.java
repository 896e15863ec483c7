/*
 * For message 2, moves the wave layout to the height matching the Float percent it carries,
 * clamped to 0–100. Other messages and a null payload are ignored.
 */
package com.galmeto.meshow.room.sunshine;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

final class WaveLevelHandler extends Handler {
	final WaveView waveView;

	WaveLevelHandler(final WaveView waveView) {
		super();
		this.waveView = waveView;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2: // controll the progress
			if (msg.obj != null) {
				float level = (Float) msg.obj;
				if (level < 0) {
					level = 0;
				} else if (level > 100) {
					level = 100;
				}
				// convert percent to height
				waveView.levelTop = (int) (waveView.getHeight() * (1 - level / 100));
				// The layout params are fetched once and reused for later messages.
				if (waveView.levelParams == null) {
					waveView.levelParams = (RelativeLayout.LayoutParams) waveView.waveLayout
							.getLayoutParams();
				}
				waveView.levelParams.topMargin = waveView.levelTop
						- waveView.waveLayout.getHeight() + 1;
				waveView.waveLayout.setLayoutParams(waveView.levelParams);
			}
			break;
		default:
			break;
		}
	}
}
