/*
 * Shares to Weibo in one of two ways, chosen at construction: it either opens ShareActivity with
 * the share data or uploads a stored picture with fixed text. Both paths then fetch the user's
 * Weibo profile. WeiboUserListener reads context and fromActivity from this helper, stores the
 * profile name in userName and calls followUser.
 */
package com.galmeto.game.room.openplatform.share;

import android.content.Context;
import android.content.Intent;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.ShareContent;
import com.galmeto.kkcommon.util.DebugLog;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;

public class WeiboShareHelper implements SharePlatform {
	
	static final String TAG = WeiboShareHelper.class.getSimpleName();
	/**
	 * Picks the share path in share, and sets how WeiboUserListener reports errors: a toast when
	 * true, an app message when false.
	 */
	boolean fromActivity;	
	Context context;
	private String shareText;
	private String shareId;
	String userName;
	/**
	 * When isShareActivity is true, shareId must hold a decimal long, because share parses it with
	 * Long.valueOf and would throw otherwise.
	 */
	public WeiboShareHelper(boolean isShareActivity, String shareText, String shareId){
		this.fromActivity = isShareActivity;
		this.shareText = shareText;
		this.shareId = shareId;
	}
	
	private void requestWeiboUser(){
        String weiboUserUrl = "https://api.weibo.com/2/users/show.json";
        DebugLog.logInfo(TAG, "Weibo.showUser().url " + weiboUserUrl);
        DebugLog.logInfo(TAG, "uid" + GameSettings.getInstance().getWeiboUid());
        WeiboParameters params = new WeiboParameters();
        params.add("source", "YOUR_WEIBO_APP_KEY");
        params.add("access_token", GameSettings.getInstance().getWeiboAccessToken());
        params.add("uid", GameSettings.getInstance().getWeiboUid());
        AsyncWeiboRunner.request(weiboUserUrl, params, "GET", new WeiboUserListener(this));		
	}
	
	final public void share(Context context){
		this.context = context;
		if(fromActivity){
			Intent intent = new Intent(this.context, ShareActivity.class);
			// REORDER_TO_FRONT brings an existing ShareActivity forward instead of stacking a
			// second instance.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			ShareContent share = new ShareContent();
			share.setContentType(2);
			share.setTargetId(Long.valueOf(shareId));
			share.setTitle(shareText);
			intent.putExtra("share", share);
			this.context.startActivity(intent);			
			requestWeiboUser();
		}else {   
			MessageDispatcher.getInstance().send(new AppMessage(10089, 0, 0, null, null, null));
			requestWeiboUser();
		    RoomDialogUtil.uploadToWeibo(this.context, new WeiboShareListener(this), StoragePaths.sharePicPath,
		            this.context.getString(ResourceIds.StringRes.weiboShareText));
		}
	
	}
	
	/**
	 * userName stays null until WeiboUserListener parses a profile response, so a call before that
	 * binds with null.
	 */
	final public void followUser(){
		HttpManager.getInstance().enqueueWeiboBind(userName);
	}

}
