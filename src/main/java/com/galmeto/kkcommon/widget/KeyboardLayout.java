/*
 * Infers whether the soft keyboard is showing from height changes of this layout, and reports the
 * inferred state to a listener on every size change after the first layout.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.util.DebugLog;

public class KeyboardLayout extends RelativeLayout {

	private KeyboardListener listener;
	private boolean keyboardShowing = false;// 启始是隐藏键盘

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setKeyboardListener(KeyboardListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		DebugLog.logDebug("KeyboardLayoutTAG", "--------------------------------------------------------------");
		DebugLog.logDebug("KeyboardLayoutTAG", "w----" + w + "h-----" + h + "oldW-----" + oldw + "oldh----" + oldh);
		
		// Old sizes are zero on the first layout, so the initial sizing is not reported.
		if(listener != null && oldw != 0 && oldh != 0) {
			// A shrink of over 150px sets showing, for example 1200 to 700; a growth of over 150px
			// clears it; smaller moves keep the current state. The listener is called even when
			// the state is unchanged.
			if(oldh - h > 150) {// 软键盘弹出
				keyboardShowing = true;
			} else if(h < oldh && keyboardShowing) {
				keyboardShowing = true;
			} else if(h - oldh > 150) {// 键盘弹出又隐藏
				keyboardShowing = false;
			} else if(h > oldh && keyboardShowing) {
				keyboardShowing = true;
			}
			listener.onKeyboardStateChanged(keyboardShowing);
			DebugLog.logDebug("KeyboardLayoutTAG", "mShowKeyboard-----      " + keyboardShowing);
		}
	}

	public interface KeyboardListener {
		void onKeyboardStateChanged(boolean show);
	}
}
