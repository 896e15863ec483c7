/*
 * Shows either the user's follow list or fans list, chosen by the int extra "kk.mylove.type" (1 or
 * absent means follows), in a single-page ViewPager with a sliding tab cursor. onCreate builds the
 * views and registers with MessageDispatcher. If there is no profile or no network, it shows an
 * error; otherwise it enqueues the chosen list request plus the managed-room request. onMsg
 * filters the 10003003 and 10003004 replies by listType and sends them through showRoomList, which
 * updates MyFollowAdapter and drives MyLoveHandler. onResume reloads page 1 when the login account
 * changes, and onDestroy unregisters and clears the views, adapter and handler.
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
 * My Follow/My Love Activity
 */
public class MyLoveActivity extends Activity implements MessageDispatcher.AppMessageListener {

	/**
	 * Log tag, also available to MyLoveHandler in this package.
	 */
	final String tag = MyLoveActivity.class.getSimpleName();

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
	 * Handler codes: 1 loading, 2 loaded, 3 error. arg2 1 marks the list's own request, and arg2 2
	 * marks the managed-room request.
	 */
	private final int msgLoading = 1;
	private final int msgLoaded = 2;
	private final int msgError = 3;

	/** 列表类型 1表示我关注列表 其他表示粉丝列表 */
	private int listType = 1;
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
	 * Finishes with the same transition used for the title-bar back button.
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

		// The extra defaults to 1, so an intent without it opens the follow list.
		listType = getIntent().getExtras().getInt("kk.mylove.type", 1);

		// Set title
		TextView title = (TextView) findViewById(R.id.kk_title_text);
		// listType 1 picks the attention title; every other value shows the fans title.
		if (listType == 1) {
			title.setText(R.string.tab_title_my_attention);
		} else {
			title.setText(R.string.tab_title_my_fans);
		}

		// Set Handler for back button
		ImageView backBt = (ImageView) findViewById(R.id.left_bt);
		backBt.setOnClickListener(new BackClickListener(this));

		// Hide Right button
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

		// OnClick for follow tab
		followTab = (TextView) findViewById(R.id.follow_attention);
		followTab.setOnClickListener(new LoveTabClickListener(0));

		// 移动横线绑定id
		cursor = (ImageView) findViewById(R.id.cursor);

		// 根据屏幕宽度计算横线的位移
		float cursorWidth = 75 * StoragePaths.density;
		// Same cursor math as in MyFansActivity: with density 3 and a 1080 px side, cursorWidth is
		// 225 and cursorOffset is (540 - 225) / 2 = 157.5.
		cursorOffset = (StoragePaths.screenShortSide / 2 - cursorWidth) / 2;

		DebugLog.logInfo(tag, "miXAnimationOffset==" + cursorOffset);
		// With those values, secondTabOffset is 3 × 157.5 + 225 = 697.5, which is 540 + 157.5,
		// centering the cursor in the right half.
		secondTabOffset = 3 * cursorOffset + cursorWidth;
		Animation animation = new TranslateAnimation(0, cursorOffset, 0, 0);// 平移
		animation.setFillAfter(true);// 动画终止时停留在最后一帧
		animation.setDuration(200);// 设置动画时间
		cursor.startAnimation(animation);// 开始动画
        
		// 准备ViewPager View
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pageViews = new ArrayList<View>();
		
		LayoutInflater inflater = getLayoutInflater();
		// A single page is inflated, so the pager count is 1.
		pageViews.add(inflater.inflate(R.layout.kk_my_follow, null));

