/*
 * Drives the room's sunshine widget: a wave whose level fills over a timed cycle, sunshine
 * counters, and the fly and bubble animations played after sunshine is sent. bind must run first
 * to find the views and build the animations; most view updates are skipped until then. Server
 * data enters through applyNumbers and onSelfCountChanged. A worker thread from startProgress
 * advances progress and percent, which the wave pulls through SunshineProgressSource.
 * SunshineHandler runs the follow-up work on its own thread: message 0 refreshes the number, 1
 * shows the bubble, 2 starts progress, 3 ends a cycle.
 */
package com.galmeto.meshow.room.sunshine;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.UI.base.AbstractRoomFragment;

import java.lang.ref.WeakReference;

public class SunshineController {
	
	private static final String TAG = SunshineController.class.getSimpleName();

	/**
	 * In the user's own room, applyNumbers writes selfNum into the count text instead of starting
	 * a progress cycle.
	 */
	public final void checkSelfRoom(long roomOwnerId) {
		if (roomOwnerId == AppState.getInstance().getUserId()) {
			isSelfRoom = true;
		} else {
			isSelfRoom = false;
		}
	}

	/**
	 * Handles the server's confirmation of a sunshine send for the current user; updates for other
	 * users are ignored. count later picks the bubble drawable that message 1 shows.
	 */
	public final void onSelfCountChanged(long userId, int newCount) {
		DebugLog.logInfo(TAG, "userId --> " + userId);
		DebugLog.logInfo(TAG, "count --> " + newCount);
		if (userId == AppState.getInstance().getUserId()) {
			count = newCount;
			waitingForResult = false;
			if (flyAnimation == null && parentView != null && flyImage != null) {
				final int left = parentView.getLeft();
				final int top = parentView.getTop();
				// The fly animation is built once and then reused. Example: fly image left 300 and
				// parent left 20 give toX = -(300 - 20) = -280.
				flyAnimation = createTranslateAnimation(500, 0.0f,
						-(flyImage.getLeft() - left), 0.0f, -(flyImage.getTop() - top));
				flyAnimation.setInterpolator(new AccelerateInterpolator());
				flyAnimation.setAnimationListener(new FlyAnimationListener(this));
			}
			if (flyImage != null && flyAnimation != null) {
				flyImage.setVisibility(View.VISIBLE);
				flyImage.startAnimation(flyAnimation);
			}
			readyToShow = true;
			// pendingAnimation is set while the count sits at the max or after a reset. The wave
			// therefore restarts from empty once a send is confirmed.
			if (pendingAnimation) {
				pendingAnimation = false;
				resetWave();
				startProgress();
			}
		}
	}

	private static AlphaAnimation createAlphaAnimation(final int duration, final float fromAlpha,
			final float toAlpha) {
		final AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(400);
		return animation;
	}

	private static TranslateAnimation createTranslateAnimation(final int duration, final float fromX,
			final float toX, final float fromY, final float toY) {
		final TranslateAnimation animation = new TranslateAnimation(0, toX, 0, toY);
		animation.setDuration(duration);
		animation.setRepeatCount(0);
		return animation;
	}

	/**
	 * Base for the listener classes. It gives no-op repeat and start callbacks, so a subclass only
	 * has to supply onAnimationEnd.
	 */
	static abstract class EmptyAnimationListener implements Animation.AnimationListener {
		public void onAnimationRepeat(final Animation animation) {
		}

		public void onAnimationStart(final Animation animation) {
		}
	}

