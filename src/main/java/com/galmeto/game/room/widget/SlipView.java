/*
 * An image view that follows a vertical drag to show a blurred thumbnail of the previous or next
 * room. init stores both neighbouring rooms, preloads their thumbnails and hides the view. dragBy
 * picks a direction on the first move, parks the view a screen length away and then tracks the
 * finger. On release, scrollUp either animates fully in and reports the room to SlipListener
 * through a finish callback, or animates back out. direction carries the drag state between these
 * calls, and scrollUp resets it to none.
 */
package com.galmeto.game.room.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Scroller;

import com.galmeto.game.room.bang.vert.BlurImageLoader;
import com.galmeto.game.room.bang.vert.RoomListCache;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;

public class SlipView extends ImageView {
	private String TAG = SlipView.class.getSimpleName();

	Context context;

	/**
	 * Bound to the main looper, so posted runnables touch the view on the UI thread.
	 */
	Handler handler;

	/**
	 * 指示下一个需要出现的view
	 */
	private SlipDirection direction = SlipDirection.none;

	private Scroller scroller;

	/**
	 * Either neighbour may be null. dragBy ignores a drag toward a missing room, so no direction
	 * is set and scrollUp does nothing.
	 */
	RoomNode previousRoom;
	RoomNode nextRoom;

	private BlurImageLoader thumbLoader;

	SlipListener listener;

