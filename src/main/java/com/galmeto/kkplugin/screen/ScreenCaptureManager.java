/*
 * Runs a screen-capture live session by tying a room chat socket, a screen push player and three
 * floating overlay windows to one object that receives every callback. start() registers with
 * MessageDispatcher, adds the float, camera and toast views and listens for phone calls.
 * requestRoomSocket starts a room lookup whose answer arrives in onMsg as type 123; that connects
 * a ChatMessenger, whose media address reply in onJsonResult sets mediaUrl and playUrl and posts
 * CaptureStartTask. Room events are rendered into shotView, errors become handler messages, and
 * stopScreenCapture posts a StopServiceRunnable. release() undoes start and drops the socket and
 * player.
 */
package com.galmeto.kkplugin.screen;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.galmeto.engine.push.PushMsg;
import com.galmeto.game.room.parser2.FansListParser;
import com.galmeto.game.room.parser2.RoomMemParser;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.download.DownloadManager;
import com.galmeto.kkcommon.download.DownloadTask;
import com.galmeto.kkcommon.parser.RoomSocketParser;
import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.parser2.ChatMessageParser;
import com.galmeto.kkcommon.parser2.GiftMessageParser;
import com.galmeto.kkcommon.parser2.GiftSendParser;
import com.galmeto.kkcommon.room.chat.EmoManager;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.ReleaseConfig;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.StudioPaths;
import com.galmeto.kkplugin.http.ErrorCodeMapper;
import com.galmeto.kkplugin.http.HttpManager;
import com.galmeto.kkplugin.message.ChatMessenger;
import com.galmeto.kkplugin.message.MessageBuilder;
import com.galmeto.kkplugin.message.RoomEventListener;
import com.galmeto.kkplugin.parser2.GiftListParser;
import com.galmeto.kkplugin.parser2.PosterParser;
import com.galmeto.kkplugin.parser2.RoomAddressParser;
import com.galmeto.kkplugin.parser2.RoomOwnerParser;
import com.galmeto.kkplugin.room.RoomExitDialogUtil;
import com.galmeto.kkplugin.room.RoomInfoFetchThread;
import com.galmeto.kkplugin.room.live.AudioCapture;
import com.galmeto.kkplugin.util.PluginUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance acts as dispatcher listener, room event listener, float view listener and both push
 * player listeners, so all these sources share the fields below.
 */
