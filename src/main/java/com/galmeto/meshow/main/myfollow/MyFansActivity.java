/*
 * Shows the signed-in user's fans list in a single-page ViewPager with a sliding tab cursor.
 * onCreate builds the views, registers with MessageDispatcher, and checks login and network state.
 * If either check fails, it posts an error to MyFansHandler; otherwise it enqueues the fans and
 * managed-room requests through HttpManager. Replies arrive in onMsg, which feeds MyFollowAdapter
 * and sends MyFansHandler the loading, loaded or error states; the handler reads this activity's
 * package-private view fields directly. onResume reloads page 1 whenever the login account differs
 * from lastUserId, and onDestroy unregisters, then clears the views, adapter and handler.
 */
package com.galmeto.meshow.main.myfollow;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.widget.BangAnimProgress;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatsEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * My Fans Activity
 */
public class MyFansActivity extends Activity implements MessageDispatcher.AppMessageListener {

	/**
	 * Log tag, also read by MyFansHandler when it logs an unknown message code.
	 */
	final String tag = MyFansActivity.class.getSimpleName();

	/** ViewPager */
	private ViewPager viewPager;
	/** 页面集合 */
	private List<View> pageViews;

	/** ListView */
	ListView listView;
	/** favorite room adapter */
	MyFollowAdapter roomAdapter;
	/** Loading Progress */
	BangAnimProgress loadingProgress;
	/** 我关注列表标签 */
	private TextView followTab;
	/** 列表没有数据时显示的图片 */
	ImageView noneView;
	/** 列表没有数据时显示的文字描述 */
	TextView noneText;

	/** Activity Handler */
	private Handler handler;
	/**
	 * Message codes understood by MyFansHandler: 1 shows the progress, 2 reveals the list, 3 shows
	 * a failure text with retry. An arg2 of 2 makes the handler skip codes 1 and 3, and code 2
	 * acts only when arg2 is 1.
	 */
	private final int msgLoading = 1;
	private final int msgLoaded = 2;
	private final int msgError = 3;

	/** 我的关注，我的喜欢选项卡累 */
	private ImageView cursor;
	/** 资源文件中的中点位置 到 移动到我的喜欢，x方向的移动位移 */
	private float cursorOffset = 0;
	/** 我的喜欢到我的关注,x方向的移动位移 */
	private float secondTabOffset = 0;

	/** Current Page Index */
	private int currentPage = 0;
    
	/** the callback key */
	private String callbackKey;

	/** paused status */
	private boolean paused;

	/** the last login account */
	private String lastUserId;

	/**
	 * Uses the same slide-out-to-right transition as MyFansBackListener, so the hardware and
	 * title-bar back buttons look alike.
	 */
	@Override
	public void onBackPressed() {
		finish();
        overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kk_attention);

		// Set title
		TextView title = (TextView) findViewById(R.id.kk_title_text);
		title.setText(R.string.tab_title_my_fans);

		// Set Handler for back button
		ImageView backBt = (ImageView) findViewById(R.id.left_bt);
		backBt.setOnClickListener(new MyFansBackListener(this));

		// Hide Right button
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

		// OnClick for follow tab
		followTab = (TextView) findViewById(R.id.follow_attention);
		followTab.setOnClickListener(new FansTabClickListener(0));

		// 移动横线绑定id
		cursor = (ImageView) findViewById(R.id.cursor);

		// 根据屏幕宽度计算横线的位移
		float cursorWidth = 75 * StoragePaths.density;
		// Centers a 75 dp cursor inside the left half of the short screen side; with density 2 and
		// a 720 px side, cursorWidth is 150 and cursorOffset is (360 - 150) / 2 = 105.
		cursorOffset = (StoragePaths.screenShortSide / 2 - cursorWidth) / 2;

		DebugLog.logInfo(tag, "miXAnimationOffset==" + cursorOffset);
		// The second tab position adds half the screen to the same margin: 3 × 105 + 150 = 465,
		// which equals 360 + 105, centering the cursor in the right half.
		secondTabOffset = 3 * cursorOffset + cursorWidth;
		// The cursor is only drawn at cursorOffset by the filled-after animation; onPageSelected
		// starts its animations from these same offsets, so both must stay in step.
		Animation animation = new TranslateAnimation(0, cursorOffset, 0, 0);// 平移
		animation.setFillAfter(true);// 动画终止时停留在最后一帧
		animation.setDuration(200);// 设置动画时间
		cursor.startAnimation(animation);// 开始动画
        
		// 准备ViewPager View
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pageViews = new ArrayList<View>();
		
		LayoutInflater inflater = getLayoutInflater();
		// Only one page is inflated, so getCount is 1 and the pager cannot select position 1 in
		// this activity.
		pageViews.add(inflater.inflate(R.layout.kk_my_follow, null));

