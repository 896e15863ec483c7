/*
 * Drives the in-room playback loading UI: a loading icon with text, a buffering percentage
 * overlay, and a separate loading or error view that is inflated from a ViewStub only when first
 * needed. View-changing entry points such as setLoadingMessage, setLoadingPercent, hideLoading and
 * onRoomModeChanged post message codes to a LoadingHandler, which calls back into
 * handleLoadingMessage so the view work runs on that handler's looper thread. Other entry points
 * act directly: they send a level message through the room presenter or save a choice in
 * GameSettings. Subclasses supply the setup of the inflated stub view and the icon background, and
 * onDestroy drops any queued updates.
 */
package com.galmeto.game.room;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds.Anim;
import com.galmeto.game.room.ResourceIds.IdRes;
import com.galmeto.game.room.ResourceIds.StringRes;
import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * 房间内播放加载控制
 *
 */
public abstract class BaseLoadingController
{
	static final String TAG = BaseLoadingController.class.getSimpleName();

	/**
	 * Message codes handled by handleLoadingMessage; MSG_SHOW_ERRORVIEW is also handed to
	 * LoadingRetryListener to choose what a click on the inflated view does.
	 */
	static final int MSG_HIDE_LOADING = 16;
	static final int MSG_SET_LOADING_TXT = 17;
	static final int MSG_SHOW_ERRORVIEW = 19;
	static final int MSG_SET_BUFFING_PERCENT = 20;
	static final int MSG_SHOW_LOADINGVIEW = 21;
	static final int MSG_HIDE_LOADINGVIEW = 22;
	static final int MSG_NETSTATE = 33;

	protected Context context;
	public GameRoomBase room;

	//Handler
	private Handler handler;

	protected View rootView;
	protected ViewStub loadingStub;
	//加载view
	protected View loadingView;
	// loading
	protected View loadingIcon;
	protected TextView loadingText;
	protected ProgressBar progressBar;
	protected RelativeLayout progressLayout;
	protected TextView percentText;
	// loading 
	protected AnimationDrawable loadingAnimation;
	protected long initialTime;
	/**
	 * Holds the latest value from setLoadingPercent; both percent cases in the handler read this
	 * field rather than the message's arg1.
	 */
	protected int loadingPercent;
	/**
	 * Holds the raw level last passed to switchVideoLevel, first read from GameSettings when the
	 * controller is built; handleStreamFailed and handleNetworkBlock test it against 10.
	 */
	protected int videoLevel = GameSettings.getInstance().getModePlay();
	protected boolean finished;
	/**
	 * Set only by handleNetworkBlock and never cleared, so the network tip is shown at most once
	 * per controller.
	 */
	private boolean networkBlocked;

	/**
	 * constructor
	 *
	 */
	public BaseLoadingController(GameRoomBase room, View rootView,
			ViewStub loadingStub) {
		// The handler is built with no looper argument, so it binds to the constructing thread's
		// looper and all message handling runs there. Subclass overrides of getBackgroundRes are
		// reached through start(0) at the end of this constructor, before the subclass's own field
		// initializers have run.
		this.handler = new LoadingHandler(this);
		this.room = room;
		this.context = room.getRoomActivity();
		this.rootView = rootView;
		this.loadingStub = loadingStub;

		// loading
		loadingIcon = this.rootView.findViewById(IdRes.loading_icon);
		loadingText = (TextView) this.rootView.findViewById(IdRes.loading_text);
		progressBar = (ProgressBar) this.rootView.findViewById(IdRes.loading_progress);
		progressLayout = (RelativeLayout) this.rootView
				.findViewById(IdRes.progress_layout);
		percentText = (TextView) this.rootView.findViewById(IdRes.percent_text);
		// The animation image is optional; without it loadingAnimation stays null and the percent
		// case skips starting it.
		ImageView loadingAnim = ((ImageView) this.rootView.findViewById(IdRes.loading_anim));
		if (loadingAnim != null) {
			loadingAnimation = (AnimationDrawable) loadingAnim.getDrawable();
		}

		// The interceptor's click only logs, but setting it makes the overlay take taps instead of
		// passing them to views beneath.
		if (progressLayout != null)
			progressLayout.setOnClickListener(new LoadingClickInterceptor(this));

		start(0);
	}

	/**
	 * Static, and only logs; it reads or changes no controller state.
	 */
	public static void onPaused() {
		DebugLog.logVerbose(TAG, "onPaused");
	}
	/**
	 * Inflates the stub at most once. The retry listener keeps the code of the message that caused
	 * inflation, so a later MSG_SHOW_ERRORVIEW on an already inflated view does not change what a
	 * click does.
	 */
	private synchronized void ensureLoadingView(final int action) {
		if (loadingView == null) {
			loadingView = loadingStub.inflate();
			setupLoadingView();
			loadingView.setOnClickListener(new LoadingRetryListener(this, action));
		}
	}

	/**
	 * Called once, right after inflation and before the retry listener is attached; loadingView is
	 * already set when it runs.
	 */
	protected abstract void setupLoadingView();

