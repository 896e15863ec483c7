/*
 * Builds the text, the link or both for a share, chosen first by share type and then by content
 * type. It draws on the instance's own fields, on app-wide templates from ConfigManager and on the
 * chat mode in ChatRoomConfig. getShareText is the entry point: share types 2 and 4103 are handled
 * inline, types 4 and 1 go to getPlainText, and types 3 and 5 go to getQuotedText. resolveShareUrl
 * supplies links and falls back to the static shareUrl or to config values. A share type or
 * content type that no branch handles yields null.
 */
package com.galmeto.kkcommon.model;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.config.MeshowConfig;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.Serializable;

/**
 * 分享内容
 *
 */
public final class ShareContent implements Serializable {
	/**
	 * Both fields are static, so every ShareContent shares one base text and one link.
	 * getShareText overwrites shareUrl for content types 3 and 6, so those calls change what later
	 * calls produce.
	 */
	private static String baseText;
	private static String shareUrl;

	public static void setBaseText(String baseText) {
		ShareContent.baseText = baseText;
	}

	/**
	 * Fetches the config on each call, so a config change shows up in the next text built. The
	 * result is a plain string and is not stored on the instance.
	 */
	public static String getShareText(Context context, ShareContent share){
		MeshowConfig config = ConfigManager.getInstance().getMeshowConfig();
		String urlText = null;
		// Share type 2 puts the link inside the text, using config templates.
		if (share.shareType == 2) {
			switch (share.contentType) {
			case 3:{
				// After this assignment, share type 2 or 4103 with content type 8, and the
				// fallback branch of resolveShareUrl, return the config share URL until
				// setShareUrl changes it.
				shareUrl = config.getShareUrl();
				// The template's first argument is an empty string and its second is the link.
				urlText = String.format(config.getShareWeiboDesc(), "", shareUrl);
				// A non-empty suffix goes after a string resource; an empty or null suffix adds
				// nothing.
				if (!TextUtils.isEmpty(share.suffix)) {
					urlText += context.getString(R.string.km_emotion_yuanwen)
							+ share.suffix;
				}
				break;
			}
			case 4:{
				// For content type 4, resolveShareUrl builds the link from targetId and ignores
				// the stored URL. This local shadows the static shareUrl, so the link is not stored.
				String shareUrl = resolveShareUrl(share);

				// In chatMode 1, subType 1 formats the invite text with the title; any other
				// subType formats the title template with the title and the nick name. The link is
				// appended either way.
				if (ChatRoomConfig.chatMode == 1) {
					urlText = share.subType == 1 ?
							String.format(config.getMatchInviteText(), share.title)
							: String.format(config.getMatchInviteTitle(), share.title, share.nickName);
					urlText += shareUrl;
				} else if (ChatRoomConfig.chatMode == 2) {
					// In chatMode 2 the text is the match share text with the title, then the
					// link, then the nick name in quote marks, or the config default name when the
					// nick name is empty.
					urlText = String.format(ConfigManager.getInstance()
							.getGameConfig().getMatchShareText(), share.title) + shareUrl;
					urlText += TextUtils.isEmpty(share.nickName)?"“"
							+ ConfigManager.getInstance().getGameConfig().getDefaultName() + "”"
							:"“"+ share.nickName + "”";
				}
				// When the target is the current user, this replaces whatever the chat-mode branch
				// built with the self share text, the link and the nick name or self default name.
				if (CommonUtil.isCurrentUser(share.targetId)) {
					urlText = ConfigManager.getInstance()
							.getGameConfig().getSelfShareText() + shareUrl;
					urlText += TextUtils.isEmpty(share.nickName)?"“"
							+ ConfigManager.getInstance().getGameConfig().getSelfDefaultName() + "”"
							:"“"+ share.nickName + "”";
				}

				// The suffix is appended last, after any current-user replacement, so it is kept
				// in both cases.
				if(!TextUtils.isEmpty(share.suffix)){
					urlText += context.getString(R.string.km_emotion_yuanwen) + share.suffix;
				}
				break;
			}
			case 6:
				// Unlike case 4, this writes to the static field. Example: with shareUrl empty,
				// resolveShareUrl returns the config share URL, and that value stays stored for
				// later calls.
				shareUrl = ShareContent.resolveShareUrl(share);
				// The self template gets the owner name and the link; the other template gets the
				// owner name, the title and then the link.
				if (CommonUtil.isCurrentUser(share.targetId)) {
					urlText = String.format(config.getMatchSelfWeibo(),
							share.ownerName, shareUrl);
				} else {
					urlText = String.format(config.getMatchOtherWeibo(),
							share.ownerName, share.title, shareUrl);
				}
				// This switch runs only when shareType is 2, so the check passes and the config
				// text is appended every time.
				if (share.shareType == 2) {
					urlText += ConfigManager.getInstance().getMeshowConfig()
							.getMatchSinaWeibo();
				}
				break;

			case 7:
				// The template gets only the target id; no link is added in this case.
				urlText = String.format(config.getLuckyStarShare(), share.targetId);
				break;

			case 8:
				// the suffix goes after the base text; the static baseText itself is left as set
				urlText = baseText;
				if (!TextUtils.isEmpty(share.suffix)) {
					urlText = baseText + share.suffix;
				}

				// TextUtils.isEmpty treats null and "" alike, so before any setShareUrl call the
				// config share URL is used instead.
				if (TextUtils.isEmpty(shareUrl)) {
					urlText = urlText + ConfigManager.getInstance().getMeshowConfig().getShareUrl();
				} else {
					urlText = urlText + shareUrl;
				}
				break;
			case 9:
				// Joins the prefix, the config state URL and the room id with no separator between
				// them.
				urlText = share.prefix + config.getShareStateUrl()
						+ share.roomId;
				break;
			}
		}
		else if (share.shareType == 4103) {
			// Share type 4103 returns a link only, with no template text.
			switch (share.contentType) {
			case 3:
				urlText = config.getShareUrl();
				break;
			case 6:
				urlText = ShareContent.resolveShareUrl(share);
				break;
			case 4:
				urlText = ShareContent.resolveShareUrl(share);
				break;
			case 8:
				// Returns the static shareUrl as it stands, with no config fallback, unlike share
				// type 2 case 8.
				urlText = shareUrl;
				break;
			case 7:
				urlText = config.getShareUrl();
				break;

			case 9:
				urlText = config.getShareStateUrl() + share.roomId;
				break;
			}
		} else if (share.shareType == 4){
			urlText = getPlainText(share, config, false);
		} else if (share.shareType == 1){
			urlText = getPlainText(share, config, true);
		} else if (share.shareType == 3){
			urlText = getQuotedText(share, config, false);
		} else if (share.shareType == 5){
			urlText = getQuotedText(share, config, true);
		}

		return urlText;
	}