		viewPager.setAdapter(new FansPagerAdapter(pageViews));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new FansPageChangeListener());

		// 准备我的关注ListView
		View followView = pageViews.get(0);
		listView = (ListView) followView.findViewById(R.id.list);
		// The list stays hidden until MyFansHandler gets a loaded message with arg2 1.
		listView.setVisibility(View.GONE);
		roomAdapter = new MyFollowAdapter(listView, this);
		listView.setAdapter(roomAdapter);

		// 准备Loading Progress
		loadingProgress = (BangAnimProgress) followView.findViewById(R.id.progress);

		// 准备没数据的View
		noneView = (ImageView) followView.findViewById(R.id.none_view);
		noneText = (TextView) followView.findViewById(R.id.none_text);

		// Register Observer
		callbackKey = MessageDispatcher.getInstance().register(this);

		// Send Message
		handler = new MyFansHandler(this);

		// Without a profile, or with connection type 0, no request is made; the error message
		// keeps arg2 at 0, so the handler shows that string with a retry button.
		if (GameSettings.getInstance().getUserProfile() == null) {
			Message msg = handler.obtainMessage(msgError);
			msg.arg1 = R.string.kk_login_not_yet;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		} else if (CommonUtil.getConnectionType(this) == 0) {
			Message msg = handler.obtainMessage(msgError);
			msg.arg1 = R.string.kk_error_no_network;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		} else {
			// lastUserId is set only on this path; on the error paths it stays null, so the first
			// onResume sees a different account and calls reloadFollows(1).
			lastUserId = GameSettings.getInstance().getLoginAccount().trim();
			// Asks for page 1 of the fans list; the reply reaches onMsg as type 10003004.
			HttpManager.getInstance().enqueueMyFans(GameSettings.getInstance().getUserId(), 1);
			if (handler != null) {
				Message msg = handler.obtainMessage(msgLoading);
				msg.arg1 = R.string.kk_loading;
				msg.arg2 = 1;
				handler.sendMessage(msg);
			}
			// Both loading messages carry arg2 1, so each one resets the page to the progress
			// state.
			HttpManager.getInstance().enqueueManageRoomList(GameSettings.getInstance().getUserId(), 1);
			if (handler != null) {
				Message msg = handler.obtainMessage(msgLoading);
				msg.arg1 = R.string.kk_loading;
				msg.arg2 = 1;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregister observer first
		MessageDispatcher.getInstance().unregister(callbackKey);
		callbackKey = null;
		listView.setAdapter(null);
		listView = null;
		loadingProgress = null;
		if (roomAdapter != null) {
			roomAdapter.release();
			roomAdapter = null;
		}
		// Pending messages are dropped so MyFansHandler does not run against the views this method
		// has just nulled.
		if (handler != null) {
			handler.removeMessages(msgLoading);
			handler.removeMessages(msgLoading);
			handler.removeMessages(msgLoaded);
			handler.removeMessages(msgError);
			handler = null;
		}
	}

	/**
	 * Works for
	 * <ul>
	 * <li>202: follow room list loaded</li>
	 * <li>10001013: user login</li>
	 * <li>10003004: fans list loaded</li>
	 * </ul>
	 */
	@Override
	public void onMsg(AppMessage msg) {
		DebugLog.logVerbose(tag, "onMsg->" + msg.getMessageType());
		switch (msg.getMessageType()) {
		
		case 202: {
			// The adapter refreshes only on success while the screen is not paused; a refresh
			// skipped while paused is not replayed on resume.
			if (msg.getResultCode() == 0 && roomAdapter != null && !paused) {
				roomAdapter.notifyDataSetChanged();
				
			}
			break;
		}
		
		case 10003004: {
			int resultCode = msg.getResultCode();
			if (resultCode == 0) {
				ArrayList<RoomNode> fansList = (ArrayList<RoomNode>) msg.getData();
				DebugLog.logInfo(tag,  "get room list size = " + fansList.size());
				// An empty page shows the placeholder image and text and leaves the adapter's rows
				// as they were.
				if (fansList.size() == 0) {
					noneView.setVisibility(View.VISIBLE);
					noneText.setVisibility(View.VISIBLE);
				} else {
					noneView.setVisibility(View.GONE);
					noneText.setVisibility(View.GONE);
				}
				if (fansList.size() > 0) {
					// The reply's LParam goes to setMaxPage before updateData adds the rows.
					int pageTag = msg.getLParam();
					roomAdapter.setMaxPage(pageTag);
					roomAdapter.updateData(fansList);
				}
				Message loadedmsg = handler.obtainMessage(msgLoaded);
				loadedmsg.what = msgLoaded;
				loadedmsg.arg2 = 1;
				// dispatchMessage runs the handler at once instead of queueing, so the list is
				// shown and the progress stopped before fansList is cleared.
				handler.dispatchMessage(loadedmsg);
				fansList.clear();
			} else {
				// Load data failed
				DebugLog.logError(tag, "load room list error->" + resultCode);
				// Get the error message
				int errorStringId = ErrorCodeMapper.getErrorStringId(resultCode);
				// When the adapter reports more pages, the failure is treated as a failed next
				// page: updateData(null) is called and a toast shows the mapped error. Otherwise
				// the whole page switches to the load-failed view with retry.
				if (roomAdapter.hasMore()) {
					roomAdapter.updateData(null);
					CommonUtil.showToast(this, getString(errorStringId));
				} else {
					Message message = handler.obtainMessage(msgError);
					message.arg1 = R.string.kk_load_failed;
					message.arg2 = 1;
					handler.dispatchMessage(message);
				}
			}
			break;
		}

		// 用户重新登录,重新加载直播列表
		case 10001013:
			int resultCode = msg.getResultCode();
			if (resultCode == 0) {
				// A login reloads only when the list is not yet shown; the loading message has
				// arg2 0, which the handler treats like 1.
				if (listView.getVisibility() != View.VISIBLE) {
					DebugLog.logInfo(tag, "after the login and to get room list");
					Message message = handler.obtainMessage(msgLoading);
					message.arg1 = R.string.kk_loading;
					handler.sendMessage(message);
					listView.setVisibility(View.GONE);
					roomAdapter.reloadFollows(1);
				} else {
					DebugLog.logInfo(tag, "the roomList is shown");
				}
			} else {
				// user is not login
				DebugLog.logError(tag, "login failed->" + resultCode);
				Message message = handler.obtainMessage(msgError);
				message.arg1 = R.string.kk_login_not_yet;
				if (handler != null) {
					handler.sendMessage(message);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onPause() {
		// paused gates the 202 refresh in onMsg and is also set in onStop.
		paused = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;

		// For example, if the user signs in under another account and then returns, the accounts
		// differ, so the loading view appears and page 1 is reloaded.
		String account = GameSettings.getInstance().getLoginAccount().trim();
		if (!account.equals(lastUserId)) {
			lastUserId = account;
			if (handler != null) {
				Message message = handler.obtainMessage(msgLoading);
				message.arg1 = R.string.kk_loading;
				message.arg2 = 1;
				handler.sendMessage(message);
			}
			roomAdapter.reloadFollows(1);
		}
		// The page view is reported on every resume, whether or not a reload happened.
		StatsEvents.reportPage(StatsEvents.eventCode12, StatsEvents.eventCode1100);
	}

	@Override
	public void onStop() {
		DebugLog.logInfo(tag,  "==>onStop");
		paused = true;
		if (roomAdapter != null) {
			roomAdapter.onHide();
		}
		super.onStop();
	}

	// Inner Class

	// 标签点击监听
	public final class FansTabClickListener implements View.OnClickListener {
		private int position = 0;

		public FansTabClickListener(int position) {
			this.position = 0;
		}

		@Override
		public final void onClick(View v) {
			viewPager.setCurrentItem(position);
		}
	}

	// ViewPager适配器
	public final class FansPagerAdapter extends PagerAdapter {
		public List<View> pages;

		public FansPagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		/**
		 * Removes the page by its index in the shared list, undoing instantiateItem.
		 */
		@Override
		public final void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}

		@Override
		public final void finishUpdate(View container) {
		}

		@Override
		public final int getCount() {
			return pages.size();
		}

		@Override
		public final Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position), 0);
			// Returns the page view itself as the key object, which isViewFromObject depends on.
			return pages.get(position);
		}

		@Override
		public final boolean isViewFromObject(View container, Object object) {
			// The key from instantiateItem is the page view, so identity comparison pairs each key
			// with its view.
			return (object == container);
		}

		@Override
		public final void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public final Parcelable saveState() {
			// No pager state is saved; onCreate rebuilds the single page every time.
			return null;
		}

		@Override
		public final void startUpdate(View container) {
		}
	}

	// PageChanged Listener
	public final class FansPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public final void onPageScrollStateChanged(int state) {
		}

		@Override
		public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public final void onPageSelected(int position) {
			// Reselecting the current page is ignored so the cursor is not animated in place.
			if (position == currentPage) {
				return;
			}

			Animation animation = null;
			switch (position) {
			case 0: {
				// Returning to tab 0 slides from secondTabOffset to cursorOffset and colors the
				// follow tab orange; tab 1 reverses both.
				animation = new TranslateAnimation(secondTabOffset, cursorOffset, 0, 0);
				followTab.setTextColor(getResources().getColor(R.color.kk_standard_orange));
				break;
			}
			case 1: {
				animation = new TranslateAnimation(cursorOffset, secondTabOffset, 0, 0);
				followTab.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
				break;
			}
			default: {
				return;
			}
			}

			// currentPage changes only for positions 0 and 1, because any other position returns
			// early.
			currentPage = position;
			animation.setFillAfter(true); // True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}
}
