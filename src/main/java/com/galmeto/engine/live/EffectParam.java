package com.galmeto.engine.live;

/**
 * Parameters of a preview effect; PreviewEngine.setParameter and PushEngine.setEffect take the
 * subclass of the effect in use.
 */
public abstract class EffectParam {

	/** Beauty effect (type 1): brightening, reddening and smoothing strength. */
	public static class BeautyParam extends EffectParam {
		public float bright;
		public float red;
		public float strength;
	}
}