	/**
	 * Content type 4 gives one of two fixed prefixes plus targetId, where subType 10 picks the
	 * first. Content type 9 gives the config state URL plus the room id. Any other content type
	 * uses the static shareUrl when it is non-empty, and otherwise a config value: the share image
	 * for share types 3 and 5, the share URL for all others. Example: content type 6 with share
	 * type 5 and an empty shareUrl gives the config share image.
	 */
	public static String resolveShareUrl(ShareContent share){
		String url = null;
		if(share.contentType == 4){
			if(share.subType == 10){
				url = "http://bang.liveshow.example/" + share.targetId;
			} else {
				url = "http://m.liveshow.example/" + share.targetId;
			}
		} else if(share.contentType == 9){
			url = ConfigManager.getInstance().getMeshowConfig().getShareStateUrl()
					+ share.roomId;
		} else{
			DebugLog.logDebug("share", "=====0419 Share shareUrl = " + shareUrl);
			url = TextUtils.isEmpty(shareUrl)?(share.shareType != 3 && share.shareType != 5)?
					ConfigManager.getInstance().getMeshowConfig().getShareUrl():
					ConfigManager.getInstance().getMeshowConfig().getShareImage():shareUrl;
		}
		
		return url;
	}

	/**
	 * Builds text without a link, for share types 4 and 1; isWeixin is true for type 1. Each case
	 * uses the same templates as share type 2 but passes an empty string where the link went, or
	 * leaves the link out.
	 */
	private static String getPlainText(ShareContent share, MeshowConfig config, boolean isWeixin){
		String urlText = null;
		switch (share.contentType) {
			case 3:
				// Both template arguments are empty, so neither a name nor a link goes in.
				urlText = String.format(config.getShareWeiboDesc(), "", "");
				break;
			case 4:
				// On this branch names are wrapped in quote marks; on the other branch they are
				// returned bare.
				if(isWeixin){
					// In chatMode 1, subType 1 gives the invite template with the title, and other
					// subTypes give the nick name alone. In chatMode 2 the result is the quoted
					// nick name or the quoted default name.
					if(ChatRoomConfig.chatMode == 1){
						urlText = share.subType == 1 ?
								String.format(config.getMatchInviteWeixin(), share.title) : share.nickName;
					} else if(ChatRoomConfig.chatMode == 2){
						urlText = (TextUtils.isEmpty(share.nickName)?"“"
								+ ConfigManager.getInstance().getGameConfig().getDefaultName() + "”"
								:"“"+ share.nickName + "”");
					}
					// The current user overrides the chat-mode result, using the self default name
					// when the nick name is empty.
					if(CommonUtil.isCurrentUser(share.targetId)){
						if(TextUtils.isEmpty(share.nickName)){
							urlText = "“"
									+ ConfigManager.getInstance().getGameConfig().getSelfDefaultName() + "”";
						} else {
							urlText = "“"
									+ share.nickName + "”";
						}
					}
				} else {
					if(ChatRoomConfig.chatMode == 1){
						urlText = share.subType == 1 ?
								String.format(config.getMatchInviteSina()) : share.nickName;
					} else if(ChatRoomConfig.chatMode == 2){
						urlText = TextUtils.isEmpty(share.nickName)?ConfigManager.getInstance()
								.getGameConfig().getDefaultName(): share.nickName;
					}
					if(CommonUtil.isCurrentUser(share.targetId)){
						urlText = TextUtils.isEmpty(share.nickName)?ConfigManager.getInstance().getGameConfig().getSelfDefaultName() : share.nickName;
					}
				}
				break;
			case 6:
				// Same templates as share type 2 case 6, with an empty string in place of the
				// link.
				if (CommonUtil.isCurrentUser(share.targetId)) {
					urlText = String.format(config.getMatchSelfWeibo(),
							share.ownerName, "");
				} else {
					urlText = String.format(config.getMatchOtherWeibo(),
							share.ownerName, share.title, "");
				}
				if (share.shareType == 2) {
					urlText += ConfigManager.getInstance().getMeshowConfig()
							.getMatchSinaWeibo();
				}
				break;

			case 7:
				if(share.shareType == 4103) {
					// The weibo template gets the target id and an empty link; the plain template
					// gets only the target id.
					urlText = String.format(config.getLuckyStarShareWeibo(), share.targetId, "");
				} else{
					urlText = String.format(config.getLuckyStarShare(), share.targetId);
				}
				break;

			case 8:
				// Null until setBaseText has been called.
				urlText = baseText;
				break;
			case 9:
				// Only the prefix is returned; no state URL or room id is added here.
				urlText = share.prefix;
				break;
		}

		return urlText;
	}

