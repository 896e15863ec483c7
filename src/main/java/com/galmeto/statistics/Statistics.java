package com.galmeto.statistics;

/**
 * The pages' short way to record a statistics event: each call hands the page and event (and an
 * optional remark) to StatService, which keeps them while it runs.
 */
public final class Statistics {

	public static void onEvent(String page, String event) {
		StatService.getInstance().onEvent(page, event);
	}

	public static void record(String page, String event) {
		onEvent(page, event);
	}

	public static void trackPage(String page, String event) {
		onEvent(page, event);
	}

	public static void trackEvent(String page, String event) {
		onEvent(page, event);
	}

	public static void trackEvent(String page, String event, String remark) {
		StatService.getInstance().onEventJson(page, event, remark);
	}

	public static void onEventExtra(String page, String event, String remark) {
		trackEvent(page, event, remark);
	}
}
