/*
 * Supplies a bottom share sheet for PopupController and the ShareContent that the share targets
 * receive. Each constructor fills shareInfo from a room, a user profile or plain strings. It then
 * derives a local cache path from the picture URL and passes both to CommonUtil.startAsyncTask.
 * getContentView inflates the sheet, wires each platform button and measures the button bar that
 * getOffsetY needs, so it must run before placement. The WeChat and in-app share methods call
 * confirmListener first, then start an activity carrying shareInfo.
 */
package com.galmeto.kkcommon.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.ResourceIds.DrawableIds;
import com.galmeto.kkcommon.ResourceIds.LayoutIds;
import com.galmeto.kkcommon.ResourceIds.StringIds;
import com.galmeto.kkcommon.ResourceIds.StyleIds;
import com.galmeto.kkcommon.ResourceIds.ViewIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.model.RoomDetail;
import com.galmeto.kkcommon.model.ShareContent;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.share.ShareActivity;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class ShareSheetPopup implements PopupContent {

	protected View view;
	/**
	 * Read without a null check by shareToWechat and cleared by release, so it must be set before
	 * a moments share.
	 */
	IWXAPI wxApi;
	/**
	 * Must be set before getContentView, which hands its current value to the cancel button. It
	 * must also be set before any share method, since each one calls it unguarded.
	 */
	View.OnClickListener confirmListener;
	private final String TAG = ShareSheetPopup.class.getSimpleName();
	protected Context context;
	protected View.OnClickListener wechatListener = new WechatSessionClickListener(this);
	protected View.OnClickListener wechatCircleListener = new WechatMomentsClickListener(this);
	protected View.OnClickListener qqListener = new QQShareClickListener(this);
	protected View.OnClickListener weiboListener = new ShareWeiboClickListener(this);
	protected View.OnClickListener saveListener = new ShareClickListener(this);
	protected View.OnClickListener	copyListener = new CopyLinkClickListener(this);
	/**
	 * Compared with 4 and 8 below: only 4 shows the secondary button, and 8 marks a plain-string
	 * share.
	 */
	int shareType;
	int platform;
	ShareContent shareInfo;
	View.OnClickListener secondaryListener;
	/**
	 * Filled by getContentView and 0 until then, which changes the result of getOffsetY.
	 */
	private int measuredHeight;
	/**
	 * Null for the plain-string constructor.
	 */
	private UserProfile roomInfo;



	/**
	 * 分享直播间
	 */
	public ShareSheetPopup(Context context, RoomDetail roomDetail, int type) {
		this.context = context;
		shareType = type;
		roomInfo = roomDetail;
		shareInfo = new ShareContent();
		shareInfo.setContentType(shareType);
		shareInfo.setTargetId(roomDetail.getUserId());
		shareInfo.setTitle(roomDetail.getAlias());
		shareInfo.setSubType(roomDetail.getGender());
		shareInfo.setContent(roomDetail.getCity());
		shareInfo.setShareTitle(context.getString(StringIds.shareTitleFormat, roomDetail.getAlias()));
		// Gender 1 takes the subtitle and title, and 2 or 10 take the banner and live poster. Any
		// other value leaves both texts unset, so no cache paths are derived.
		if (roomDetail.getGender() == 1) {
			shareInfo.setWeiboText(roomDetail.getSubtitle());
			shareInfo.setWxText(roomDetail.getTitle());
		} else if (roomDetail.getGender() == 2 || roomDetail.getGender() == 10){
			shareInfo.setWeiboText(roomDetail.getBanner());
			shareInfo.setWxText(roomDetail.getLivePoster());
		}
		if (!TextUtils.isEmpty(shareInfo.getWeiboText())) {
			// The cache path is the directory plus the URL's hashCode, so "abc" gives
			// pictureCacheDir + "96354"; a negative hash adds a minus sign.
			shareInfo.setQqText(StoragePaths.pictureCacheDir
					+ shareInfo.getWeiboText().hashCode());
		}
		if (!TextUtils.isEmpty(shareInfo.getWxText())) {
			shareInfo.setSmsText(StoragePaths.pictureCacheDir
					+ shareInfo.getWxText().hashCode());
		}

		// Called even when no picture text was set, in which case both arguments are whatever
		// ShareContent returns for unset fields.
		CommonUtil.startAsyncTask(shareInfo.getWeiboText(),
				shareInfo.getQqText());
	}

	/**
	 * 分享个人主页
	 */
	public ShareSheetPopup(Context context, UserProfile memberProfile, int type) {
		this.context = context;
		shareType = type;
		roomInfo = memberProfile;
		shareInfo = new ShareContent();
		shareInfo.setContentType(shareType);
		shareInfo.setTargetId(roomInfo.getUserId());
		shareInfo.setTitle(roomInfo.getAlias());
		shareInfo.setSubType(roomInfo.getGender());
		shareInfo.setOwnerName(roomInfo.getCountry());
		shareInfo.setWeiboText(roomInfo.getAvatar());

		if (!TextUtils.isEmpty(shareInfo.getWeiboText())) {
			shareInfo.setQqText(StoragePaths.pictureCacheDir
					+ shareInfo.getWeiboText().hashCode());
		}
		CommonUtil.startAsyncTask(shareInfo.getWeiboText(),
				shareInfo.getQqText());
	}
	
	public ShareSheetPopup(Context context, String title, String baseText,
			String shareUrl, String picUrl) {
		this.context = context;
		this.shareType = 8;
		shareInfo = new ShareContent();
		shareInfo.setContentType(8);
		// An empty or null title falls back to the app name.
		if(TextUtils.isEmpty(title)){
			title = ResourceHelper.getAppName();
		}
		shareInfo.setShareTitle(title);
		// Base text and URL go through static ShareContent setters, so they are not stored on this
		// shareInfo object.
		ShareContent.setBaseText(baseText);
		DebugLog.logDebug(TAG, "=====0419 ShareTypePop shareUrl = " + shareUrl);
		ShareContent.setShareUrl(shareUrl);
		DebugLog.logDebug(TAG, "=====0419 ShareTypePop mShare.shareUrl = "
				+ ShareContent.resolveShareUrl(shareInfo));
		shareInfo.setWeiboText(picUrl);
		if (!TextUtils.isEmpty(shareInfo.getWeiboText())) {
			shareInfo.setQqText(StoragePaths.pictureCacheDir
					+ shareInfo.getWeiboText().hashCode());
		}
		CommonUtil.startAsyncTask(shareInfo.getWeiboText(),
				shareInfo.getQqText());	
	}

	final void shareToWechatFriend(View v) {
		if(shareInfo.getContentType()==8){
			TextUtils.isEmpty(shareInfo.getWeiboText());
		}
		confirmListener.onClick(v);
		// The friend share sends useAlt false and isToCircle false; shareToWechat sends true for
		// both.
		updateShareState(false);
		launchWxEntry(false);
	}
	
	private void updateShareState(boolean flag) {
		shareInfo.setUseAlt(flag);
	}
	
	private void launchWxEntry(boolean shareToCircle) {
		try {
			// The entry activity is looked up as the app's package name plus
			// .wxapi.WXEntryActivity. If that class is missing, the stack trace is printed and
			// nothing starts.
			Intent intent = new Intent(context,Class.forName(context.getPackageName() + ".wxapi.WXEntryActivity"));
			intent.putExtra("loginType", "wechat_share");
			intent.putExtra("share", shareInfo);
			intent.putExtra("isToCircle", shareToCircle);
			context.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	final String getWechatAppId() {
		// Only chatMode 1 and 2 have an id; any other mode returns null.
		return ChatRoomConfig.chatMode == 1 ? "WX_APP_ID_PLACEHOLDER_1"
				: ChatRoomConfig.chatMode == 2 ? "WX_APP_ID_PLACEHOLDER_2" : null;
	}

	final String getShareMessage() {
		// Null before shareInfo exists; otherwise it is the text that ShareContent builds for it.
		return shareInfo == null ? null : ShareContent.getShareText(context, shareInfo);
	}

	public final void setConfirmListener(View.OnClickListener l) {
		confirmListener = l;
	}
	
	protected final void shareToWechat(View v) {
		if(shareInfo.getContentType()==8){
			TextUtils.isEmpty(shareInfo.getWeiboText());
		}
		// 微信版本需支持朋友圈分享
		if (wxApi.getWXAppSupportAPI() >= 0x21020001) {
			confirmListener.onClick(v);
			updateShareState(true);
			launchWxEntry(true);
		} else {	
			// An older WeChat client only gets a toast; confirmListener is not called and no
			// activity starts.
			CommonUtil.showToastResId(context, StringIds.wechat_version_too_low);
		}
	}

	public final void setSecondaryListener(View.OnClickListener l) {
		secondaryListener = l;
	}

	protected final void shareInApp(View v) {
		confirmListener.onClick(v);
		// In-app sharing passes shareInfo to ShareActivity under the same "share" key as the
		// WeChat path.
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("share", shareInfo);
		context.startActivity(intent);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getContentView() {
		if (view != null) {
			return view;
		}
		// A stopped application gets the alternate layout, and in that case the secondary panel
		// lookups below are skipped.
		if(KKCommonApplication.getInstance().isStopped()){
			view = LayoutInflater.from(context).inflate(LayoutIds.share_popup_alt, null);
		}else{
			view = LayoutInflater.from(context).inflate(LayoutIds.share_popup, null);
		}
		view.setFocusable(true);
		
		view.findViewById(ViewIds.share_qq).setOnClickListener(qqListener);
		view.findViewById(ViewIds.share_wechat_circle).setOnClickListener(wechatCircleListener);
		view.findViewById(ViewIds.share_weibo).setOnClickListener(
				weiboListener);
		view.findViewById(ViewIds.share_save).setOnClickListener(saveListener);
		view.findViewById(ViewIds.share_wechat).setOnClickListener(
				wechatListener);
		view.findViewById(ViewIds.share_copy).setOnClickListener(copyListener);
		view.findViewById(ViewIds.share_cancel).setOnClickListener(confirmListener);

		// Shown only when shareType is 4 and chatMode is not 2; either block below hides it.
		View secondary = view.findViewById(ViewIds.share_secondary);
		secondary.setVisibility(View.VISIBLE);
		secondary.setOnClickListener(new SharePopupClickListener(this));
		if(ChatRoomConfig.chatMode == 2){
			secondary.setVisibility(View.GONE);
			if(!KKCommonApplication.getInstance().isStopped()){
				view.findViewById(ViewIds.share_secondary_panel).setVisibility(View.GONE);
			}
		}
		
		if (shareType != 4) {
			secondary.setVisibility(View.GONE);
			if(!KKCommonApplication.getInstance().isStopped()){
				view.findViewById(ViewIds.share_secondary_panel).setVisibility(View.GONE);
			}
		}
		LinearLayout layout = (LinearLayout) (view.findViewById(ViewIds.share_button_bar));
		// UNSPECIFIED in both directions yields the bar's natural height, independent of any
		// parent.
		layout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		measuredHeight = layout.getMeasuredHeight();

		return view;
	}

	@Override
	public int getOffsetX() {
		return 0;
	}

	@Override
	public int getOffsetY() {
		// The long screen side minus 265dp and the measured bar height. With 1920px, density 3 and
		// a 300px bar, 1920 - (795 + 300) = 825, and the float result is truncated.
		return (int) (StoragePaths.screenLongSide - (265.0F * StoragePaths.density + measuredHeight));
	}

	@Override
	public int getWidth() {
		// Full width; PopupController uses this width but always wraps the height.
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}
	

	@Override
	public int getAnimationStyle() {
		return StyleIds.share_popup_animation;
	}

	@Override
	public Drawable getBackground() {
		return context.getResources().getDrawable(DrawableIds.share_popup_background);
	}

	@Override
	public boolean isFocusable() {
		return true;
	}

	@Override
	public final void release() {
		// Nulling the view makes a later getContentView inflate a new one.
		view = null;
		confirmListener = null;
		wechatListener = null;
		qqListener = null;
		weiboListener = null;
		copyListener = null;
		wxApi = null;
	}

}
