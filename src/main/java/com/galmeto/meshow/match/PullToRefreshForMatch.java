/*
 * Wraps a list in a pull-down-to-refresh frame: child 0 is a header built in code, and child 1 is
 * the content, which must be an AdapterView. Touches pass through a GestureDetector, whose
 * onScroll adds half the drag distance to pullOffset while the list sits at its top. onLayout and
 * updateHeader use pullOffset to push both children down. dispatchTouchEvent moves the state on
 * release and either springs back or settles at header height. onPullMove switches to loading and
 * calls the RefreshListener, and setSubtitle ends a pull by resetting state and springing back.
 */
package com.galmeto.meshow.match;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.AppState;

public class PullToRefreshForMatch extends FrameLayout implements GestureDetector.OnGestureListener {

	private GestureDetector gestureDetector;

	boolean canPullDown;

	/**
	 * 1 idle, 2 pulling within header height, 3 released short of it, 4 pulled past it, 5 released
	 * past it, 6 loading.
	 */
	private int state;

	private RefreshListener refreshListener;

	private TextView titleText;

	private String subtitle;

	private ImageView arrowImage;

	private ProgressBar loadingBar;

	private RotateAnimation flipUpAnim;

	private RotateAnimation flipDownAnim;

	private FrameLayout headerContainer;
	
	/**
	 * Header height in pixels, 53 times the density, for example 106 at density 2.0. It is also
	 * the pull distance that separates states 2 and 4.
	 */
	final int headerHeight = (int) (AppState.density * 53);

	/**
	 * Zero or negative while pulled. onScroll clamps it to at most 0, and its magnitude is how far
	 * both children are shifted down.
	 */
	int pullOffset;

	/**
	 * True while the arrow shows its initial downward image. The flag makes each flip animation
	 * run once per change between pull and release states.
	 */
	private boolean isArrowFlipped = true;

	/**
	 * Once disablePull clears this, touches go straight to the children and updateHeader does
	 * nothing.
	 */
	private boolean pullEnabled = true;

	private RefreshController refreshController;

	public PullToRefreshForMatch(Context context) {
		super(context);
		initViews();
		initGesture();
	}

