/*
 * Estimates the soft keyboard height on each measure pass as the display height minus the visible
 * frame's top offset minus the height offered to this view, and reports it before measuring
 * normally. The context must be an Activity, since it is cast to one.
 */
package com.galmeto.kkcommon.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KeyboardPopLayout extends LinearLayout {
	private KeyboardHeightListener listener;
	private boolean hidden;
	
	static int keyboardHeight = 0;

	public KeyboardPopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public final void hide() {
		hidden = true;
		setVisibility(INVISIBLE);
	}

	public final void setListener(KeyboardHeightListener listener) {
		this.listener = listener;
	}

	public final void show() {
		hidden = false;
		setVisibility(VISIBLE);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        Rect rect = new Rect();
        Activity activity = (Activity) getContext();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        // 获取键盘高度
        int keyboardHeight = activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight - viewHeight;
        // Negative estimates are not reported, and nothing is reported without a listener.
        if (keyboardHeight >= 0 && listener != null) {
        	listener.onKeyboardHeightChanged(keyboardHeight > 128, keyboardHeight);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public interface KeyboardHeightListener {
		void onKeyboardHeightChanged(boolean shown, int height);
	}
}
