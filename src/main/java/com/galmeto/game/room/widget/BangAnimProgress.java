package com.galmeto.game.room.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.galmeto.kkcommon.widget.AnimProgressBar;

/**
 * The loading, retry and message widget of the game pages, under the names their pages call.
 */
public class BangAnimProgress extends AnimProgressBar {

	public BangAnimProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BangAnimProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BangAnimProgress(Context context) {
		super(context);
	}

	public final void start() {
		showLoading();
	}

	public final void startAnim() {
		showLoading();
	}

	public final void startLoading() {
		showLoading();
	}

	public final void show() {
		setVisibility(VISIBLE);
		showLoading();
	}

	public final void stopAnim() {
		hideAll();
	}

	public final void stopLoading() {
		hideAll();
	}

	public final void hideLoading() {
		hideAll();
	}

	public final void hide() {
		hideAll();
		setVisibility(GONE);
	}

	public final void showLoadFailed(int messageId) {
		showError(messageId);
	}

	public final void showMessage(int messageId) {
		showError(messageId);
	}

	public final void setFailedText(int messageId) {
		showError(messageId);
	}

	public final void showNoData(int messageId) {
		showError(messageId);
	}

	public final void setRetryClickListener(OnClickListener listener) {
		setRetryListener(listener);
	}
}
