/*
 * Drives timed back-and-forth paging of an ImageIndicatorView's pager through Handler messages
 * with what 1. start() posts the first tick after delayFirst, and each tick that runs either
 * reposts itself or moves one page and reposts after interval. Pages advance to the last one, then
 * step back to the first, then forward again. A tick ends the chain without reposting when paused,
 * when fewer than two pages exist, or when maxRounds is exceeded. pause() drops queued ticks and
 * resume() queues one if none is pending.
 */
package com.galmeto.game.room.widget;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.util.DebugLog;

public class AutoPlayController {

	private final String TAG = AutoPlayController.class.getSimpleName();
	private boolean autoPlayEnabled = false;
	private boolean paused;

	private long delayFirst = 2000;
	private long interval = 3000;
	/**
	 * 0 means stepping toward higher indexes and 1 means stepping back toward index 0; it flips at
	 * each end of the pager.
	 */
	private int reverse = 0;

	/**
	 * -1 means no limit; otherwise ticks stop once roundCount exceeds it. roundCount only grows
	 * when a forward pass reaches the last page.
	 */
	private int maxRounds = -1;
	private int roundCount = 0;

	private Handler handler = null;
	private ImageIndicatorView indicator = null;

	public AutoPlayController(ImageIndicatorView indicatorView) {
		indicator = indicatorView;
		handler = new AutoPlayHandler(this);
	}
	
	/**
	 * No check for a pending tick is made here, so each call starts its own tick chain.
	 */
	public final void start() {
		handler.sendEmptyMessageDelayed(1, delayFirst);
	}

	public final void setIntervals(long d, long i) {
		delayFirst = d;
		interval = i;
	}

	public final void setAutoPlayEnabled(boolean b) {
		autoPlayEnabled = b;
	}

	public final void pause() {
		paused = true;
		// Removes pending ticks. paused also stops a tick that is already running from
		// rescheduling.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * hasMessages keeps a resume that follows no pause from adding a second chain beside the one
	 * already queued.
	 */
	public final void resume() {
		paused = false;
		if (!handler.hasMessages(1)) {
			handler.sendEmptyMessageDelayed(1, interval);
		}
	}

	protected final void handleTick() {
		DebugLog.logVerbose(TAG, "handleMessage,pause = " + paused);

		boolean run = true;

		// When run ends up false, nothing is reposted, so only start() or resume() restarts the
		// ticks.
		if ((maxRounds != -1) && roundCount > maxRounds) {
			run = false;
		}

		if (paused) {
			run = false;
		}

		if (indicator.getCount() <= 1) {
			run = false;
		}

		if (run) {
			long now = System.currentTimeMillis();
			// A recent page change pushes the move back. Example: interval 3000 and the last
			// change 1200 ms ago gives a repost in 1800 ms. A manual swipe therefore resets the
			// countdown.
			if (now - indicator.getLastRefreshTime() < interval) {
				handler.sendEmptyMessageDelayed(1, indicator.getLastRefreshTime()
						+ interval - now);
			} else {
				if (autoPlayEnabled) {
					// An unseen pager is not moved, but the tick still reposts below, so paging
					// resumes once it is shown.
					if (!indicator.isShown()) {
						DebugLog.logInfo(TAG, "mImageIndicatorView not shown"
								+ " and wait for next...");
					} else {
						if (reverse == 0) {
							if (indicator.getCurrentIndex() < indicator.getCount()) {
								// Example with 4 pages moving forward: at index 3 the pager goes
								// to 2, roundCount grows and the direction flips.
								if (indicator.getCurrentIndex() == indicator.getCount() - 1) {
									roundCount++;
									// next round
									reverse = 1;
									DebugLog.logInfo(TAG, "setCurrentItem:"
											+ (indicator.getCurrentIndex() - 1));
									indicator.getViewPager().setCurrentItem(indicator.getCurrentIndex() - 1, true);
								} else {
									DebugLog.logInfo(TAG, "setCurrentItem:"
											+ (indicator.getCurrentIndex() + 1));
									indicator.getViewPager().setCurrentItem(indicator.getCurrentIndex() + 1, true);
								}
							}
						} else {
							if (indicator.getCurrentIndex() >= 0) {
								if (indicator.getCurrentIndex() == 0) {
									// next round
									reverse = 0;
									DebugLog.logInfo(TAG, "setCurrentItem:"
											+ (indicator.getCurrentIndex() + 1));
									indicator.getViewPager().setCurrentItem(indicator.getCurrentIndex() + 1, true);
								} else {
									DebugLog.logInfo(TAG, "setCurrentItem:"
											+ (indicator.getCurrentIndex() - 1));
									indicator.getViewPager().setCurrentItem(indicator.getCurrentIndex() - 1, true);
								}
							}
						}
					}
				}

				// This repost happens whether or not autoplay is enabled, so the chain keeps
				// polling while disabled.
				handler.sendEmptyMessageDelayed(1, interval);
			}
		}
	}
	
	/**
	 * Static, so it reaches the controller only through its field, and each message calls
	 * handleTick on the handler's thread.
	 */
	static final class AutoPlayHandler extends Handler{
		private AutoPlayController controller;

		public AutoPlayHandler(AutoPlayController c){
			controller = c;
		}

		@Override
		public final void handleMessage(Message msg) {
			if (controller != null) {
				controller.handleTick();
			}
		}
		
	}

}
