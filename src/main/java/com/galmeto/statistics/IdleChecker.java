package com.galmeto.statistics;

/**
 * Tells StatService whether the app is idle enough to upload its statistics now.
 */
public interface IdleChecker {
	boolean isIdle();
}
