/*
 * Shows a two-tab shop, one tab hosting VipShop and the other CarShop, inside a TabHost whose
 * child activities run under a LocalActivityManager that this activity owns. Because it is a plain
 * Activity, it forwards create, pause, resume, stop, destroy and saved state to that manager
 * itself. Tab changes go through selectTab, which recolours the two header labels, slides a shared
 * indicator between the two screen halves and tells the TabHost which tag to show. It also listens
 * on MessageCenter and swaps an animated news flag with an idle flag according to the news count
 * and the session's news settings.
 */
package com.galmeto.meshow.shop;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.StatKeys;
import com.galmeto.statistics.Statistics;

public class ActivityShop extends Activity implements MessageListener {
	AnimationDrawable newsAnimation;
	private String registrationKey;
	/**
	 * Runs the two tab activities; it is created in onCreate and must receive every lifecycle call
	 * from this activity, or the children never pause, resume, stop or get destroyed.
	 */
	private LocalActivityManager activityManager;
	private Bundle savedState;
	private TabHost tabHost;
	private long roomId;
	private TextView vipTabView;
	private TextView carTabView;

	private final String vipTag = "vip";
	private final String carTag = "car";
	private final int vipIndex = 0;
	private final int carIndex = 1;

	private ImageView idleFlag;

	private int selectedColor = Color.parseColor("#ff2c75");;
	private int unselectedColor = Color.parseColor("#626262");;

	private View indicatorView;
	private RelativeLayout.LayoutParams indicatorParams;
	/**
	 * Tab index the indicator currently rests on; moveIndicator reads it as the slide's start, so
	 * it is updated only after each slide has begun.
	 */
	private int indicatorPosition;
	/**
	 * Left margin in pixels: half of what is left of a half-screen after 60 dp. Example:
	 * screenWidth 720 and density 2 give (360 - 120) / 2 = 120.
	 */
	final int indicatorMargin = (int) ((AppState.screenWidth / 2 - 60 * AppState.density) / 2);

	int currentTab;

	private ImageView newsFlag;

	/**
	 * Slides the indicator from the half given by indicatorPosition to the half given by click, as
	 * offsets from its layout margin. Example with screenWidth 720: moving from tab 0 to tab 1
	 * goes from 0 to 360 px. Fill-after holds the view at the end point, since its layout position
	 * itself never changes.
	 */
	private void moveIndicator(int click) {
		// A slide still running is cancelled; the new one starts from indicatorPosition, not from
		// wherever the old slide stopped.
		if (indicatorView.getAnimation() != null && !indicatorView.getAnimation().hasEnded()) {
			indicatorView.getAnimation().cancel();
		}

		int currentIndex = indicatorPosition;
		int fromX = currentIndex * AppState.screenWidth / 2;
		int toX = click * AppState.screenWidth / 2;
		Animation animation = new TranslateAnimation(fromX, toX, 0, 0);
		animation.setDuration(250);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);

