/*
 * Runs the room's top bar: back button, clock, network and battery indicators, room title and
 * count, an extra icon, and a menu panel with level 7/10 and soft/hard decode tabs. The
 * constructor looks up the views, wires click listeners, registers a ClockBatteryReceiver for
 * battery, time-tick and connectivity broadcasts, and ends with init, which resets state and
 * highlights tabs from GameSettings. setCount and setRoomInfo store their value in a field and
 * post a RoomBarHandler message; show, hide and showAlways post through the same handler. destroy
 * must run once to clear the queue and unregister the receiver.
 */
package com.galmeto.game.room;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds.Colors;
import com.galmeto.game.room.ResourceIds.DrawableRes;
import com.galmeto.game.room.ResourceIds.IdRes;
import com.galmeto.kkcommon.model.RoomDetail;
import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 房间顶部的动态图层
 *
 */
public class TopBarManager
{
	static final String TAG = TopBarManager.class.getSimpleName();

	private ImageView backButton;

	private TextView timeText;

	private ImageView networkIcon;

	//bar上的房间信息
	TextView titleText;
	TextView countText;
	TextView batteryPercentText;

	ImageView batteryIcon;
	ImageView batteryBar;

	//bar上extra按钮
	ImageView extraIcon;

	private ImageView menuButton;
	//bar上分辨率菜单项
	TextView level7Tab;
	TextView level10Tab;
	TextView softDecodeTab;
	TextView hardDecodeTab;

	//广播receiver
	private BroadcastReceiver statusReceiver;

	View rootView;

	View tabPanel;

	TopBarListener listener;

	RoomFragment host;

	Handler handler;

	RoomDetail roomInfo;

	/**
	 * Last value passed to setCount; init resets it to 0.
	 */
	int shareCount;

	/**
	 * 7 or 10, as chosen in init from the saved play mode.
	 */
	int videoLevel;

	/**
	 * 1 or 2, as chosen in init from the saved decode key.
	 */
	int decodeMode;

	/**
	 * constructor
	 *
	 * @param m
	 * @param rootView
	 * @param menuPanel
	 */
	TopBarManager(RoomFragment m, View rootView, View menuPanel) {

		// The handler must exist before init, which clears its queue. The clickListener field
		// initializer has run before this body, so the back button gets a non-null listener. Time
		// and network icon are filled once here.
		handler = new RoomBarHandler(this);

		this.rootView = rootView;
		host = m;
		this.tabPanel = menuPanel;

		// backButton
		backButton = (ImageView) this.rootView.findViewById(IdRes.back);
		backButton.setOnClickListener(clickListener);

		// timeText
		timeText = (TextView) this.rootView.findViewById(IdRes.time);

		// networkIcon
		networkIcon = (ImageView) this.rootView.findViewById(IdRes.network_icon);

		// titleText
		titleText = (TextView) this.rootView.findViewById(IdRes.title);

		// countText
		countText = (TextView) this.rootView.findViewById(IdRes.count);

		this.updateNetworkIcon();
		this.updateTime();
		this.batteryPercentText = (TextView) this.rootView.findViewById(IdRes.battery_percent);
		this.batteryIcon = (ImageView) this.rootView.findViewById(IdRes.battery_icon);
		this.batteryBar = (ImageView) this.rootView.findViewById(IdRes.battery_bar);
		this.extraIcon = (ImageView) this.rootView.findViewById(IdRes.extra_icon);
		this.extraIcon.setVisibility(View.GONE);
		// One receiver covers three actions; ACTION_BATTERY_CHANGED is sticky, so the current
		// battery state is delivered as soon as the receiver is registered.
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// 监听时间改变
		filter.addAction(Intent.ACTION_TIME_TICK);
		// 监听网络改变
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		//menu
		menuButton = (ImageView) rootView.findViewById(IdRes.menu);
		menuButton.setOnClickListener(new ToggleClickListener(this));
		level7Tab = (TextView) tabPanel.findViewById(IdRes.tab_level_7);
		level10Tab = (TextView) tabPanel.findViewById(IdRes.tab_level_10);
		softDecodeTab = (TextView) tabPanel.findViewById(IdRes.tab_soft_decode);
		hardDecodeTab = (TextView) tabPanel.findViewById(IdRes.tab_hard_decode);

		level7Tab.setOnClickListener(new ModeSevenListener(this));
		level10Tab.setOnClickListener(new ModeTenListener(this));
		softDecodeTab.setOnClickListener(new SoftDecodeClickListener(this));
		hardDecodeTab.setOnClickListener(new HardDecodeClickListener(this));

		// 注册当前receiver
		DebugLog.logInfo(TAG, "TopBarManager , new BroadcastReceiver and registe");
		statusReceiver = new ClockBatteryReceiver(this);
		// Registered on the room activity; destroy unregisters it from the same activity, and
		// unregistering a second time throws IllegalArgumentException.
		host.getRoomActivity().registerReceiver(statusReceiver, filter);

		this.init();
	}

