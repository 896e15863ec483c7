/*
 * Holds publish and game switches, payment and task prompts, share, invite and match-share text,
 * store and splash values, filled from meshow_config.txt in the app cache or from defaults. The
 * Context constructor reads that file through ConfigLoader.readFileContent and passes the text to
 * parseConfig, or calls loadDefaults when the file is absent. parseConfig loads the defaults first
 * and then overrides them with keys present in the JSON, so a missing key keeps its default while
 * a field without one stays null, 0 or false. The four parse helpers decide what a field holds
 * when a key is missing or malformed, and their rules differ per type.
 */
package com.galmeto.kkcommon.config;

import android.content.Context;

import com.galmeto.kkcommon.ResourceIds;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Meshow config, loaded from the cached file or from defaults
 */
public final class MeshowConfig{

	/**
	 * Comma-separated list kept as a raw string: "1,2,3,5,6" from loadDefaults, replaced by
	 * publish_switch when present.
	 */
	private String publishSwitch;
	/**
	 * "1,2,3,5,7,6" from loadDefaults, replaced by the JSON key read in parseConfig when present.
	 */
	private String publishSwitchNew;
	private String gameSwitch;
	private String splashUrl;
	private String loginPayment;
	private String loginTask;
	private String loginPaymentZero;
	private String loginPaymentFail;
	private String loginSecionTask;
	private String loginAllTask;
	private String unloginPayment;
	private String unloginTask;
	private String reqTaskFail;
	private String roomPaymentMsg;
	private String roomPaymentMsgUrlIndex;
	private String xiaoyingApkUrl;
	/**
	 * Neither this nor xiaoyingDescription has a default, so each is 0 unless the JSON holds a
	 * readable int, and 0 again when the key is present but malformed.
	 */
	private int xiaoyingApkVersion;
	private int xiaoyingDescription;
	/**
	 * 1 when kk_store_version is absent from parsed JSON and 0 when it is malformed; loadDefaults
	 * doesn't set it, so the no-file path leaves 0.
	 */
	private int storeVersion;
	private String storeIntroduce;
	/**
	 * true from loadDefaults; only a readable kk_baofeng_switch changes it.
	 */
	private boolean baofengSwitch;
	private boolean newShowChargeReturn;
	private boolean showFirstCharge;
	private boolean showChannelFirst;
	/**
	 * true when kk_support_show is absent or unreadable in parsed JSON, but false on the no-file
	 * path, because loadDefaults doesn't set it.
	 */
	private boolean supportShow;
	
	private String shareTitle;
	private String shareDesc;
	private String shareUrl;
	private String shareImage;
	private String shareWeiboDesc;
	private String shareWeixinDesc;
	private String shareQzoneDesc;
	private String shareQqDesc;
	private String shareQqTitle;
	private String shareWeiboTitle;
	private String shareWeixinTitle;
	private String shareQzoneTitle;
	private String sharePyqTitle;
	private String shareCopyText;
	private String shareFriendTitle;
	private String matchInviteText;
	private String matchInviteTitle;
	private String matchInviteWeibo;
	private String matchInviteWeixin;
	private String matchInviteSina;
	private String matchInviteQq;
	
	private long splashStart;
	private long splashEnd;
	private String luckyStarShare;
	private String luckyStarShareWeibo;
	private String luckyStarShareFriend;
	
	/**
	 * Fixed URL prefix set only in loadDefaults; no JSON key replaces it.
	 */
	private String shareStateUrl;
	
	private String matchSelfTitle;
	private String matchSelfText;
	private String matchSelfWeibo;
	private String matchSelfWeixin;
	
	private String matchOtherTitle;
	private String matchOtherText;
	private String matchOtherWeibo;
	private String matchOtherWeixin;
	
	private String matchSinaWeibo;

	/**
	 * Milliseconds; loadDefaults sets 5*60*1000 = 300000.
	 */
	private long xmppDisconnectTime;
	
	private String roomSingingStr;
	
	/**
	 * Leaves every field null, 0 or false until parseConfig is called.
	 */
	public MeshowConfig() {
	}