		indicatorView.startAnimation(animation);
	}

	/**
	 * Indexes other than 0 and 1 leave tag null and change nothing on screen.
	 */
	final void selectTab(int idx) {
		String tag = null;

		switch (idx) {
		case vipIndex:
			currentTab = vipIndex;
			tag = vipTag;
			vipTabView.setTextColor(selectedColor);
			carTabView.setTextColor(unselectedColor);
			// moveIndicator must run before indicatorPosition is updated, so the slide starts from
			// the previously selected tab.
			moveIndicator(currentTab);
			indicatorPosition = currentTab;

			break;
		case carIndex:
			currentTab = carIndex;
			tag = carTag;
			vipTabView.setTextColor(unselectedColor);
			carTabView.setTextColor(selectedColor);
			moveIndicator(currentTab);
			indicatorPosition = currentTab;

			break;
		}
		if (tag != null)
			tabHost.setCurrentTabByTag(tag);
	}

	// Shows the animated news flag only while there is news to show, otherwise the idle flag.
	private void updateNewsFlag(int newsCount) {
		// Any one of three conditions hides the animated flag: news hidden in the session, a count
		// of zero or less, or news notices turned off.
		if (UserSession.getInstance().isNewsHidden() || newsCount <= 0 || !UserSession.getInstance().isNewsNoticeEnabled())
		{
			// Acting only when visibility actually changes keeps repeated calls with the same
			// state from stopping or restarting the animation again.
			if (newsFlag.getVisibility() == ImageView.VISIBLE) {
				newsFlag.setVisibility(ImageView.GONE);
				idleFlag.setVisibility(ImageView.VISIBLE);
				newsAnimation.stop();
			}
		} else {
			if (newsFlag.getVisibility() != ImageView.VISIBLE) {
				newsFlag.setVisibility(ImageView.VISIBLE);
				idleFlag.setVisibility(ImageView.GONE);
				// Work for the newly shown flag is queued on its view with post rather than run
				// inline here.
				newsFlag.post(new ShowFlagTask(this));
			}
		}
	}

	@Override
	public final void onMessage(MessageEvent event) {
		switch (event.getType()) {
		// For event type 2007 the event's argument is taken as the news count.
		case 2007:
			updateNewsFlag(event.getArg());
			break;
		}

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_shop);
		// Registered before anything else; the returned key is what onDestroy needs to unregister.
		registrationKey = MessageCenter.getInstance().register(this);
		TextView title_text = (TextView) findViewById(R.id.kk_title_text);
		title_text.setText(R.string.kk_kktv_shop);
		indicatorView = findViewById(R.id.tab_shop_idx_view);
		indicatorParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
		indicatorParams.leftMargin = indicatorMargin;
		indicatorView.setLayoutParams(indicatorParams);

		findViewById(R.id.left_bt).setOnClickListener(new BackClickListener(this));

		vipTabView = (TextView) findViewById(R.id.tab_buy_vip);
		findViewById(R.id.tab_buy_vip).setOnClickListener(new VipClickListener(this));

		carTabView = (TextView) findViewById(R.id.tab_buy_car);
		findViewById(R.id.tab_buy_car).setOnClickListener(new CarClickListener(this));

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		activityManager = new LocalActivityManager(this, false);
		// Child states come back from the "tabStates" bundle written by onSaveInstanceState; on a
		// fresh start the manager gets null.
		activityManager.dispatchCreate(savedInstanceState != null ? savedInstanceState.getBundle("tabStates") : null);
		// setup with the manager has to precede addTab, because tabs whose content is an Intent
		// need a LocalActivityManager to start their activities.
		tabHost.setup(activityManager);

		Intent intent = getIntent();
		roomId = intent.getLongExtra("roomId", 0);
		// With no extras the shop opens on tab 0 and roomId is 0.
		currentTab = intent.getIntExtra("tabIdx", 0);

		// Each tab's own indicator is an empty View; the visible headers are the separate label
		// views wired above.
		View vipTabIndicatorView = new View(this);
		Intent vipIntent = new Intent(this, VipShop.class);
		// roomId is passed to each child under "PaymentMethods.roomid", the key CarShop reads.
		vipIntent.putExtra("PaymentMethods.roomid", roomId);
		TabHost.TabSpec vipTabSpec = tabHost.newTabSpec(vipTag).setIndicator(vipTabIndicatorView).setContent(vipIntent);
		tabHost.addTab(vipTabSpec);

		View carTabIndicatorView = new View(this);
		Intent carIntent = new Intent(this, CarShop.class);
		carIntent.putExtra("PaymentMethods.roomid", roomId);
		TabHost.TabSpec carTabSpec = tabHost.newTabSpec(carTag).setIndicator(carTabIndicatorView).setContent(carIntent);
		tabHost.addTab(carTabSpec);

		// Runs after both tabs exist so setCurrentTabByTag can find the tag; since
		// indicatorPosition starts at 0, a starting tab of 1 slides in from the left half.
		selectTab(currentTab);

		newsFlag = (ImageView) findViewById(R.id.news_flag);
		idleFlag = (ImageView) findViewById(R.id.new_flag);

		// The flag's drawable must be an AnimationDrawable or this cast throws.
		newsAnimation = (AnimationDrawable) newsFlag.getDrawable();
		newsFlag.setOnClickListener(new NewsClickListener(this));

		savedState = savedInstanceState;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The manager takes back only its own bundle, one entry per tab activity.
		Bundle tabStates = activityManager.saveInstanceState();
		if (tabStates != null) {
			outState.putBundle("tabStates", tabStates);
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering first stops onMessage from reaching views that are nulled below.
		MessageCenter.getInstance().unregister(registrationKey);
		registrationKey = null;
		vipTabView = null;
		carTabView = null;
		tabHost = null;
		// The child activities are destroyed before the manager reference is dropped; isFinishing
		// tells them whether this is a final exit.
		activityManager.dispatchDestroy(isFinishing());
		activityManager = null;
		savedState = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Children are paused before this activity's own pause.
		activityManager.dispatchPause(isFinishing());
		super.onPause();
	}

	@Override
	public void onResume() {
		// Children resume first, then the flag is brought in line with the session's stored news
		// count each time the shop returns to the foreground.
		activityManager.dispatchResume();
		super.onResume();
		updateNewsFlag(UserSession.getInstance().getNewsCount());
		Statistics.onEvent(StatKeys.SHOP_PAGE, StatKeys.SHOP_SHOW);
	}

	@Override
	public void onStop() {
		activityManager.dispatchStop();
		super.onStop();
	}

}