	/**
	 * 更新电池状态
	 *
	 */
	final void updateBattery(int status, int percent) {
		// Status 2 shows the charging icon and hides the bar; any other status scales the bar from
		// a 14.5 dp full width. If that converts to 29 px, 50% gives 29 * 50 / 100 = 14 px after
		// integer division. The text shows the raw percent in both cases.
		if (status == 2) {
			batteryPercentText.setText(percent + "%");
			batteryBar.setVisibility(View.GONE);
			batteryIcon.setImageResource(DrawableRes.ic_battery_charging);
		} else {
			batteryPercentText.setText(percent + "%");
			batteryBar.setVisibility(View.VISIBLE);
			batteryBar.getLayoutParams().width = CommonUtil.dpToPx(host.getRoomActivity(), 14.5F) * percent / 100;
			batteryIcon.setImageResource(DrawableRes.ic_battery);
		}
	}

	/**
	 * 初始化一些控件为默认的状态
	 *
	 */
	private void init() {
		// Any saved play mode other than 7 highlights the 10 tab and sets videoLevel to 10; any
		// decode key other than 2 highlights soft decode and sets decodeMode to 1.
		DebugLog.logVerbose(TAG, "init");
		// titleText & extraText
		roomInfo = null;
		titleText.setText("");

		// countText & category
		shareCount = 0;
		countText.setText("0");

		// 删除已发送的message
		handler.removeCallbacksAndMessages(null);

		tabPanel.setVisibility(View.GONE);
		videoLevel = 7;
		if (GameSettings.getInstance().getModePlay() == 7) {
			level7Tab.setTextColor(this.host.getRoomActivity().getResources()
					.getColor(Colors.tab_text_selected));
			level10Tab.setTextColor(this.host.getRoomActivity().getResources()
					.getColor(Colors.tab_text_normal));
			videoLevel = 7;
		} else {
			level7Tab.setTextColor(this.host.getRoomActivity().getResources()
					.getColor(Colors.tab_text_normal));
			level10Tab.setTextColor(this.host.getRoomActivity().getResources()
					.getColor(Colors.tab_text_selected));
			videoLevel = 10;
		}

		if (GameSettings.getInstance().getKeyVideoDecode() == 2) {
			decodeMode = 2;
			hardDecodeTab.setTextColor(this.host.getRoomActivity().getResources()
					.getColor(Colors.tab_text_selected));
			softDecodeTab.setTextColor(this.host.getRoomActivity().getResources()
					.getColor(Colors.tab_text_normal));
		} else {
			decodeMode = 1;
			softDecodeTab.setTextColor(this.host.getRoomActivity().getResources()
					.getColor(Colors.tab_text_selected));
			hardDecodeTab.setTextColor(this.host.getRoomActivity().getResources()
					.getColor(Colors.tab_text_normal));
		}
	}

	/**
	 * 更新时间
	 *
	 */
	final void updateTime() {
		Date curDate = new Date(System.currentTimeMillis());
		// 24-hour HH:mm in the default time zone, for example 14:05.
		String str = new SimpleDateFormat("HH:mm").format(curDate);
		this.timeText.setText(str);
	}