	/** Load from cache file(s) and parse them */
	public MeshowConfig(Context ctx) {
		
		String filePath;
		File file;		
		
		// When the cache directory can't be resolved, neither branch runs and every field stays
		// null, 0 or false.
		if (ctx.getCacheDir() != null && ctx.getCacheDir().getPath() != null) {
			filePath = ctx.getCacheDir().getPath() + "/meshow_config.txt";
			file = new File(filePath);
			if (file.exists()) {
				// The file's text goes to parseConfig, which loads the defaults before parsing it.
				String configStr = ConfigLoader.readFileContent(file);
				parseConfig(ctx, configStr);			
			} else {
				loadDefaults(ctx);
			}
		}
	}	
	
	/**
	 * Returns def when the key is absent and 0 when it is present but not readable as an int; for
	 * example kk_store_version absent gives 1, while "abc" gives 0.
	 */
	private static int parseInt(JSONObject json, String key, int def) {
		int val = def;

		if (json.has(key)) {
			try {
				val = json.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
				val = 0;
			}		
		} 
		
		return val;
	}

	/**
	 * Returns the key's long, or 0 when the key is absent or can't be read as a long.
	 */
	private static long parseLong(JSONObject json, String key, long def) {
		long val = 0;

		if (json.has(key)) {
			try {
				val = json.getLong(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}						
		}
		return val;
	}
	
	/**
	 * Returns def both when the key is absent and when its value can't be read as a boolean.
	 */
	private static boolean parseBoolean(JSONObject json, String key, boolean def) {
		boolean val = def;

		if (json.has(key)) {
			try {
				val = json.getBoolean(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}						
		}
		return val;
	}	
	
	/**
	 * Returns def when the key is absent, unreadable or yields null; an empty string from the JSON
	 * is kept rather than replaced by def.
	 */
	private static String parseString(JSONObject json, String key, String def) {
		String val = null;

		if (json.has(key)) {
			try {
				val = json.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}						
		}

		if (val == null) {
			val = def;
		}	
		
		return val;
	}
	
	
	/**
	 * Sets the switches, the payment message and its index list, the share, invite, lucky-star and
	 * match texts, and the fixed share-state URL; the login and task prompts, splash values, store
	 * values and supportShow are left untouched.
	 */
	private void loadDefaults(Context ctx) {
		//Default config values
		publishSwitch = "1,2,3,5,6";		
		publishSwitchNew = "1,2,3,5,7,6";
		gameSwitch = "1";
		roomPaymentMsgUrlIndex = "11,13";
		xmppDisconnectTime = 5*60*1000; //5分钟  
		baofengSwitch = true;
		newShowChargeReturn = false;
		showFirstCharge = false;
			
		roomPaymentMsg = ctx.getString(ResourceIds.StringIds.room_payment_msg);
		shareTitle = ctx.getString(ResourceIds.StringIds.share_title);
		shareDesc = ctx.getString(ResourceIds.StringIds.share_desc);
		shareUrl = ctx.getString(ResourceIds.StringIds.share_url);
		shareImage = ctx.getString(ResourceIds.StringIds.share_image);
		shareWeiboDesc = ctx.getString(ResourceIds.StringIds.share_weibo_desc);
		shareWeixinDesc = ctx.getString(ResourceIds.StringIds.share_weixin_desc);
		shareQqDesc = ctx.getString(ResourceIds.StringIds.share_qq_desc);
		shareQqTitle = ctx.getString(ResourceIds.StringIds.share_qq_title);
		shareWeiboTitle = ctx.getString(ResourceIds.StringIds.share_weibo_title);
		shareWeixinTitle = ctx.getString(ResourceIds.StringIds.share_weixin_title);
		shareQzoneTitle = ctx.getString(ResourceIds.StringIds.share_qzone_title);
		sharePyqTitle = ctx.getString(ResourceIds.StringIds.share_pyq_title);
		shareCopyText = ctx.getString(ResourceIds.StringIds.share_copy_text);
		shareQzoneDesc = ctx.getString(ResourceIds.StringIds.share_qzone_desc);
		shareFriendTitle = ctx.getString(ResourceIds.StringIds.share_friend_title);
		
		matchInviteText = ctx.getString(ResourceIds.StringIds.match_invite_text);
		matchInviteTitle = ctx.getString(ResourceIds.StringIds.match_invite_title);
		matchInviteWeibo = ctx.getString(ResourceIds.StringIds.match_invite_weibo);
		matchInviteWeixin = ctx.getString(ResourceIds.StringIds.match_invite_weixin);
		matchInviteSina = ctx.getString(ResourceIds.StringIds.match_invite_sina);
		matchInviteQq = ctx.getString(ResourceIds.StringIds.match_invite_qq);
		
		luckyStarShare = ctx.getString(ResourceIds.StringIds.lucky_star_share);
		luckyStarShareWeibo = ctx.getString(ResourceIds.StringIds.lucky_star_share_weibo);
		luckyStarShareFriend = ctx.getString(ResourceIds.StringIds.lucky_star_share_friend);
		shareStateUrl = "http://www.liveshare.example/extra/share_state?newsId=";
		
		matchSelfTitle = ctx.getString(ResourceIds.StringIds.match_self_title);
		matchSelfText = ctx.getString(ResourceIds.StringIds.match_self_text);
		matchSelfWeibo = ctx.getString(ResourceIds.StringIds.match_self_weibo);
		matchSelfWeixin = ctx.getString(ResourceIds.StringIds.match_self_weixin);
		
		matchOtherTitle = ctx.getString(ResourceIds.StringIds.match_other_title);
		matchOtherText = ctx.getString(ResourceIds.StringIds.match_other_text);
		matchOtherWeibo = ctx.getString(ResourceIds.StringIds.match_other_weibo);
		matchOtherWeixin = ctx.getString(ResourceIds.StringIds.match_other_weixin);

		matchSinaWeibo = ctx.getString(ResourceIds.StringIds.match_sina_weibo);

		// Set here as well as by parseConfig, so the no-file path also has a defined value.
		showChannelFirst = false;
	}
	
	public final void parseConfig(Context ctx, String jsonString) {
		
		if(jsonString != null){
	        //strip the UTF-8 BOM
	        String charset = "\uFEFF";	       
			// A file saved with a byte-order mark starts with U+FEFF; dropping that one character
			// leaves the text starting at the JSON itself.
			if ( jsonString.startsWith(charset)) {
				jsonString = jsonString.substring(1);
	        }
		}
		
		try {
			//load default config values; values present in the JSON override them below
			loadDefaults(ctx);
			// Throws for text that isn't a JSON object, and the catch below then leaves every
			// field as loadDefaults just set it.
			JSONObject json = new JSONObject(jsonString);			
			// Has no default, so it stays null unless the JSON holds roomSingingStr.
			roomSingingStr = parseString(json, "roomSingingStr", null);
			luckyStarShare = parseString(json, "kk_room_luckystar_share", luckyStarShare);
			luckyStarShareWeibo = parseString(json, "kk_room_luckystar_share_weibo", luckyStarShareWeibo);
			luckyStarShareFriend = parseString(json, "kk_room_luckystar_share_friend", luckyStarShareFriend);
			
			matchSelfText = parseString(json, "kk_room_match_share_myself_text", matchSelfText);
			matchSelfTitle = parseString(json, "kk_room_match_share_myself_title", matchSelfTitle);
			matchSelfWeibo = parseString(json, "kk_room_match_share_myself_weibo", matchSelfWeibo);
			matchSelfWeixin = parseString(json, "kk_room_match_share_myself_weixin", matchSelfWeixin);
				
			matchOtherText = parseString(json, "kk_room_match_share_other_text", matchOtherText);
			matchOtherTitle = parseString(json, "kk_room_match_share_other_title", matchOtherTitle);
			matchOtherWeibo = parseString(json, "kk_room_match_share_other_weibo", matchOtherWeibo);
			matchOtherWeixin = parseString(json, "kk_room_match_share_other_weixin", matchOtherWeixin);
			matchSinaWeibo = parseString(json, "kk_room_match_share_sina_weibo", matchSinaWeibo);

			// Passing null means only kk_splash_url sets the splash URL; without it the field is
			// null.
			splashUrl = parseString(json, "kk_splash_url", null);
			splashStart = parseLong(json, "kk_splash_start", 0);
			splashEnd = parseLong(json, "kk_splash_end", 0);

			// These login, payment and task prompts get no value from loadDefaults in this class,
			// so each stays null when its key is absent.
			unloginPayment = parseString(json, "unlogin_payment", unloginPayment);
			loginPayment = parseString(json, "login_payment", loginPayment);
			loginPaymentZero = parseString(json, "login_payment_zero", loginPaymentZero);
			loginPaymentFail = parseString(json, "login_payment_fail", loginPaymentFail);
			unloginTask = parseString(json, "unlogin_task", unloginTask);
			loginTask = parseString(json, "login_task", loginTask);
			loginSecionTask = parseString(json, "login_secion_task", loginSecionTask);
			loginAllTask = parseString(json, "login_all_task", loginAllTask);
			reqTaskFail = parseString(json, "req_task_fail", reqTaskFail);

			publishSwitch = parseString(json, "publish_switch", publishSwitch);
			publishSwitchNew = parseString(json, "publish_swithc_new", publishSwitchNew);
			gameSwitch = parseString(json, "game_switch", gameSwitch);
			roomPaymentMsgUrlIndex = parseString(json, "room_payment_msg_url_index", roomPaymentMsgUrlIndex);
			
			// Each default is the field's current value, which on a fresh instance is null or 0,
			// since loadDefaults doesn't set these three.
			xiaoyingApkUrl = parseString(json, "xiaoying_apkurl", xiaoyingApkUrl);
			xiaoyingApkVersion = parseInt(json, "xiaoying_apkversion", xiaoyingApkVersion);
			xiaoyingDescription = parseInt(json, "xiaoying_description", xiaoyingDescription);			

			xmppDisconnectTime = parseInt(json, "kk_xmpp_disconnect_time", -1);
			baofengSwitch = parseBoolean(json, "kk_baofeng_switch", baofengSwitch);
			storeVersion = parseInt(json,"kk_store_version", 1);
			storeIntroduce = parseString(json, "kk_store_introduce", null);
			// These pass literal defaults rather than the fields' loadDefaults values; for the two
			// charge flags the result is the same, because loadDefaults also sets false.
			newShowChargeReturn = parseBoolean(json, "kk_new_show_charge_return", false);
			showFirstCharge = parseBoolean(json, "kk_show_first_charge", false);
			showChannelFirst = parseBoolean(json, "kk_show_channel_first", false);
			supportShow = parseBoolean(json, "kk_support_show", true);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}				
	}
	
	public final String getMatchInviteSina() {
		return matchInviteSina;
	}
	
	public final String getMatchSinaWeibo() {
		return matchSinaWeibo;
	}	
	public final String getLuckyStarShare(){
		return this.luckyStarShare;
	}
	public final String getLuckyStarShareWeibo(){
		return this.luckyStarShareWeibo;
	}
	public final String getLuckyStarShareFriend(){
		return this.luckyStarShareFriend;
	}
	public final String getShareStateUrl(){
		return this.shareStateUrl;
	}
	public final String getMatchOtherWeibo() {
		return matchOtherWeibo;
	}	
	public final String getMatchOtherWeixin() {
		return matchOtherWeixin;
	}	
	public final String getMatchSelfWeibo() {
		return matchSelfWeibo;
	}	
	public final String getMatchSelfWeixin() {
		return matchSelfWeixin;
	}
	public final String getShareQqDesc() {
		return shareQqDesc;
	}
	public final String getShareQzoneDesc() {
		return shareQzoneDesc;
	}
	public final String getShareTitle() {
		return shareTitle;
	}
	public final String getShareImage() {
		return shareImage;
	}
	public final String getShareUrl() {
		return shareUrl;
	}
	public final String getShareWeiboDesc() {
		return shareWeiboDesc;
	}
	public final String getShareWeixinDesc() {
		return shareWeixinDesc;
	}
	public final String getShareWeiboTitle() {
		return shareWeiboTitle;
	}
	public final String getShareWeixinTitle() {
		return shareWeixinTitle;
	}
	public final String getShareCopyText() {
		return shareCopyText;
	}
	/**
	 * Null when the file was missing or the JSON lacks kk_splash_url.
	 */
	public final String getSplashUrl() {
		return splashUrl;
	}
	/**
	 * 0 on the no-file path and whenever kk_splash_start is absent or malformed; getSplashEnd
	 * follows the same rule.
	 */
	public final long getSplashStart() {
		return splashStart;
	}
	public final long getSplashEnd() {
		return splashEnd;
	}
    public final String getRoomPaymentMsg() {
    	return roomPaymentMsg;
    }
	
    public final String getMatchInviteText() {
    	return this.matchInviteText;
    }
    
    public final String getMatchInviteTitle() {
    	return this.matchInviteTitle;
    }
    public final String getMatchInviteQq() {
    	return this.matchInviteQq;
    }
    public final String getMatchInviteWeixin() {
    	return this.matchInviteWeixin;
    }
}
