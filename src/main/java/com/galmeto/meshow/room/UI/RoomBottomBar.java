/*
 * Bottom control bar of a room screen. The constructor finds its buttons in the given view and
 * attaches the small listener classes, which forward clicks to a BarCallback. show and hide never
 * change visibility directly; they post messages to BarHandler, which runs the slide animations,
 * notifies the callback and toggles the wireless plan icon. After showFor, the end of the slide-in
 * also schedules an automatic hide five seconds later. release clears the image cache, pending
 * messages and listener fields.
 */
package com.galmeto.meshow.room.UI;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.kkcommon.wirelessplans.WirelessPlanManager;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.R;

import java.lang.ref.WeakReference;

public class RoomBottomBar {
	private static final String TAG = RoomBottomBar.class.getSimpleName();

	/**
	 * cancelPending removes only the show and hide messages; the overlay, exit-button and
	 * plan-icon messages stay queued.
	 */
	public static final int MSG_PENDING_SHOW = 1;
	public static final int MSG_PENDING_HIDE = 2;
	public static final int MSG_ROOM_OVERLAY_BUTTON_CLICKABLE = 6;
	public static final int MSG_ROOM_EXITROOM_BUTTON_STATE_CHANGED = 7;
	public static final int MSG_WIRELESSPLANS_ICON_SHOW = 96;

	// states of the refresh button toggle
	static final int WLAN = 1;
	static final int MOBILE = 4;

	/**
	 * Starts at WLAN; ToggleClickListener moves between WLAN and MOBILE only when the callback
	 * accepts the change.
	 */
	int state = WLAN;

	private ImageView moreButton, backButton;
	/** 流量包图标 */
	ImageView wirelessIcon;
	private View.OnClickListener backListener;
	ImageView refreshButton;
	private ImageView moreButton2;
	private ImageView flowerButton;
	private View.OnClickListener resetListener;
	private View.OnClickListener moreListener;
	private View.OnClickListener rankListener;
	private View.OnClickListener moreButton2Listener;
	private ImageView overlayButton;
	
	View root;
	private Button exitButton;
	/**
	 * Set by showFor and cleared by ShowAnimationListener once it has scheduled the automatic
	 * hide.
	 */
	boolean pendingShow = false;
	/**
	 * Holds this bar only through a weak reference, so messages still queued do not keep the bar
	 * reachable.
	 */
	BarHandler handler;
	private UserProfile user;
	private SizedImageLoader popup;
	BarCallback callback;
	private View.OnClickListener exitListener;
	private View.OnTouchListener boxListener;
	Context context;

	public RoomBottomBar(View v) {
		handler = new BarHandler(this);
		root = v.findViewById(R.id.bottombar);
		wirelessIcon = (ImageView) root.findViewById(R.id.flowPlansIV);
		backButton = (ImageView) root.findViewById(R.id.close_btn);
		backButton.setOnClickListener(new BackClickListener(this));
		moreButton2 = (ImageView) root.findViewById(R.id.more_room_func_btn2);
		refreshButton = (ImageView) root.findViewById(R.id.refresh_room_btn);
		flowerButton = (ImageView) root.findViewById(R.id.flower_btn);
		flowerButton.setVisibility(View.VISIBLE);
		moreButton = (ImageView) root.findViewById(R.id.more_room_func_btn);
		moreListener = new SettingsClickListener(this);
		moreButton.setOnClickListener(moreListener);
		rankListener = new CloseClickListener(this);
		flowerButton.setOnClickListener(rankListener);
		exitListener = new EmptyClickListener(this);
		refreshButton.setVisibility(View.VISIBLE);
		if (StoragePaths.lastUpdateTime == AppState.getInstance().getUserId()){
			refreshButton.setVisibility(View.INVISIBLE);	
		}
		
		refreshButton.setOnClickListener(new ToggleClickListener(this));

		context = root.getContext();
		// The new-flower flag is cleared at once, so the red-dot image appears on the first bar
		// built after the flag is set, and not on later ones.
		if (AppState.getInstance().isFlowerTipNew()) {
			AppState.getInstance().setFlowerTipNew(false);
			if (flowerButton != null && context != null) {
				flowerButton.setImageResource(R.drawable.new_red_dot);
			}
		}

		// Its cache is cleared in release.
		popup = new ImageLoader(context, 0, 0);
		popup.setLoadingColor(R.color.kk_transparent_30);
		moreButton2Listener = new MoreClickListener(this);
		moreButton2.setOnClickListener(moreButton2Listener);
		boxListener = new WirelessPlanTouchListener(this);
		wirelessIcon.setOnTouchListener(boxListener);
	}

	public final void show() {
		// Any pending show or hide is cancelled first, so only the latest request takes effect.
		cancelPending();
		if (!root.isShown()) {
			Message msg = handler.obtainMessage(MSG_PENDING_SHOW);
			// A zero delay still moves the work onto the handler's looper instead of running it
			// inline.
			handler.sendMessageDelayed(msg, 0);
		}
	}

	public final void showFor(UserProfile u) {
		user = u;
		pendingShow = true;
		show();
	}

	public final void setCallback(BarCallback cb) {
		callback = cb;
	}

	/**
	 * Passes the event straight to the root view and returns whether the view consumed it.
	 */
	public final boolean dispatchTouch(MotionEvent e) {
		return root.dispatchTouchEvent(e);
	}

	public final boolean isBarShown() {
		return root.isShown();
	}

	public final void hide() {
		if (root.isShown()) {
			cancelPending();
			Message msg = handler.obtainMessage(MSG_PENDING_HIDE);
			// arg1 0 marks a hide asked for directly; ShowAnimationListener posts arg1 1 for its
			// timed hide.
			msg.arg1 = 0;
			handler.sendMessageDelayed(msg, 0);
		}
	}