	public PullToRefreshForMatch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
		initGesture();
	}

	public PullToRefreshForMatch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
		initGesture();
	}

	private void initGesture() {
		// The detector reports to this view's onScroll. Long press is disabled so that holding a
		// finger still does not interrupt scroll callbacks.
		gestureDetector = new GestureDetector(this);
		refreshController = new RefreshController(this);
		state = 1;
		gestureDetector.setIsLongpressEnabled(false);
	}

	/**
	 * Places the header and content for the current state and sets the header text, arrow and
	 * spinner. The subtitle is appended on a second line, and a null subtitle becomes empty.
	 */
	final void updateHeader() {
		if (!pullEnabled)
			return;
		int top;
		View header = getChildAt(0);
		View content = getChildAt(1);

		if (subtitle == null)
			subtitle = "";

		switch (state) {
		// There is no break here, so state 1 hides the header and then runs the state 2 and 3 code
		// below.
		case 1: // normal
			if (header.getVisibility() != View.INVISIBLE) {
				header.setVisibility(View.INVISIBLE);
			}
		case 2:
		case 3:
			top = content.getTop();
			// Shifting by the gap between the target top and the current top leaves the content at
			// -pullOffset, wherever it was before.
			content.offsetTopAndBottom(-pullOffset - top);
			if (header.getVisibility() != View.VISIBLE) {
				header.setVisibility(View.VISIBLE);
			}
			top = header.getTop();
			header.offsetTopAndBottom(-headerHeight - pullOffset - top);
			titleText.setText(new StringBuilder(getContext().getResources().getString(R.string.pull_to_refresh)).append("\n").append(subtitle).toString());
			loadingBar.setVisibility(View.INVISIBLE);

			arrowImage.setVisibility(View.VISIBLE);

			if (!isArrowFlipped) {
				isArrowFlipped = true;
				arrowImage.setAnimation(flipDownAnim);
				flipDownAnim.start();
			}
			break;
		case 4:
		case 5: // release
			top = content.getTop();
			content.offsetTopAndBottom(-pullOffset - top);
			
			if (header.getVisibility() != View.VISIBLE) {
				header.setVisibility(View.VISIBLE);
			}
			top = header.getTop();
			header.offsetTopAndBottom(-headerHeight - pullOffset - top);
			titleText.setText(new StringBuilder(getResources().getString(R.string.release_to_refresh)).append("\n").append(subtitle).toString());
			loadingBar.setVisibility(View.INVISIBLE);
			arrowImage.setVisibility(View.VISIBLE);
			// Flips the arrow up only on the first update in a release state. flipDownAnim undoes
			// it when the state returns to 2 or 3.
			if (isArrowFlipped) {
				isArrowFlipped = false;
				arrowImage.setAnimation(flipUpAnim);
				flipUpAnim.start();
			}
			break;
		case 6: // loading
			top = content.getTop();
			content.offsetTopAndBottom(-pullOffset - top);
			top = header.getTop();
			// In loading, the arrow is hidden and its animation cleared, and the spinner is shown.
			if (loadingBar.getVisibility() != View.VISIBLE) {
				loadingBar.setVisibility(View.VISIBLE);
			}
			if (arrowImage.getVisibility() != View.INVISIBLE) {
				arrowImage.setVisibility(View.INVISIBLE);
			}
			titleText.setText(new StringBuilder(getResources().getString(R.string.kk_loading)).append("\n").append(subtitle).toString());
			header.offsetTopAndBottom(-headerHeight - pullOffset - top);
			if (header.getVisibility() != View.VISIBLE) {
				header.setVisibility(View.VISIBLE);
			}
			loadingBar.setVisibility(View.VISIBLE);
			arrowImage.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			break;
		}
		invalidate();
	}

	private void initViews() {
		Context context = getContext();
		// load anim
		flipUpAnim = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnim.setInterpolator(new LinearInterpolator());
		flipUpAnim.setDuration(200);
		flipUpAnim.setFillAfter(true);
		flipDownAnim = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnim.setInterpolator(new LinearInterpolator());
		flipDownAnim.setDuration(200);
		flipDownAnim.setFillAfter(true);

		// add header ui
		View header = LayoutInflater.from(context).inflate(R.layout.kk_room_update_bar, null);
		header.setVisibility(View.INVISIBLE);
		
		// The header is added in the constructor, before any children from XML, so it sits at
		// index 0 and the content at index 1.
		addView(header);

		// arrow image
		arrowImage = new ImageView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		arrowImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		arrowImage.setLayoutParams(params);
		arrowImage.setImageResource(R.drawable.kk_room_update_arrow_down);
		arrowImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		headerContainer = (FrameLayout) getChildAt(0).findViewById(R.id.iv_content);
		headerContainer.addView(arrowImage);
		headerContainer.setBackgroundColor(Color.parseColor("#00000000"));

		// progress bar
		FrameLayout.LayoutParams relativeParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		relativeParams.gravity=Gravity.CENTER_VERTICAL;
		loadingBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLargeInverse);
		
		int space=(int) (12 * AppState.density);
		loadingBar.setPadding(space, space, space, space);
		loadingBar.setLayoutParams(relativeParams);
		headerContainer.addView(loadingBar);
		// Found through this view's tree, which includes the header just added.
		titleText = (TextView) findViewById(R.id.tv_title);
		
	}

	private void springBack() {
		// Scrolls by the amount that brings the offset back to 0. For example, a pullOffset of -80
		// gives startScroll(80).
		refreshController.startScroll(-pullOffset);
	}

	public final void disablePull() {
		pullEnabled = false;
	}

	/**
	 * Outside idle, a call with touchUp false in state 5 starts loading and calls onRefresh once.
	 * The offset then moves only in states 3 and 5.
	 */
	public final void onPullMove(float offsetY, boolean touchUp) {
		if (state != 1) {
			if (touchUp == false && state == 5) {
				state = 6;
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
			if (state == 5 || state == 3) {
				pullOffset += offsetY;
			}
		} else {
			if (canPullDown) {
				pullOffset += offsetY;
			}
		}

	}

	public final void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Besides setting the header's second line, this returns a pulled view to idle and springs
	 * back, which ends a refresh.
	 */
	public final void setSubtitle(String title) {
		subtitle = title;
		if (pullOffset != 0) {
			state = 1;
			springBack();
		}
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The header sits just above the content, and both shift down by -pullOffset. With
		// headerHeight 106 and pullOffset -106, the header spans 0 to 106 and the content starts
		// at 106.
		getChildAt(0).layout(0, -headerHeight - pullOffset, getMeasuredWidth(), -pullOffset);
		getChildAt(1).layout(0, -pullOffset, getMeasuredWidth(), getMeasuredHeight() - pullOffset);
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Pulling starts only when the list has items and its first row is fully at the top.
		AdapterView<?> adapterView = (AdapterView<?>) getChildAt(1);
		if (adapterView.getCount() != 0) {
			if (adapterView.getFirstVisiblePosition() == 0) {
				if (adapterView.getChildAt(0) != null && adapterView.getChildAt(0).getTop() == 0) {
					// distanceY is negative when dragging down, so a 300 px downward drag gives
					// pullOffset -150. The int field truncates each half step.
					pullOffset += distanceY / 2;
					if (pullOffset > 0)
						pullOffset = 0;

					// With headerHeight 106, an offset of -100 gives state 2 and -150 gives state
					// 4.
					if (Math.abs(pullOffset) <= headerHeight) {
						state = 2;
					} else {
						state = 4;
					}
					updateHeader();
				}
			}
		}
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (pullEnabled) {
			// This local shadows the field. It gets the children's dispatch result and is
			// returned.
			boolean canPullDown=this.canPullDown;
			gestureDetector.onTouchEvent(event);
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_2_UP:
				// Release turns pulling into its released state. State 3 springs back, and state 5
				// scrolls only to header height.
				if (state == 2) {
					state = 3;
				}
				if (state == 4) {
					state = 5;
				}
				if (pullOffset < 0) {
					switch (state) {
					case 3:
						if (Math.abs(pullOffset) < headerHeight) {
							state = 3;
						}
						springBack();
						break;
					case 5:
						state = 5;
						// Moves the offset to -headerHeight. For pullOffset -150 and headerHeight
						// 106 this is startScroll(44), which leaves the header fully shown.
						refreshController.startScroll(-pullOffset - headerHeight);
						break;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (getChildAt(1).getTop() != 0) {
					updateHeader();
				}
				break;
			}
			// While loading, the children receive no events.
			if (state != 6) {
				canPullDown = super.dispatchTouchEvent(event);
			}

			// While the content is shifted, the children are sent a cancel so that the list does
			// not scroll or click along with the pull.
			if (getChildAt(1).getTop() != 0) {
				event.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(event);
				updateHeader();
			}
			return canPullDown;
		} else {
			return super.dispatchTouchEvent(event);
		}
	}

}
