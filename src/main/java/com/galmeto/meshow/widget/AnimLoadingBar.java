package com.galmeto.meshow.widget;

import android.content.Context;

/**
 * The loading animation of AnimProgressBar, made in code.
 */
public class AnimLoadingBar extends AnimProgressBar {
	public static final int STYLE_DEFAULT = 0;

	public AnimLoadingBar(Context context, int style) {
		super(context);
	}
}