	public final void cancelPending() {
		if (handler.hasMessages(MSG_PENDING_SHOW)) {
			handler.removeMessages(MSG_PENDING_SHOW);
		}
		if (handler.hasMessages(MSG_PENDING_HIDE)) {
			handler.removeMessages(MSG_PENDING_HIDE);
		}
	}

	public final ImageView getWirelessIcon() {
		return wirelessIcon;
	}

	static final class BarHandler extends Handler {
		private WeakReference<RoomBottomBar> ownerRef;

		public BarHandler(RoomBottomBar owner) {
			ownerRef = new WeakReference<RoomBottomBar>(owner);
		}

		@Override
		public final void dispatchMessage(Message msg) {
			// Messages handled after the bar has been collected are dropped.
			RoomBottomBar bar = ownerRef.get();
			if (bar == null) {
				return;
			}
			switch (msg.what) {
				case MSG_PENDING_SHOW:
					if (bar.callback != null) {
						bar.callback.onShown();
					}
					// Each showing loads a fresh animation and overrides its duration to 400 ms.
					Animation ani = AnimationUtils.loadAnimation(bar.context, R.anim.slide_in_from_bottom);
					ani.setDuration(400);
					// The root is made visible before the animation starts; the plan-icon update
					// is posted as its own message and runs after this one.
					bar.root.setVisibility(View.VISIBLE);
					if (WirelessPlanManager.getInstance(bar.context).isPlanActive() && bar.wirelessIcon != null) {
						bar.handler.sendMessage(bar.handler.obtainMessage(MSG_WIRELESSPLANS_ICON_SHOW, 0, 0));
					}
					bar.root.startAnimation(ani);
					// ShowAnimationListener's end handler is what schedules the timed hide after
					// showFor.
					ani.setAnimationListener(new ShowAnimationListener(this, bar));
				break;
				case MSG_PENDING_HIDE:
					// The callback hears onHidden before the slide-out is built, and onHideBar
					// just before the root goes GONE.
					if (bar.callback != null) {
						bar.callback.onHidden();
					}
					boolean delay = msg.arg1 != 0;
					Animation slideOutAni = AnimationUtils.loadAnimation(bar.context, R.anim.slide_out_to_bottom);
					slideOutAni.setDuration(400);
					slideOutAni.setAnimationListener(new HideAnimationListener(this, bar));
					if (bar.callback != null) {
						bar.callback.onHideBar();
					}
					bar.root.setVisibility(View.GONE);
					bar.root.startAnimation(slideOutAni);
				break;
				case MSG_ROOM_OVERLAY_BUTTON_CLICKABLE:
					if (bar.overlayButton != null) {
						// arg1 carries a View visibility value, which is applied as given.
						bar.overlayButton.setVisibility(msg.arg1);
					}
				break;
				case MSG_ROOM_EXITROOM_BUTTON_STATE_CHANGED:
					if (bar.exitButton != null) {
						bar.exitButton.setVisibility(msg.arg1);
					}
				break;
				case MSG_WIRELESSPLANS_ICON_SHOW:
					// arg1 0 shows the icon with a drawable chosen by the plan state, and any
					// other value hides it, as HideAnimationListener does when it sends 8.
					if (msg.arg1 == 0) {
						// plan type 3 falls back to the stored plan state
						switch (WirelessPlanManager.getInstance(bar.context).getPlanType() == 3 ? AppState.getInstance().getWirelessPlanState()
								: WirelessPlanManager.getInstance(bar.context).getPlanType()) {

							// For example, plan type 3 with a stored state of 2 shows the in-use
							// icon, while a value outside 0 to 3 keeps the previous image but
							// still shows the icon.
							case 0:
							case 3: {
								bar.wirelessIcon.setImageResource(R.drawable.icon_flow_plan_unuse);
							}
								break;

							case 1: {
								bar.wirelessIcon.setImageResource(R.drawable.icon_flow_plan_over);
							}
								break;

							case 2: {
								bar.wirelessIcon.setImageResource(R.drawable.icon_flow_plan_in_use);
							}
								break;
						}
						bar.wirelessIcon.setVisibility(View.VISIBLE);
					} else {
						bar.wirelessIcon.setVisibility(View.GONE);
					}
				break;
			}
		}
	}

	/**
	 * Receiver for the bar's events; the button listeners and BarHandler reach the host screen
	 * only through the bar's callback field.
	 */
	public interface BarCallback {
		/**
		 * Called when the bar starts showing.
		 */
		void onShown();

		/**
		 * Called when the bar starts hiding.
		 */
		void onHidden();

		/**
		 * Called during the hide message after onHidden, once the slide-out animation has been
		 * built.
		 */
		void onHideBar();

		void onMore();

		/**
		 * A false return leaves the toggle state and icon unchanged; show is true when leaving
		 * WLAN and false when leaving MOBILE.
		 */
		boolean onToggle(boolean show);

		void onBack();

		void onSettings();

		void onClose();
	}

	/**
	 * Clears and drops the image loader's cache and cancels pending show and hide messages; the
	 * listener fields are nulled, but the views keep the listeners already attached to them.
	 */
	public final void release() {
		if (popup != null) {
			if (popup.getCache() != null) {
				popup.getCache().clear();
			}
			popup = null;
		}
		cancelPending();
		backListener = null;
		refreshButton = null;
		resetListener = null;
		moreButton2Listener = null;
		rankListener = null;
		moreListener = null;
		exitListener = null;
		boxListener = null;
	}
}
