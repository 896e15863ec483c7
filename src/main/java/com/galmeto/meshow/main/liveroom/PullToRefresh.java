/*
 * A FrameLayout that lets its content be dragged down past the top to reveal a refresh bar, then
 * springs back or holds the bar open while a refresh runs. The bar is inflated in the constructor,
 * so it is child 0 and the content from the layout is child 1; both are placed from pullOffset,
 * which is 0 at rest and negative while pulled. Touch events reach a GestureDetector whose
 * onScroll grows pullOffset and sets the state, dispatchTouchEvent picks on release between
 * springing home and settling at the bar's height, and ScrollRunnable animates those moves through
 * moveBy. Only finishRefresh leaves the refreshing state and closes the bar.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;

public class PullToRefresh extends FrameLayout implements GestureDetector.OnGestureListener
{
	private GestureDetector gestureDetector;
	private ScrollRunnable scrollRunnable;
	private boolean animating;
	/**
	 * How far the content is pulled down, stored as a negative number of pixels.
	 */
	private int pullOffset;

	// Pull refresh mode
	private static final int INIT = 1;
	private static final int PULL_REFRESH_INIT = 2;
	private static final int PULL_REFRESH = 3;
	private static final int RELEASE_REFRESH = 4;
	private static final int RELEASING = 5;
	private static final int REFRESHING = 6;

	/**
	 * Goes from INIT to PULL_REFRESH_INIT or RELEASE_REFRESH while dragging, to PULL_REFRESH or
	 * RELEASING on release, to REFRESHING when a spring stops at the bar height, and back to INIT
	 * in finishRefresh.
	 */
	private int state;
	/**
	 * Bar height in pixels, 53 scaled by screen density; with density 2 it is 106.
	 */
	private final int refreshHeight = (int) (StoragePaths.density * 53);

	private AnimationSet loadingAnimation = null;
	/**
	 * Records which side of the threshold last started the logo animation, so crossing the bar
	 * height restarts it once per crossing.
	 */
	private boolean flipped = true;
	private ImageView logoView;
	private TextView updateTimeView;
	private OnRefreshListener listener;


	public PullToRefresh(Context context)
	{
		super(context);
		initRefreshBar();
		init();
	}

	public PullToRefresh(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initRefreshBar();
		init();
	}

	public PullToRefresh(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initRefreshBar();
		init();
	}

	private void init()
	{
		if (this.isInEditMode())
			return;

		gestureDetector = new GestureDetector(this);
		scrollRunnable = new ScrollRunnable();
		state = INIT;
		gestureDetector.setIsLongpressEnabled(false);
	}

	private void updateOffsets()
	{
		View refreshView = getChildAt(0);
		View contentView = getChildAt(1);
		switch (state)
		{
			case INIT:
				if (refreshView.getVisibility() != View.INVISIBLE)
				{
					refreshView.setVisibility(View.INVISIBLE);
				}

			case PULL_REFRESH_INIT:
			case PULL_REFRESH:
				int curTop = contentView.getTop();
				// Offsets are relative, so the current top is subtracted: top 10 with pullOffset
				// -30 moves by 20, leaving the content top at 30.
				contentView.offsetTopAndBottom(-pullOffset - curTop);
				if (refreshView.getVisibility() != View.VISIBLE)
				{
					refreshView.setVisibility(View.VISIBLE);
				}
				final int refTop = refreshView.getTop();
				// Keeps the bar directly above the content: its top lands at -refreshHeight -
				// pullOffset, so its bottom meets the content's top.
				refreshView.offsetTopAndBottom(-(this.refreshHeight) - pullOffset - refTop);
				if (!flipped)
				{
					flipped = true;
					logoView.startAnimation(loadingAnimation);
				}
				break;
			case RELEASE_REFRESH:
			case RELEASING:
				int curOff = contentView.getTop();
				contentView.offsetTopAndBottom(-pullOffset - curOff);

                                if (refreshView.getVisibility() != View.VISIBLE)
				{
					refreshView.setVisibility(View.VISIBLE);
				}
				int top = refreshView.getTop();
				refreshView.offsetTopAndBottom(-refreshHeight - pullOffset - top);
				if (flipped)
				{
					flipped = false;
					logoView.startAnimation(loadingAnimation);
				}
				break;
			// While refreshing, the logo animation is cleared and the bar stays open at the
			// current pull.
			case REFRESHING:
				int cury = contentView.getTop();
				contentView.offsetTopAndBottom(-pullOffset - cury);

				int loadTop = refreshView.getTop();
				refreshView.offsetTopAndBottom(-refreshHeight - pullOffset - loadTop);
                                if (refreshView.getVisibility() != View.VISIBLE)
				{
					refreshView.setVisibility(View.VISIBLE);
				}
                                logoView.clearAnimation();
				break;
		}
		this.invalidate();
	}

	private void initRefreshBar()
	{
		Context context = getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Adding the bar here, in the constructor, puts it at index 0 before any children from the
		// layout are added.
		View bar = inflater.inflate(R.layout.kk_room_update_bar, null);
		bar.setVisibility(View.INVISIBLE);
		addView(bar);
		logoView = (ImageView)bar.findViewById(R.id.logo);
		updateTimeView = (TextView)bar.findViewById(R.id.update_time);
		loadingAnimation = (AnimationSet) AnimationUtils.loadAnimation(context,
				R.anim.kk_pull_refresh_loading);
		loadingAnimation.setRepeatCount(Animation.INFINITE);
		loadingAnimation.setRepeatMode(Animation.RESTART);
	}


	/**
	 * Springs pullOffset back to 0: with pullOffset -40 the scroller runs x from 0 to -40 and
	 * run() feeds moveBy a total of +40.
	 */
	private void springBack()
	{
		scrollRunnable.startSpring(-pullOffset, 700);

	}

	final class ScrollRunnable implements Runnable
	{
		private int lastX;
		private Scroller scroller;

		public ScrollRunnable()
		{
			Context context = getContext();
			this.scroller = new Scroller(context);
		}

		/**
		 * Zero becomes -1 so startScroll never gets a zero distance; the scroller moves x by
		 * -velocity over a fixed 700 ms.
		 */
		public final void startSpring(int velocity, int max)
		{
			if (velocity == 0)
				velocity--;

			int initialX;

			initialX = 0;
			// Drops any pending frame so two springs never run at once on this view.
			PullToRefresh.this.removeCallbacks(this);
			lastX = initialX;

			scroller.startScroll(initialX, 0, -velocity, 0, 700);
			PullToRefresh.this.animating = true;

			post(this);
		}

		@Override
		public final void run()
		{
			boolean validState;
			// Sitting exactly at the bar height passes bouncing=false to moveBy, which is what
			// switches RELEASING to REFRESHING.
			if (Math.abs(pullOffset) == refreshHeight)
				validState = false;
			else
				validState = true;
			Scroller scroller = this.scroller;
			boolean turnOn = scroller.computeScrollOffset();
			int currX = scroller.getCurrX();
			// Each frame passes only the change since the previous frame, so the steps add up to
			// the full scroll distance.
			int xmoved = lastX - currX;
			PullToRefresh.this.moveBy(xmoved, validState);
			updateOffsets();
			if (turnOn)
			{
				lastX = currX;
				PullToRefresh.this.post(this);
			}
			else
			{
				// When the scroller finishes, animating stays true only if the offset did not stop
				// at the bar height.
				PullToRefresh.this.animating = validState;
				PullToRefresh.this.removeCallbacks(this);
			}
		}
	}

	/**
	 * Applies one spring step to pullOffset: in INIT only while a spring is running, otherwise
	 * only in PULL_REFRESH or RELEASING. The float sum is cast back to int, dropping any fraction.
	 */
	public final void moveBy(float distance, boolean bouncing)
	{
		if (state != INIT)
		{
			if (!bouncing && state == RELEASING)
			{
				// The spring has reached the bar height in RELEASING, so the refresh starts and
				// the listener is told once; later steps in REFRESHING return without moving.
				state = REFRESHING;
				if (listener != null)
				{
					listener.onRefresh();
				}
			}
			if (state == RELEASING || state == PULL_REFRESH)
				pullOffset += distance;
			else
				return;
		}
		else
		{
			if (this.animating)
			{
				pullOffset += distance;
			}
		}
	}

	/**
	 * Closes the bar after a refresh; does nothing when the content is already at rest.
	 */
	public final void finishRefresh()
	{
		if (pullOffset != 0)
		{
			state = INIT;
			springBack();
		}
	}

	/** Shows the time of the last refresh in the refresh bar. */
	public final void setLastUpdateText(String text)
	{
		updateTimeView.setText(text);
	}

	/**
	 * set up the listener
	 * @param listener called when a refresh starts
	 */
	public final void setOnRefreshListener(OnRefreshListener listener)
	{
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		View contentView = getChildAt(1);
		// While a spring runs the event counts as handled even when children are skipped during
		// REFRESHING.
		boolean disPatchTouch = this.animating;
		gestureDetector.onTouchEvent(ev);
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_MOVE:
				if (contentView.getTop() != 0)
					updateOffsets();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case 262://second pointer up
				// A release ends the drag: a short pull becomes PULL_REFRESH and a pull past the
				// bar height becomes RELEASING.
				if (state == PULL_REFRESH_INIT)
					state = PULL_REFRESH;

				if (state == RELEASE_REFRESH)
					state = RELEASING;

				if (pullOffset < 0)
				{
					switch (state)
					{
						case PULL_REFRESH:
							// A pull shorter than the bar springs all the way back to 0.
							if (Math.abs(pullOffset) < refreshHeight)
								state = RELEASING;

							springBack();
							break;
						case RELEASING:
							state = RELEASING;
							// Springs only the extra distance: pullOffset -80 with a 53-pixel bar
							// gives 27, so the content settles at -53 and run() starts the refresh
							// there.
							scrollRunnable.startSpring(-pullOffset - refreshHeight,  700);
					}
				}
				break;
		}

		if (state != REFRESHING)
			disPatchTouch = super.dispatchTouchEvent(ev);

		//while the content is pulled down, cancel the child's touch handling
		if (contentView.getTop() != 0)
		{
			// The same event object is reused as a cancel so children drop any press or scroll
			// they began while the content is pulled.
			ev.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(ev);
			updateOffsets();
		}
		return disPatchTouch;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Layout follows pullOffset so a relayout keeps the current pull: with pullOffset -30 and
		// a 53-pixel bar the bar spans -23 to 30 and the content starts at 30.
		getChildAt(0).layout(0, -(refreshHeight) - pullOffset, getMeasuredWidth(), -pullOffset);
		getChildAt(1).layout(0, -pullOffset, getMeasuredWidth(), getMeasuredHeight() - pullOffset);
	}

	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}

	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		View contentView = getChildAt(1);
		if (getChildCount() == 0)
			return false;
		if (contentView instanceof AbsListView) {
			int top = 0;
			if (((AbsListView) contentView).getChildAt(0) != null) {
				top = ((AbsListView) contentView).getChildAt(0).getTop();
			} else {
				return false;
			}

			// With the list at its top, mostly horizontal scrolls are left to the children.
			if (top == 0 && Math.abs(distanceX) > Math.abs(distanceY)) {
				return false;
			}

			if (top == 0) {
				if (((AbsListView) contentView).getChildAt(0) != null && ((AbsListView) contentView).getChildAt(0).getTop() == 0) {
					// distanceY is negative when dragging down, so the pull moves at half the
					// finger's speed; the clamp keeps scrolling up from lifting the content above
					// its resting place.
					pullOffset += distanceY / 2.0f;

					if (pullOffset > 0) {
						pullOffset = 0;
					}

					// Up to the bar height the pull is not armed; beyond it a release starts a
					// refresh.
					if (Math.abs(pullOffset) <= this.refreshHeight) {
						this.state = PULL_REFRESH_INIT;
					}
					else {
						this.state = RELEASE_REFRESH;
					}
					updateOffsets();
				}
			}

		} else if (contentView instanceof ScrollView) {

			int top = 0;
			// For a ScrollView the pull starts only when it is scrolled to the very top.
			top = ((ScrollView) contentView).getScrollY();

			if (top == 0 && Math.abs(distanceX) > Math.abs(distanceY)) {
				return false;
			}

			if (top == 0) {
				if ((((ScrollView) contentView).getChildAt(0) != null && ((ScrollView) contentView).getScrollY() == 0)) {
					pullOffset += distanceY / 2.0f;

					if (pullOffset > 0) {
						pullOffset = 0;
					}


					if (Math.abs(pullOffset) <= this.refreshHeight) {
						this.state = PULL_REFRESH_INIT;
					}
					else {
						this.state = RELEASE_REFRESH;
					}
					updateOffsets();
				}
			}
		} else {
			return false;
		}

		// The detector's result is ignored by dispatchTouchEvent, which handles the event itself.
		return false;
	}

	public void onShowPress(MotionEvent e)
	{
	}

	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	/**
	 * Called once when the bar settles open; finishRefresh then closes it.
	 */
	public interface OnRefreshListener
	{
		public void onRefresh();
	}



}