	private View parentView;
	private View waveParent;
	/**
	 * Set when a cycle ends and a time message is sent. The next applyNumbers consumes it to reset
	 * the wave and post message 0.
	 */
	private boolean pendingRefresh;
	private boolean isSelfRoom;
	/**
	 * Cap on selfNum. At or above it the wave is pinned at 100 and no progress cycle starts.
	 */
	private int maxSunshine;
	ImageView bubbleImage;
	ImageView flyImage;
	private AnimationSet bubbleAnimation;
	private TranslateAnimation flyAnimation;
	private AlphaAnimation fadeInAnimation;
	private AlphaAnimation fadeOutAnimation;
	private TranslateAnimation numberAnimation;
	private TextView countText;
	boolean waitingForResult;
	private View bubbleLayer;
	/**
	 * True while a ProgressRunnable is alive. startProgress will not start a second worker, and
	 * resetWave leaves a running wave alone.
	 */
	boolean progressRunning;
	/**
	 * Cleared to stop the worker at its next check and to suppress its completion message.
	 */
	boolean progressActive;
	/**
	 * Steps taken in the current cycle, compared against durationMillis / stepDelay.
	 */
	float progress;
	WaveView waveView;
	private TextView numberText;
	/**
	 * Length of one fill cycle in milliseconds, derived from the server's interval in seconds.
	 */
	private int durationMillis;
	int stepDelay;
	AbstractRoomFragment host;
	float percent;
	SunshineHandler handler;
	/**
	 * The worker clears this once it has pushed a level into a bound wave view. applyNumbers tests
	 * it before resetting all state.
	 */
	boolean firstRun;
	/**
	 * Marks that the wave must restart from empty when the next sunshine send is confirmed.
	 */
	private boolean pendingAnimation;
	/**
	 * Sunshine the current user holds. It stays -1 until the server sends a non-negative value;
	 * negative inputs never replace it.
	 */
	int selfNum;
	private int actorNum;
	private int intervalSeconds;
	private int count;
	private boolean enabled;
	/**
	 * Set by the reset branch of applyNumbers. The same call then schedules progress through
	 * message 2 instead of starting it directly.
	 */
	private boolean firstUpdate;
	boolean animating;
	boolean readyToShow;
	private View progressBackground;

	/**
	 * Until the server sends values, defaults are a 180 s cycle in 900 ms steps and a max of 10.
	 * Counts start at -1, which the >= 0 checks treat as unset.
	 */
	public SunshineController(final AbstractRoomFragment host) {
		this.pendingRefresh = false;
		this.isSelfRoom = false;
		this.maxSunshine = 10;
		this.animating = false;
		this.pendingAnimation = false;
		this.waitingForResult = false;
		this.progressRunning = false;
		this.progressActive = true;
		this.progress = 0.0f;
		this.durationMillis = 180000;
		this.stepDelay = 900;
		this.percent = 0.0f;
		this.handler = new SunshineHandler(this);
		this.firstRun = true;
		this.selfNum = -1;
		this.actorNum = -1;
		this.intervalSeconds = -1;
		this.count = -1;
		this.enabled = false;
		this.firstUpdate = false;
		this.readyToShow = true;
		this.host = host;
	}

	/**
	 * Does nothing while a worker runs, because that worker would keep writing its own progress
	 * over the reset.
	 */
	private void resetWave() {
		if (!progressRunning) {
			percent = progress = 0.0f;
			if (waveView != null) {
				waveView.setLevel(percent);
			}
		}
	}

	// Called when the progress run has finished: empties the wave and asks the server for the new state.
	private void onProgressComplete() {
		// Only percent is cleared here. progress stays at the target until resetWave runs from the
		// next applyNumbers.
		percent = 0.0f;
		if (waveView != null) {
			waveView.reset();
			waveView.setLevel(percent);
		}
		if (host != null) {
			// The reply to this time message arrives through applyNumbers, where this flag
			// triggers the wave reset and the number animation.
			pendingRefresh = true;
			final String buildTimeMessage = SocketMessages.buildTimeMessage();
			try {
				host.getPresenter().setSocketUrl(buildTimeMessage);
			} catch (Exception ex) {
			}
		}
	}

	public final WaveView getWaveView() {
		return waveView;
	}

	public final void refresh(final int newSelfNum, final int newActorNum, final int newInterval, final int newMax) {
		applyNumbers(newSelfNum, newActorNum, newInterval, newMax);
	}