	/**
	 * Builds text for share types 3 and 5; isWeixin is true for type 5. Unlike getPlainText,
	 * content type 3 picks the weixin or qzone description by useAlt, and content types 6 and 7
	 * pass the target id, or the config share URL, into their templates.
	 */
	private static String getQuotedText(ShareContent share, MeshowConfig config, boolean isWeixin){
		String urlText = null;
		switch (share.contentType) {
			case 8:
				urlText = baseText;
				break;

			case 3:
				// useAlt picks the weixin description template, otherwise the qzone one; both are
				// formatted with one empty argument.
				if(share.useAlt){
					urlText = String.format(
							ConfigManager.getInstance().getMeshowConfig()
									.getShareWeixinDesc(), "");
				} else {
					urlText = String.format(
							ConfigManager.getInstance().getMeshowConfig()
									.getShareQzoneDesc(), "");
				}

				break;

			case 4:
				// Follows getPlainText case 4, except that on the isWeixin branch chatMode 2 and
				// the current-user path put config text before the quoted name.
				if(isWeixin){
					if(ChatRoomConfig.chatMode == 1){
						if(share.subType == 1){
							urlText = String.format(config.getMatchInviteWeixin(), share.title);
						} else {
							urlText = share.nickName;
						}
					} else if(ChatRoomConfig.chatMode == 2){
						urlText = String.format(ConfigManager.getInstance()
								.getGameConfig().getMatchShareWeixin(), share.title);
						urlText += TextUtils.isEmpty(share.nickName)?"“"
								+ ConfigManager.getInstance().getGameConfig().getDefaultName() + "”"
								:"“"+ share.nickName + "”";
					}
					if(CommonUtil.isCurrentUser(share.targetId)){
						urlText = ConfigManager.getInstance()
								.getGameConfig().getSelfQuotedText();
						urlText += TextUtils.isEmpty(share.nickName)?"“"
								+ ConfigManager.getInstance().getGameConfig().getSelfDefaultName() + "”"
								:"“"+ share.nickName + "”";
					}
				} else {
					if(ChatRoomConfig.chatMode == 1){
						if(share.subType == 1){
							urlText = String.format(config.getMatchInviteSina());
						} else {
							urlText = share.nickName;
						}
					} else if(ChatRoomConfig.chatMode == 2){
						urlText = TextUtils.isEmpty(share.nickName)?ConfigManager.getInstance()
								.getGameConfig().getDefaultName(): share.nickName;

					}
					if(CommonUtil.isCurrentUser(share.targetId)){
						urlText = TextUtils.isEmpty(share.nickName)?ConfigManager.getInstance().getGameConfig().getSelfDefaultName() : share.nickName;
					}
				}
				break;

			case 6:
				if (CommonUtil.isCurrentUser(share.targetId)) {
					// The target id is passed after the owner name, and for others after the title
					// as well.
					urlText = String.format(ConfigManager.getInstance().getMeshowConfig()
							.getMatchSelfWeixin(), share.ownerName, share.targetId);
				} else {
					urlText = String.format(ConfigManager.getInstance().getMeshowConfig()
							.getMatchOtherWeixin(), share.ownerName, share.title, share.targetId);
				}
				break;
			case 7:
				// This local link comes from config and is used only by the non-alt template; the
				// static shareUrl is neither read nor changed.
				String shareUrl = config.getShareUrl();
				if(share.useAlt){
					urlText = String.format(config.getLuckyStarShareFriend(), share.targetId);
				} else {
					urlText = String.format(config.getLuckyStarShareWeibo(), share.targetId, shareUrl);
				}
				break;
			case 9:
				urlText = share.prefix;
				break;
		}

		return urlText;
	}

