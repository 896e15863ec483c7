/*
 * Puts vertical-scroll detection on top of the side-slide handling in SlideTouchListener. Each
 * event goes to the parent first, unless a vertical scroll is already under way. When the parent
 * consumes an event, this handler returns at once. Otherwise it records the down point, and a
 * mostly vertical move of more than 50 pixels reports onScrollVertical and claims the rest of the
 * gesture.
 */
package com.galmeto.game.room.bang.vert;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.galmeto.game.room.RoomGestureListener;

/**
 * 在侧滑处理之外增加上下滑动的检测
 */
public class SlideTouchHandler extends SlideTouchListener {
	
	private final String TAG = SlideTouchHandler.class.getSimpleName();
	
	/** 左右滑动 */
	private float scrollDownX, currentX;
	/** 上下滑动 */
	private float scrollDownY, currentY;
	private boolean isScrolling;
	
	private RoomGestureListener panel;
	private RoomGestureListener.GestureCallback callback;

	public SlideTouchHandler(View view, RoomGestureListener panel) {
		super(view);
		this.panel = panel;
		// The callback comes from the gesture listener, so vertical scrolls go to the same object
		// that receives swipes.
		this.callback = panel.getListener();
	}
	
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = true;
		// While the side view is open or being dragged, the parent returns true on every event, so
		// the vertical tracking below never runs.
		if (!isScrolling) {
			ret = super.onTouch(v, event);
			Log.v(TAG, "touch >>  supertouch = " + ret);
			if (ret)
				return ret;
		}
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scrollDownX = event.getRawX();
			scrollDownY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getRawX();
			currentY = event.getRawY();
			int moveX = (int) (currentX - scrollDownX);
			int moveY = (int) (currentY - scrollDownY);
			
			// 过滤上下滑动
			if ((Math.abs(moveY) > 50) && Math.abs(moveX) < Math.abs(moveY)) {
				if (callback != null) {
					callback.onScrollVertical(moveY);
				}
				isScrolling = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isScrolling && callback != null) {
				callback.onScrollHorizontal(currentY - scrollDownY);
			}
			// The flag clears on release, so the next gesture goes to the parent first again.
			isScrolling = false;
			break;
		}
		ret = isScrolling;
		Log.v(TAG, "touch >>  getAction = " + event.getAction() + " , " + isScrolling);
		return ret;
	}

}