	/**
	 * 更新阳光进度
	 * */
	public final void applyNumbers(final int newSelfNum, final int newActorNum,
			final int newInterval, final int newMax) {
		// Applies a server snapshot; negative inputs leave stored values unchanged, and guests
		// stop after the counters. Example: selfNum 3 with max 10, outside the user's own room and
		// not a first update, starts a progress cycle. selfNum 10 instead pins the wave at 100 and
		// sets pendingAnimation.
		DebugLog.logInfo(TAG, "selfNum = " + newSelfNum + ", actorNum = " + newActorNum
				+ ", max = " + newMax + ", interval = " + newInterval);
		if (!firstRun && enabled) {
			DebugLog.logError(TAG, "open or close mistry!!!!!");
			// Stops the worker at its next check and lets resetWave run even before that worker
			// exits. All queued handler messages are then dropped.
			progressRunning = (progressActive = false);
			percent = 0.0f;
			animating = false;
			firstRun = true;
			pendingRefresh = false;
			readyToShow = true;
			count = 0;
			pendingAnimation = false;
			readyToShow = true;
			handler.removeMessages(0);
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler.removeMessages(3);
			resetWave();
			pendingAnimation = true;
			firstUpdate = true;
		} else if (!enabled) {
		}
		if (newActorNum >= 0) {
			actorNum = newActorNum;
		}
		if (countText != null) {
			countText.setText(new StringBuilder().append(actorNum).toString());
		}
		if (newSelfNum >= 0) {
			selfNum = newSelfNum;
		}
		// The bubble layer is revealed on the first snapshot, guests included, because this runs
		// before the guest return.
		if (bubbleLayer != null && bubbleLayer.getVisibility() == View.INVISIBLE) {
			bubbleLayer.setVisibility(View.VISIBLE);
		}
		if (AppState.getInstance().isGuest()) {
			return;
		}
		// Applied before the checks below, so they compare against the max this message sends.
		if (newMax >= 0) {
			maxSunshine = newMax;
		}
		if (pendingRefresh) {
			pendingRefresh = false;
			// At the max the wave stays full rather than being emptied. Message 0 is still posted
			// to refresh the number.
			if (selfNum < maxSunshine) {
				resetWave();
			}
			handler.removeMessages(0);
			handler.sendEmptyMessage(0);
		}
		if (numberText != null) {
			if (selfNum >= 0) {
				numberText.setText(new StringBuilder().append(selfNum).toString());
			} else {
				numberText.setText("0");
			}
		}
		// Equal counts count as full, so selfNum 10 with max 10 gets the full background.
		if (selfNum >= maxSunshine) {
			if (progressBackground != null) {
				progressBackground.setBackgroundResource(ResourceIds.DrawableIds.sunshineProgressFull);
			}
			if (waveView != null) {
				waveView.setLevel(percent = 100.0f);
			}
			pendingAnimation = true;
		} else {
			if (progressBackground != null) {
				progressBackground.setBackgroundResource(ResourceIds.DrawableIds.sunshineProgressNormal);
			}
		}
		// Example: interval 60 gives 60000 ms, so startProgress targets 60000 / 900 = 66 steps.
		if (newInterval > 0) {
			intervalSeconds = newInterval;
			durationMillis = intervalSeconds * 1000;
		}
		DebugLog.logInfo(TAG, "In first selfNum---->" + selfNum + ",maxSunshine---->"
				+ maxSunshine);
		if (firstUpdate) {
			firstUpdate = false;
			// After a reset, progress begins one second later through message 2 rather than at
			// once.
			if (selfNum < maxSunshine && selfNum >= 0) {
				DebugLog.logInfo(TAG, "one minute later produce shine");
				handler.sendEmptyMessageDelayed(2, 1000L);
			}
		} else if (selfNum < maxSunshine && selfNum >= 0) {
			if (isSelfRoom) {
				if (countText != null) {
					countText.setText(new StringBuilder().append(selfNum).toString());
				}
			} else {
				startProgress();
			}
		}
	}

	/**
	 * Only one worker can run at a time; a second call while progressRunning is set is ignored.
	 */
	public final void startProgress() {
		if (!progressRunning) {
			progressRunning = true;
			progressActive = true;
			// Integer division drops the remainder. 180000 / 900 gives 200 steps, so percent rises
			// one point every two steps, about every 1.8 s.
			final float n = durationMillis / stepDelay;
			new Thread(new ProgressRunnable(this, n)).start();
		}
	}

	public final float getPercent() {
		return this.percent;
	}

	/**
	 * Without a wave view, the worker and onProgressComplete skip their level pushes.
	 */
	public final void release() {
		if (waveView != null) {
			waveView = null;
		}
	}

