/*
 * Sizes a voice-message placeholder so that its width grows with the clip length in seconds,
 * between a minimum and a maximum derived from screen width and density. The constructor fills any
 * screen metrics that are still unset from the display. setAudioDuration then computes the width
 * and requests layout. onMeasure forces that width and a fixed height, whatever the parent's
 * measure specs are.
 */
package com.galmeto.game.room.mode;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * 语音占位图
 * 
 */
public class AudioLengthView extends RelativeLayout {

	private static final String TAG = AudioLengthView.class.getSimpleName();

	/**
	 * Static, so every instance shares it; the first constructor call sets it to 16.25% of the
	 * screen width.
	 */
	private static int minWidth;
	
	/**
	 * Per instance; it defaults to the screen width minus 86 dp unless setMaxWidth replaces it.
	 */
	private int maxWidth;
	
	private static int screenWidth = StoragePaths.screenShortSide;
	
	private static float density = StoragePaths.density;

	/**
	 * Evaluated when the class loads; if density is still 0 then, this is 0 and the constructor
	 * recomputes it.
	 */
	private static int viewHeight = (int) (38 * density);

	public AudioLengthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DebugLog.logInfo(TAG, "AudioLengthView init");
		// If the shared metrics were unknown at class load, the display metrics supply them, and
		// later instances reuse those values.
		if (screenWidth <= 0 || density <= 0) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
			density = dm.density;
		}
		if (minWidth <= 0) {
			// For example, a 480 px screen gives (int) 78.0 = 78.
			minWidth = (int) (0.1625 * screenWidth);
		}
		if (maxWidth <= 0) {
			// For example, a 480 px screen at density 1.0 gives 480 - 86 = 394.
			maxWidth = (int) (screenWidth - 86 * density);
		}
		if (viewHeight <= 0) {
			viewHeight = (int) (38 * density);
		}
		DebugLog.logInfo(TAG, "MIN_WIDTH = " + minWidth + "  MAX_WIDTH = " + maxWidth);
	}
	
	public final void setMaxWidth(int max) {
		maxWidth = max;
	}
	
	private int viewWidth;

	/**
	 * 设置占位图宽度
	 * 
	 * @param length
	 *            语音时长
	 */
	public final void setAudioDuration(long length) {
		DebugLog.logInfo(TAG, "setAudioDuration:" + length + "/" + 120);
		DebugLog.logInfo(TAG, "len between:" + minWidth + "->"+ maxWidth);
		
		DebugLog.logVerbose(TAG, "calculateViewWidth:" + length);
		int firstPartPercent = 60;
		// The first 10 s use 60% of the range and 10..120 s use the rest. For example, min 78 and
		// max 394 give firstPartWidth 189, 5 s gives 172 and 65 s gives 330.
		int firstPartWidth = (maxWidth - minWidth) * (firstPartPercent) / 100;
		// Durations from 120 upward all clamp to maxWidth.
		if (length < 10) {
			viewWidth = (int) (minWidth + firstPartWidth * length / 10);
		} else if (length >= 120) {
			viewWidth = maxWidth;
		} else {
			viewWidth = (int) (minWidth + firstPartWidth + (maxWidth - firstPartWidth - minWidth) * (length - 10) / 110);
		}
		
		DebugLog.logInfo(TAG, "viewWidth = " + viewWidth);
		requestLayout();
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces the size measured by super; viewWidth stays 0 until setAudioDuration has run.
		setMeasuredDimension(viewWidth, viewHeight);
	}
}
