/*
 * Carries the text and room id to share on Weibo and starts the share. startShare either opens
 * ShareActivity with a content-type 2 ShareContent built from those values, or sends a dispatcher
 * message and shares at once with the bundled picture and a fixed text, logging the result through
 * ShareLogCallback. Both paths also request the Weibo user profile, and the context given to
 * startShare is kept for later use.
 */
package com.galmeto.meshow.room.openplatform.share;

import android.content.Context;
import android.content.Intent;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.ShareContent;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.http.HttpManager;
import com.galmeto.meshow.room.util.RoomDialogUtils;

/**
 * Weibo share.
 */
public class WeiboShareInfo implements SharePlatform {
	
	final static String TAG = WeiboShareInfo.class.getSimpleName();

	private String content;

	private String roomId;

	/**
	 * Chooses the path in startShare; the constructor always overwrites the default.
	 */
	boolean showShareActivity = true;
	
	String roomKey;
	
	Context context;
	
	/**
	 * weiboShareText becomes the ShareContent title; roomId is parsed as a long only in
	 * startShare.
	 */
	public WeiboShareInfo(boolean toShareActivity,String weiboShareText,String roomId) {
		this.showShareActivity = toShareActivity;
		this.content = weiboShareText;
		this.roomId = roomId;
	}

	public final void removeRoomRecord() {
		// Passes the roomKey field unchanged to HttpManager.getVerifyCode.
		HttpManager.getInstance().getVerifyCode(roomKey);

	}

	/**
	 * show weibo user name
	 */
	private void showWeiboUser() {
		// Sends a GET for the user profile with the app key, the stored token and uid, and hands
		// the response to a WeiboRequestListener built for this object.
		String url = "https://api.weibo.com/2/users/show.json";
		DebugLog.logInfo(TAG, "Weibo.showUser().url "+url);
		com.weibo.sdk.android.j parames = new com.weibo.sdk.android.j();
		parames.a("source", "YOUR_WEIBO_APP_KEY");
		parames.a("access_token", AppState.getInstance().getSinaToken());
		parames.a("uid", AppState.getInstance().getSinaUid());
		com.weibo.sdk.android.net.a_2.a(url, parames, "GET", new WeiboRequestListener(this));
	}



	
	public final void startShare(Context context) {
		this.context = context;
		if (showShareActivity) {
			Intent intents = new Intent(this.context, ShareActivity.class);
			// Moves an existing ShareActivity to the front rather than creating another; that
			// instance's onNewIntent only calls super, so it keeps the content it was created
			// with.
			intents.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			ShareContent shareInfo = new ShareContent();
			shareInfo.setContentType(2);
			try {
				// A non-numeric roomId such as "abc" is caught, leaving the target id unset, and
				// the screen still opens.
				shareInfo.setTargetId(Long.valueOf(roomId));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			shareInfo.setTitle(content);
			intents.putExtra("share", shareInfo);

			this.context.startActivity(intents);
			// The profile request is sent right after the activity start and does not wait for it.
			showWeiboUser();
		} else {

			MessageDispatcher dispatcher = MessageDispatcher.getInstance();
			// Sends a message of this type with zero results and no parameters before sharing.
			dispatcher.send(new AppMessage(10089, 0, 0, null, null, null));

			showWeiboUser();
			RoomDialogUtils.shareToWeibo(this.context, new ShareLogCallback(
					this), StoragePaths.sharePicPath,
					this.context.getString(ResourceIds.StringIds.weiboShareText));
		}
	}

}
