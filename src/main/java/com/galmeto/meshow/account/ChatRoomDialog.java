package com.galmeto.meshow.account;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.meshow.R;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;

/**
 * The quick register's dialog over the room launcher. The invitation (setContent with result
 * false) asks to send the registering text message: its second button sends it from this phone
 * (event 10094 as it goes; SendReceiver tells how the send ended, with the time it left), its
 * first closes the launcher. A result (true) closes the launcher on its first button and opens
 * the register by name on its second, handing on the room to go back to.
 */
final class ChatRoomDialog {

	static final String SENT_ACTION = "meshow.action.send.sms";

	private final Activity activity;
	private final String roomKey;
	private final long roomId;
	private KkDialog dialog;

	ChatRoomDialog(Activity activity) {
		this(activity, null, -1);
	}

	ChatRoomDialog(Activity activity, String roomKey, long roomId) {
		this.activity = activity;
		this.roomKey = roomKey;
		this.roomId = roomId;
	}

	final void setContent(final boolean result, String content, String first, String second) {
		KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(activity);
		builder.setMessage(content);
		builder.setCancelable(false);
		if (first != null) {
			builder.setNegativeButton(first, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					d.dismiss();
					activity.finish();
				}
			});
		}
		if (second != null) {
			builder.setPositiveButton(second, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					d.dismiss();
					if (result) {
						registerByName();
					} else {
						sendMessage();
					}
				}
			});
		}
		dialog = builder.create();
	}

	final void showDialog() {
		dialog.show();
	}

	final void destroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	/** The registering text: this device's id, to the register number, its send reported back. */
	private void sendMessage() {
		String time = String.valueOf(System.currentTimeMillis());
		MessageCenter.getInstance().send(new MessageEvent(10094, 0, 0, null, null, null));
		Intent sent = new Intent(SENT_ACTION).setPackage(activity.getPackageName())
				.putExtra("com.galmeto.meshow.main.SendReceiver.time", time);
		PendingIntent pending = PendingIntent.getBroadcast(activity, 0, sent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		SmsManager.getDefault().sendTextMessage(activity.getString(R.string.kk_quick_register_sms_number), null,
				activity.getString(R.string.kk_quick_register_sms_text, GameSettings.getInstance().getDeviceUId()),
				pending, null);
	}

	private void registerByName() {
		Intent intent = new Intent(activity, UserRegister.class);
		if (roomId > 0) {
			intent.putExtra("backClass", roomKey);
			intent.putExtra("roomId", roomId);
		}
		activity.startActivity(intent);
		activity.finish();
	}
}
