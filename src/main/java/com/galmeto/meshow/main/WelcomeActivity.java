/*
 * Shows a four-page intro pager with dot indicators. It moves on to MainActivity when the user
 * taps the last page's button or drags past the last page, provided a network connection exists.
 * onCreate also starts a login, but only when online and not on the first launch: it uses the
 * saved login type if one is set, else the device uid. A first launch with no user id requests a
 * mobile guest account instead. That reply arrives in onMsg, which then sends the device info once
 * and a guest login. The dispatcher registration from onCreate is removed in onDestroy.
 */
package com.galmeto.meshow.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.DeviceInfo;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatsEvents;

import java.io.Serializable;
import java.util.ArrayList;

public class WelcomeActivity extends Activity implements MessageDispatcher.AppMessageListener {
	private ArrayList<View> pageViews = new ArrayList<View>();;

	private ViewPager viewPager;

	private ImageView[] indicatorImages;

	private ImageView indicatorImage;

	private ViewGroup indicatorGroup, rootView;
	
	private String listenerId;

	final private static String TAG = WelcomeActivity.class.getSimpleName();

	/**
	 * Called from the button and from the pager's drag past the last page, where v is null. The
	 * isFinishing check keeps repeated scroll callbacks from starting MainActivity again once
	 * finish() has run. Offline, it stays on the intro and shows a toast; online, it clears the
	 * show-welcome flag and forwards any mesObject extra.
	 */
	public void inClick(View v) {
		if (!isFinishing()) {
			// Any positive connection type counts as online.
			if (CommonUtil.getConnectionType(this) > 0) {
				GameSettings.getInstance().setShowWelcome(false);
				Intent intent = new Intent(this, MainActivity.class);
				Serializable roomObject = getIntent()
						.getSerializableExtra("mesObject");
				if (roomObject != null) {
					intent.putExtra("mesObject", roomObject);
				}
				startActivity(intent);
				finish();
			} else {
				CommonUtil.showToastResId(this, R.string.kk_error_no_network);
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();

		View view1 = inflater.inflate(R.layout.kk_introduce_item1, null);
		View view2 = inflater.inflate(R.layout.kk_introduce_item2, null);
		View view3 = inflater.inflate(R.layout.kk_introduce_item3, null);
		View view4 = inflater.inflate(R.layout.kk_introduce_item4, null);

		ImageView image1 = (ImageView) view1.findViewById(R.id.background_image); 
		ImageView image2 = (ImageView) view2.findViewById(R.id.background_image); 
		ImageView image3 = (ImageView) view3.findViewById(R.id.background_image);
		ImageView image4 = (ImageView) view4.findViewById(R.id.background_image); 
		Button button = (Button) view4.findViewById(R.id.introduce_button);
			
		image1.setImageResource(R.drawable.kk_introduce_item_one);
		pageViews.add(view1);
		
		image2.setImageResource(R.drawable.kk_introduce_item_two);
		pageViews.add(view2);
		
		image3.setImageResource(R.drawable.kk_introduce_item_three);
		pageViews.add(view3);
		
		image4.setImageResource(R.drawable.kk_introduce_item_four);
		pageViews.add(view4);
		
		// One indicator per page, so indicatorImages.length equals the page count that
		// onPageSelected loops over.
		indicatorImages = new ImageView[pageViews.size()];
		rootView = (ViewGroup) inflater.inflate(R.layout.kk_main, null);
		indicatorGroup = (ViewGroup) rootView.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager); 

		for (int i = 0; i < pageViews.size(); i++) {
			indicatorImage = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The right margin is 10 and the bottom margin 24, scaled by StoragePaths.density; for
			// example, density 2.0 gives 20 px and 48 px.
			lp.setMargins(0, 0, (int) (StoragePaths.density * 10), (int) (StoragePaths.density * 24));
			indicatorImage.setLayoutParams(lp);
			indicatorImages[i] = indicatorImage;
			// The first dot starts selected because the pager opens on page 0.
			if (i == 0) {
				indicatorImages[i].setImageResource(R.drawable.kk_introduce_radio_sel);
			} else {
				indicatorImages[i].setImageResource(R.drawable.kk_introduce_radio);
			}
				indicatorGroup.addView(indicatorImages[i]);
		}

		button.setOnClickListener(new WelcomeClickListener(this));
		
		// isFirstLaunch is read before setLaunched, so this run still counts as the first launch,
		// while the stored flag applies from the next start.
		boolean isFirstLaunch = GameSettings.getInstance().isFirstLaunch();
		if (isFirstLaunch) {
			GameSettings.getInstance().setLaunched(true);
		}
		
		// Skipped on the first launch; the mobile-guest request further down covers a first launch
		// without a user id.
		if (CommonUtil.getConnectionType(this) > 0 && !isFirstLaunch) {
			if(GameSettings.getInstance().getLoginType() != -1){
				HttpManager.getInstance().enqueueLogin(GameSettings.getInstance().getLoginType(), GameSettings.getInstance().getLoginAccount());
			}
			else{
			// The device uid is initialized before it is read for the uid-based login.
			GameSettings.getInstance().initDeviceUid();
			HttpManager.getInstance().enqueueLogin(GameSettings.getInstance().getDeviceUid());
			}
	
		}

		setContentView(rootView);

		viewPager.setAdapter(new PagesAdapter());
		viewPager.setOnPageChangeListener(new PageChangeListener());
		
		// The returned id is what onDestroy passes to unregister.
		listenerId = MessageDispatcher.getInstance().register(this);
		
		if (GameSettings.getInstance().getUserId() <= 0 && isFirstLaunch) {
			HttpManager.getInstance().enqueueMobileGuest();
		}

		StatsEvents.reportPage(StatsEvents.eventCode2100, StatsEvents.eventCode1100);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageDispatcher.getInstance().unregister(listenerId);
	}

	@Override
	public void onMsg(AppMessage msg) {
		switch (msg.getMessageType()) {
		case 40000016:
			if (msg.getResultCode() == 0) {
				long id = Long.parseLong(msg.getHParamStr());
				if (id > 0) {
					DebugLog.logInfo(TAG, "get userId =" + id);
					if (!GameSettings.getInstance().isDeviceInfoSent()) {
						DebugLog.logInfo(TAG, "sendDeviceInfo HTTP_GET_MOBILE_GUEST_USER");
						HttpManager.getInstance().enqueueDeviceInfo(new DeviceInfo(this));
					}
					DebugLog.logInfo(TAG, "GuestLogin (AainActivity)");
					HttpManager.getInstance().enqueueGuestLogin();
				} else {
					DebugLog.logError(TAG, "get userId error=" + id);
				}
			} else {
				DebugLog.logError(TAG, "error tag=40000016,return ="
						+ msg.getResultCode());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * scrollState keeps the latest state from onPageScrollStateChanged; value 1 is
	 * ViewPager.SCROLL_STATE_DRAGGING.
	 */
	final class PageChangeListener implements ViewPager.OnPageChangeListener {

		private int scrollState;

		@Override
		public final void onPageScrollStateChanged(int state) {
			this.scrollState = state;
		}

		@Override
		public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Dragging while both position and the current item are the last page (index 3 of 4)
			// means the user is swiping past the end, which leaves the intro like the button does.
			if (position == pageViews.size() - 1
					&& viewPager.getCurrentItem() == pageViews.size() - 1) {
				if (scrollState == 1) {
					DebugLog.logDebug(TAG, "aaaonPageScrolled");
					inClick(null);
				}
			}
		}

		@Override
		public final void onPageSelected(int position) {
			for (int i = 0; i < indicatorImages.length; i++) {
				if (position != i) {
					indicatorImages[i].setImageResource(R.drawable.kk_introduce_radio); 
				}
				else {
					indicatorImages[position].setImageResource(R.drawable.kk_introduce_radio_sel);
				}
					
			}
		}

	}

	/**
	 * Adapter over the fixed pageViews list. Each page object is the view itself, so
	 * instantiateItem adds and returns the view and isViewFromObject compares by identity.
	 * destroyItem detaches the view but keeps it in the list for reuse.
	 */
	final class PagesAdapter extends PagerAdapter {

		@Override
		public final int getCount() {
			return pageViews.size();
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position,
				Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}
		
		@Override
		public final void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}
		
		@Override
		public final CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}
		@Override
		public final int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}
}