	/**
	 * 更新网络连接的图标
	 *
	 */
	final void updateNetworkIcon() {
		// Type 1 shows the Wi-Fi icon, 2 the mobile network icon, anything else hides it; the type
		// is queried again for the second test.
		if (CommonUtil.getConnectionType(host.getRoomActivity()) == 1)
		{
			this.networkIcon.setImageResource(DrawableRes.ic_wifi);
			this.networkIcon.setVisibility(View.VISIBLE);
		} else if(CommonUtil.getConnectionType(host.getRoomActivity()) == 2){
			this.networkIcon.setImageResource(DrawableRes.ic_mobile_network);
			this.networkIcon.setVisibility(View.VISIBLE);
		}else {
			this.networkIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Initialized before the constructor body runs, despite being declared here.
	 */
	private View.OnClickListener clickListener = new BackClickListener(this);

	public final void onShareClick() {
		DebugLog.logVerbose(TAG, "onShareclick");
		// Acts only while the bar is visible and not mid-animation: it cancels a queued auto-hide,
		// closes the tab panel, sets buffer state 0 on the presenter and records a statistics
		// event.
		if (rootView.getVisibility() == View.VISIBLE
				&& (rootView.getAnimation() == null || rootView.getAnimation().hasEnded())) {
			handler.removeMessages(RoomBarHandler.MSG_ANIMA_HIDE);
			if (tabPanel.isShown()) {
				tabPanel.setVisibility(View.GONE);
			}

			host.getPresenter().setBufferState(0);
			host.getActivity();
			StatisticsReporter.insertNormalPage(StatisticsReporter.CODE_9, StatisticsReporter.CODE_2255);
		}
	}

	public final void setCount(int count) {
		DebugLog.logVerbose(TAG, "setCount:" + count);
		shareCount = count;
		// The count is stored before the message is posted.
		handler.sendMessage(handler.obtainMessage(RoomBarHandler.MSG_UPDATE_COUNT));
	}

	public final void setExtraClickListener(View.OnClickListener listener) {
		if (extraIcon != null)
			extraIcon.setOnClickListener(listener);
	}

	public final void setListener(TopBarListener listener) {
		this.listener = listener;
	}

	public final void setRoomInfo(RoomDetail info) {
		DebugLog.logVerbose(TAG, "setRoomInfo:" + info);
		roomInfo = info;
		// A null info is stored but posts no update.
		if (roomInfo != null) {
			handler.sendMessage(handler.obtainMessage(RoomBarHandler.MSG_UPDATE_INFO));
		}
	}

	public final boolean hideTabPanel() {
		// Returns true only if it closed an open panel.
		if (tabPanel.isShown()) {
			tabPanel.setVisibility(View.GONE);
			return true;
		}

		return false;
	}

	/**
	 * top bar是否显示
	 *
	 */
	public final boolean isVisible() {
		// isShown is false if the bar or any ancestor is not visible, or the view is detached.
		return this.rootView.isShown();
	}

	public final void showAlways() {
		DebugLog.logVerbose(TAG, "alwaysShow");
		Message msg = handler.obtainMessage(RoomBarHandler.MSG_ANIMA_SHOW);
		// Differs from show only by arg1, set to MSG_ANIMA_NO_HIDE.
		msg.arg1 = RoomBarHandler.MSG_ANIMA_NO_HIDE;
		handler.sendMessage(msg);
	}

	public final void show() {
		DebugLog.logVerbose(TAG, "show");
		handler.sendMessage(handler.obtainMessage(RoomBarHandler.MSG_ANIMA_SHOW));
	}

	public final void hide() {
		DebugLog.logVerbose(TAG, "hide");
		handler.sendMessage(handler.obtainMessage(RoomBarHandler.MSG_ANIMA_HIDE));
	}

	public final void destroy() {
		DebugLog.logVerbose(TAG, "destroy");
		// Clears queued bar messages before unregistering; a second call makes unregisterReceiver
		// throw.
		handler.removeCallbacksAndMessages(null);
		host.getRoomActivity().unregisterReceiver(statusReceiver);
	}

	public interface TopBarListener {
		public abstract boolean onLevelSelected(int level);

		public abstract boolean onDecodeSelected(int level);
	}

}
