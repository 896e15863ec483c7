package com.galmeto.meshow.room;

/**
 * Resource ids of the meshow pages under the names their files use; each points at an R field.
 */
public final class ResourceIds {

	public static final class AnimIds {
		public static final int closeEnter = R.anim.kk_stay_here;
		public static final int closeExit = R.anim.kk_out_to_right;
	}

	public static final class StringIds {
		public static final int kk_cancel = R.string.kk_cancel;
		public static final int kk_ok = R.string.kk_ok;
	}
}
