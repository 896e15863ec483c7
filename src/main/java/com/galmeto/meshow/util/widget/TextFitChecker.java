package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;

final class TextFitChecker implements Runnable {

	final ScreenTextDialog owner ;
	final Context context ;

	TextFitChecker(ScreenTextDialog owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	public final void run() {
		// Text at least as tall as the long screen side minus the status bar scrolls. Example:
		// 1920 - 72 gives a threshold of 1848.
		if (this.owner.textView.getHeight() >= StoragePaths.screenLongSide - CommonUtil.getStatusBarHeightOrDefault(context)) {
			this.owner.canScroll = true;
		} else {
			this.owner.canScroll = false;
		}

		// Scrolling text dismisses through the touch listener; shorter text dismisses on a tap on
		// the root.
		if (this.owner.canScroll) {
			this.owner.textView.setMovementMethod(ScrollingMovementMethod.getInstance());
			this.owner.textView.setOnTouchListener(this.owner.touchListener);
		} else {
			this.owner.rootView.setOnClickListener(this.owner.clickListener);
		}
	}
}
