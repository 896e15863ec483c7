package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The meshow pages' name for kkcommon's AnimProgressBar, with the names these pages call its
 * members by.
 */
public class AnimProgressBar extends com.galmeto.kkcommon.widget.AnimProgressBar {

	public AnimProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimProgressBar(Context context) {
		super(context);
	}

	public final void show() {
		showLoading();
	}

	public final void startLoading() {
		showLoading();
	}

	public final void startAnim() {
		showLoading();
	}

	public final void hide() {
		hideAll();
	}

	public final void stopLoading() {
		hideAll();
	}

	public final void showFailed(int errorId) {
		showError(errorId);
	}

	public final void showMessage(int errorId) {
		showError(errorId);
	}

	public final void setRetryAction(OnClickListener listener) {
		setRetryListener(listener);
	}

	public final void setRetryClickListener(OnClickListener listener) {
		setRetryListener(listener);
	}

	public final void setOnRetryListener(OnClickListener listener) {
		setRetryListener(listener);
	}
}
