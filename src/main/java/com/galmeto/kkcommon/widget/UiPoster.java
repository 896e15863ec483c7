/*
 * Queues runnables to run 16 ms later on the looper of the thread that first initialises this
 * class, through one static handler that runs only messages with code 1000.
 */
package com.galmeto.kkcommon.widget;

import android.os.Handler;
import android.os.Message;

public final class UiPoster {
	private final static Handler handler = new PosterHandler();

	private static final class PosterHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				if (msg.obj != null) {
					((Runnable) msg.obj).run();
				}
				break;
			default:
				break;
			}
		}
	}

	public static void post(final Runnable runnable) {
		Message msg = new Message();
		msg.what = 1000;
		msg.obj = runnable;
		handler.sendMessageDelayed(msg, 16);
	}
}