		viewPager.setAdapter(new LovePagerAdapter(pageViews));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new LovePageChangeListener());

		// 准备我的关注ListView
		View followView = pageViews.get(0);
		listView = (ListView) followView.findViewById(R.id.list);
		// The list stays hidden until a loaded message with arg2 1 reaches the handler.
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
		handler = new MyLoveHandler(this);

		// The error messages keep arg2 0, so the handler shows the string and a retry button;
		// lastUserId stays null, and the first onResume then calls reloadFollows(1).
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
			lastUserId = GameSettings.getInstance().getLoginAccount().trim();
			// The follow request answers as 10003003, and the fans request as 10003004.
			if (listType == 1) {
				HttpManager.getInstance().enqueueFollow(GameSettings.getInstance().getUserId(), 1, true);
				if (handler != null) {
					Message msg = handler.obtainMessage(msgLoading);
					msg.arg1 = R.string.kk_loading;
					msg.arg2 = 1;
					handler.sendMessage(msg);
				}
			} else {
				HttpManager.getInstance().enqueueMyFans(GameSettings.getInstance().getUserId(), 1);
				if (handler != null) {
					Message msg = handler.obtainMessage(msgLoading);
					msg.arg1 = R.string.kk_loading;
					msg.arg2 = 1;
					handler.sendMessage(msg);
				}
			}
			HttpManager.getInstance().enqueueManageRoomList(GameSettings.getInstance().getUserId(), 1);
			if (handler != null) {
				Message msg = handler.obtainMessage(msgLoading);
				msg.arg1 = R.string.kk_loading;
				// arg2 2 makes MyLoveHandler skip this loading message, so the managed-room
				// request does not reset the list view.
				msg.arg2 = 2;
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
		// Queued messages are removed so MyLoveHandler does not run against the nulled views.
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
	 * <li>10003003: follow list loaded</li>
	 * <li>10003004: fans list loaded</li>
	 * </ul>
	 */
	@Override
	public void onMsg(AppMessage msg) {
		DebugLog.logVerbose(tag, "onMsg->" + msg.getMessageType());
		switch (msg.getMessageType()) {
		case 202: {
			// Refreshes rows only on success while not paused; a refresh skipped while paused is
			// not repeated later.
			if (msg.getResultCode() == 0 && roomAdapter != null && !paused) {
				roomAdapter.notifyDataSetChanged();
				
			}
			break;
		}
		case 10003003: {
			// Follow replies are handled unless listType is 0, and only when the message carries a
			// non-null HParamStr.
			if (listType != 0 && msg.getHParamStr() != null) {
				int resultCode = msg.getResultCode();
				ArrayList<RoomNode> infoList = (ArrayList<RoomNode>) msg.getData();
				showRoomList(resultCode, infoList, msg.getLParam());
			}
			break;
		}
		
		case 10003004:
			// Fans replies are handled for every listType except 1.
			if (listType != 1) {
				int resultCode = msg.getResultCode();
				ArrayList<RoomNode> infoList = (ArrayList<RoomNode>) msg.getData();
				showRoomList(resultCode, infoList, msg.getLParam());
			}

			break;

		// 用户重新登录,重新加载直播列表
		case 10001013:
			int resultCode = msg.getResultCode();
			if (resultCode == 0) {
				// On login the list reloads only if it is still hidden; arg2 stays 0 here, so the
				// handler shows the progress.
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
				// A failed login shows the not-logged-in text with a retry button.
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

	// 显示房间列表
	private void showRoomList(int resultCode, ArrayList<RoomNode> roomList, int type) {
		if (resultCode == 0) {
			DebugLog.logInfo(tag, "get room list size = " + roomList.size());

			if (roomList.size() == 0) {
				noneView.setVisibility(View.VISIBLE);
				noneText.setVisibility(View.VISIBLE);
			} else {
				noneView.setVisibility(View.GONE);
				noneText.setVisibility(View.GONE);
			}

			if (roomList.size() > 0) {
				// The message's LParam arrives as type and becomes the adapter's max page before
				// rows are added.
				roomAdapter.setMaxPage(type);
				roomAdapter.updateData(roomList);
			}
			Message msg = handler.obtainMessage(msgLoaded);
			msg.what = msgLoaded;
			msg.arg2 = 1;
			// Dispatched synchronously, so the list is visible before roomList is cleared.
			handler.dispatchMessage(msg);
			roomList.clear();
		} else {
			// Load data failed
			DebugLog.logError(tag, "load room list error->" + resultCode);
			// Get the error message
			int errorStringId = ErrorCodeMapper.getErrorStringId(resultCode);
			// For example, a failed request while hasMore is true keeps the shown rows, calls
			// updateData(null) and toasts the mapped error string.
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
	}

	@Override
	public void onPause() {
		// paused blocks the 202 refresh; onStop sets it as well.
		paused = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;

		String account = GameSettings.getInstance().getLoginAccount().trim();
		// A different trimmed account (or a null lastUserId) shows the loading state and reloads
		// page 1.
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
		// The page is reported on every resume.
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
	public final class LoveTabClickListener implements View.OnClickListener {
		private int position = 0;

		public LoveTabClickListener(int position) {
			this.position = 0;
		}

		@Override
		public final void onClick(View v) {
			viewPager.setCurrentItem(position);
		}
	}

	// ViewPager适配器
	public final class LovePagerAdapter extends PagerAdapter {
		public List<View> pages;

		public LovePagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		/**
		 * Removes the page at this index from the shared list, undoing instantiateItem.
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
			// The page view is its own key object.
			return pages.get(position);
		}

		@Override
		public final boolean isViewFromObject(View container, Object object) {
			// Keys are the page views, so an identity check pairs them.
			return (object == container);
		}

		@Override
		public final void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public final Parcelable saveState() {
			// No pager state is kept; onCreate rebuilds the page.
			return null;
		}

		@Override
		public final void startUpdate(View container) {
		}
	}

	// PageChanged Listener
	public final class LovePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public final void onPageScrollStateChanged(int state) {
		}

		@Override
		public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public final void onPageSelected(int position) {
			// Selecting the page that is already current does nothing.
			if (position == currentPage) {
				return;
			}

			Animation animation = null;
			switch (position) {
			case 0: {
				// Tab 0 slides back from secondTabOffset and turns the follow tab orange; tab 1
				// slides forward and grays it.
				animation = new TranslateAnimation(secondTabOffset, cursorOffset, 0, 0);
				followTab.setTextColor(getResources().getColor(R.color.kk_standard_orange));
				break;
			}
			case 1: {
				animation = new TranslateAnimation(cursorOffset, secondTabOffset, 0, 0);
				followTab.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
				break;
			}
			}

			// The next animation starts from the offset that matches currentPage.
			currentPage = position;
			animation.setFillAfter(true); // True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}
}
