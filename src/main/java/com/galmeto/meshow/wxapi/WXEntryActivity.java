/*
 * Drives two WeChat SDK flows, chosen by the "loginType" intent extra: an auth request with the
 * userinfo scope for login, or a webpage share with a thumbnail to a chat or the timeline.
 * onCreate registers the API and sends the request. Later intents go through onNewIntent to
 * handleIntent, which calls onResp with WeChat's answer. onResp posts the login result through
 * MessageCenter or toasts the share outcome, then finishes, and onResume closes the activity on
 * any resume after the first.
 */
package com.galmeto.meshow.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.galmeto.meshow.R;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.e.ShareData;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.kkcommon.util.ImageUtils;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.security.SecureRandom;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private String logTag = WXEntryActivity.class.getSimpleName();
	private final String wxScope = "snsapi_userinfo";// 登陆
	/**
	 * Target size passed to ImageUtils.createThumbnail when the share points at a local image
	 * (share type 9).
	 */
	private final int thumbSize = 480;// 缩略图大小
	/**
	 * Stays true only until the first onResume, which follows onCreate; every later resume
	 * finishes the activity.
	 */
	private boolean firstResume = true;
	/**
	 * Thumbnail attached to the share message; it stays null when every source below fails or
	 * throws.
	 */
	private Bitmap thumbBitmap;

	/**
	 * Builds an auth request whose state is "kk" plus a random double in [0, 1), for example
	 * "kk0.42…". It sends the request, then hands the launching intent to handleIntent with this
	 * activity as the handler.
	 */
	private void weChatLogin() {
		Logger.debug(logTag, "weChatLogin");

		SendAuth.Req req = new SendAuth.Req();
		req.scope = wxScope;
		req.state = "kk" + new SecureRandom().nextDouble();
		api.sendReq(req);
		api.handleIntent(getIntent(), WXEntryActivity.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The third argument false creates the API without signature checking; registerApp must
		// run before any sendReq below.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		
		String loginType = getIntent().getStringExtra("loginType");
		Logger.debug(logTag, "WXEntryActivity loginType = " + loginType);
		// A missing loginType leaves nothing to send, so the activity closes at once; an unknown
		// value sends nothing and waits for the second resume to close.
		if(loginType == null){
			finish();
		}else{
			if(loginType.equals("wechat_login")){
				weChatLogin();
			}else if(loginType.equals("wechat_share")){
				Logger.debug(logTag, "weChatShare");
				
				ShareData share = (ShareData) getIntent().getSerializableExtra("share");
				if(share == null){
					Logger.debug(logTag, "weChatShare share is null");
					finish();
				}else{
					
					WXWebpageObject webPage = new WXWebpageObject();
					webPage.webpageUrl = ShareData.getShareUrl(share);
					Logger.debug("TAG", "url = " + webPage.webpageUrl);
					WXMediaMessage msg = new WXMediaMessage(webPage);
					
					// Thumbnail source order is the "small_thumb" path, then the local file for
					// the image URL, then a default picture. For share type 8 with a non-empty
					// image key, both paths become AppState.shareImagePrefix plus the key's
					// hashCode; for example, key "abc" gives prefix + "96354".
					try {
						String thumbPath = getIntent().getStringExtra("small_thumb");
						if(share.getShareType() == 8) {
							String imageKey = share.getImageKey();
							if(!TextUtils.isEmpty(imageKey)) {
								thumbPath = AppState.shareImagePrefix + imageKey.hashCode();
							}
						}
						if(thumbPath != null) {
							try {
								thumbBitmap = BitmapFactory.decodeFile(thumbPath);
							}catch(OutOfMemoryError err){
								err.printStackTrace();
							}
						} else if(share.getImageUrl() != null){
							String filePath = AppUtils.getFilePath(this, share.getImageUrl());
							Logger.debug("TAG", "SHARE WeiXin filePath = " + filePath);
							if(share.getShareType() == 8) {
								String imageKey = share.getImageKey();
								if(!TextUtils.isEmpty(imageKey)) {
									filePath = AppState.shareImagePrefix + imageKey.hashCode();
								}
							}
							// Local type-9 images are scaled down with createThumbnail; other
							// paths are decoded only if the file exists, because decodeFile on a
							// missing file yields null.
							if(share.getShareType() == 9 && share.isLocalImage() ){
								thumbBitmap = ImageUtils.createThumbnail(filePath, thumbSize);
							}else if(new File(filePath).exists()) {
								try {
									thumbBitmap = BitmapFactory.decodeFile(filePath);
								} catch (OutOfMemoryError err) {
									err.printStackTrace();
								}
							}
						}
						if(thumbBitmap == null) {
							if(share.getShareType() == 9 && share.isLocalImage() ){
								thumbBitmap = ImageUtils.createThumbnail(AppState.defaultSharePic, thumbSize);
							}else {
								BitmapDrawable thumbBmpDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.kk_share_pic_tumb);
								thumbBitmap =  thumbBmpDrawable.getBitmap();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 

					if(thumbBitmap != null && !thumbBitmap.isRecycled()) {
						msg.setThumbImage(thumbBitmap);
					}
					
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The current time in milliseconds, as a string, tags this request.
					req.transaction = "" + System.currentTimeMillis();
					req.message = msg;
					// 是否加入到朋友圈
					if(getIntent().getBooleanExtra("isToCircle", false)){
						msg.title = ShareData.getShareText(this, share);
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}else{
						msg.description = ShareData.getShareText(this, share);
						if(TextUtils.isEmpty(share.getTitle())){
							msg.title = getString(R.string.app_name);
						}else{
							msg.title = share.getTitle();
						}
						req.scene = SendMessageToWX.Req.WXSceneSession;
					}
					// The send result is only logged; the activity stays open until onResp or the
					// next resume finishes it.
					boolean success = api.sendReq(req);
					Logger.debug(logTag, "WeChat share send ret = " + success);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (api != null) {
			api.unregisterApp();
			api = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Logger.debug(logTag, "onNewIntent");

		// Registers again before handling, since onDestroy's unregister may have run on an earlier
		// instance.
		api.registerApp("YOUR_WECHAT_APP_ID");

		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Logger.debug(logTag, "onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.debug(logTag, "onResp");
		if (null != resp) {
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp sendResp = (SendAuth.Resp)resp;
				Logger.debug(logTag, "onResp instanceof SendAuth");
				switch (sendResp.errCode) {
				case BaseResp.ErrCode.ERR_OK:			// 授权成功
					Logger.debug(logTag, "onResp ok");
					MessageCenter.getInstance().post(new MessageEvent(2110, BaseResp.ErrCode.ERR_OK, 0, null, null, resp));
					break;
				default:
					break;
				}
				finish();
			}
			if (resp instanceof SendMessageToWX.Resp) {
				SendMessageToWX.Resp sendResp = (SendMessageToWX.Resp)resp;
				Logger.debug(logTag, "onResp instanceof SendMessageToWX");
				// Only OK, cancel and denied get a toast; any other share code closes silently.
				switch (sendResp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					AppUtils.showToast(this, R.string.kk_room_share_success);
					Logger.debug(logTag, "onResp ok");
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					Logger.debug(logTag, "onResp cancel");
					AppUtils.showToast(this, R.string.kk_room_share_cancel);
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					Logger.debug(logTag, "onResp denied");
					AppUtils.showToast(this, R.string.kk_room_share_failed);
					break;
				default:
					break;
				}
				finish();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug(logTag, "onResume");
		if(firstResume){
			firstResume = false;
		}else{
			finish();
		}
	}
}
