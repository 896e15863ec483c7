/*
 * Drags contentView sideways to open or close a left-hand view, then finishes the motion with a
 * stepped animation. On each down, onTouch resets the slide state. Moves past the touch slop
 * choose SHOW_LEFT or HIDE_LEFT, and the content follows the finger. On release, distance or fling
 * speed picks the animation direction. SlideAnimTask moves scrollX in steps of 50 toward 0 or
 * -width. When it ends, it sets isOpen, clears isDragging and tells the SlideListener.
 */
package com.galmeto.game.room.bang.vert;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class SlideTouchListener implements View.OnTouchListener {
	
	private String TAG = SlideTouchListener.class.getSimpleName();
	
	public interface SlideListener {
		 /**
		 * 菜单或侧面视图是否打开
		 * @param isOpen true 打开
		 */
		void onOpenChanged(boolean isOpen);
	}
	
	private enum SlideState {
		/** 啥都不做 */
		DO_NOTHING,
		/** 右滑出现左边视图 */
		SHOW_LEFT,
		/** 左滑隐藏左边视图 */
		HIDE_LEFT
	}
	
	private SlideListener listener;
	
	/** 手指在屏幕上的滑动速度 */
	private VelocityTracker velocityTracker;
	/** 手指在屏幕上按下或抬起时的X、Y坐标 */
	private float downX, upX, moveX, downY, moveY;
	/** 标识左侧菜单打开或关闭（并非是正在被拖动的状态）*/
	private boolean isOpen;
	/** 标识左侧菜单正在被拖动 */
	private boolean isDragging;
	/** 记录手指滑动的状态*/
	private SlideState state;
	/** 一个系统级触控距离单位。如果滑动距离小于此距离就不会影响侧滑菜单的拖动状态 */
	private int touchSlop;
	/** 屏幕宽度 */
	private int width;
	private View contentView;
	
	public SlideTouchListener(View view) {
		this.contentView = view;
		Context context = view.getContext();
		WindowManager windowManager = (WindowManager)
				context.getSystemService(Context.WINDOW_SERVICE);
		width = windowManager.getDefaultDisplay().getWidth();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The system slop read above is replaced by a fixed 70 pixels, and every slop check uses
		// that value.
		touchSlop = 70;
	}
	
	/**
	 * 获取水平方向的速率
	 * @return 速率
	 */
	private int getVelocityX() {
		// The 1000 ms unit gives pixels per second, which the ±200 release thresholds compare
		// against.
		velocityTracker.computeCurrentVelocity(1000);
		return (int) velocityTracker.getXVelocity();
	}
	
	/**
	 * Steps of -50 end at scrollX -width and set isOpen to true.
	 */
	private void animateClose() {
		SlideAnimTask animTask = new SlideAnimTask();
		animTask.execute(new Integer[] { -50 });
	}
	
	/**
	 * Steps of +50 end at scrollX 0 and set isOpen to false.
	 */
	private void animateOpen() {
		SlideAnimTask animTask = new SlideAnimTask();
		animTask.execute(new Integer[] { 50 });
	}
	
	public void setListener(SlideListener listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			state = SlideState.DO_NOTHING;
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = event.getRawX();
			moveY = event.getRawY();
			// 滑动距离
			int moveDistanceX = (int) (moveX - downX);
			int moveDistanceY = (int) (moveY - downY);
			Log.v(TAG, "moveDistanceX = " + moveDistanceX);
			// 滑动设置isDragging为true
			if (isOpen) {
				// 菜单打开
				if (!isDragging && Math.abs(moveDistanceX) >= touchSlop && moveDistanceX < 0) {
					isDragging = true;
					// 关闭左侧菜单
					state = SlideState.HIDE_LEFT;
				}
			} else {
				// 菜单关闭
				if (!isDragging && Math.abs(moveDistanceX) >= touchSlop && moveDistanceX > 0 && Math.abs(moveDistanceY) < touchSlop) {
					isDragging = true;
					// 打开左侧菜单
					state = SlideState.SHOW_LEFT;
				}
			}
			// 侧滑菜单被拖动
			switch(state) {
			case SHOW_LEFT:
				// Leftward motion is clamped to 0. A drag of 300 gives scrollTo(-300), which
				// shifts the content 300 pixels right.
				int distanceX = moveDistanceX < 0 ? 0 : moveDistanceX;
				contentView.scrollTo(-distanceX, 0);
				break;
			case HIDE_LEFT:
				// Rightward motion is clamped to 0. With width 1080, a drag of -200 gives
				// scrollTo(-880).
				distanceX = moveDistanceX > 0 ? 0 : moveDistanceX;
				contentView.scrollTo(-width - distanceX, 0);
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			upX = event.getRawX();
			int moveX = (int) (upX - downX);
			if (isDragging) {
				switch (state) {
					case SHOW_LEFT: 
						// 弹性滚动
						SlideAnimTask animTask = new SlideAnimTask();
						// With width 1080, a release 600 pixels right of the down point passes 540
						// and opens. So does a short drag flung faster than 200 px/s.
						boolean isOpen = (upX - downX) > (width / 2);	// 移动距离超过宽度一半即为打开
						boolean flungOpen = getVelocityX() > 200;	// 移动速度大于200
						if (isOpen || flungOpen) {
							animTask.execute(new Integer[] { -50 });
						} else {
							animTask.execute(new Integer[] { 50 });
						}
						break;
					case HIDE_LEFT:
						// 弹性滚动
						SlideAnimTask closeAnimTask = new SlideAnimTask();
						boolean draggedClosed = (downX - upX) > (width / 2);	// 移动距离超过宽度一半即为关闭
						boolean flungClosed = getVelocityX() < -200;	// 移动速度小于-200
						if (draggedClosed || flungClosed) {
							closeAnimTask.execute(new Integer[] { 50 });
						} else {
							closeAnimTask.execute(new Integer[] { -50 });
						}
						break;
				}
			} else if (moveX < touchSlop) {
				// 单独的点击
				if (isOpen) {
					animateOpen();
				}
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		// While enabled, the listener consumes events during a drag or while open, so views below
		// get no clicks.
		if (v.isEnabled()) {
			// 正在拖动菜单，返回true，拦截点击事件
			if (isDragging) {
				return true;
			}
			// 菜单不是关闭的，拦截滑动点击事件了
			if (isOpen) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 滚动动画
	 */
	final class SlideAnimTask extends AsyncTask {
		@Override
		protected final Object doInBackground(Object[] params) {
			Integer[] temp = (Integer[]) params;
			int value = contentView.getScrollX();
			while (true) {
				value += temp[0];
				
				// 过滤
				if (value > 0) {
					value = 0;
					break;
				} else if (value < -width) {
					value = -width;
					break;
				} else {
					publishProgress(new Integer[] { value });
				}
				try {
					Thread.sleep(15);	// 这里有个Sleep，把动画效果分解成多个帧，然后一帧一帧的更新位置
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			// A positive step means the animation ended at 0, so the view is now closed.
			if (temp[0] > 0)
				isOpen = false;
			else
				isOpen = true;
			if (listener != null)
				listener.onOpenChanged(isOpen);
			
			// isDragging stays true until here, so the move checks cannot start a new drag while
			// an animation runs.
			isDragging = false;
			return value;
		}

		@Override
		protected final void onProgressUpdate(Object[] values) {
			Integer[] temp = (Integer[]) values;
			contentView.scrollTo(temp[0], 0);
		}

		@Override
		protected final void onPostExecute(Object result) {
			Integer temp = (Integer) result;
			// The final clamped value is applied on the UI thread, so the content always settles
			// at 0 or -width.
			contentView.scrollTo(temp, 0);
		}
	}
}