final public class ScreenCaptureManager implements MessageDispatcher.AppMessageListener,
		RoomEventListener, ScreenShotFloatView.FloatViewListener,
		ScreenPusher.PushStateListener, ScreenPusher.BitrateListener {
	/**
	 * Static and shared by all instances; start reassigns windowManager for each view it creates,
	 * and the drag and input-focus handlers change shotLayoutParams and push it back through
	 * updateViewLayout.
	 */
	static WindowManager.LayoutParams shotLayoutParams;
	static WindowManager windowManager = null;

	/**
	 * A copy of the room owner made in onRoomOwner; onPoster does nothing while this is still
	 * null, so poster data must follow the owner result.
	 */
	private UserProfile owner;
	/**
	 * Token from MessageDispatcher.register; start unregisters any earlier token before
	 * registering again, and release unregisters it.
	 */
	private String registrationId;

	private final String tag = "ScreenCaptureManager";

	/**
	 * Created in onMsg case 123 only when null and reused for later connects;
	 * restartRoomConnection disconnects it and release destroys it, both setting it back to null.
	 */
	ChatMessenger roomSocket;
	/**
	 * Before being nulled, its listeners are cleared and it is released, in both
	 * restartRoomConnection and release; onFlagChanged only acts while it is non-null.
	 */
	ScreenPusher player;
	Context context;
	Dialog dialog;
	/**
	 * Fixed at construction; onMsg case 123 compares the looked-up room id with it and ignores
	 * answers for any other room.
	 */
	private long roomId;

	ScreenFrontCameraView frontCameraView;

	/**
	 * Permit value from the room lookup; the socket is only connected when
	 * RoomExitDialogUtil.isValidForceTag accepts it.
	 */
	private int roomServerId;
	/**
	 * Last mode and argument from the position and pair events; setDisplayState only calls
	 * shotView.updateStatus when the mode changes.
	 */
	private int displayMode;
	private int displayArg;

	private IWXAPI wxApi;

	WindowManager.LayoutParams cameraLayoutParams;
	/**
	 * resetTimerTask replaces the task and start replaces the timer; both are cancelled in
	 * release.
	 */
	TimerTask timerTask;
	Timer timer;

	ScreenToastView toastView = null;
	ScreenShotFloatView shotView = null;
	private static WindowManager.LayoutParams toastLayoutParams;

	// machine URL
	private String[] ipAddresses;
	/**
	 * Left null until the first usable media address arrives in onJsonResult; while it is
	 * non-empty, later media address replies are acknowledged and ignored.
	 */
	String mediaUrl; // server address
	String playUrl; // machine
	/**
	 * Socket URL from the last accepted room lookup, passed to roomSocket.connect.
	 */
	private String socketAddress;

	/**
	 * Set by onFlagChanged; while true, a new media address is stored but CaptureStartTask and the
	 * config message are not sent.
	 */
	private boolean paused = false;

	private CallStateListener callStateListener;

	// position of the float view when a drag starts
	int shotStartX;
	int shotStartY;

	/**
	 * onReadyL resets failCount and closed; closed must be false for onMsg 60001004 to switch
	 * playUrl.
	 */
	int failCount = 0;
	long timestamp = 0;
	boolean closed = false;

	/**
	 * Only stores the context and room id; no view, listener or registration exists until start is
	 * called.
	 */
	public ScreenCaptureManager(Context ctx, long roomId) {
		this.context = ctx;
		this.roomId = roomId;
	}

	/**
	 * Shifts the camera window by minus half the spare width and height, using swapped screen
	 * sizes when vertical. Example, not vertical, widthPx 1080, heightPx 1920, width 162, height
	 * 288: x = -(1080-162)/2 = -459, y = -(1920-288)/2 = -816. cameraLayoutParams and
	 * frontCameraView must already exist and be added, as start ensures.
	 */
	final void setCameraParams(int width, int height, boolean isVertical) {
		if (isVertical) {
			cameraLayoutParams.x = -(StudioPaths.heightPx - width) / 2;
			cameraLayoutParams.y = -(StudioPaths.widthPx - height) / 2;
		} else {
			cameraLayoutParams.x = -(StudioPaths.widthPx - width) / 2;
			cameraLayoutParams.y = -(StudioPaths.heightPx - height) / 2;
		}
		windowManager.updateViewLayout(frontCameraView, cameraLayoutParams);
	}

	/**
	 * Scans every installed package with no early exit; true only when the game package is present
	 * with versionCode 23 or higher, and false for a null context.
	 */
	private static boolean isGameInstalled(Context context) {
		boolean result = false;
		if (context != null) {
			List<PackageInfo> packages = context.getPackageManager()
					.getInstalledPackages(0);
			for (PackageInfo info : packages) {
				if ("com.galmeto.game".equals(info.packageName)
						&& info.versionCode >= 23) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * A resource id of 0 or less is dropped without showing anything.
	 */
	final void showMessage(int resId) {
		if (resId > 0) {
			showMessage(context.getResources().getString(resId).toString());
		}
	}

	/**
	 * Share types 1 to 5 become the same share method value and any other type returns without
	 * sending; callers pass 5, 3, 4 and 2. Nothing is sent during a rapid click or while no poster
	 * URL is known.
	 */
	private void sendShareIntent(int type) {
		if (PluginUtil.isNotRapidClick()) {
			Intent intent = new Intent("com.galmeto.game.share");
			intent.putExtra("kkplugin_share_roomid",
					PluginManager.getInstance().getUserId());
			intent.putExtra("kkplugin_share_from", 1);

			switch (type) {
			case 1:
				intent.putExtra("kkplugin_share_method", 1);
				break;
			case 2:
				intent.putExtra("kkplugin_share_method", 2);
				break;
			case 3:
				intent.putExtra("kkplugin_share_method", 3);
				break;
			case 4:
				intent.putExtra("kkplugin_share_method", 4);
				break;
			case 5:
				intent.putExtra("kkplugin_share_method", 5);
				break;
			default:
				return;
			}

			// The whole intent, theme and poster path included, is built and sent only after
			// onPoster has stored a poster URL.
			String posterUrl = PluginManager.getInstance().getPosterUrl();
			if (posterUrl != null) {
				intent.putExtra("kkplugin_share_poster_url", posterUrl);
				if (PluginManager.getInstance().getRoomTheme() != null) {
					intent.putExtra("kkplugin_share_room_theme", PluginManager
							.getInstance().getRoomTheme());
				} else {
					if (this.context != null) {
						// With no room theme set, one is built from the owner's nickname plus the
						// share suffix string.
						String roomTheme = (this.context == null) ? null
								: PluginManager.getInstance()
										.getNickname()
										+ this.context
												.getResources()
												.getString(
														AppResources.StringIds.shareRoomThemeSuffix);
						intent.putExtra("kkplugin_share_room_theme", roomTheme);
					}
				}
				// onPoster sets this path before its download finishes, so the path extra is left
				// off until the file exists on disk.
				boolean isFileExist = false;
				String imgPath = PluginManager.getInstance().getPosterPath();
				if (null != imgPath && !"".equals(imgPath)) {
					if (new File(imgPath).exists()) {
						isFileExist = true;
					}
				}
				if (isFileExist) {
					intent.putExtra("kkplugin_share_poster_path",
							PluginManager.getInstance().getPosterPath());
				}
				// Starting an activity from a context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The intent is started only if at least one activity resolves it, so a missing
				// receiver leaves the share as a no-op instead of throwing
				// ActivityNotFoundException.
				boolean canSend = false;
				if (context != null && intent != null) {
					PackageManager packageManager = context
							.getPackageManager();
					if(packageManager != null) 
					{
						List<ResolveInfo> list = packageManager
								.queryIntentActivities(intent, 0);
						if (list.size() > 0) {
							canSend = true;
						}
					}
				}
				if (canSend && this.context != null) {
					this.context.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Shared by onGift and onGiftB. A message from the current user gets the owner display name as
	 * alias, and the text passes through EmoManager.removeSpecialChars before the timed entry is
	 * added.
	 */
	private void showChatMessage(ChatMessageParser msg) {
		RoomMember member = msg.getSender();
		long ownerId = PluginManager.getInstance().getUserId();
		if (null != member && member.getUserId() == ownerId) {
			member.setAlias(context.getString(AppResources.StringIds.ownerDisplayName));
		}
		String chatContent = EmoManager.getStaticInstance(context)
				.removeSpecialChars(msg.getContent());
		shotView.addMessageTimed(member, chatContent, true);
	}

	/**
	 * Order matters: the socket is dropped and mediaUrl cleared so the next media address reply is
	 * processed rather than skipped, the player is released with its listeners detached, and
	 * retryCount restarts at 0 so the new request ends at 1.
	 */
	final void restartRoomConnection() {
		if (roomSocket != null) {
			roomSocket.disconnect();
			roomSocket = null;
		}
		mediaUrl = null;
		playUrl = null;
		if (timerTask != null) {
			timerTask.cancel();
		}
		timerTask = null;
		if (player != null) {
			player.setPushStateListener(null);
			player.setBitrateListener(null);
			player.release();
			player = null;
		}
		retryCount = 0;
		requestRoomSocket();
	}

	/**
	 * now=false waits 60 * 60 = 3600 ms, true posts with no delay; either way StopServiceRunnable
	 * runs on handler.
	 */
	final void stopScreenCapture(boolean now) {
		Handler mHandler = handler;
		int delay = 0;
		if (!now) {
			delay = 60 * 60;
		}
		mHandler.postDelayed(new StopServiceRunnable(this), delay);
	}

	/**
	 * Mode and argument are always stored, but the view is only updated when the mode differs from
	 * the last one.
	 */
	private void setDisplayState(int mode, int arg) {
		if (displayMode != mode) {
			shotView.updateStatus(mode);
		}
		displayMode = mode;
		displayArg = arg;
	}

	/**
	 * Built as a field initializer, before the constructor body runs; onPair, onError, onRoomOwner
	 * and onBitrate send it messages with what 1, 2, 4 or 5.
	 */
	Handler handler = new ScreenManagerHandler(
			this);

	/**
	 * Posts the text and a hide task 2000 ms later; a null text shows nothing.
	 */
	final void showMessage(String text) {
		if (text != null) {
			handler.post(new ShowTextRunnable(this, text));
			handler.postDelayed(new HideViewRunnable(this), 2000);
		} else {
			return;
		}
	}

	// ////////////////////////////////////// CallStateListener////////////////////////////////////////

	private final class CallStateListener extends PhoneStateListener {
		/**
		 * Only a ringing call acts, stopping capture at once; idle and off-hook are logged only.
		 * start registers this listener for call state and release unregisters it.
		 */
		@Override
		public final void onCallStateChanged(int state, String incomingNumber) {
			DebugLog.logInfo(tag, "[Listener] onCallStateChanged <=="
					+ incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				DebugLog.logInfo(tag, "[phone Listener]IDLE:" + incomingNumber);
				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
				DebugLog.logInfo(tag, "[phone Listener]OFFHOOK:"
						+ incomingNumber);
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				DebugLog.logInfo(tag, "[phone Listener]RINGING:"
						+ incomingNumber);
				stopScreenCapture(true);
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	/**
	 * The old task is cancelled before it is replaced so it can no longer run.
	 */
	final void resetTimerTask() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		timerTask = new InvalidateTask(this);
	}

	/**
	 * Shared by requestRoomSocket, restartRoomConnection and the failure path of onMsg case 123.
	 * After one request it is 1, so one failed lookup brings a retry (count 2) and the next
	 * failure shows the error and stops capture.
	 */
	int retryCount = 0;

	/**
	 * The user info request is skipped when the test room API is on. Every call increments
	 * retryCount, including calls from onDismissed.
	 */
	final void requestRoomSocket() {
		if (!ReleaseConfig.useTestRoomApi) {
			HttpManager.getInstance().requestUserInfo(roomId);
		}
		new RoomInfoFetchThread(roomId, this).startFetch();
		retryCount++;
	}

	/**
	 * A failed push pins the float view and a started push unpins it.
	 */
	@Override
	public void onPushFailed() {
		if (shotView != null) {
			shotView.setPinned(true);
		}
	}

	@Override
	public void onPushStarted() {
		if (shotView != null) {
			shotView.setPinned(false);
		}
	}

	@Override
	public void onFans(int code) {

	}

	/**
	 * Turns a room error reason into a handler message: what 1 or 2 with a string id in arg1, or
	 * what 4 with no string for 20020107. Codes not listed fall to what 2 with the default error
	 * string.
	 */
	@Override
	public void onPair(int reason, int actionType) {
		DebugLog.logError(
				tag,
				"918918 onError->" + reason + ",functionId="
						+ actionType);
		Message locMsg = null;
		switch (reason) {
		case 20020130:
			locMsg = handler.obtainMessage(1);
			locMsg.arg1 = AppResources.StringIds.roomErrorCode20020130;
			break;
		case 20020101:
			locMsg = handler.obtainMessage(2);
			locMsg.arg1 = AppResources.StringIds.roomErrorCode20020101;
			break;
		case 20020118:
			locMsg = handler.obtainMessage(2);
			locMsg.arg1 = AppResources.StringIds.roomErrorCode20020118;
			break;
		// Both reasons share one message.
		case 20020109:
		case 20020110:
			locMsg = handler.obtainMessage(2);
			locMsg.arg1 = AppResources.StringIds.roomErrorCode20020109;
			break;
		case 20020133:
			locMsg = handler.obtainMessage(1);
			locMsg.arg1 = AppResources.StringIds.roomErrorCode20020133;
			break;
		case 20020102:
			locMsg = handler.obtainMessage(2);
			locMsg.arg1 = AppResources.StringIds.roomErrorCode20020102;
			break;
		case 20020104:
			locMsg = handler.obtainMessage(1);
			locMsg.arg1 = AppResources.StringIds.roomErrorCode2;
			break;
		case 20020105:
			locMsg = handler.obtainMessage(2);
			locMsg.arg1 = AppResources.StringIds.roomErrorCode20020105;
			break;
		case 20020106:
			locMsg = handler.obtainMessage(1);
			locMsg.arg1 = AppResources.StringIds.roomErrorCode20020106;
			break;
		case 20020107:
			locMsg = handler.obtainMessage(4);
			break;
		case 20020114:
			locMsg = handler.obtainMessage(2);
			locMsg.arg1 = AppResources.StringIds.roomErrorCode20020114;
			break;
		case 20020103:
			locMsg = handler.obtainMessage(1);
			locMsg.arg1 = AppResources.StringIds.roomErrorCode20020103;
			break;
		case 20020115:
			locMsg = handler.obtainMessage(2);
			locMsg.arg1 = AppResources.StringIds.roomErrorCode20020115;
			break;
		case 101:
			locMsg = handler.obtainMessage(1);
			locMsg.arg1 = AppResources.StringIds.roomErrorDefault;
			break;
		// arg2 = 1 is set only for reasons 201 and 1 here, and on both paths of onError.
		case 201:
			locMsg = handler.obtainMessage(1);
			locMsg.arg1 = AppResources.StringIds.roomErrorCode201;
			locMsg.arg2 = 1;
			break;
		case 1:
			locMsg = handler.obtainMessage(1);
			locMsg.arg1 = AppResources.StringIds.roomErrorCode1;
			locMsg.arg2 = 1;
			break;
		case 2:
			locMsg = handler.obtainMessage(1);
			locMsg.arg1 = AppResources.StringIds.roomErrorCode2;
			break;
		case 20020131:
			locMsg = handler.obtainMessage(1);
			locMsg.arg1 = AppResources.StringIds.roomErrorCode20020131;
			break;
		default:
			locMsg = handler.obtainMessage(2);
			locMsg.arg1 = AppResources.StringIds.roomErrorDefault;
			break;
		}

		DebugLog.logVerbose(tag, "reason = " + reason);
		handler.sendMessage(locMsg);
	}

	@Override
	public void onTriple(int userIndex, int info1, int info2) {
		
	}

	@Override
	public void onNamedCount(int userExp, String strName, int userMass) {

	}

	/**
	 * The notice text msg is shown first. The service stop follows 3600 ms later instead of at
	 * once.
	 */
	@Override
	public void onDetails(int type, String title, String msg, String positiveStr, String positiveUrl,
			String cancelStr, String cancelUrl) {
		DebugLog.logVerbose(tag, "onForceExit " + type);
		DebugLog.logInfo(tag, "title " + title);
		DebugLog.logInfo(tag, "msg " + msg);
		DebugLog.logInfo(tag, "positiveStr " + positiveStr);
		DebugLog.logInfo(tag, "positiveUrl " + positiveUrl);
		DebugLog.logInfo(tag, "cancelStr " + cancelStr);
		DebugLog.logInfo(tag, "cancelUrl " + cancelUrl);
		handler.post(new ShowMessageTask(this, msg));
		stopScreenCapture(false);
	}

	/**
	 * Ids of 0 or below are ignored, so an earlier user id is kept.
	 */
	@Override
	public void onId(long userId) {
		if (userId > 0) {
			PluginManager.getInstance().setUserId(userId);
		}
	}

	/**
	 * Drops FLAG_NOT_FOCUSABLE so the float window can take focus and a keyboard, then waits 300
	 * ms before FocusInputTask runs; onInputTouched restores the flag.
	 */
	@Override
	public void onInputFocused(EditText editText) {
		shotLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		windowManager.updateViewLayout(shotView, shotLayoutParams);
		handler.postDelayed(new FocusInputTask(this,
				editText), 300);
	}

	@Override
	public void onGameInfo(RoomMemParser result) {
		
	}

	@Override
	public void onGameState(FansListParser parser) {

	}

	/**
	 * Skipped when the sender is null or the text or nickname is empty. The current user's text is
	 * shown as is; anyone else's becomes abbreviated nickname, a colon, then the text.
	 */
	@Override
	public void onChatMessage(ChatMessageParser chatMsg) {
		RoomMember member = chatMsg.getSender();
		if (member != null) {
			String content = chatMsg.getContent();
			if (!TextUtils.isEmpty(content)
					&& !TextUtils.isEmpty(member.getNickname())) {
				long ownerId = PluginManager.getInstance().getUserId();
				if (member.getUserId() == ownerId) {
					shotView.addMessage(member, content);
				} else {
					String nickAbbr = PluginUtil.abbreviate(member
							.getNickname());
					shotView.addMessage(member, nickAbbr + ":"
							+ content);
				}
			}
		}
	}

	/**
	 * Gift 40000404 is dropped unless luxury gifts are shown. The line reads nickname, the
	 * giftSent string, count, unit and gift name, and a luxury value of 1 is passed as the flag.
	 */
	@Override
	public void onGiftMessage(GiftSendParser gift) {
		RoomMember sender = gift.getSender();
		gift.getReceiver();
		int isLuxuryGift = gift.getLuxury();
		boolean isOpenGift = (gift.getGiftId() == 40000404);
		if (isOpenGift && !PluginManager.getInstance().isShowLuxuryGift())
			return;
		String content = sender.getNickname()
				+ this.context.getString(AppResources.StringIds.giftSent) 
					+ gift.getGiftCount()
						+ gift.getUnit() + gift.getGiftName();
		if (shotView != null) {
			shotView.addMessageEntry(sender, content, isLuxuryGift == 1,
					this.context.getResources().getColor(AppResources.ColorRes.giftMessage));
		}
	}

	/**
	 * The session event is cast to GiftMessageParser; a blank RoomMember carrying only the sender
	 * id stands in for the sender in the chat line.
	 */
	@Override
	public void onSessionInfo(BaseParser session) {
		GiftMessageParser gift = (GiftMessageParser) session;
		String msg = gift.getContent();
		String abbrUserName = PluginUtil.abbreviate(gift.getSenderNickname());
		RoomMember noName = new RoomMember();
		noName.setSenderId(gift.getSenderId());
		shotView.addMessage(noName, abbrUserName + ":" + msg);
	}

	@Override
	public void onUserInfo(RoomMember member) {
	}

	@Override
	public void onUserPosition(RoomMember resource, int mode, int arg) {
		setDisplayState(mode, arg);
	}

	/**
	 * After the display state update, an entry notice is added only for other users, and only when
	 * the current role is 0 and the member's level reaches the minimum level.
	 */
	@Override
	public void onUserPositionExtended(RoomMember member, int modeStart,
			int mode, int arg) {

		setDisplayState(mode, arg);

		if (PluginManager.getInstance().getUserId() != member.getUserId()) {
			if (PluginManager.getInstance().getRole() == 0
					&& member.getLevel() >= PluginManager.getInstance()
							.getMinLevel()) {
				shotView.addMessage(member, member.getNickname() + " "
						+ this.context.getString(AppResources.StringIds.enteredRoom));
			}
		}
	}

	/**
	 * Receiver first, then sender, in red; onUserPairB builds the same line with a different
	 * suffix string.
	 */
	@Override
	public void onUserPair(RoomMember sender, RoomMember receiver) {
		shotView.addMessageColored(
				null,
				PluginUtil.abbreviate(receiver.getNickname())
						+ this.context.getString(AppResources.StringIds.memberActionJoiner) 
						+ PluginUtil.abbreviate(sender
								.getNickname())
								+ this.context.getString(AppResources.StringIds.memberActionSuffix), Color
						.parseColor("#ff3a3a"));
	}

	@Override
	public void onUserPairB(RoomMember sender, RoomMember receiver) {
		shotView.addMessageColored(
				null,
				PluginUtil.abbreviate(receiver.getNickname())
						+ this.context.getString(AppResources.StringIds.memberActionJoiner)
						+ PluginUtil.abbreviate(sender
								.getNickname())
								+ this.context.getString(AppResources.StringIds.memberActionOtherSuffix), Color
						.parseColor("#ff3a3a"));
	}

	/**
	 * A missing owner sends what 1 with noRoomOwnerInfo. Otherwise the owner is copied and, when
	 * it is the current user, city and nickname are synced; the gift list request then goes out
	 * over roomSocket, which must already exist.
	 */
	@Override
	public void onRoomOwner(RoomOwnerParser result, boolean isFromCache) {
		DebugLog.logInfo(tag, "Setting.getInstance().getFollowsCount()=="
				+ PluginManager.getInstance().getFollowsCount());
		DebugLog.logInfo(tag, "Setting.getInstance().getUserId()="
				+ PluginManager.getInstance().getUserId());

		UserProfile roomOwner = result.getOwner();
		if (roomOwner == null) {
			DebugLog.logError(tag, "no any roomowner info");
			Message loginMsg = handler.obtainMessage(1);
			loginMsg.arg1 = AppResources.StringIds.noRoomOwnerInfo;
			if (handler != null)
				handler.sendMessage(loginMsg);
		} else {
			// Copied so later edits in onPoster change this copy and not the parser's profile.
			owner = roomOwner.copyProfile();
			// set info
			PluginManager.getInstance().setRoomId(roomId);

			if (owner.getUserId() == PluginManager.getInstance().getUserId()) {
				if (owner.getCity() != null) {
					PluginManager.getInstance().setOwnerCity(owner.getCity());
				} else {
					owner.setCity(PluginManager.getInstance().getRoomTheme());
				}
				PluginManager.getInstance().setNickname(owner.getNickname());
			}
			String msg = MessageBuilder.giftListMsg(GiftCategoryManager
					.getInstance().getCurrentCategory());
			roomSocket.sendMessage(msg);
		}
	}

	/**
	 * Requires an owner and a poster272 value. poster272 becomes the signature and the share
	 * poster URL, poster the cover and poster1280 the bio.
	 */
	@Override
	public void onPoster(PosterParser result) {
		if (owner != null && result != null && result.getPoster272() != null) {
			if (result.getPoster272() != null) {
				owner.setSignature(result.getPoster272());
				PluginManager.getInstance().setPosterUrl(
						result.getPoster272());
			}

			if (result.getPoster() != null) {
				owner.setCover(result.getPoster());
			}

			if (result.getPoster1280() != null) {
				owner.setBio(result.getPoster1280());
			}

			// The cache file is named by the hash of the poster272 URL, so the same URL always
			// maps to the same path.
			String posterCachePath = StudioPaths.POSTER_CACHE_DIR
					+ owner.getSignature().hashCode();
			owner.setLocation(posterCachePath);
			PluginManager.getInstance().setPosterPath(posterCachePath);
			DownloadTask posterDownloadTask = new DownloadTask(
					owner.getSignature(),
					posterCachePath);
			DownloadManager.getInstance().startDownload(posterDownloadTask);
		}
	}

	@Override
	public void onGiftList(GiftListParser giftList) {
	}

	/**
	 * A socket timeout sends what 1 with the socketTimeout string; any other exception goes in obj
	 * with arg1 left at 0. Both set arg2 = 1, and the float view is dismissed in either case.
	 */
	@Override
	public void onError(Exception e) {
		DebugLog.logError(tag,
				"918918==>" + "onError:" + e.getMessage());

		if (e instanceof SocketTimeoutException) {
			Message locMsg = handler.obtainMessage(1);
			locMsg.arg1 = AppResources.StringIds.socketTimeout;
			locMsg.arg2 = 1;
			handler.sendMessage(locMsg);
		} else {
			if (handler != null) {
				Message errMsg = handler.obtainMessage(1);
				errMsg.arg2 = 1;
				errMsg.obj = e;
				handler.sendMessage(errMsg);
			}
		}
		if (shotView != null) {
			shotView.dismiss();
		}
	}

	@Override
	public void onText(String text) {
		
	}

	@Override
	public void onTextPair(String t1, String t2) {
		
	}

	@Override
	public void onTextQuad(String t1, String t2, String t3, String t4) {
		
	}

	/**
	 * Sound on resumes AudioCapture recording and sound off pauses it.
	 */
	@Override
	public void onSecondSettingChanged(boolean withSound) {
		if (withSound) {
			AudioCapture.getInstance().resumeRecording();
		} else {
			AudioCapture.getInstance().pause();
		}
	}

	/**
	 * Returns true when the reply was handled. For 10010210 an empty or "null" address sends a
	 * room enter request and returns false.
	 */
	@Override
	public boolean onJsonResult(int id, JSONObject result) {
		boolean ack = false;
		switch (id) {
		case 10010210:
			// media address from server
			if (!TextUtils.isEmpty(mediaUrl)) {
				ack = true;
				break;
			}

			RoomAddressParser parser = new RoomAddressParser(result);
			parser.parseFields();
			String roomUrl = parser.getMediaAddress();
			if (TextUtils.isEmpty(mediaUrl)
					&& (TextUtils.isEmpty(roomUrl) || TextUtils.equals(roomUrl, "null"))) {
				String requestMsg = MessageBuilder.roomEnterMsg(2, 1, 2);
				if (roomSocket != null) {
					roomSocket.sendMessage(requestMsg);
				}
				break;
			}
			mediaUrl = roomUrl;
			// This local shadows the room id field and is only logged.
			int roomId = parser.getRoomId();

			DebugLog.logInfo(tag, "mediaUrl = " + mediaUrl);
			DebugLog.logInfo(tag, "roomId = " + roomId);

			// get ip and convert play url
			if (!TextUtils.isEmpty(mediaUrl) && ipAddresses != null
					&& ipAddresses.length > 0) {
				String bestIp = ipAddresses[0];
				Uri uri = Uri.parse(mediaUrl);
				String host = uri.getHost();
				playUrl = mediaUrl.replace(host, bestIp);
				playUrl += ("&wsiphost=ipdbm&wsHost=" + host);
			}
			// The raw media address is used only while playUrl is still empty.
			// restartRoomConnection clears playUrl, so a value from an earlier connection is not
			// kept.
			if (TextUtils.isEmpty(playUrl)) {
				playUrl = mediaUrl;
			}
			ack = true;

			// start pushing stream
			if (paused)
				break;

			
			handler.post(new CaptureStartTask(this));
			
			// configuration
			String msg = MessageBuilder.configMsg();

			roomSocket.sendMessage(msg);

			break;
		// Stores field a as remoteCode; it stays -1 when the field is absent or not an int.
		case 10010250:
			int resultCode = -1;
			if (result.has("a")) {
				try {
					resultCode = result.getInt("a");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			this.remoteCode = resultCode;
			ack = true;
			break;
		default:
			break;
		}
		return ack;
	}

	private int remoteCode;

	/**
	 * Puts a share link made of a fixed prefix and the current user id on the clipboard, then
	 * shows the copied notice.
	 */
	@Override
	public void onActionFive() {
		ClipboardManager cmb = (ClipboardManager) this.context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setPrimaryClip(ClipData.newPlainText(
				"share_url",
				"http://www.live-room.example/"
						+ PluginManager.getInstance().getUserId()));
		showMessage(AppResources.StringIds.shareUrlCopied);
	}

	/**
	 * The WeChat API is created on each tap; sharing (method 5 here, 3 in onActionTwo) happens
	 * only when the app is installed, supports the API and registration succeeds, and a failed
	 * registration shows nothing.
	 */
	@Override
	public void onActionOne() {
		wxApi = WXAPIFactory.createWXAPI(this.context,
				"YOUR_WECHAT_APP_ID");
		if (wxApi.isWXAppInstalled()
				&& wxApi.isWXAppSupportAPI()) {
			if (wxApi.registerApp("YOUR_WECHAT_APP_ID")) {
				sendShareIntent(5);
			}
		} else {
			showMessage(AppResources.StringIds.weChatNotInstalled);
		}
	}

	@Override
	public void onActionTwo() {
		wxApi = WXAPIFactory.createWXAPI(this.context,
				"YOUR_WECHAT_APP_ID");
		if (wxApi.isWXAppInstalled()
				&& wxApi.isWXAppSupportAPI()) {
			if (wxApi.registerApp("YOUR_WECHAT_APP_ID")) {
				sendShareIntent(3);
			}
		} else {
			showMessage(AppResources.StringIds.weChatNotInstalled);
		}
	}

	@Override
	public void onActionThree() {
		sendShareIntent(4);
	}

	/**
	 * Resets the push failure count and reopens stream URL updates in onMsg 60001004.
	 */
	@Override
	public void onReadyL() {
		failCount = 0;
		closed = false;
	}

	@Override
	public void onReadyM() {
		
	}

	@Override
	public void onReadyN() {
		
	}

	@Override
	public void onActionFour() {
		sendShareIntent(2);
	}

	@Override
	public void onPairB(int mode, int arg) {
		setDisplayState(mode, arg);
	}

	@Override
	public void onIdB(long count) {
	}

	/**
	 * Hides the keyboard and makes the float window unfocusable again, reversing onInputFocused.
	 */
	@Override
	public void onInputTouched(EditText editText) {
		PluginUtil.hideKeyboard(context, editText);
		shotLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		windowManager.updateViewLayout(shotView, shotLayoutParams);
	}

	@Override
	public void onGiftB(ChatMessageParser msg) {
		showChatMessage(msg);
	}

	/**
	 * Sends a user status request; onDeleteMessage sends a user info request the same way. Both
	 * need roomSocket to exist.
	 */
	@Override
	public void onReportMessage(RoomMember member) {
		String msg = MessageBuilder.userStatusMsg(member.getUserId());
		roomSocket.sendMessage(msg);
	}

	@Override
	public void onTextB(String text) {
	}

	/**
	 * Resume restarts the player with the current playUrl; paused only changes while a player
	 * exists.
	 */
	@Override
	public void onFlagChanged(boolean resume) {
		if (resume) {
			if (player != null) {
				paused = false;
				player.start(playUrl);
			}
		} else if (player != null) {
			paused = true;
			player.pause();
		}
	}

	/**
	 * Each view is created and added once. Later calls to start reuse the existing views. The
	 * camera view starts hidden until onThirdSettingChanged shows it.
	 */
	public void start() {
		// Unregistering first means a second start replaces rather than adds a dispatcher
		// registration.
		if (registrationId != null) {
			MessageDispatcher.getInstance().unregister(registrationId);
		}
		registrationId = MessageDispatcher.getInstance().register(this);
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		resetTimerTask();
		// The float view must be created first, because the camera block calls
		// shotView.showCameraEntry.
		if (shotView == null) {
			shotView = new ScreenShotFloatView(context, null);
			shotView.setListener(this);
			windowManager = (WindowManager) context.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			shotLayoutParams = new WindowManager.LayoutParams();
			shotLayoutParams.type = 2002;
			shotLayoutParams.format = 1;
			shotLayoutParams.flags = 40;
			shotLayoutParams.width = -2;
			shotLayoutParams.height = -2;
			shotView.setOnTouchListener(new ParentTouchListener(this));
			shotView.setGameInstalled(isGameInstalled(context));
			windowManager.addView(shotView, shotLayoutParams);
		}
		if (frontCameraView == null) {
			frontCameraView = new ScreenFrontCameraView(context, null);
			windowManager = (WindowManager) context.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			cameraLayoutParams = new WindowManager.LayoutParams();
			cameraLayoutParams.type = 2003;
			cameraLayoutParams.format = -3;
			cameraLayoutParams.flags = 552;
			cameraLayoutParams.width = -2;
			cameraLayoutParams.height = -2;
			frontCameraView.setOnTouchListener(new DragTouchListener(this));
			frontCameraView.setVisibility(View.GONE);
			shotView.showCameraEntry();
			frontCameraView.setListener(new FrontCameraListener(this));
			frontCameraView.startPreview();
			windowManager.addView(frontCameraView, cameraLayoutParams);
			// Called after addView, since updateViewLayout needs the view already attached; 54 by
			// 96 dp is converted to pixels first.
			setCameraParams(PluginUtil.dpToPx(context, 54.0F),
					PluginUtil.dpToPx(context, 96.0F), false);
		}
		if (toastView == null) {
			toastView = new ScreenToastView(context, null);
			windowManager = (WindowManager) context.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			toastLayoutParams = new WindowManager.LayoutParams();
			toastLayoutParams.type = 2003;
			toastLayoutParams.format = -3;
			toastLayoutParams.x = 0;
			// Example: with heightPx 1920, y = 960 - 320 = 640.
			toastLayoutParams.y = StudioPaths.heightPx / 2 - StudioPaths.heightPx / 6;
			toastLayoutParams.flags = 56;
			toastLayoutParams.width = -2;
			toastLayoutParams.height = -2;
			toastView.setVisibility(View.GONE);
			windowManager.addView(toastView, toastLayoutParams);
		}
		// The listener object is reused, but listen is called on every start.
		if (callStateListener == null) {
			callStateListener = new CallStateListener();
		}
		((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		if (PluginManager.getInstance().getRoomTheme() != null) {
			HttpManager.getInstance().requestChangeRoomTheme(PluginManager.getInstance().getRoomTheme());
		}
	}

	@Override
	public void onPairC(int mode, int arg) {
		setDisplayState(mode, arg);
	}

	@Override
	public void onIdC(long count) {
	}

	@Override
	public void onGift(ChatMessageParser msg) {
		showChatMessage(msg);
	}

	@Override
	public void onDeleteMessage(RoomMember member) {
		String msg = MessageBuilder.userInfoMsg(member.getUserId());
		roomSocket.sendMessage(msg);
	}

	@Override
	public void onTextC(String text) {
	}

	/**
	 * Needs start to have created the camera view.
	 */
	@Override
	public void onThirdSettingChanged(boolean show) {
		frontCameraView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Each part is checked before removal, so release also runs after a partial start. The camera
	 * sensor is stopped before its view is removed, and the player's listeners are cleared before
	 * it is released.
	 */
	public void release() {
		MessageDispatcher.getInstance().unregister(registrationId);
		if (callStateListener != null) {
			((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
					.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
			callStateListener = null;
		}
		if (shotView != null) {
			windowManager.removeView(shotView);
			shotView = null;
		}
		if (frontCameraView != null) {
			frontCameraView.stopSensor();
			windowManager.removeView(frontCameraView);
			frontCameraView = null;
		}
		if (toastView != null) {
			windowManager.removeView(toastView);
			toastView = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
		}
		timerTask = null;
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		if (roomSocket != null) {
			roomSocket.destroy();
			roomSocket = null;
		}
		if (player != null) {
			player.setPushStateListener(null);
			player.setBitrateListener(null);
			player.release();
			player = null;
		}
	}

	/**
	 * dx and dy are relative to the position captured in onTouchDown, which must run first.
	 */
	@Override
	public void onDragged(int dx, int dy) {
		shotLayoutParams.x = shotStartX + dx;
		shotLayoutParams.y = shotStartY + dy;
		windowManager.updateViewLayout(shotView, shotLayoutParams);
	}

	@Override
	public void onIdD(long value) {
	}

	/**
	 * Typing the plugin package name, in any case, shows plugin info locally instead of sending;
	 * any other text goes out as a chat message when a socket exists.
	 */
	@Override
	public void onSendText(String text) {
		if ("com.galmeto.kkplugin".equalsIgnoreCase(text)) {
			shotView.addSystemMessage(PluginUtil.getPluginInfo(context), -65536);
		} else {
			String msg = MessageBuilder.chatMsg(0, -1L, text);
			if (roomSocket != null) {
				roomSocket.sendMessage(msg);
			}
		}
	}

	/**
	 * Each dismissal starts a new room lookup.
	 */
	@Override
	public void onDismissed() {
		requestRoomSocket();
	}

	/**
	 * Sends what 5 with the count boxed as a Long in obj.
	 */
	@Override
	public void onBitrate(long count) {
		if (handler != null) {
			Message message = Message.obtain();
			message.what = 5;
			message.obj = new Long(count);
			handler.sendMessage(message);
		}
	}

	/**
	 * Hiding the float view and pressing finish both stop capture with no delay.
	 */
	@Override
	public void onHidden() {
		stopScreenCapture(true);
	}

	@Override
	public void onFinishClicked() {
		stopScreenCapture(true);
	}

	/**
	 * Records the start point that onDragged adds its offsets to.
	 */
	@Override
	public void onTouchDown() {
		shotStartX = shotLayoutParams.x;
		shotStartY = shotLayoutParams.y;
	}

	/**
	 * Routes dispatcher messages by type: 4001 stores the ip list, 10005055 shows a mapped error,
	 * 60001004 swaps the stream URL, 123 handles the room lookup, and push status codes add debug
	 * lines.
	 */
	@Override
	public void onMsg(AppMessage msg) {
		switch (msg.getMessageType()) {
		case 4001:
			int resultCode = msg.getResultCode();
			Object data = msg.getData();
			if (resultCode == 0) {
				if (data != null) {
					ipAddresses = (String[]) data;
				}
			}
			break;
		case 10005055:
			if (msg.getResultCode() != 0) {
				showMessage(ErrorCodeMapper.mapErrorCode(msg
						.getResultCode()));
			}
			break;
		case 60001004:
			String playUrlStream = msg.getHParamStr();

			// The new URL is taken only while not closed and with a connected socket, and passed
			// to a running player.
			if (playUrlStream != null && !closed && roomSocket != null
					&& roomSocket.isConnected()) {
				playUrl = playUrlStream;
				if (player != null)
					player.updateUrl(playUrl);
			}
			break;
		case 123:
			resultCode = msg.getResultCode();
			if (resultCode == 0) {
				RoomSocketParser roomSocketParser = (RoomSocketParser) msg
						.getData();
				int roomId = roomSocketParser.getRoomId();
				roomServerId = roomSocketParser.getPermit();
				// Answers for another room are ignored; for this room an invalid permit dismisses
				// the dialog instead of connecting.
				if (roomId == this.roomId) {
					if (RoomExitDialogUtil.isValidForceTag(roomServerId)) {
						socketAddress = roomSocketParser.getSocketUrl();
						DebugLog.logVerbose(
								tag,
								"get room socket success:" + roomId + "socket="
										+ socketAddress);
						if (roomSocket == null) {
							roomSocket = new ChatMessenger(context, this.roomId);
							roomSocket.setListener(this);
						}
						// A reused socket connects to the new address, and a successful lookup
						// resets the retry count.
						roomSocket.connect(socketAddress);
						retryCount = 0;
						break;
					} else {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				}
			} else {
				// Example: after requestRoomSocket retryCount is 1, so the first failure refetches
				// and sets 2, and the second shows the mapped error and stops after 3600 ms.
				if (retryCount < 2) {
					new RoomInfoFetchThread(this.roomId, this).startFetch();
					retryCount++;
				} else {
					showMessage(ErrorCodeMapper.mapErrorCode(resultCode));
					stopScreenCapture(false);
				}
			}
			break;
		// Push status codes only add green lines through addMessageIfEnabled; none changes session
		// state.
		case PushMsg.KKPUSH_MSG_CONNECT_SUCCESS:
			shotView.addMessageIfEnabled(null,
					"KKPUSH_CONNECT_SUCCESS", Color.parseColor("#00ff00"));
			break;
		case PushMsg.KKPUSH_MSG_CONNECT_FAILED:
			shotView.addMessageIfEnabled(null,
					"KKPUSH_CONNECT_FAILED", Color.parseColor("#00ff00"));
			break;
		case PushMsg.KKPUSH_MSG_CONNECT_TIMEOUT:
			shotView.addMessageIfEnabled(null,
					"KKPUSH_CONNECT_TIMEOUT", Color.parseColor("#00ff00"));
			break;
		case PushMsg.KKPUSH_MSG_PUSH_FAILED:
			shotView.addMessageIfEnabled(null,
					"KKPUSH_PUSH_FAILED", Color.parseColor("#00ff00"));
			break;
		case PushMsg.KKPUSH_MSG_NETWORK_BLOCK:
			shotView.addMessageIfEnabled(null,
					"KKPUSH_NETWORK_BLOCK", Color.parseColor("#00ff00"));
			break;
		case PushMsg.KKPUSH_MSG_TUNED_BITRATE:
			shotView.addMessageIfEnabled(null,
					"KKPUSH_TUNED_BITRATE", Color.parseColor("#00ff00"));
			break;
		default:
			break;
		}
	}

}
