/*
 * Presents the same VIP and car tabs through TabActivity, whose own TabHost runs the child
 * activities, so no lifecycle forwarding is needed. Tab changes go through buyVipClick and
 * buyCarClick, which act only when the target differs from the current tab and then slide the
 * indicator. Successful events of several types set RESULT_OK for whoever started the shop, and
 * successful events of two other types mark a pending refresh that onResume turns into a recharge
 * dialog. While paused without finishing, it broadcasts event type 2000.
 */
package com.galmeto.meshow.shop;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmeto.meshow.AppState;
import com.galmeto.meshow.LoginGuard;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.RechargeDialog;

public class Shop extends TabActivity implements MessageListener {
	private String registrationKey;
	private long roomId;
	private TextView titleView;
	private TextView vipTabView;
	private TextView carTabView;
	private final String vipTag = "vip";
	private final String carTag = "car";

	private int unselectedColor = Color.parseColor("#626262");
	/**
	 * Read from resources in onCreate; it is 0 until then.
	 */
	private int selectedColor;
	private View indicatorView;
	private RelativeLayout.LayoutParams indicatorParams;
	private int currentTab;
	private int indicatorPosition;
	
	/**
	 * Example: screenWidth 1080 and density 3 give (540 - 180) / 2 = 180 px.
	 */
	final int indicatorMargin = (int)((AppState.screenWidth / 2 - 60 * AppState.density) /2);
	/**
	 * Set by successful 10005017 or 10005030 events; onResume acts on it and clears it.
	 */
	private boolean refreshPending = false;
	private void moveIndicator(int click) {
		// A tap during the 250 ms slide cancels it and starts the new slide.
		if (indicatorView.getAnimation() != null && !indicatorView.getAnimation().hasEnded()) {
			indicatorView.clearAnimation();
		} 
		int currentIndex = indicatorPosition;
		int fromX = currentIndex * AppState.screenWidth / 2 ;
		int toX = click * AppState.screenWidth / 2 ;
		Animation animation = new TranslateAnimation(fromX, toX, 0, 0);
		animation.setDuration(250);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		
		indicatorView.startAnimation(animation);
	}

	/**
	 * Only recolours the labels and switches the TabHost; callers move the indicator afterwards.
	 * Indexes other than 0 and 1 change nothing.
	 */
	private void selectTab(int idx) {
		String tag = null;
		TabHost tabHost = this.getTabHost();
		switch (idx) 
		{
		case 0:
			currentTab = 0;
			tag = vipTag;
			vipTabView.setTextColor(selectedColor);
			carTabView.setTextColor(unselectedColor);
			break;
		case 1:
			currentTab = 1;
			tag = carTag;
			vipTabView.setTextColor(unselectedColor);
			carTabView.setTextColor(selectedColor);
			break;
		}
		if (tag != null)
			tabHost.setCurrentTabByTag(tag);
	}

	@Override
	public final void onMessage(MessageEvent event) {
		switch (event.getType()) 
		{
		// Types 10005010, 10005012 and 10005022 each set RESULT_OK on success; failures leave the
		// result untouched.
		case 10005010:
			if (event.getResult() == 0) 
			{
				setResult(RESULT_OK);
			}
			break;
		case 10005012:
			if (event.getResult() == 0) 
			{
				setResult(RESULT_OK);	
			}
			break;
		case 10005017:
		case 10005030:
			if (event.getResult() == 0) {
				refreshPending = true;
			}
			break;
		case 10005022:
			if (event.getResult() == 0) {
				setResult(RESULT_OK);
			} 
			break;
		}
	}

	public void buyCarClick(View v) {
		// The guard avoids restarting the slide when the current tab is tapped again;
		// indicatorPosition is updated after the move so the slide starts from the old tab.
		if (currentTab != 1) {
			selectTab(1);
			moveIndicator(currentTab);
			indicatorPosition = currentTab;
		}
	}

	public void buyVipClick(View v) {
		if (currentTab != 0) {
			selectTab(0);
			moveIndicator(currentTab);
			indicatorPosition = currentTab;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the session is initialised, so the key exists even if setup below
		// fails later.
		registrationKey = MessageCenter.getInstance().register(this);
		if (!UserSession.isInitialized()) {
			LoginGuard.init(this);
		}
		setContentView(R.layout.kk_shop);		
		selectedColor = getResources().getColor(R.color.kk_room_light_color);
		Intent intent = getIntent();
		roomId = intent.getLongExtra("roomId", 0);
		currentTab = intent.getIntExtra("tabIdx", 0);

		titleView = (TextView) findViewById(R.id.kk_title_text);
		indicatorView = findViewById(R.id.tab_shop_idx_view);
		titleView.setText(getString(R.string.kk_kktv_shop));
		ImageView backButton = (ImageView) findViewById(R.id.left_bt);
		backButton.setImageResource(R.drawable.kk_title_back);
		backButton.setOnClickListener(new ShopBackListener(this));
		vipTabView = (TextView) findViewById(R.id.tab_buy_vip);
		carTabView = (TextView) findViewById(R.id.tab_buy_car);

		TabHost tabHost = this.getTabHost();
		View vipTabIndicatorView = new View(this);
		Intent vipIntent = new Intent(Shop.this, VipShop.class);
		vipIntent.putExtra("PaymentMethods.roomid", roomId);
		TabHost.TabSpec vipTabSpec = tabHost.newTabSpec(vipTag).setIndicator(vipTabIndicatorView).setContent(vipIntent);
		tabHost.addTab(vipTabSpec);

		View carTabIndicatorView = new View(this);
		Intent carIntent = new Intent(Shop.this, CarShop.class);
		carIntent.putExtra("PaymentMethods.roomid", roomId);
		TabHost.TabSpec carTabSpec = tabHost.newTabSpec(carTag).setIndicator(carTabIndicatorView).setContent(carIntent);
		tabHost.addTab(carTabSpec);
		
		selectTab(currentTab);
		// indicatorPosition is still 0 here, so tab 1 slides in from the left half and tab 0 gives
		// a zero-length slide.
		moveIndicator(currentTab);
		indicatorPosition = currentTab;
		indicatorParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
		indicatorParams.leftMargin = indicatorMargin;
		indicatorView.setLayoutParams(indicatorParams);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only when a key is actually held.
		if (registrationKey != null) {
			MessageCenter.getInstance().unregister(registrationKey);
		}
		registrationKey = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Event 2000 is sent only when the shop is being covered, not when it is closing.
		if (!isFinishing()) {
			MessageEvent event = new MessageEvent(2000, 0, 0, null, null, null);
			MessageCenter.getInstance().sendMessage(event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (refreshPending) {
			// Only a recharge state other than 2 leads to the dialog; the state is set to 1 first,
			// and the dialog is built with the value 1.
			if(UserSession.getInstance().getRechargeState() != 2){
				UserSession.getInstance().setRechargeState(1);
				if(!isFinishing()){
					 RechargeDialog dlg = new RechargeDialog(this, 1);
					 dlg.show();
				}
			}
		}
		// Cleared on every resume, so any number of events between resumes yields at most one
		// dialog.
		refreshPending = false;
	}

}
