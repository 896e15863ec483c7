package com.galmeto.meshow.util;

/**
 * Another name of MessageCenter.
 */
public final class ListenerRegistry {

	public static MessageCenter getInstance() {
		return MessageCenter.getInstance();
	}
}
