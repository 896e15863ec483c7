/*
 * Hosts a two-tab customer service screen: the "user" tab embeds UserServiceCenter and the
 * "service" tab embeds ServerServiceCenter. The tab labels are separate TextViews recolored by
 * selectTab, and an indicator view slides between the two screen halves. userClick and
 * serviceClick call selectTab first, which updates currentTab, then animateIndicator, then store
 * previousTab. This order makes the animation start from the old tab. Each resume logs a
 * statistics event, and a pause without finishing sends event 2000 through MessageCenter.
 */
package com.galmeto.meshow.room;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.StatKeys;
import com.galmeto.statistics.Statistics;

public class ServiceCenter extends TabActivity {
	private TextView titleText;
	private TextView userTab;
	private TextView serviceTab;
	private View indicatorView;
	/**
	 * It defaults to 0, so the user tab is selected when the screen opens.
	 */
	int currentTab;
	private int previousTab;
	private RelativeLayout.LayoutParams indicatorParams;

	private static int tabNormalColor = Color.parseColor("#626262");
	private static int tabSelectedColor = Color.parseColor("#ff2c75");

	/**
	 * 指示器占60dp，在半屏宽度内居中
	 */
	private final int indicatorLeftMargin = (int) ( (AppState.screenWidth / 2 - 60 * AppState.density) / 2.0f);

	/**
	 * Any idx other than 0 or 1 leaves tab null, and then neither the colors, currentTab nor the
	 * host change.
	 */
	private void selectTab(int idx) {
		TabHost tabHost = getTabHost();

		String tab = null;

		switch (idx) {
		case 0:
			currentTab = 0;
			tab = "user";
			userTab.setTextColor(tabSelectedColor);
			serviceTab.setTextColor(tabNormalColor);
			break;
		case 1:
			currentTab = 1;
			tab = "service";
			userTab.setTextColor(tabNormalColor);
			serviceTab.setTextColor(tabSelectedColor);
			break;
		}

		if (tab != null) {
			tabHost.setCurrentTabByTag(tab);
		}
	}

	/**
	 * A running animation is cleared first, so each tap moves the indicator. Each tab is half the
	 * screen wide: with width 720, moving from 0 to 1 slides from 0 to 360. Fill-after keeps the
	 * indicator at the end position.
	 */
	private void animateIndicator(int to) {
		if (indicatorView.getAnimation() != null) {
			indicatorView.clearAnimation();
		}
		// clearAnimation removes the animation from the view, so after the clear above this test
		// passes.
		if (indicatorView.getAnimation() == null || indicatorView.getAnimation().hasEnded()) {
			int fromLeft, toLeft;
			fromLeft = (AppState.screenWidth * previousTab) / 2;
			toLeft = (AppState.screenWidth * to) / 2;
			TranslateAnimation ta = new TranslateAnimation(
					fromLeft, toLeft, 0, 0);
			ta.setDuration(250);
			ta.setFillAfter(true);
			ta.setFillEnabled(true);
			indicatorView.startAnimation(ta);
		}
	}

	public void userClick(View v) {
		if (currentTab != 0) {
			selectTab(0);
			animateIndicator(currentTab);
			// Updated only after the animation, because animateIndicator reads previousTab as the
			// starting half.
			previousTab = currentTab;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
	}
	
	public void serviceClick(View v) {
		if (currentTab != 1) {
			selectTab(1);
			animateIndicator(currentTab);
			previousTab = currentTab;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kk_service_center);

		titleText = (TextView) findViewById(R.id.kk_title_text);
		titleText.setText(getString(R.string.kk_customer_service_center_title));

		indicatorView = findViewById(R.id.tab_service_idx_view);

		ImageView back = (ImageView) findViewById(R.id.left_bt);
		back.setImageResource(R.drawable.kk_title_back);
		back.setOnClickListener(new ServiceCenterBackListener(this));

		View setting = findViewById(R.id.right_bt);
		setting.setVisibility(View.INVISIBLE);

		userTab = (TextView) findViewById(R.id.tab_user);
		serviceTab = (TextView) findViewById(R.id.tab_service);

		TabHost tabHost = getTabHost();

		// The tab host's own indicators are blank views; switching happens through userClick and
		// serviceClick.
		View mTabView = new View(this);
		Intent next = new Intent(this, UserServiceCenter.class);
		tabHost.addTab(tabHost.newTabSpec("user").setIndicator(mTabView)
				.setContent(next));

		mTabView = new View(this);
		next = new Intent(this, ServerServiceCenter.class);
		tabHost.addTab(tabHost.newTabSpec("service").setIndicator(mTabView)
				.setContent(next));


		// At creation currentTab and previousTab are both 0, so the indicator animates from 0 to 0
		// and rests on the left half.
		selectTab(currentTab);
		animateIndicator(currentTab);
		previousTab = currentTab;

		indicatorParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
		// The margin centers the indicator within the first half. The translation then adds half
		// the screen width per tab.
		indicatorParams.leftMargin = indicatorLeftMargin;
		indicatorView.setLayoutParams(indicatorParams);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!isFinishing()) {
			com.galmeto.meshow.util.MessageEvent event = new com.galmeto.meshow.util.MessageEvent(2000, 0, 0, null, null, null);
			MessageCenter.getInstance().sendEvent(event);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Statistics.onEvent(StatKeys.PAGE_SERVICE_CENTER, StatKeys.EVENT_SERVICE_CENTER_SHOW);
	}
}