	/**
	 * The stored link is used by content type 8 and is the first choice in resolveShareUrl's
	 * fallback branch.
	 */
	public static void setShareUrl(String shareUrl) {
		ShareContent.shareUrl = shareUrl;
	}

	/**
	 * Content type picks the switch case in each builder; cases 3, 4, 6, 7, 8 and 9 appear in all
	 * four switches.
	 */
	private int contentType; // 内容类型
	private String suffix;
	private String prefix;
	private boolean shared;
	private boolean enabled;

	/**
	 * Share type picks the builder in getShareText: 1, 2, 3, 4, 5 or 4103. It is written through
	 * setType.
	 */
	private int shareType;
	/**
	 * For content type 4, subType 1 picks the invite templates, and subType 10 picks the first
	 * link prefix in resolveShareUrl.
	 */
	private int subType;

	private long targetId;
	private String title;
	private String shareTitle;
	private int roomId;
	private String ownerName;

	private String nickName;
	/**
	 * Switches templates in getQuotedText for content types 3 and 7.
	 */
	private boolean useAlt;

	public String getWeiboText() {
		return weiboText;
	}

	public void setWeiboText(String weiboText) {
		this.weiboText = weiboText;
	}

	private String weiboText;

	public String getQqText() {
		return qqText;
	}

	public void setQqText(String qqText) {
		this.qqText = qqText;
	}

	private String qqText;


	public String getSmsText() {
		return smsText;
	}

	public void setSmsText(String smsText) {
		this.smsText = smsText;
	}

	private String smsText;

	public String getWxText() {
		return wxText;
	}

	public void setWxText(String wxText) {
		this.wxText = wxText;
	}

	private String wxText;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareTitle(){
		return this.shareTitle;
	}

	/**
	 * Stores the argument in nickName, which the content type 4 texts show as the name.
	 */
	public void setContent(String nickName) {
		this.nickName = nickName;

	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public long getTargetId() {
		return targetId;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public int getContentType() {
		return contentType;
	}

	public boolean isShared() {
		return shared;
	}

	public void markShared(boolean shared) {
		this.shared = true;
	}

	public boolean isEnabled() {
		return enabled;
	}


	/**
	 * Writes shareType; contentType has its own setter, setContentType.
	 */
	public void setType(int type){
		this.shareType = type;
	}

	public int getShareType(){
		return this.shareType;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setUseAlt(boolean useAlt) {
		this.useAlt = useAlt;
	}
}
