/*
 * Share panel with a Weibo toggle plus four mutually exclusive targets: WeChat circle, WeChat
 * friend, QQ and QZone. Each constructor inflates the buttons, restores their selection from the
 * Weibo session and PluginManager's stored share type, and fills a ShareContent from CommonSetting
 * profile data. Clicks reach onShareTabClick, which keeps selectedShare and PluginManager's share
 * type in step. share() then sends to the chosen target and, separately, to Weibo when its button
 * is selected. Weibo authorization runs through ShareHandler, and the host must pass its activity
 * results to onActivityResult.
 */
package com.galmeto.kkplugin.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.ShareContent;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.PluginManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.weibo.sdk.android.b_2;
import com.weibo.sdk.android.a.a_2;

import java.io.File;
import java.lang.ref.WeakReference;

public class KKPluginShareView extends LinearLayout {

	ShareContent shareInfo;

	Context context;

	ImageView sinaButton, wechatCircleButton, wechatFriendButton, qqButton,
			qzoneButton;

	/**
	 * Holds the chosen exclusive target, 1 to 4, or -1 for none, and mirrors PluginManager's share
	 * type.
	 */
	int selectedShare = -1;

	private IWXAPI wxApi;

	private b_2 weiboAuthInfo;

	private a_2 weiboApi;
	
	/**
	 * Created along with the view, so the handler is bound to the looper of the thread that
	 * constructs it.
	 */
	ShareHandler handler = new ShareHandler(this);
	
	public KKPluginShareView(Context context) {
		super(context);
		this.context = context;
		initViews();
		initShareInfo();
	}

