/*
 * Takes a share request from an Intent, prepares a ShareContent, starts a background download of
 * its image URL, and hands the content to the share target picked by the kkplugin_share_method
 * extra. A serialized ShareContent under "share" marks an in-app request; otherwise the content is
 * assembled from kkplugin_* extras and fromPlugin is set. onResume decides when the activity
 * closes: an in-app request finishes on its first resume, and a plugin request waits for a later
 * resume, then returns to the plugin action or the home screen. Downloaded images are stored under
 * pictureCacheDir, keyed by the URL's hashCode, which is the path doShare looks up.
 */
package com.galmeto.meshow.main;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.openplatform.share.ShareActivity;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.ShareContent;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

public class ShareBriefActivity extends Activity{
	private static final String TAG = "ShareBriefActivity";
	
	private ShareContent shareInfo;
	/**
	 * Content kind from kkplugin_share_type, default 4. doShare's parameter with the same name is
	 * the share method, so inside doShare this.shareType means the content kind.
	 */
	private int shareType;
	/**
	 * Read only for plugin requests: 0 reopens the plugin action and 1 goes to the home screen on
	 * a later resume; other values leave the activity open.
	 */
	private int sharePluginType;
	private Boolean fromPlugin = false;
	/**
	 * True until the first onResume, which tells the first resume apart from the user's return to
	 * this activity.
	 */
	private Boolean firstResume = true;
	private IWXAPI wxApi;
	/**
	 * Poster file supplied by the plugin; for content kind 4 it replaces the cached-download path
	 * as ShareActivity's image and as the WeChat small_thumb.
	 */
	private String posterPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.logInfo(TAG, "onCreate");
		ImageDownloadTask imageDownloadTask = new ImageDownloadTask();
		Intent intent = getIntent();
		shareInfo = (ShareContent) intent.getSerializableExtra("share");
		shareType = intent.getIntExtra("kkplugin_share_type", 4);
		if (shareInfo != null) {
			// An empty image URL is replaced with a fixed default image, so an in-app share still
			// has a picture to download and share.
			if (TextUtils.isEmpty(shareInfo.getWeiboText())) {
				shareInfo.setWeiboText("http://images.example/activity/image/3365/20160415104522_506.png");
			}
			fromPlugin = false;
			if (!TextUtils.isEmpty(shareInfo.getWeiboText())) {
				// execute returns at once, so doShare below runs before the download ends, and its
				// cache lookups find the file only if an earlier request already saved it.
				imageDownloadTask.execute(shareInfo.getWeiboText());
			}
			int shareMethod = intent.getIntExtra("kkplugin_share_method", -1);
			doShare(shareMethod);
		} else {
			fromPlugin = true;
			shareInfo = new ShareContent();
			// Plugin content is fixed to kind 4, with the poster URL as its image text and the
			// room id as its target; the id defaults to 0 when the extra is absent.
			shareInfo.markShared(true);
			shareInfo.setContentType(4);
			shareInfo.setWeiboText(intent.getStringExtra("kkplugin_share_poster_url"));
			shareInfo.setTargetId(intent.getLongExtra("kkplugin_share_roomid", 0L));
			String roomName = intent.getStringExtra("kkplugin_share_room_theme");
			DebugLog.logInfo(TAG, "RoomName = " + roomName);
			if (!TextUtils.isEmpty(roomName)) {
				shareInfo.setTitle(roomName);
			} else {
				// Without a room theme, the title is kk_share formatted with the room name saved
				// in GameSettings.
				shareInfo.setTitle(getString(R.string.kk_share, GameSettings.getInstance().getRoomName()));
			}
			sharePluginType = intent.getIntExtra("kkplugin_share_from", 0);
			posterPath = intent.getStringExtra("kkplugin_share_poster_path");
			DebugLog.logInfo(TAG, 
					"ShareType = " + shareInfo.getContentType()
					+ "RoomName = " + GameSettings.getInstance().getRoomName()
					+ "RoomId = " + shareInfo.getTargetId()
					+ "PluginShareType = " + sharePluginType);
			if (!TextUtils.isEmpty(shareInfo.getWeiboText())) {
				imageDownloadTask.execute(shareInfo.getWeiboText());
			}
			int shareMethod = intent.getIntExtra("kkplugin_share_method", -1);
			doShare(shareMethod);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.logInfo(TAG, "onDestory");
		shareInfo = null;
		wxApi = null;
	}
	
	/**
	 * Saves params[0] to pictureCacheDir plus the URL's hashCode and skips the network when that
	 * file already exists; for example, a URL whose hashCode is -42 maps to pictureCacheDir +
	 * "-42". A non-zero state from downloadFile is only logged, so nothing else learns of the
	 * failure.
	 */
	private final class ImageDownloadTask extends AsyncTask<String, Void, Void> {