	/**
	 * 绑定阳光查看界面信息
	 * */
	public final void bind(final View parentView, final View waveParent,
			final ImageView flyImage) {
		// Needs all three views non-null. Otherwise only the references are stored and no child
		// views, animations or click listener are set up.
		this.parentView = parentView;
		this.waveParent = waveParent;
		this.flyImage = flyImage;
		animating = false;
		if (this.parentView != null && this.waveParent != null && this.flyImage != null) {
			countText = (TextView) this.parentView.findViewById(ResourceIds.ViewIds.sunshineCountText);
			bubbleImage = (ImageView) this.parentView.findViewById(ResourceIds.ViewIds.sunshineBubble);
			final AlphaAnimation bubbleOutAnimation = new AlphaAnimation(0.1f, 1.0f);
			bubbleOutAnimation.setDuration(800L);
			bubbleOutAnimation.setRepeatCount(0);
			bubbleOutAnimation.setInterpolator(new LinearInterpolator());
			final AlphaAnimation bubbleInAnimation = new AlphaAnimation(1.0f, 0.1f);
			bubbleInAnimation.setDuration(800L);
			bubbleInAnimation.setRepeatCount(0);
			bubbleInAnimation.setInterpolator(new LinearInterpolator());
			(bubbleAnimation = new AnimationSet(true)).addAnimation(bubbleOutAnimation);
			bubbleAnimation.addAnimation(bubbleInAnimation);
			bubbleAnimation
					.setAnimationListener(new BubbleAnimationListener(
							this));
			(numberAnimation = createTranslateAnimation(100, 0.0f, 0.0f, 0.0f, -CommonUtil
					.dpToPx(host.getRoomActivity(), 5.0f)))
					.setInterpolator(new LinearInterpolator());
			fadeInAnimation = createAlphaAnimation(400, 0.0f, 1.0f);
			fadeInAnimation
					.setAnimationListener(new ShowEndListener(
							this));
			fadeOutAnimation = createAlphaAnimation(400, 1.0f, 0.0f);
			fadeOutAnimation
					.setAnimationListener(new HideEndListener(
							this));
			// The wave pulls its level through getPercent rather than being pushed every value.
			waveView = (WaveView) this.waveParent.findViewById(ResourceIds.ViewIds.waveView);
			waveView
					.setLevelProvider(new SunshineProgressSource(this));
			numberText = (TextView) this.waveParent.findViewById(ResourceIds.ViewIds.sunshineNumberText);
			numberText.setText("0");
			bubbleLayer = this.waveParent.findViewById(ResourceIds.ViewIds.sunshineBubbleLayer);
			progressBackground = this.waveParent.findViewById(ResourceIds.ViewIds.sunshineProgressBackground);
			this.waveParent.setOnClickListener(new SunshineClickListener(
					this));
		} else {
			DebugLog.logWarn(TAG, "the sunshine parentView is null !!!");
		}
	}

	/**
	 * Holds the controller weakly so that queued messages do not keep it alive. Messages that
	 * arrive after it is collected are dropped.
	 */
	static final class SunshineHandler extends Handler {
		private WeakReference<SunshineController> controllerRef;

		public SunshineHandler(final SunshineController referenceObject) {
			super();
			this.controllerRef = new WeakReference<SunshineController>(referenceObject);
		}

		public final void dispatchMessage(final Message msg) {
			final SunshineController sunshineController;
			if ((sunshineController = controllerRef.get()) == null) {
				return;
			}
			switch (msg.what) {
			// Refresh after a server snapshot: shows selfNum capped at maxSunshine and plays the
			// nudge. It is skipped unless bind created numberText and numberAnimation.
			case 0:
				if (sunshineController.numberText != null
						&& sunshineController.numberAnimation != null) {
					if (sunshineController.selfNum >= sunshineController.maxSunshine) {
						sunshineController.progressBackground
								.setBackgroundResource(ResourceIds.DrawableIds.sunshineProgressFull);
					} else {
						sunshineController.progressBackground
								.setBackgroundResource(ResourceIds.DrawableIds.sunshineProgressNormal);
					}
					if (sunshineController.numberText != null) {
						if (sunshineController.selfNum < sunshineController.maxSunshine) {
							sunshineController.numberText
									.setText(new StringBuilder()
											.append(sunshineController.selfNum)
											.toString());
						} else {
							sunshineController.numberText
									.setText(new StringBuilder()
											.append(sunshineController.maxSunshine)
											.toString());
						}
					}
					if (sunshineController.selfNum >= sunshineController.maxSunshine) {
						sunshineController.pendingAnimation = true;
					}
					sunshineController.numberText
							.startAnimation(sunshineController.numberAnimation);
					break;
				}
				break;
			// Runs after the fly animation. Bubble art exists only for counts 1, 5 and 10; other
			// counts keep the previous background.
			case 1:
				if (sunshineController.bubbleImage != null) {
					if (sunshineController.count == 1) {
						sunshineController.bubbleImage
								.setBackgroundResource(ResourceIds.DrawableIds.sunshineBubbleOne);
					} else if (sunshineController.count == 5) {
						sunshineController.bubbleImage
								.setBackgroundResource(ResourceIds.DrawableIds.sunshineBubbleFive);
					} else if (sunshineController.count == 10) {
						sunshineController.bubbleImage
								.setBackgroundResource(ResourceIds.DrawableIds.sunshineBubbleTen);
					}
					sunshineController.bubbleImage.setVisibility(View.VISIBLE);
					sunshineController.bubbleImage
							.startAnimation(sunshineController.bubbleAnimation);
					break;
				}
				break;
			case 2:
				sunshineController.startProgress();
				break;
			case 3:
				sunshineController.onProgressComplete();
				break;
			}
		}
	}
}