	public KKPluginShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
		initShareInfo();
	}

	public KKPluginShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
		initShareInfo();
	}

	private void initShareInfo() {
		shareInfo = new ShareContent();
		
		shareInfo.setSubType(10);
		shareInfo.markShared(true);
		shareInfo.setContentType(4);

		// The Weibo text slot carries the profile avatar URL and the WeChat text slot carries the
		// 1280 avatar. Later steps read both back as image sources.
		shareInfo.setWeiboText(CommonSetting.getInstance().getProfileAvatar());
		shareInfo.setWxText(CommonSetting.getInstance().getProfileAvatar1280());

		if (!TextUtils.isEmpty(shareInfo.getWeiboText())) {
			// The path is pictureCacheDir followed by the decimal hashCode of the avatar URL,
			// which may carry a minus sign.
			shareInfo.setQqText(StoragePaths.pictureCacheDir
					+ shareInfo.getWeiboText().hashCode());
		}

		if (!TextUtils.isEmpty(shareInfo.getWxText())) {
			// The result of cachePicture for the 1280 avatar ends up in the SMS text slot, and
			// share() uses it as the Weibo thumbnail.
			shareInfo.setSmsText(CommonUtil.cachePicture(context, shareInfo.getWxText()));
		}

		shareInfo.setTargetId(CommonSetting.getInstance().getProfileUserId());
		shareInfo.setContent(CommonSetting.getInstance().getRoomTheme());
		shareInfo.setShareTitle(context
				.getString(AppResources.StringIds.share_title));
		// Receives the avatar URL and the cache path built above. The QQ text is only set when
		// that URL is non-empty.
		CommonUtil.startAsyncTask(shareInfo.getWeiboText(),
				shareInfo.getQqText());
	}

	private void initViews() {
		// With attachToRoot true, inflate returns this view itself, so the lookups below search
		// its new children.
		View v = LayoutInflater.from(context).inflate(AppResources.LayoutIds.plugin_share_view, this,
				true);
		sinaButton = (ImageView) v.findViewById(AppResources.ViewIds.share_sina);
		wechatCircleButton = (ImageView) v.findViewById(AppResources.ViewIds.share_wechat_circle);
		wechatFriendButton = (ImageView) v.findViewById(AppResources.ViewIds.share_wechat_friend);
		qqButton = (ImageView) v.findViewById(AppResources.ViewIds.share_qq);
		qzoneButton = (ImageView) v.findViewById(AppResources.ViewIds.share_qzone);

		// Weibo starts selected only when a session is live, and it is independent of the
		// exclusive targets.
		if (CommonSetting.getInstance().isWeiboSessionValid()) {
			sinaButton.setSelected(true);
		}

		// Restores the last exclusive choice. Any value outside 1 to 4 leaves all four buttons
		// cleared and selectedShare at -1.
		switch (PluginManager.getInstance().getShareType()) {
		case 1:
			wechatCircleButton.setSelected(true);
			selectedShare = 1;
			break;
		case 2:
			wechatFriendButton.setSelected(true);
			selectedShare = 2;
			break;
		case 3:
			qqButton.setSelected(true);
			selectedShare = 3;
			break;
		case 4:
			qzoneButton.setSelected(true);
			selectedShare = 4;
			break;
		default:
			break;
		}

		sinaButton.setOnClickListener(new SinaShareClickListener(this));
		wechatCircleButton.setOnClickListener(new WechatCircleShareClickListener(this));
		wechatFriendButton.setOnClickListener(new WechatFriendShareClickListener(this));
		qqButton.setOnClickListener(new QQShareClickListener(this));
		qzoneButton.setOnClickListener(new QzoneShareClickListener(this));
	}

	// 0 toggles Sina Weibo; 1..4 select one of WeChat circle, WeChat friend, QQ and QZone
	void onShareTabClick(int index) {
		switch (index) {
		case 0:
			// With a session, the button simply toggles. Without one, a selected button is only
			// cleared, and an unselected one starts authorization instead of being selected.
			if (CommonSetting.getInstance().isWeiboSessionValid()) {
				sinaButton.setSelected(!sinaButton.isSelected());
				break;
			}
			if (sinaButton.isSelected()) {
				sinaButton.setSelected(false);
				break;
			}
			// no valid Weibo session yet: start the authorization
			Message message = handler.obtainMessage(1);
			handler.sendMessage(message);
			break;
		case 1:
			// Toggles the clicked target and clears the other three. For example, with friend (2)
			// selected, clicking circle sets selectedShare and the stored type to 1, and clicking
			// circle again sets both to -1.
			wechatCircleButton.setSelected(!wechatCircleButton.isSelected());
			wechatFriendButton.setSelected(false);
			qqButton.setSelected(false);
			qzoneButton.setSelected(false);
			if (wechatCircleButton.isSelected()) {
				PluginManager.getInstance().setShareType(1);
				selectedShare = 1;
				break;
			}
			selectedShare = -1;
			PluginManager.getInstance().setShareType(-1);
			break;
		case 2:
			wechatFriendButton.setSelected(!wechatFriendButton.isSelected());
			wechatCircleButton.setSelected(false);
			qqButton.setSelected(false);
			qzoneButton.setSelected(false);
			if (wechatFriendButton.isSelected()) {
				PluginManager.getInstance().setShareType(2);
				selectedShare = 2;
				break;
			}
			selectedShare = -1;
			PluginManager.getInstance().setShareType(-1);
			break;
		case 3:
			qqButton.setSelected(!qqButton.isSelected());
			wechatCircleButton.setSelected(false);
			wechatFriendButton.setSelected(false);
			qzoneButton.setSelected(false);
			if (qqButton.isSelected()) {
				PluginManager.getInstance().setShareType(3);
				selectedShare = 3;
				break;
			}
			selectedShare = -1;
			PluginManager.getInstance().setShareType(-1);
			break;
		case 4:
			qzoneButton.setSelected(!qzoneButton.isSelected());
			wechatCircleButton.setSelected(false);
			wechatFriendButton.setSelected(false);
			qqButton.setSelected(false);
			if (qzoneButton.isSelected()) {
				PluginManager.getInstance().setShareType(4);
				selectedShare = 4;
				break;
			}
			selectedShare = -1;
			PluginManager.getInstance().setShareType(-1);
			break;
		default:
			break;
		}
	}

	private String getShareContent() {
		// Returns null when no ShareContent exists. Otherwise the text is built from the current
		// shareInfo, including the type set just before the call.
		return shareInfo == null ? null : ShareContent.getShareText(context,
				shareInfo);
	}

	public final void onActivityResult(int requestCode, int resultCode,
			Intent intentRe) {
		// Does nothing until a Weibo authorization has created weiboApi.
		if (weiboApi != null) {
			weiboApi.a(requestCode, resultCode, intentRe);
		}
	}

	public final boolean share() {
		String picPath = null;
		// Each share carries the room theme that is current at call time, not the one read at
		// construction.
		shareInfo.setContent(CommonSetting.getInstance().getRoomTheme());
		boolean shared = false;
		Intent intent = null;

		// Returns true whenever selectedShare is 1 to 4, even when WeChat is missing or a step
		// fails. With -1, nothing is sent here and the result is false, but Weibo can still be
		// shared below.
		switch (selectedShare) {
		case 1:
			shareInfo.setType(5);
			shareInfo.setUseAlt(true);
			wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
			// Launching requires WeChat to be installed with API support and the registration to
			// succeed. A failed registration ends without any toast.
			if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
				boolean reg = wxApi.registerApp("YOUR_WECHAT_APP_ID");
				
				if (reg) {
					// The circle target also needs the API level reported by WeChat to reach this
					// threshold. Below it, a toast is shown instead.
					if (wxApi.getWXAppSupportAPI() >= 0x21020001) {
						try {
							// WXEntryActivity is looked up by name in the host app's own package.
							// If the class is absent, the exception is only printed.
							intent = new Intent(context, Class.forName(context.getPackageName() + ".wxapi.WXEntryActivity"));
							intent.putExtra("loginType", "wechat_share");
							intent.putExtra("share", shareInfo);
							// isToCircle is the only extra that differs between the circle and
							// friend cases.
							intent.putExtra("isToCircle", true);
							context.startActivity(intent);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						CommonUtil.showToastResId(context,
								AppResources.StringIds.wechat_not_available);
					}
				}
			} else {
				CommonUtil.showToastResId(context, AppResources.StringIds.wechat_not_available);
			}
			shared = true;
			break;
		case 2:
			shareInfo.setType(3);
			shareInfo.setUseAlt(false);
			wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
			if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
				boolean reg = wxApi.registerApp("YOUR_WECHAT_APP_ID");
				if (reg) {
					// Friend sharing first requires the shared picture file. When the file is
					// missing, the switch is left early and still reports true.
					picPath = StoragePaths.sharePicPath;
					File file = new File(picPath);
					if (!file.exists()) {
						DebugLog.logError("TAG",
								"file not find....path=" + picPath);
						shared = true;
						break;
					}
					
					try {
						intent = new Intent(context, Class.forName(context.getPackageName() + ".wxapi.WXEntryActivity"));
						intent.putExtra("loginType", "wechat_share");
						intent.putExtra("share", shareInfo);
						intent.putExtra("isToCircle", false);
						context.startActivity(intent);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						shared = true;
						break;
					}
				}
			} else {
				CommonUtil.showToastResId(context, AppResources.StringIds.wechat_not_available);
			}
			shared = true;
			break;
		case 3:
			DebugLog.logInfo("KKPluginShareView", "shareQQ");
			shareInfo.setType(4);
			// QQ and QZone both use the avatar URL as the image, with the same title, text and
			// resolved URL. Only the type set on shareInfo differs: 4 for QQ and 1 for QZone.
			String qqImgUrl = shareInfo.getWeiboText();
			CommonUtil.shareToQQ(context, shareInfo.getShareTitle(),
					getShareContent(), ShareContent.resolveShareUrl(shareInfo),
					qqImgUrl, shareInfo);
			shared = true;
			break;
		case 4:
			DebugLog.logInfo("KKPluginShareView", "shareQQZone");
			shareInfo.setType(1);
			String qzoneImgUrl = shareInfo.getWeiboText();
			CommonUtil.shareToQzone(context, shareInfo.getShareTitle(),
					getShareContent(), ShareContent.resolveShareUrl(shareInfo),
					qzoneImgUrl, shareInfo);
			shared = true;
			break;
		}
		// Weibo is sent independently of the exclusive target and does not affect the returned
		// value.
		if (sinaButton.isSelected()) {
			if (shareInfo != null) {
				shareInfo.setType(2);
				String share = ShareContent.getShareText(context, shareInfo);
				
				// The thumbnail prefers the cached 1280 avatar path and falls back to the shared
				// picture path when that is empty.
				String thumbPath = shareInfo.getSmsText();
				if (TextUtils.isEmpty(thumbPath)) {
					thumbPath = StoragePaths.sharePicPath;
				}
				DebugLog.logInfo("TAG",
						"SHARE shareToSina thumbPath = " + thumbPath);
				DebugLog.logInfo("TAG",
						"SHARE shareToSina content = " + share);
				CommonUtil.shareToWeibo(context, new WeiboShareRequestListener(this),
						thumbPath, share);
			}
		}
		return shared;
	}
	
	/**
	 * Holds the view weakly so that queued messages do not keep a detached view alive. Messages
	 * that arrive after the view is collected are dropped.
	 */
	static final class ShareHandler extends Handler {
		private WeakReference<KKPluginShareView> viewRef;

		public ShareHandler(KKPluginShareView view) {
			viewRef = new WeakReference<KKPluginShareView>(view);
		}

		@Override
		public final void dispatchMessage(Message msg) {
			KKPluginShareView view = viewRef.get();
			if (view != null) {
				switch (msg.what) {
				case 1:
					
					// Message 1 builds the auth info from the Weibo app key, the redirect URL and
					// the scope list, then hands a WeiboAuthListener to weiboApi. view.context
					// must be an Activity, or the cast throws ClassCastException.
					view.weiboAuthInfo = b_2.a(CommonUtil.getWeiboAppKey(),
							"http://api.weibo.com/oauth2/default.html",
							"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
					view.weiboApi = new a_2((Activity) view.context, view.weiboAuthInfo);
					view.weiboApi.a(new WeiboAuthListener(view));
					break;
				case 2:
					// Message 2 only ever selects the Weibo button, and only once the session is
					// valid.
					if(CommonSetting.getInstance().isWeiboSessionValid()){
						view.sinaButton.setSelected(true);
					}
					break;
				default:
				}
			}
		}
	}
	
}