	public SlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.scroller = new Scroller(context);
		this.handler = new Handler(context.getMainLooper());
		this.listener = new SlipRoomClickListener(this);
		this.thumbLoader = new BlurImageLoader(context);
	}

	public SlipView(Context context) {
		super(context);
	}

	public SlipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	enum SlipDirection {
		none, next, prev
	}

	/**
	 * 从 fromY 滚动到 toY，结束后回调 whenFinished
	 */
	private void animateScroll(int fromY, int toY, int duration,
			OnSlipFinishListener whenFinished) {
		// Each animated value goes to SlipScrollUpdateListener, and SlipAnimatorListener runs
		// whenFinished when the animation ends.
		ValueAnimator animator = ValueAnimator.ofInt(fromY, toY);
		animator.setDuration(250);
		animator.addUpdateListener(new SlipScrollUpdateListener(this));
		animator.addListener(new SlipAnimatorListener(this, whenFinished));
		animator.start();
	}

	public final void hide() {
		// The hide animation plays only while the view is shown, but GONE is set at once in either
		// case.
		if (isShown()) {
			Animation anim = AnimationUtils.loadAnimation(context,
					com.galmeto.game.room.ResourceIds.Anim.slip_hide);
			anim.setDuration(750);
			this.startAnimation(anim);
		}
		this.setVisibility(View.GONE);
	}

	/**
	 * Called on release with the total drag distance, positive when pulled down toward prev. Past
	 * the dpToPx(100) threshold the view animates from its current offset to 0 and then reports
	 * the room. Example: prev with a 400 px pull over the threshold animates from
	 * screenLongSide-400 to 0, then calls onPrevious. A shorter positive pull animates back to
	 * screenLongSide with no callback.
	 */
	public final void scrollUp(float scrollY) {
		Log.d("hsw", "scrollUP ,ydet=" + scrollY);
		if (direction == SlipDirection.prev) {
			if (scrollY > CommonUtil.dpToPx(context, 100)) {
				animateScroll(
						(int) ((float) StoragePaths.screenLongSide - scrollY),
						0, 250, new SlipPreviousCallback(this));
			} else if (scrollY > 0 && direction == SlipDirection.prev) {
				animateScroll((int) (StoragePaths.screenLongSide - scrollY),
						StoragePaths.screenLongSide, 250, null);
			}
		} else if (direction == SlipDirection.next) {
			if (-scrollY > CommonUtil.dpToPx(context, 100)) {
				animateScroll(
						(int) ((float) -StoragePaths.screenLongSide - scrollY),
						0, 250, new SlipNextCallback(this));
			} else if (-scrollY > 0 && direction == SlipDirection.next) {
				animateScroll((int) (-StoragePaths.screenLongSide - scrollY),
						-StoragePaths.screenLongSide, 250, null);
			}
		}
		// Reset here so the next drag picks its direction again in dragBy.
		direction = SlipDirection.none;
	}

	/**
	 * 主窗体上滑，下一个view跟随主窗体滚动
	 */
	public final void dragBy(int scrollY) {
		Log.d("hsw", "scrollY =" + scrollY);
		// The first move decides the direction from the sign of scrollY. scrollTo(0,
		// ±screenLongSide) parks the content a full screen above for prev or below for next, so it
		// starts out of sight.
		if (direction == SlipDirection.none) {
			if (scrollY > 0) {
				// 滑动到了上一页
				if (previousRoom == null) {
					return;
				}
				direction = SlipDirection.prev;
				scrollTo(0, StoragePaths.screenLongSide);
				Log.d("hsw", "scrollY =" + scrollY + ",to previous");
				// 获取图片
				thumbLoader.loadBlur(previousRoom.getRoomBigThumb(),
						new FirstImageLoadCallback(this));
			} else {
				if (nextRoom == null) {
					return;
				}
				direction = SlipDirection.next;
				Log.d("hsw", "scrollY =" + scrollY + ",to mext");
				scrollTo(0, -StoragePaths.screenLongSide);
				// 获取图片
				thumbLoader.loadBlur(nextRoom.getRoomBigThumb(),
						new SecondImageLoadCallback(this));
			}

			if (direction != SlipDirection.none) {
				// 显示this的过程中先被移动了
				handler.postDelayed(new ShowViewRunnable(this), 5);
			}

		} else if (direction == SlipDirection.prev) {
			// Clamping stops a reversed drag from pushing the view past its parked position.
			// Example: prev with scrollY 300 gives scrollTo(0, screenLongSide - 300).
			if (scrollY <= 0) {
				scrollY = 0;
			}
			scrollTo(0, StoragePaths.screenLongSide - scrollY);
		} else if (direction == SlipDirection.next) {
			// Same clamp for next, where the drag distance is negative. Example: scrollY -300
			// gives scrollTo(0, -screenLongSide + 300).
			if (scrollY >= 0) {
				scrollY = 0;
			}
			scrollTo(0, -StoragePaths.screenLongSide - scrollY);
		}
	}

	/**
	 * 加载指定房间的缩略图
	 */
	public final void loadRoomThumb(long roomId,
			BlurImageLoader.BlurCallback callback) {
		// Looks the room up in RoomListCache by id and does nothing when it is not found.
		RoomNode room = RoomListCache.getInstance()
				.findByUserId(roomId);
		if (room != null) {
			thumbLoader.loadBlur(room.getRoomBigThumb(), callback);
		}
	}

	/**
	 * Must run before a drag, since dragBy and scrollUp read the rooms it stores. Loading with a
	 * null callback only warms the loader for the later loadBlur calls in dragBy.
	 */
	public final void init(RoomNode previous, RoomNode next) {
		Log.v(TAG, "init : " + previous + " , " + next);
		previousRoom = previous;
		nextRoom = next;
		if (previousRoom != null) {
			// 预加载前一个img
			thumbLoader.loadBlur(previousRoom.getRoomBigThumb(), null);
		}

		if (nextRoom != null) {
			// 预加载后一个img
			thumbLoader.loadBlur(nextRoom.getRoomBigThumb(), null);
		}

		hide();
	}

	public final void release() {
		if (thumbLoader != null) {
			thumbLoader.release();
		}
	}

	interface SlipListener {
		void onPrevious(RoomNode previousRoom);

		void onNext(RoomNode nextRoom);
	}

	/**
	 * 捕捉这个方法，手动触发滚动
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) { // 当调用完scroller.startScroll()后，就会返回真了
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	interface OnSlipFinishListener {
		void onFinished();
	}
}
