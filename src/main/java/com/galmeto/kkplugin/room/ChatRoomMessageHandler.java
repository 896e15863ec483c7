/*
 * Turns numeric message codes sent to the room's handler into UI work on the ChatRoom activity:
 * dialogs, toasts, socket reconnects, visibility changes and panel state. Message 5 drives the
 * reconnect cycle. ReconnectRunnable, ReconnectClickListener and BackOrExitDialogListener all
 * point back to this handler. Cases that open a dialog mostly dismiss room.currentDialog first and
 * store the new one, so opening a dialog closes the previous one.
 */
package com.galmeto.kkplugin.room;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.main.ActionPanel;
import com.galmeto.kkplugin.util.PluginUtil;

import java.util.HashMap;

final class ChatRoomMessageHandler extends Handler
{
	final ChatRoom room;
	
	ChatRoomMessageHandler(ChatRoom room, Looper looper)
	{
		super(looper);
		this.room = room;
	}
	
	@SuppressLint("NewApi")
	@Override
	public final void handleMessage(Message msg)
	{
		// Once the activity is finishing, every message is dropped, so late messages cannot open
		// dialogs on a closing window.
		if (!room.isFinishing())
		{
			switch (msg.what)
			{
			case 2:
				PluginManager.getInstance().setExitInfo(null); // 清空
				
				if (room.currentDialog != null)
				{
					room.currentDialog.dismiss();
				}
				
				room.currentDialog = PluginUtil.showSingleDialog(room, null, room
						.getString(AppResources.StringIds.networkSettingsMessage), true);
				break;
			case 3:
				DebugLog.logInfo(room.logTag, "SHOW_FORCE_EXIT_DIALOG .." + msg);
				// The force-exit dialog needs a Bundle in obj. Without one this case does nothing,
				// not even hide the bang image.
				if (msg.obj != null && msg.obj instanceof Bundle)
				{
					room.toggleBangImage(false);

					if (room.currentDialog != null)
					{
						room.currentDialog.dismiss();
					}

					room.currentDialog = RoomExitDialogUtil.showForceExitDialog(room, room.roomId,
							(Bundle)msg.obj);
				}
				break;
			case 5:
				if (room.currentDialog != null)
				{
					room.currentDialog.dismiss();
				}
				
				// Because && short-circuits, the counter advances only when arg2 is 1. Counts 0, 1
				// and 2 pass, so the fourth such message falls through to the dialog.
				if (msg.arg2 == 1 && room.reconnectCount++ < 3) // 自动重连三次
				{
					DebugLog.logDebug(room.logTag, "handleMessage --> start reconnectSocket ** reConnectTimes = "
							+ room.reconnectCount);
					room.showStatusTip(room.getResources().getString(
							AppResources.StringIds.reconnectingHint), room.getResources().getColor(
							AppResources.ColorRes.tipTextColor));
					
					// The flag stays true while a delayed retry is pending and is set false when
					// the dialog is shown instead.
					room.socketReconnecting = true;
					// ReconnectRunnable reconnects the socket one second later and may refresh the
					// room info.
					room.handler.postDelayed(
							new ReconnectRunnable(this), 1000L);
				}
				else
				{
					room.socketReconnecting = false;
					// Retry posts message 5 with arg2 = 1 back into the branch above, and Exit
					// goes through BackOrExitDialogListener.
					room.currentDialog = PluginUtil.showTwoButtonDialog(
							room,
							null,
							room.getResources().getString(
									AppResources.StringIds.connectionLostMessage),
							room.getResources().getString(
									AppResources.StringIds.retryButton),
							new ReconnectClickListener(this),
							room.getResources().getString(
									AppResources.StringIds.exitButton),
							new BackOrExitDialogListener(this), false);
				}
				break;
			case 7:
				// A positive arg1 is used as a string resource id and takes priority over any text
				// in obj.
				if(msg.arg1 > 0)
				{
					PluginUtil.showToast(room, msg.arg1);
				}
				else if (msg.obj != null && msg.obj instanceof String)
				{
					String text = (String)msg.obj;
					PluginUtil.showToast(room, text);
				}
				break;
			case 9:
				if (msg.obj != null && msg.obj instanceof CharSequence)
				{
					CharSequence text = (CharSequence)msg.obj;
					int tmpRoomId = msg.arg1;

					if (room.currentDialog != null)
					{
						room.currentDialog.dismiss();
					}

					// Confirm calls room.handlePromptConfirm, while cancel has a null listener and
					// only closes the dialog.
					PromptClickListener listener = new PromptClickListener(this);
					room.currentDialog = PluginUtil.showTwoButtonDialog(room, null, text.toString(),
							room.getString(AppResources.StringIds.confirmButton), 
							listener,
							room.getString(AppResources.StringIds.cancelButton), 
							null, true);
					room.currentDialog.setCanceledOnTouchOutside(false);
				}
				break;
			case 50:
				room.setBangImageShown(false);
				break;
			case 51:
				room.hideGiftMsgBar();
				break;
			case 54:
				if (room.chatBar != null)
				{
					room.chatBar.setRoomId(PluginManager.getInstance().getRoomId());
					DebugLog.logInfo(room.logTag, "clean edittext");
				}
				break;
			case 55:
				// This is the delayed message ChatRoomKeyboardListener posts when the keyboard
				// closes while input is shown.
				room.hideInputPanel();
				break;
			case 69:
				room.contentLayout.setVisibility(View.VISIBLE);
				break;
			case 257:
			{
				ChatInputPanel chatInputPanel = room.chatBar;
				Object obj = msg.obj;
				ChatInputPanel.onIdle();
				break;
			}
			case 258:
			{
				// With a positive network type the room reconnects in order: it drops the socket,
				// refreshes the member list, hides the bang image, then connects.
				if (PluginUtil.getNetworkType(room) > 0)
				{
					DebugLog.logVerbose(room.logTag, "onActivityResult ReConnect");

					room.socket.disconnect();
					room.refreshMemberList();
					room.showBangImage(false);

					room.connectSocket();
				}
				else
				{
					// A freshly obtained message has arg2 = 0, so message 5 skips the automatic
					// retries and goes straight to the connection-lost dialog.
					Message reconnectMessage = room.handler.obtainMessage(5);
					reconnectMessage.arg1 = AppResources.StringIds.networkErrorMessage;
					room.handler.sendMessage(reconnectMessage);
				}
				break;
			}
			case 513:
				// obj is read as a map with "title", "msg" (HTML) and "positiveStr" entries.
				if (msg.obj != null && msg.obj instanceof HashMap)
				{
					if (room.currentDialog != null)
					{
						room.currentDialog.dismiss();
					}

					Dialog dialog = new Dialog(room, AppResources.StyleIds.dialogTheme);
					dialog.setCanceledOnTouchOutside(false);
					View view = LayoutInflater.from(room).inflate(AppResources.LayoutIds.messageDialog, null);
					TextView titleView = (TextView)view.findViewById(AppResources.ViewIds.dialogTitle);
					TextView messageView = (TextView)view.findViewById(AppResources.ViewIds.dialogMessage);
					Button positiveButton = (Button)view.findViewById(AppResources.ViewIds.positiveButton);
					((Button)view.findViewById(AppResources.ViewIds.negativeButton)).setVisibility(View.GONE);
					view.findViewById(AppResources.ViewIds.buttonDivider).setVisibility(View.GONE);

					HashMap data = (HashMap)msg.obj;
					titleView.setText((CharSequence)data.get("title"));
					messageView.setText(Html.fromHtml((String)data.get("msg")));
					String positiveText = (String)data.get("positiveStr");
					// A null or empty positiveStr hides the positive button entirely.
					if (TextUtils.isEmpty(positiveText))
					{
						positiveButton.setVisibility(View.GONE);
					}
					else
					{
						positiveButton.setText(positiveText);
						positiveButton.setOnClickListener(new NoOpPositiveClickListener(this));
					}

					dialog.setContentView(view);
					dialog.show();
					room.currentDialog = dialog;
				}
				break;
			case 821:
				room.liveStatusView.setVisibility(View.INVISIBLE);
				break;
			case 824:
				room.getRankingList();
				break;
			case 1793:
			{
				int lastMemCount = room.memberCount;
				int lastGuestCount = room.guestCount;

				DebugLog.logInfo(room.logTag, "mRoomMemTotalCount = " + room.memberCount);
				DebugLog.logInfo(room.logTag, "mRoomGuestCount = " + room.guestCount);
				break;
			}
			case 1794:
			{
				// The panel is attached to the grandparent of the bottom sheet's view and opened
				// at entry arg1.
				ActionPanel actionPanel = new ActionPanel((ViewGroup)room.bottomSheet.getView()
						.getParent().getParent());
				actionPanel.setListener(new SettingsDismissCallback(this));
				actionPanel.showEntry(msg.arg1);
				// initDone stays true until SettingsDismissCallback clears it when the panel
				// closes.
				room.initDone = true;
				break;
			}
			case 2049:
				// A room mode of -1 skips passing the live mode to the video layout.
				if (room.videoChatLayout != null && room.videoChatLayout.getRoomMode() != -1)
				{
					room.videoChatLayout.setLiveMode(room.liveMode);
				}
				// liveMode 0 shows the bottom panel, and any other value resets it.
				if (room.liveMode == 0)
				{
					if (room.bottomPanel != null)
					{
						room.bottomPanel.show(false, true, false);
					}
				}
				else
				{
					if (room.bottomPanel != null)
					{
						room.bottomPanel.reset();
					}
				}
				break;
			case 2051:
				// The dialog is dismissed only when it is actually showing, then the room quits.
				if (room.currentDialog != null && room.currentDialog.isShowing())
				{
					room.currentDialog.dismiss();
				}
				room.quitRoom();
				break;
			case 2052:
				room.restartSocket();
				break;
			case 2304:
				room.cancelKickout();
				break;
			case 2305:
				break;
			case 2560:
				room.showBangImage(false);
				break;
			case 2561:
				room.toggleBangImage(false);
				break;
			default:
				break;
			}
		}
	}
}
