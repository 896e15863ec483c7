package com.galmeto.meshow.room.poplayout;

/**
 * Told when the layer of a PopLayoutHelper closes.
 */
public interface PopLayoutListener {
	void onDismiss();
}