	//开始
	public void start(long time)
	{
		// Resets for a new playback: clears finished, shows the root, hides the percent overlay
		// and drops every pending message so updates queued for a previous run are not applied. A
		// background resource of 0 leaves the icon background as it was.
		DebugLog.logVerbose(TAG, "init : " + time);
		initialTime = time;
		finished = false;
		rootView.setVisibility(View.VISIBLE);
		if (progressLayout != null)
			progressLayout.setVisibility(View.GONE);
		this.handler.removeCallbacksAndMessages(null);
		if (this.getBackgroundRes() != 0)
			loadingIcon.setBackgroundResource(this.getBackgroundRes());
	}

	/**
	 * handle message
	 *
	 */
	protected void handleLoadingMessage(Message msg) {
		// Runs on the handler's thread; codes not listed fall through with no effect.
		switch (msg.what) {
			case MSG_SET_BUFFING_PERCENT: {
				DebugLog.logInfo(TAG, "handle MSG_SET_BUFFING_PERCENT");
				rootView.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.VISIBLE);

				// The fade-out runs only if the icon is on screen; the icon is hidden first and
				// the 650 ms hide animation plays over it.
				if (loadingIcon.isShown()){
					loadingIcon.setVisibility(View.GONE);
					Animation animation = AnimationUtils.loadAnimation(context, Anim.loading_hide);
					animation.setDuration(650);
					loadingIcon.startAnimation(animation);
				}
				DebugLog.logInfo(TAG, "handle MSG_SET_LOADING_PERCENT : " + loadingPercent + " -> " + msg.arg1);
				if (loadingAnimation != null) {
					loadingAnimation.start();
				}
				// Values 1 to 100 show as given; 0, negatives or 150 all show 0%, and only an
				// exact 100 hides the whole loading root.
				int percent = loadingPercent > 0 && loadingPercent <= 100 ? loadingPercent : 0;
				percentText.setText(percent + "%");
				if (percent >= 100)
					rootView.setVisibility(View.GONE);
				break;
			}

			case MSG_SET_LOADING_TXT: {
				DebugLog.logInfo(TAG, "handle MSG_SET_LOADING_TXT");
				// Once the presenter reports prepared, text updates are ignored and nothing is
				// made visible.
				if (room.getPresenter().isPrepared()) {
					DebugLog.logVerbose(TAG, "MSG_SET_LOADING_TXT but videoPlayer isPlaying");
					return;
				}
				rootView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				loadingText.setVisibility(View.VISIBLE);
				loadingIcon.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);

				String msgStr;
				// A null or non-String obj falls back to the default loading string.
				if (msg.obj != null && msg.obj instanceof String) {
					msgStr = (String) msg.obj;
				} else {
					msgStr = context.getString(StringRes.loading_default);
				}

				DebugLog.logInfo(TAG, "handle MSG_SET_LOADING_TXT : " + msgStr);
				loadingText.setText(msgStr);
				break;
			}
			case MSG_NETSTATE:
				// arg1 carries a string resource id; 0 or less shows no toast.
				if (msg.arg1 > 0)
					CommonUtil.showToastResId(context, msg.arg1);
				break;
			case MSG_SHOW_ERRORVIEW:
				// The error view replaces the loading root: the stub view is shown and the root
				// hidden.
				ensureLoadingView(MSG_SHOW_ERRORVIEW);
				loadingView.setVisibility(View.VISIBLE);
				rootView.setVisibility(View.GONE);
				break;
			case MSG_SHOW_LOADINGVIEW:
				ensureLoadingView(MSG_SHOW_LOADINGVIEW);
				loadingView.setVisibility(View.VISIBLE);
				break;
			case MSG_HIDE_LOADINGVIEW:
				// Hiding still inflates the stub on first use, binding the retry listener to this
				// code.
				ensureLoadingView(MSG_HIDE_LOADINGVIEW);
				loadingView.setVisibility(View.GONE);
				break;
			case MSG_HIDE_LOADING: {
				DebugLog.logInfo(TAG, "handle MSG_HIDE_LOADING");
				progressLayout.setVisibility(View.VISIBLE);
				int percent = loadingPercent > 0 && loadingPercent <= 100 ? loadingPercent : 0;
				percentText.setText(percent + "%");
				// The unclamped value is tested here: 150 shows 0% yet hides the root, and 100
				// shows 100% and hides it.
				if (loadingPercent >= 100)
					rootView.setVisibility(View.GONE);
				if (loadingIcon.isShown()) {
					loadingIcon.setVisibility(View.GONE);
					final Animation animation = AnimationUtils.loadAnimation(context,
							Anim.loading_hide);
					animation.setDuration(650);
					loadingIcon.startAnimation(animation);
				}
				// The icon ends hidden whether or not it was on screen, and the stub view is
				// hidden only if it was ever inflated.
				loadingIcon.setVisibility(View.GONE);
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				break;

			}
		}
	}

	/**
	 * 设置加载的文字提示
	 *
	 */
	public final void setLoadingMessage(String loadingText) {
		DebugLog.logVerbose(TAG, "setLoadingMsg : " + loadingText);
		// Posts instead of touching views, so callers on any thread are fine; the text appears
		// only if the presenter is not prepared when the message runs.
		Message msg = handler.obtainMessage(MSG_SET_LOADING_TXT);
		msg.obj = loadingText;
		handler.sendMessage(msg);
	}

	/**
	 * 播放结束
	 *
	 */
	public final void setFinished(boolean manual) {
		// Only sets finished; start clears it again.
		finished = true;
	}

	/**
	 * 切换视频清晰度
	 */
	public final boolean switchVideoLevel(int newLevel) {
		DebugLog.logVerbose(TAG, "switchVideoLevel " + newLevel);
		// Any level other than 10 is sent and saved as 7 while videoLevel keeps the raw argument:
		// switchVideoLevel(8) sends and stores 7 but leaves videoLevel at 8. The result is always
		// true.
		int level = (newLevel == 10) ? 10 : 7;
		DebugLog.logVerbose(TAG, "level = " + level);
		room.getPresenter().setSocketUrl(SocketMessages.buildLevelMessage(level));
		videoLevel = newLevel;
		GameSettings.getInstance().setModePlay(level);
		return true;
	}

	protected abstract int getBackgroundRes();


	/**
	 * Decode 2 is accepted only while the presenter is loading: it calls showError(2), saves 2 and
	 * returns true; otherwise a toast shows, nothing is saved and it returns false. Every other
	 * value is handled as 1 and returns true.
	 */
	public final boolean switchVideoDecode(int newDecode) {
		DebugLog.logVerbose(TAG, "switchVideoDecode " + newDecode);

		if (newDecode == 2) {
			if(room.getPresenter().isLoading()) {
				room.getPresenter().showError(2);

				GameSettings.getInstance().setKeyVideoDecode(2);
				return true;
			} else {
					CommonUtil.showToastResId(context, StringRes.hard_decode_unsupported);
				return false;
			}
		} else {
			room.getPresenter().showError(1);

			GameSettings.getInstance().setKeyVideoDecode(1);
			return true;
		}
	}

	/**
	 * Room mode 0 shows the error view, 4 shows and 6 hides the stub view, 1, 2 and 5 only log,
	 * and other values do nothing.
	 */
	public final void onRoomModeChanged(int roomMode) {
		DebugLog.logVerbose(TAG, " ROOM_MODE: " + roomMode);
		Message msg;
		switch (roomMode) {
			case 0:
				msg = handler.obtainMessage(MSG_SHOW_ERRORVIEW);
				handler.sendMessage(msg);
				break;
			case 1:
			case 2:
			case 5:
				DebugLog.logVerbose(TAG, "live mode ");
				break;
			case 4:
				handler.sendEmptyMessage(MSG_SHOW_LOADINGVIEW);
				break;
			case 6:
				handler.sendEmptyMessage(MSG_HIDE_LOADINGVIEW);
				break;
		}
	}

	public final void onDestroy() {
		DebugLog.logVerbose(TAG, "onDestroy");
		// Drops queued messages so no view update runs afterwards; anything posted after this call
		// is still queued.
		this.handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Coalesces bursts: the field always changes, but a message is posted only if none is pending.
	 * Calls with 30 then 60 before the handler runs post one message, which shows 60%.
	 */
	public final void setLoadingPercent(final int percent) {
		DebugLog.logVerbose(TAG, "setLoadingPercent : " + percent);
		loadingPercent = percent;
		if (!handler.hasMessages(MSG_SET_BUFFING_PERCENT)){
			Message msg = handler.obtainMessage(MSG_SET_BUFFING_PERCENT);
			msg.arg1 = percent;
			handler.sendMessage(msg);
		}
	}

	public final void hideLoading() {
		DebugLog.logVerbose(TAG, "hideLoading");
		Message msg = handler.obtainMessage(MSG_HIDE_LOADING);
		handler.sendMessage(msg);
	}

	/**
	 * Re-sends the current level, 10 or else 7, through the presenter without changing saved
	 * settings.
	 */
	public final void handleStreamFailed() {
		DebugLog.logError(TAG, ">>>>>onStreamLoadFailed");
		int level = (videoLevel == 10) ? 10 : 7;
		DebugLog.logVerbose(TAG, "level = " + level);
		room.getPresenter().setSocketUrl(SocketMessages.buildLevelMessage(level));
	}

	public final void handleNetworkBlock() {
		DebugLog.logError(TAG, ">>>>>onNetworkBlock");
		// Warns only at level 10, and only for the first block this controller sees.
		if (!networkBlocked && videoLevel == 10) {
			networkBlocked = true;
			final Message msg = handler.obtainMessage(MSG_NETSTATE);
			msg.arg1 = StringRes.network_block_tip;
			handler.sendMessage(msg);
		}
	}

}
