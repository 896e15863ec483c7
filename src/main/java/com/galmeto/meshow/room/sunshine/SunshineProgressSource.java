/*
 * Lets the wave view pull its level from the controller's current percent, which runs from 0 to
 * 100.
 */
package com.galmeto.meshow.room.sunshine;

final class SunshineProgressSource implements WaveView.WaveLevelProvider {

	final SunshineController owner;

	SunshineProgressSource(final SunshineController owner) {
		this.owner = owner;
	}

	@Override
	public final float getLevel() {
		return owner.getPercent();
	}
}