    	@Override
		protected  final Void  doInBackground(String ...params) {
			String url = params[0];
			
    		String key = url;
    		String imgPath = StoragePaths.pictureCacheDir + key.hashCode();
    		File file = new File(imgPath);
    		DebugLog.logInfo(TAG, "imgPath =" + imgPath);
    		if (!file.exists()) {
				int state = CommonUtil.downloadFile(url, imgPath);
				if (state != 0) {
					DebugLog.logError(TAG, "download failed:" + state);
				}
    		}
			return null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.logInfo(TAG, "onResume");
		// In-app requests finish on their first resume. Plugin requests stay open until a later
		// resume, which marks the user's return from the share target.
		if (!firstResume) {
			if (fromPlugin) {
				if (sharePluginType == 0) {
					finish();
					Intent pintent = new Intent("com.galmeto.kkplugin.action");
					startActivity(pintent);
				} else if (sharePluginType == 1) {
					finish();
					Intent mainIntent = new Intent(Intent.ACTION_MAIN);
				    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    mainIntent.addCategory(Intent.CATEGORY_HOME);
			    	startActivity(mainIntent);
				}
			} else {
				finish();
			}
		} else {
			if (!fromPlugin) {
				finish();
			}
			firstResume = false;
		}
	}
	
	/**
	 * Dispatches on the share method. Methods 1 and 4 send the title, getThumbPath, the resolved
	 * web URL and the image text to the Qzone and QQ helpers. Method 2 puts a local image path in
	 * qqText and opens ShareActivity. Methods 3 and 5 go through the WeChat SDK to
	 * WXEntryActivity. Any other value, including the -1 default, shares nothing.
	 */
	private void doShare(int shareType){
		DebugLog.logInfo(TAG, "shareType =" + shareType);
		switch (shareType) {
		case 1:
			DebugLog.logInfo(TAG, "shareQQZone");
			shareInfo.setType(1);
			String qZoneWeiboText = shareInfo.getWeiboText();
			String qZoneTitle = shareInfo.getShareTitle();
			String qZonePicPath = getThumbPath();
			String qZoneWebUrl = ShareContent.resolveShareUrl(shareInfo);
			RoomDialogUtil.shareToQzone(this, qZoneTitle, qZonePicPath, qZoneWebUrl, qZoneWeiboText, this.shareType);
			break;

		case 2:
	        shareInfo.setType(2);
	        Intent intent = new Intent(this, ShareActivity.class);
	        // Only content kinds 4 and 8 get a local image path; for other kinds ShareActivity
	        // receives qqText unchanged.
	        switch (this.shareType) {
			case 4:
				shareInfo.setTitle(shareInfo.getTitle());
				shareInfo.setTargetId(shareInfo.getTargetId());
				String filePath;
				switch (this.shareType) {
				case 4:
					// Reuses the file that ImageDownloadTask writes for this URL when it exists,
					// otherwise null.
					String cachedFilePath = shareInfo.getWeiboText() == null ? null : StoragePaths.pictureCacheDir + shareInfo.getWeiboText().hashCode();
					File cacheFile = cachedFilePath == null ? null : new File(cachedFilePath);
					if (cacheFile != null && cacheFile.exists()) {
						filePath = cachedFilePath;
					} else {
						filePath = null;
					}
					// A plugin request uses its own poster path even when a cached download
					// exists.
					if (fromPlugin) {
						filePath = posterPath;
					}
					break;
				default:
					filePath = CommonUtil.cachePicture(this, shareInfo.getWeiboText());
					break;
				}

				// When no image was found, an avatar cached under avatarCacheDir and keyed by
				// qqText's hashCode is used, but only if that file exists.
				if (null == filePath) {
					if (shareInfo.getQqText() != null) {
						String path = StoragePaths.avatarCacheDir + shareInfo.getQqText().hashCode(); 
						DebugLog.logInfo(TAG, "SHARE SHARE_TYPE_ACTOR filePath= " + path);
						if (new File(path).exists()) {
							filePath = path;
						}
					}
				}
				
				// From here on, qqText holds the chosen local file path, or null, and that is what
				// ShareActivity receives.
				shareInfo.setQqText(filePath);
				break;
			case 8:
				String filePathFriends;
				// An empty URL puts its pictureCacheDir path in qqText, or null for a null URL.
				// Otherwise qqText gets cachePicture's result, falling back to an avatar file
				// keyed by the same URL.
				if (TextUtils.isEmpty(shareInfo.getWeiboText())) {
					shareInfo.setQqText(shareInfo.getWeiboText() == null ? null : StoragePaths.pictureCacheDir + shareInfo.getWeiboText().hashCode());
				} else {
					filePathFriends = CommonUtil.cachePicture(this, shareInfo.getWeiboText());
					if (null == filePathFriends) {
						if (shareInfo.getWeiboText() != null) {
							String path = StoragePaths.avatarCacheDir + shareInfo.getWeiboText().hashCode(); 
							DebugLog.logInfo(TAG, "SHARE activity filePath= " + path);
							if (new File(path).exists()) {
								filePathFriends = path;
							}
						}
					}
					shareInfo.setQqText(filePathFriends);
				}
				break;
			default:
				break;
			}
	        intent.putExtra("share", shareInfo);
	        
	        startActivity(intent);
		    break;

		case 4:
			DebugLog.logInfo(TAG, "shareQQ");
			shareInfo.setType(4);
			String directQQWeiboText = shareInfo.getWeiboText();
			String directQQTitle = shareInfo.getShareTitle();
            String directQQPicPath = getThumbPath();
            String directQQWebUrl = ShareContent.resolveShareUrl(shareInfo);
            RoomDialogUtil.shareToQQ(this, directQQTitle, directQQPicPath, directQQWebUrl, directQQWeiboText, this.shareType);
			break;

		case 3:
			shareInfo.setType(3);
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			//判断是否安装了最新版微信客户端
			if (!wxApi.isWXAppInstalled() || !wxApi.isWXAppSupportAPI()) {
				CommonUtil.showToastResId(this,R.string.kk_room_share_weixin_none);
				break;
			}
			// If registration fails, nothing is shared and no message is shown.
			boolean registered = wxApi.registerApp("YOUR_WECHAT_APP_ID");
			if (registered) {
				// Sharing stops with only a log entry when the file at StoragePaths.sharePicUrl is
				// missing.
				String path = StoragePaths.sharePicUrl;
				if (!new File(path).exists()) {
					DebugLog.logError("TAG", "file not find....path=" + path);
					break;
				}
				Intent wechatIntent;
				try {
					// WXEntryActivity is looked up by name inside the app's own package; if that
					// class is absent, the trace is printed and nothing is shared.
					wechatIntent = new Intent(this, Class.forName(getPackageName() + ".wxapi.WXEntryActivity"));
					wechatIntent.putExtra("loginType", "wechat_share");
					wechatIntent.putExtra("share", shareInfo);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					break;
				}
				
				String wechatpath;
				// small_thumb is set from the cached download when it exists, then overwritten by
				// posterPath for plugin requests; for content kinds other than 4 it comes from
				// cachePicture.
				switch (this.shareType) {
				case 4:
					String wechatfilePath = shareInfo.getWeiboText() == null ? null : StoragePaths.pictureCacheDir + shareInfo.getWeiboText().hashCode();
					if (wechatfilePath != null && new File(wechatfilePath).exists()) {
						wechatpath = wechatfilePath;
						wechatIntent.putExtra("small_thumb", wechatpath);
					}
					if (fromPlugin) {
						wechatpath = posterPath;
						wechatIntent.putExtra("small_thumb", wechatpath);
					}
					
					break;
				default:

					wechatpath = CommonUtil.cachePicture(this, shareInfo.getWeiboText());
					wechatIntent.putExtra("small_thumb", wechatpath);
					break;
				}

				wechatIntent.putExtra("isToCircle", false);
				startActivity(wechatIntent);
			}
			break;
		// Same steps as method 3, except that isToCircle is sent as true instead of false.
		case 5:
			shareInfo.setType(5);
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			//判断是否安装了最新版微信客户端
			if (!wxApi.isWXAppInstalled() || !wxApi.isWXAppSupportAPI()) {
				CommonUtil.showToastResId(this,R.string.kk_room_share_weixin_none);
				break;
			}
			registered = wxApi.registerApp("YOUR_WECHAT_APP_ID");
			if (registered) {
				String path = StoragePaths.sharePicUrl;
				if (!new File(path).exists()) {
					DebugLog.logError("TAG", "file not find....path=" + path);
					break;
				}
				Intent wechatIntent;
				try {
					wechatIntent = new Intent(this, Class.forName(getPackageName() + ".wxapi.WXEntryActivity"));
					wechatIntent.putExtra("loginType", "wechat_share");
					wechatIntent.putExtra("share", shareInfo);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					break;
				}
				String wechatCirclePath;
				switch (this.shareType) {
				case 4:
					String wechatfilePath = shareInfo.getWeiboText() == null ? null : StoragePaths.pictureCacheDir + shareInfo.getWeiboText().hashCode();
					if (wechatfilePath != null && new File(wechatfilePath).exists()) {
						wechatCirclePath = wechatfilePath;
						wechatIntent.putExtra("small_thumb", wechatCirclePath);
					}
					if (fromPlugin) {
						wechatCirclePath = posterPath;
						wechatIntent.putExtra("small_thumb", wechatCirclePath);
					}
					break;
				default:

					wechatCirclePath = CommonUtil.cachePicture(this, shareInfo.getWeiboText());
					wechatIntent.putExtra("small_thumb", wechatCirclePath);
					break;
				}

				wechatIntent.putExtra("isToCircle", true);
				startActivity(wechatIntent);
			}
			break;
		default:
			break;
		}
	}
		
	/**
	 * Returns null when there is no shareInfo, otherwise whatever ShareContent.getShareText
	 * yields; the QQ and Qzone calls pass this as their picture path.
	 */
	private String getThumbPath() {
		String thumbPath = null;
		if (shareInfo == null) {
			return thumbPath;
		} else {
			thumbPath = ShareContent.getShareText(this, shareInfo);
			return thumbPath;
		}
	}
}
