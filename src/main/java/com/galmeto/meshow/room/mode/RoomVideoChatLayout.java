/*
 * Chat room video view that picks a playback mode for the room (normal live, stream, audio only,
 * recorded/HD, or the 65535 publish state), builds the matching RoomMode object and keeps the
 * ticket bars in step with server state. Server JSON arrives through handleMessage, and registry
 * events arrive through onMessage. Media URL and room state messages reset mediaUrl and videoUrl,
 * run handleWirelessPlan, and if it does not take over, sendPlayMessage posts a handler message
 * whose arg1 carries the chosen mode. setRoomMode and applyRoomMode then destroy the previous mode
 * object, build the next one and switch the host ChatRoom between its normal portrait layout and
 * its HD landscape layout. roomMode, currentRoomMode and the URLs are shared by all of these paths
 * and are partly guarded by lock. Activity pause and resume are forwarded to the current mode, and
 * onDestroy unregisters the view and releases what it holds.
 */
package com.galmeto.meshow.room.mode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.R;
import com.galmeto.meshow.data.RoomInfo;
import com.galmeto.meshow.protocol.message.MediaUrlMessage;
import com.galmeto.meshow.protocol.message.RoomStateMessage;
import com.galmeto.meshow.protocol.request.MemberRequestBuilder;
import com.galmeto.meshow.protocol.request.MemberRequester;
import com.galmeto.meshow.room.BackgroundAudioPlayer;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.HdTopBarManager;
import com.galmeto.meshow.room.RoomMode;
import com.galmeto.meshow.room.TicketTopBar;
import com.galmeto.meshow.room.poplayout.PopLayout;
import com.galmeto.meshow.util.ActivityLifecycleListener;
import com.galmeto.meshow.util.AppLog;
import com.galmeto.meshow.util.ListenerRegistry;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.NetworkUtil;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.wirelessplans.WirelessPlanManager;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RoomVideoChatLayout extends RelativeLayout implements RoomMode,
		ActivityLifecycleListener {
	static final String logTag = RoomVideoChatLayout.class.getSimpleName();
	/**
	 * Called at the start of every setRoomMode call with the old and requested modes, before the
	 * same-mode check, so it also fires when no switch happens.
	 */
	public interface RoomModeChangeListener {
		void onRoomModeChanged(int old, int cur);
	}

	/**
	 * Static, so it is shared by every instance; onMeasure forces this size, with the height three
	 * quarters of the width (1080 gives 810); initLayout recomputes it when it is still 0.
	 */
	public static int viewWidth = AppConfig.screenWidth;
	public static int viewHeight = viewWidth * 3 / 4;

	private RoomModeChangeListener modeChangeListener;
	/**
	 * Notified by notifySizeListeners with modeNumber and modeCount; set to null by onDestroy and
	 * recreated by addSizeListener.
	 */
	private ArrayList<ModeCountListener> sizeListeners;
	public interface ModeCountListener{
		void onModeCountChanged(int modeNumber, int modeCount);
	}
	/**
	 * Created by showPreparingDialog and dismissed when setRoomMode leaves mode 65535, or in
	 * onDestroy.
	 */
	ProgressDialog progressDialog;

	private Bitmap defaultAvatar;//default avatar bitmap
	private RoomInfo roomInfo;
	/**
	 * URL used by startPublish; filled from a successful 4001 event, or copied from mediaUrl by
	 * sendPlayMessage while in mode 65535.
	 */
	String pendingUrl;

	/**
	 * One-shot flag: in mode 5 the mobile network dialog is shown at most once, then it is
	 * cleared.
	 */
	private boolean showWifiPrompt = false;
	private boolean allowMobileNetwork = true;// cleared when the mobile network may not be used

	/**
	 * Currently applied mode, -1 when none; applyRoomMode keeps the old value when the new mode
	 * has no usable URL.
	 */
	int roomMode = -1;

	/**
	 * Last "a" value from message 10010250, or -1 until one arrives; sendPlayMessage uses it when
	 * the play setting is 1.
	 */
	private int serverRoomMode = -1;
	String mediaUrl;
	String videoUrl;
	private boolean isForeground;
	/**
	 * Guards mode switching, lifecycle forwarding and the mode getters; applyRoomMode called
	 * through switchRoomMode runs without it.
	 */
	private Object lock = new Object();
	private Handler handler = new RoomVideoHandler(this);

	private long roomId;
	HdTopBarManager hdTopBarManager;
	/**
	 * Null after onDestroy; handleMessage registers again lazily for messages 10010250 and
	 * 10010303.
	 */
	private String registrationKey;
	private OnClickListener clickListener;

	private int modeCount;
	private int modeNumber;

	/**
	 * Receives lifecycle calls and every message type handleMessage does not handle itself;
	 * applyRoomMode destroys it before it is replaced.
	 */
	RoomMode currentRoomMode;

	/**
	 * Created only when a room state message carries a preview URL, then paused, resumed and
	 * released together with the view.
	 */
	private BackgroundAudioPlayer backgroundPlayer;
	/**
	 * True while the room is not live but has a preview URL; it makes videoUrl the played URL and
	 * mode 5 the chosen mode.
	 */
	private boolean isPreviewMode;

	// ticket
	private long ticketId;
	String ticketUrl;
	/**
	 * True only while the current time is strictly between the sale start and sale end of the last
	 * room state message.
	 */
	private boolean canBuyTicket;
	RoomStateMessage roomStateMsg;

	Context context;
	MemberRequester messageSender;
	/**
	 * Set when startPublish runs before any pendingUrl exists; a later 4001 event then posts
	 * message 3 and clears it.
	 */
	boolean waitingForUrl = false;
	PopLayout popLayout;
	boolean urlLoaded;
	/**
	 * One-shot skip: sendPlayMessage posts nothing once and clears it, and message 10010250 posts
	 * message 4 instead of a mode change.
	 */
	boolean suppressModeUpdate;

	LoadingDialog loadingDialog;

	public RoomVideoChatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();		
	}

	public RoomVideoChatLayout(Context context) {
		super(context);
		this.context = context;
		initLayout();
	}

	/**
	 * Builds a non-cancelable dialog that has only a go-to-settings button and stores the JSON as
	 * the dialog's tag for the GoSettingListener.
	 */
	void showUni3gNetTip(JSONObject jsonObject) {
		KkDialog.Builder builder = new KkDialog.Builder(context);
		builder.setMessage(context.getString(R.string.uni3gnet_network_tip));
		builder.setPositiveButton(context.getString(R.string.uni3gnet_go_setting),
				new GoSettingListener(this));
		builder.setCancelable(false);
		KkDialog dialog = builder.create();
		dialog.setTag(jsonObject);
		dialog.show();
	}

	// Returns true when the wireless plan handling takes over starting the playback.
	private boolean handleWirelessPlan(JSONObject jsonObject) {
		// Starts as true; only the final else branch returns false, which tells callers to run
		// sendPlayMessage themselves. Example: with network type 1 the flag is cleared, the plan
		// block is skipped, and the final branch returns false and sets the flag back to true.
		boolean result = true;
		synchronized (lock) {
			if (NetworkUtil.getNetworkType(context) == 1) {
				allowMobileNetwork = false;
			}

			if (allowMobileNetwork) {
				// exist wireless plan
				if (WirelessPlanManager.getInstance(context).hasWirelessPlan()) {
					int wirelessType = WirelessPlanManager.getInstance(context).getPlanType();
					// unicom 3G plan
					if (wirelessType == 3) {
						// APN types 1 and 2 reset the access point and apply that type before the
						// order query.
						if (AppSettings.getInstance().getApnType() == 2
								|| AppSettings.getInstance().getApnType() == 1) {
							WirelessPlanManager.getInstance(context).resetAccessPoint();
							WirelessPlanManager.getInstance(context).setAccessPointType(
									AppSettings.getInstance().getApnType());
						}
						WirelessPlanManager.getInstance(context).queryOrder();
						AppLog.debug("uni3gnet ==", "联通3g网络，查询订购关系");
					}
				} else {// don't have wireless plan
					// With no plan, a mobile network that passes the carrier check but has no
					// order posts message 8 with the JSON and returns true early; otherwise the
					// flag is cleared so the final branch returns false.
					if (NetworkUtil.isMobileNetwork(context)
							&& WirelessPlanManager.getInstance(context).isUnicom()
							&& !WirelessPlanManager.getInstance(context).isOrdered()) {
						handler.sendMessage(handler.obtainMessage(
								8, jsonObject));
						return result;
					} else {
						allowMobileNetwork = false;
					}

				}
			}

			// Takes over only if the flag survived, mediaUrl is neither empty nor the literal
			// "null", the room is not one of the three excluded ids, and the carrier check passes.
			// When the context is not a ChatRoom nothing is posted, but true is still returned.
			if (allowMobileNetwork && !TextUtils.isEmpty(mediaUrl) 
					&& !mediaUrl.equals("null") && roomId != 100101
					&& roomId != 100102
					&& roomId != 100103
					&& WirelessPlanManager.getInstance(context).isUnicom()) {
				if (context != null && context instanceof ChatRoom) {
					// Ordered: post 6, then convert the URLs with the original JSON. Not ordered:
					// post 8 with the JSON.
					if (WirelessPlanManager.getInstance(context).isOrdered()) {
						allowMobileNetwork = false;
						handler.sendEmptyMessage(6);
						WirelessPlanManager.getInstance(context).convertUrl(jsonObject,
								mediaUrl, videoUrl, roomId);
						AppLog.debug("uni3gnet ==", "联通3g网络，进行地址转换");
					} else {
						handler.sendMessage(handler.obtainMessage(
								8, jsonObject));
						AppLog.debug("uni3gnet ==", "联通3g网络，接入点为3gwap");
					}
				}
			} else {
				result = false;
				// Restores the default so the next call starts from an allowed state.
				allowMobileNetwork = true;
			}
		}
		return result;
	}

	/**
	 * Destroys the current mode first, handles entering or leaving mode 5, and then builds the
	 * mode for val. When case 1, 2, 4 or 5 finds no usable URL, roomMode and currentRoomMode keep
	 * their previous values, yet the ChatRoom is still told val at the end.
	 */
	private void applyRoomMode(int val) {
		if (currentRoomMode != null) {
			currentRoomMode.onDestroy();
		}

		// Leaving mode 5 tells the ChatRoom to exit recorded mode; entering it shows the playback
		// controller if that controller exists and is hidden.
		if (val != 5 && roomMode == 5) {
			if (context != null && context instanceof ChatRoom) {
				((ChatRoom)context).onExitRecordedMode();
			}
		} else if (val == 5
				&& roomMode != 5) {
			if (context != null && context instanceof ChatRoom) {
				ChatRoom ctx = (ChatRoom) context;
				if (ctx.getPlaybackController() != null && !ctx.getPlaybackController().isShowing()) {
					ctx.getPlaybackController().show();
				}
			}
		}
		
		switch (val) {
		// Cases 0 and 3 build the same NormalLiveMode with the proxy off; roomInfo must already be
		// set by setRoomInfo, because its avatar URL is read here.
		case 0:
			WirelessPlanManager.getInstance(context).setProxyEnabled(false);
			NormalLiveMode liveMode = new NormalLiveMode(this, roomId,
					messageSender);
			liveMode.setAvatar(defaultAvatar, roomInfo.getAvatarUrl());
			liveMode.setRoomInfo(roomInfo);
			if (clickListener != null) {
				liveMode.setClickListener(clickListener);
			}
			currentRoomMode = liveMode;
			roomMode = val;
			setHdPlayMode(false);
			break;
		case 1:
		case 2:
			updateWirelessPlan();
			// Parsed as isPreviewMode || (URL present). Preview plays videoUrl, otherwise
			// mediaUrl, so a preview starts even without a media URL.
			if (isPreviewMode || !TextUtils.isEmpty(mediaUrl) && !mediaUrl.equals("null")) {
				AppLog.info(logTag, "==test setRoomMode ROOM_MODE_LIVE_ON_PC  1");
				setHdPlayMode(false);
				LiveOnPcMode liveOnPcMode = new LiveOnPcMode(this, isForeground, context, 1);
				if(isPreviewMode){
					liveOnPcMode.play(videoUrl);
				}else{
					liveOnPcMode.play(mediaUrl);
				}
				roomMode = val;
				currentRoomMode = liveOnPcMode;
			}
			break;
		// Records the mode and sends a request built from MemberRequestBuilder.build(2); no new
		// mode object is created, and messageSender must already be set.
		case 65535:
			roomMode = val;
			MemberRequester messageSender = this.messageSender;
			String ma = MemberRequestBuilder.build(2);
			messageSender.send(ma);
			break;
		case 3:
			WirelessPlanManager.getInstance(context).setProxyEnabled(false);
			liveMode = new NormalLiveMode(this, roomId, this.messageSender);
			liveMode.setAvatar(defaultAvatar, roomInfo.getAvatarUrl());
			liveMode.setRoomInfo(roomInfo);
			if (clickListener != null) {
				liveMode.setClickListener(clickListener);
			}
			currentRoomMode = liveMode;
			roomMode = val;
			setHdPlayMode(false);
			break;
		case 4:
			updateWirelessPlan();
			// Audio-only play needs mediaUrl; the cast below also requires the context to be an
			// Activity.
			if(TextUtils.isEmpty(mediaUrl) || mediaUrl.equals("null")){
				break;
			}		
			AppLog.info(logTag, "==test setRoomMode ROOM_MODE_LIVE_AUDIO_ONLY  1");
			AudioOnlyMode audioOnlyMode = new AudioOnlyMode(this, isForeground, context);
			audioOnlyMode.setUrl(mediaUrl);
			// The large thumbnail is loaded here only when the launching intent did not pass one.
			if (((Activity)context).getIntent().getStringExtra("large_thumb") == null) {
				roomInfo.loadLargeThumb();
			}
			audioOnlyMode.start();
			roomMode = val;
			currentRoomMode = audioOnlyMode;
			AppLog.info(logTag, "==test setRoomMode ROOM_MODE_LIVE_AUDIO_ONLY  2");
			setHdPlayMode(false);
			break;
		case 5:
			updateWirelessPlan();
			if(TextUtils.isEmpty(videoUrl) || videoUrl.equals("null")){
				break;
			}
			// The switch to the HD landscape layout happens before any play decision, so it also
			// happens when playback is deferred.
			setHdPlayMode(true);
			AppLog.info(logTag, "==test setRoomMode ROOM_MODE_LIVE_ON_PC  1");
			LiveOnPcMode recordMode = new LiveOnPcMode(this, isForeground, context, 5);
			
			if(WirelessPlanManager.getInstance(context).isFreeFlow()){
				showWifiPrompt = false;
			}
			
			boolean hasRecommend = false;
			// The prompt is shown only when network type is not 1 and free flow has not cleared
			// it. Playback is then left to the accept or reject callbacks, and it is also skipped
			// while popLayout is showing.
			if (showWifiPrompt && NetworkUtil.getNetworkType(context) != 1) {
				// prompt only once
				showWifiPrompt = false;
				ChatRoom hdx = (ChatRoom)context;
				hasRecommend = true;
				NetworkUtil.showMobileNetworkDialog(
						hdx,
						new WifiAcceptCallback(this, hdx),
						new WifiRejectCallback(this));
			}
			if (!hasRecommend && (popLayout == null || !popLayout.isShowing())) {
				recordMode.play(videoUrl);
			}
			roomMode = val;
			currentRoomMode = recordMode;
			break;
		default:
			break;
		}
		
		if (context instanceof ChatRoom) {
			ChatRoom ctx = (ChatRoom) context;
			ctx.onRoomModeChanged(val);		
		}
	}
	
	/**
	 * Picks the mode to play and posts it to the handler as arg1, with withAudience as obj.
	 * Example: Wi-Fi, play setting 1, serverRoomMode 2 and an empty videoUrl give arg1 2; any
	 * non-empty videoUrl turns that into 5, unless the room is full screen.
	 */
	private void sendPlayMessage(boolean withAudience){
		Message playMsg = handler.obtainMessage(1);
		// This local shadows the field; the check below reads the field through this.roomMode.
		int roomMode = -1;
		// With no media URL the mode is 0, but a video URL can still raise arg1 to 5 below.
		if (TextUtils.isEmpty(mediaUrl) || mediaUrl.equals("null")) {
			roomMode = 0;
		} else {			
			if (this.roomMode == 65535) {
				AppLog.debug(logTag, "  ROOM_MODE_RECORD_ON_MOBILE mediaUrl = " + mediaUrl);
				// Blocks the calling thread for one second before posting message 3 for the
				// publish path.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				roomMode = 1;
				playMsg = handler.obtainMessage(3);
				pendingUrl = mediaUrl;
				// Cleared here, so the publish path always posts.
				suppressModeUpdate = false;
			} else {
				if (NetworkUtil.isWifi(context)) {
					// Wi-Fi and mobile use separate settings with the same mapping: 1 means the
					// server mode (or 1 if none is known), 4 and 5 map to themselves, and anything
					// else maps to 1.
					switch (AppSettings.getInstance().getWifiPlayMode()) {
					case 1:
						if(serverRoomMode >= 0){
							roomMode = serverRoomMode;
						}else{
							roomMode = 1;								
						}
						break;
					case 4: {
							roomMode = 4;
							break;
						}
					case 5:
						roomMode = 5;
						break;
					default:
						roomMode = 1;
					}
				} else {
					switch (AppSettings.getInstance().getMobilePlayMode()) {
					case 1:
						if(serverRoomMode >= 0){
							roomMode = serverRoomMode;
						}else{
							roomMode = 1;								
						}
						break;
					case 4: {
							roomMode = 4;
							break;
						}
					case 5:
						roomMode = 5;
						break;
					default:
						roomMode = 1;
					}
				}				
			}
		}
		
		playMsg.arg1 = roomMode;	
		
		if(videoUrl != null && !videoUrl.equalsIgnoreCase("")){
			playMsg.arg1 = 5;
		}
		
		// 如果是全屏模式
		if (context != null && context instanceof ChatRoom) {
			ChatRoom ctx = (ChatRoom) context;
			// Full screen overrides the video URL: the computed mode is kept and full screen is
			// exited first.
			if(ctx.isFullScreen()) {
				playMsg.arg1 = roomMode;
				ctx.exitFullScreen();
			}
		}		
		
		if(!suppressModeUpdate){
			playMsg.obj = withAudience;
			handler.sendMessage(playMsg);
		}else{
			suppressModeUpdate = false;
		}
	}

	/**
	 * With a pending URL, publish mode 1 hands publishing to the ChatRoom, and any other mode
	 * plays the URL through a RecordPlaybackMode that becomes the current mode. Without one, it
	 * waits for a 4001 event.
	 */
	void startPublish() {
		if (pendingUrl != null) {
			mediaUrl = pendingUrl;
			if (AppSettings.getInstance().getPublishMode() == 1) {
				if (context != null && context instanceof ChatRoom) {
					((ChatRoom) context).startPublish();
				}
			} else {
				RecordPlaybackMode recordMode = new RecordPlaybackMode(context, this, messageSender);
				recordMode.setListener(new RecordPlaybackListener(this));
				recordMode.play(mediaUrl);
				currentRoomMode = recordMode;
			}
		} else {
			waitingForUrl = true;
		}
	}
	
	/**
	 * Only acts when hosted by a ChatRoom. HD shows the HD layout in landscape, ends gifts,
	 * dismisses input, hides the float panel except in mode 65535, and creates hdTopBarManager
	 * once. Non-HD does the reverse in portrait and resets the ticket top bar.
	 */
	private void setHdPlayMode(boolean hdPlay) {
		if (hdPlay) {// switch to the HD layout
			if (context != null && context instanceof ChatRoom) {
				ChatRoom ctx = (ChatRoom) context;
				ctx.enterHdLayout();
				if (ctx.getInputPanel() != null) {
					ctx.getInputPanel().dismiss();
				}
				if (ctx.getGiftPlayer() != null) {
					ctx.getGiftPlayer().giftPlayEnded();
				}
				if (hdTopBarManager == null) {
					AppLog.debug(logTag,
							"TICKET_INFO hdTopBarManager ChatLayout-isHDPlayMode- new hdTopBarManager ");
					hdTopBarManager = new HdTopBarManager(
							ctx.getHdLayout(), context, this);
					if (ctx.getTicketListener() != null) {
						hdTopBarManager.setTicketListener(ctx.getTicketListener());
					}
					// Refreshed on every HD entry so the manager uses the current sender.
					hdTopBarManager.setMessageSender(messageSender);
				} else {
					hdTopBarManager.setMessageSender(messageSender);
				}
				ctx.getNormalLayout().setVisibility(View.GONE);
				ctx.getHdLayout().setVisibility(View.VISIBLE);
				((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				ctx.setHdMode(true);
				if(ctx.getFloatPanel() != null && roomMode != 65535){
					ctx.getFloatPanel().hide();
				}
			}
		} else {
			if (context != null && context instanceof ChatRoom) {
				ChatRoom hdx = (ChatRoom) context;
				if (hdx.getGiftPlayer() != null) {
					hdx.getGiftPlayer().giftPlayEnded();
				}
				hdx.exitHdLayout();
				hdx.getTicketTopBar().reset();
				hdx.getHdLayout().setVisibility(View.GONE);
				hdx.getNormalLayout().setVisibility(View.VISIBLE);
				((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				hdx.setHdMode(false);

				if(hdx.getFloatPanel() != null){
					hdx.getFloatPanel().show();
				}
			}
		}
	}

	void showLoadingDialog() {
		// Casts the context to ChatRoom without checking; one LoadingDialog is reused and shown
		// only if the room is not finishing and the dialog is not already showing.
		if (!((ChatRoom) context).isFinishing()) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(context);
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.setMessage(context.getString(R.string.uni3gnet_get_url));
				loadingDialog.show();
			}
		}
	}

	void dismissLoadingDialog() {
		if (!((ChatRoom) context).isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	private void initLayout() {
		// Registration is what lets onMessage receive events; onDestroy undoes it.
		registrationKey = ListenerRegistry.getInstance().register(this);
		
		// The static size may still be 0 when the class loads; the display width is then used, for
		// example 720 gives 540.
		if(viewWidth == 0 || viewHeight == 0){
			AppLog.warn(logTag, "init w&h, VIEW_WIDTH = " + viewWidth + " , VIEW_HEIGHT = " + viewHeight);
			viewWidth = getResources().getDisplayMetrics().widthPixels;
			viewHeight = viewWidth * 3 / 4;
		}
		AppLog.debug(logTag, "init : size:" + viewWidth + " x " + viewHeight);
		
		sizeListeners = new ArrayList<ModeCountListener>();
	}
	
	private LiveOnPcMode getPcLiveMode() {
		// Returns the current mode only when it is a LiveOnPcMode, otherwise null.
		synchronized (lock) {
			if (currentRoomMode != null
					&& currentRoomMode instanceof LiveOnPcMode) {
				return (LiveOnPcMode) currentRoomMode;
			}
		}
		return null;
	}

	/**
	 * Network type 1 and the three excluded rooms turn the proxy off. Otherwise, when the plan is
	 * open, the proxy is on only with a plan that is ordered. When the plan is closed on another
	 * network type, the proxy setting is left unchanged.
	 */
	private void updateWirelessPlan() {
		if (NetworkUtil.getNetworkType(context) == 1) {
			WirelessPlanManager.getInstance(context).setProxyEnabled(false);
		}

		WirelessPlanManager manager = WirelessPlanManager.getInstance(context);
		if (roomId == 100101 || roomId == 100102 || roomId == 100103) {
			manager.setProxyEnabled(false);
		} else {
			if (manager.isPlanOpen()) {
				if (manager.hasWirelessPlan()) {
					if (manager.isOrdered()) {
						manager.setProxyEnabled(true);
					} else {
						manager.setProxyEnabled(false);
					}
				} else {
					manager.setProxyEnabled(false);
				}
			}
		}
	}

	public final void notifySizeListeners() {
		if(sizeListeners != null){
			for (int i = 0; i < sizeListeners.size(); i++) {
				sizeListeners.get(i).onModeCountChanged(modeNumber, modeCount);
			}
		}
	}

	public final void setSuppressModeUpdate(boolean doSuppress) {
		suppressModeUpdate = doSuppress;
	}

	/**
	 * Unlike setRoomMode, this skips the lock, the listener, the same-mode check and the progress
	 * dialog handling.
	 */
	public final void switchRoomMode(int roomMode) {
		applyRoomMode(roomMode);
	}

	public final void setRoomMode(int curRoomMode, boolean forceSwitch) {
		synchronized (lock) {
			AppLog.info(logTag, "==test setRoomMode start");
			if (modeChangeListener != null) {
				modeChangeListener.onRoomModeChanged(roomMode, curRoomMode);
			}
			// Switching between 0 and 3 only records the new value, since applyRoomMode builds the
			// same NormalLiveMode for both. Example: roomMode 0 and curRoomMode 3 leave the mode
			// object in place with roomMode 3.
			if (!forceSwitch && roomMode == curRoomMode) {
				return;
			} else if ((roomMode == 0 && curRoomMode == 3)
					|| (roomMode == 3 && curRoomMode == 0)) {
				AppLog.info(logTag, "curRoomMode->" + curRoomMode + "  return");
				roomMode = curRoomMode;
				return;
			}
			
			// Leaving mode 65535 dismisses the dialog opened by showPreparingDialog.
			if(roomMode == 65535){
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
			applyRoomMode(curRoomMode);
			AppLog.info(logTag, "==test setRoomMode end");
		}
	}

	public final void setRoomId(long roomId) {
		this.roomId = roomId;
	}
	public final void setRoomModeDefault(int curRoomMode) {
		setRoomMode(curRoomMode, false);
	}

	/**
	 * Kept for normal modes built later and applied to the current one if it is normal.
	 */
	public final void setClickListener(OnClickListener listener) {
		clickListener = listener;
		if(currentRoomMode instanceof NormalLiveMode){
			NormalLiveMode normalLiveMode = (NormalLiveMode) currentRoomMode;
			normalLiveMode.setClickListener(listener);
		}
	}
	
	public final void setMessageSender(MemberRequester messageSender) {
		this.messageSender = messageSender;
	}
	
	public final void setRoomInfo(RoomInfo roomInfo) {
		this.roomInfo = roomInfo;
		// The default avatar is chosen once from the first roomInfo: sex 1 uses the men avatar,
		// any other value the women avatar.
		if (defaultAvatar == null) {
			if (this.roomInfo.getSex() == 1) {
				defaultAvatar = ((BitmapDrawable) context.getResources().getDrawable(
						R.drawable.kk_default_avatar_small_men)).getBitmap();
			} else {
				defaultAvatar = ((BitmapDrawable) context.getResources().getDrawable(
						R.drawable.kk_default_avatar_small_women)).getBitmap();
			}
		}
		
		if(currentRoomMode instanceof NormalLiveMode){
			NormalLiveMode normalLiveMode = (NormalLiveMode) currentRoomMode;
			normalLiveMode.setAvatar(defaultAvatar, roomInfo.getAvatarUrl());
			normalLiveMode.setRoomInfo(roomInfo);
		}
	}
	
	public final void setHdTopBarManager(HdTopBarManager hdTopBarManager) {
		this.hdTopBarManager = hdTopBarManager;
	}
	
	public final void setModeChangeListener(RoomModeChangeListener listener) {
		modeChangeListener = listener;
	}
	
	public final void addSizeListener(ModeCountListener listener) {
		if(sizeListeners == null){
			sizeListeners = new ArrayList<ModeCountListener>();
		}
		// Duplicates by equals are ignored.
		if(!sizeListeners.contains(listener)){
			sizeListeners.add(listener);
		}
	}
	
	public final void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}
	
	@Override
	public final void onMessage(MessageEvent event) {
		switch (event.getType()) {
		// A result of 0 stores the event data with a fixed wsHost query parameter appended. If
		// startPublish is waiting, it falls back to mediaUrl, posts 3 and stops waiting.
		case 4001:
			if(event.getResult() == 0){
				pendingUrl = event.getData();
				pendingUrl = pendingUrl + "&wsHost=push.stream.example";
			}
			if (waitingForUrl) {
				if (pendingUrl == null) {
					pendingUrl = mediaUrl;
				}
				handler.sendEmptyMessage(3);
				waitingForUrl = false;
			}
			break;
		case 20000004:
			// Replays the event's JSON as a room state message in preview, or as a media URL
			// message otherwise.
			handler.sendEmptyMessage(7);
			if(isPreviewMode){
				handleMessage(10010303, (JSONObject)event.getObject());
			}else{
				handleMessage(10010210, (JSONObject)event.getObject());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final boolean handleMessage(int what, JSONObject obj) {
		// The HD top bar sees every message first, including types that are handled below.
		if (hdTopBarManager != null) {
			hdTopBarManager.handleMessage(what, obj);
		}

		AppLog.info(logTag, "onMsgHandled:" + obj);
		int roomMode;
		switch (what) {
		case 10010210:
			// Clears both URLs and preview mode, hides ticket UI, restarts both bars' timers at
			// now, then takes mediaUrl from the parsed message; the parsed room id is only logged.
			mediaUrl = null;
			videoUrl = null;
			isPreviewMode = false;

			if (hdTopBarManager != null) {
				hdTopBarManager.setTicketVisibility(RelativeLayout.GONE,
						RelativeLayout.GONE);
				hdTopBarManager.setStartTime(new Date().getTime());
			}
			if (context != null && context instanceof ChatRoom) {
				ChatRoom ctx = (ChatRoom) context;
				if (ctx.getTicketTopBar() != null) {
					ctx.getTicketTopBar().setBuyButtonVisibility(GONE);
					ctx.getTicketTopBar().setStartTime(new Date().getTime());
				}
			}

			MediaUrlMessage mediaUrlMsg = new MediaUrlMessage(obj);
			mediaUrlMsg.parse();
			mediaUrl = mediaUrlMsg.getMediaUrl();
			int msgRoomId = mediaUrlMsg.getRoomId();
			AppLog.debug(logTag, "mediaUrl = " + mediaUrl);
			AppLog.debug(logTag, "roomId = " + msgRoomId);
			if (!handleWirelessPlan(obj)) {
				sendPlayMessage(false);
			}
			break;
		case 10010250:
			if(registrationKey == null){
				registrationKey = ListenerRegistry.getInstance().register(this);
			}
			// If "a" is missing, the earlier serverRoomMode is reused; with the initial -1 this
			// posts message 1 with arg1 -1.
			if (obj.has("a")) {
				try {
					roomMode = obj.getInt("a");
					this.serverRoomMode = roomMode;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			AppLog.info(logTag, " ROOM_MODE: " + this.serverRoomMode);
			
			if(suppressModeUpdate){
				handler.sendEmptyMessage(4);
			} else if (this.serverRoomMode != 1
					&& this.serverRoomMode != 2) {
				if(this.serverRoomMode == 0){
					handler.obtainMessage(9).sendToTarget();
				}		
				Message msg = handler.obtainMessage(1);
				if(isPreviewMode){
					msg.arg1 = 5;
				}else{
					msg.arg1 = this.serverRoomMode;
				}
				handler.sendMessage(msg);
			}
			break;
		case 10010251:
			// Missing keys keep the previous counts; message 5 is posted either way.
			if(obj.has("modeNumber")){
				try {
					modeNumber = obj.getInt("modeNumber");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(obj.has("count")){
				try {
					modeCount = obj.getInt("count");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Message msg = handler.obtainMessage(5);
			handler.sendMessage(msg);
			break;
		case 10010303:
			if(registrationKey == null){
				registrationKey = ListenerRegistry.getInstance().register(this);
			}
			mediaUrl = null;
			videoUrl = null;
			roomStateMsg = new RoomStateMessage(obj);
			roomStateMsg.parse();

			long start = roomStateMsg.startTime;
			long startSaleTime = roomStateMsg.startSaleTime;
			long endSaleTime = roomStateMsg.endSaleTime;
			long now = System.currentTimeMillis();

			ticketId = roomStateMsg.ticketId;
			ticketUrl = roomStateMsg.ticketUrl;

			TicketTopBar ticketTopBar = null;
			ChatRoom ctx = null;
			if(context != null && context instanceof ChatRoom){
				ctx = (ChatRoom) context;
				if (ctx.getTicketTopBar() != null) {
					ticketTopBar = ctx.getTicketTopBar();
				}
			}

			AppLog.debug(logTag,"TICKET_INFO hdTopBarManager ChatLayout-getTicketMsg- hdTopBarManager is null? "
									+ String.valueOf(hdTopBarManager == null));
			// liveState above 0 means started; withAudience is computed before isPreviewMode
			// changes, so it is true only when a preview just turned live.
			boolean isStart = roomStateMsg.liveState > 0;
			AppLog.debug(logTag,"TICKET_INFO now = " + now + " .start = " + start
							+ " .isStart = " + isStart + " .liveState = "
							+ roomStateMsg.liveState);
			boolean withAudience = isStart && isPreviewMode;
			
			if (isStart) {
				AppLog.debug(logTag, "TICKET_INFO isStart");
				mediaUrl = roomStateMsg.mediaUrl;
				isPreviewMode = false;
				if (roomStateMsg.videoUrls != null && roomStateMsg.videoUrls.size() > 0) {
					// The last entry of videoUrls is the one played.
					videoUrl = roomStateMsg.videoUrls.get(roomStateMsg.videoUrls.size() - 1);
					if (ticketTopBar != null) {
						ticketTopBar.refresh();
						// ctx is non-null here, because ticketTopBar is only assigned inside the
						// ChatRoom branch.
						if (ctx.getPlaybackController() != null) {
							ctx.getPlaybackController().hide();
						}
					}
				}
			} else {
				AppLog.debug(logTag, "TICKET_INFO not start , videoUrl = "
						+ roomStateMsg.previewUrl);
				if (!TextUtils.isEmpty(roomStateMsg.previewUrl)) {
					videoUrl = roomStateMsg.previewUrl;
					isPreviewMode = true;
					if (backgroundPlayer == null) {
						backgroundPlayer = new BackgroundAudioPlayer(context);
					}
				}else{
					isPreviewMode = false;
				}
				if (ticketTopBar != null) {
					ticketTopBar.refresh();
					if (ctx.getPlaybackController() != null) {
						ctx.getPlaybackController().hide();
					}
				}
			}
			
			handler.obtainMessage(9).sendToTarget();
			
			if(roomStateMsg.hasTicket){
				// A ticket cancels any message 16 queued by sendDelayedMessage.
				handler.removeMessages(16);
			}
			// Strict bounds: with a sale from 1000 to 2000, now 1500 gives true and now 2000 gives
			// false.
			canBuyTicket = now > startSaleTime && now < endSaleTime;
			AppLog.debug(
					logTag,
					"TICKET_INFO , startSaleTime = " + startSaleTime
							+ " , now = " + now + " , endSaleTime = "
							+ endSaleTime);
			AppLog.debug(logTag, "TICKET_INFO , canBuyTicket = " + canBuyTicket
					+ " , ticketState = " + roomStateMsg.hasTicket);
			// During the sale, the buy controls show only without a ticket; outside the sale all
			// ticket controls are hidden.
			if (canBuyTicket) {
				if (hdTopBarManager != null) {
					if (roomStateMsg.hasTicket) {
						hdTopBarManager.setTicketVisibility(GONE, VISIBLE);
					} else {
						hdTopBarManager.setTicketVisibility(VISIBLE, VISIBLE);
					}
				}
				if (ticketTopBar != null) {
					if (roomStateMsg.hasTicket) {
						ticketTopBar.setBuyButtonVisibility(GONE);
					} else {
						ticketTopBar.setBuyButtonVisibility(VISIBLE);
					}
				}
			} else {
				if (hdTopBarManager != null) {
					hdTopBarManager.setTicketVisibility(GONE, GONE);
				}
				if (ticketTopBar != null) {
					ticketTopBar.setBuyButtonVisibility(GONE);
				}
			}

			if (isStart && !roomStateMsg.hasTicket) {
				handler.obtainMessage(9, roomStateMsg)
						.sendToTarget();
			}

			// Before the live starts and while the sale is open, the bars count from the start
			// time; otherwise from now.
			if (canBuyTicket && !isStart) {
				if (ticketTopBar != null) {
					ticketTopBar.setStartTime(start);
				}
				if (hdTopBarManager != null) {
					hdTopBarManager.setStartTime(start);
				}
			} else {
				if (ticketTopBar != null) {
					ticketTopBar.setStartTime(now);
				}
				if (hdTopBarManager != null) {
					hdTopBarManager.setStartTime(now);
				}
			}
			if (!handleWirelessPlan(obj)) {
				sendPlayMessage(withAudience);
			}
			break;
		default:
			if (currentRoomMode != null) {
				return currentRoomMode.handleMessage(what, obj);
			}else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Applies only in mode 65535 with a RecordPlaybackMode current, as startPublish creates;
	 * returns whether the callback was set.
	 */
	public final boolean setPlaybackCallback(RecordPlaybackMode.PlaybackCallback callback) {
		if (roomMode == 65535
				&& currentRoomMode != null
				&& currentRoomMode instanceof RecordPlaybackMode) {
			((RecordPlaybackMode) currentRoomMode)
					.setPlaybackCallback(callback);
			return true;
		}

		return false;
	}

	@Override
	public final void onPause() {
		synchronized (lock) {
			isForeground = false;	
			if ( currentRoomMode != null) {
				currentRoomMode.onPause();
			}
			if (backgroundPlayer != null) {
				backgroundPlayer.pause();
			}
		}
	}

	/**
	 * Queues message 16 after dur milliseconds; a room state message with a ticket, or onDestroy,
	 * removes it.
	 */
	public final void sendDelayedMessage(long dur) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(16, dur);
		}
	}

	@Override
	public final void onResume(boolean audioVideo) {
		synchronized (lock) {
			isForeground = true;
			if ( currentRoomMode != null) {
				currentRoomMode.onResume(audioVideo);
			}
			if (backgroundPlayer != null) {
				backgroundPlayer.resume();
			}
		}
	}
	

	@Override
	public final void onDestroy() {
		// Unregisters first so no more events arrive, then destroys the mode and drops every
		// queued handler message. hdTopBarManager is left for releaseHdTopBar.
		synchronized (lock) {
			if(registrationKey != null){
				ListenerRegistry.getInstance().unregister(registrationKey);
				registrationKey = null;
			}
			
			roomMode = -1;
			if(currentRoomMode != null){
				currentRoomMode.onDestroy();
			}
			currentRoomMode = null;
			mediaUrl = null;
			handler.removeCallbacksAndMessages(null);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if(sizeListeners != null){
				sizeListeners.clear();
				sizeListeners = null;

			}
			if (backgroundPlayer != null) {
				backgroundPlayer.release();
				backgroundPlayer = null;
			}
			if (popLayout != null) {
				popLayout.release();
				popLayout = null;
			}
		}
	}

	public final void setPcLiveEnabled(boolean isEnable) {
		LiveOnPcMode pcMode = getPcLiveMode();
		if (pcMode != null) {
			pcMode.setEnabled(isEnable);
		}
	}

	public final void setShowWifiPrompt(boolean showWifiPrompt) {
		this.showWifiPrompt = showWifiPrompt;
	}

	public final boolean isStreaming() {
		synchronized (lock) {
			// Only modes 1, 2 and 4 count as streaming; mode 5 does not.
			return roomMode == 2
					|| roomMode == 1
					|| roomMode == 4;
		}
	}

	public final int getRoomMode() {
		synchronized (lock) {
			return roomMode;
		}
	}

	public final void releaseHdTopBar() {
		synchronized (lock) {
			if (hdTopBarManager != null) {
				hdTopBarManager.release();
				hdTopBarManager = null;

				AppLog.debug(logTag,
						"TICKET_INFO hdTopBarManager ChatLayout-OnDestroy- hdTopBarManager > null ");
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super is still called so children are measured, then the static size replaces the
		// measured size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(viewWidth, viewHeight);
	}

	public final void showPreparingDialog() {
		// Only for live role 1 with a network type above 0. It hides the surface view, shows a
		// blocking progress dialog and enters mode 65535, which sends the request built in
		// applyRoomMode.
		if (AppSettings.getInstance().getLiveRole() == 1 && NetworkUtil.getNetworkType(context) > 0) {
			findViewById(R.id.surfaceview).setVisibility(View.GONE);
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle(R.string.app_name);
			progressDialog.setMessage(context.getString(R.string.kk_live_prepare));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.show();

			setRoomMode(65535, false);
		}
	}
	public final String getMediaUrl() {
		return mediaUrl;
	}

	public final String getVideoUrl() {
		return videoUrl;
	}

	public final RoomMode getCurrentRoomMode() {
		return currentRoomMode;
	}

	public final HdTopBarManager getHdTopBarManager() {
		return hdTopBarManager;
	}

	public final boolean hasVideoUrl() {
		// An empty string counts as a URL here, unlike the non-empty check in sendPlayMessage.
		return videoUrl != null;
	}

	public final boolean isPreviewing() {
		return isPreviewMode;
	}
	public final long getTicketId() {
		return ticketId;
	}
	public final String getTicketUrl() {
		return ticketUrl;
	}
	public final boolean isCanBuyTicket() {
		return canBuyTicket;
	}

}
