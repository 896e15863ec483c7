/*
 * Holds the text and settings for sharing, login, payment and task prompts, filled either from a
 * JSON file in the app cache or from string resources. The Context constructor reads
 * game_config.txt through GameConfigLoader.readLocalData and passes the text to parseConfig, or
 * calls loadDefaults when the file is absent. parseConfig runs loadDefaults first and then lets
 * each key found in the JSON replace its default, so a key the JSON lacks keeps its resource
 * value. GameConfigLoader builds fresh instances after each download with the no-argument
 * constructor followed by parseConfig. Apart from parseConfig, the public methods only return
 * fields.
 */
package com.galmeto.kkcommon.config;

import android.content.Context;

import com.galmeto.kkcommon.ResourceIds;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game config, loaded from the cached file or from defaults
 */
public class GameConfig {
	private static final String TAG = GameConfig.class.getSimpleName();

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
	/**
	 * Kept as the raw comma-separated string, "11,13" from loadDefaults or
	 * room_payment_msg_url_index from the JSON; nothing in this class splits it.
	 */
	private String roomPaymentMsgUrlIndex;
	private String roomTaskShareText;
	private String roomTaskShareUrl;
	
	private String matchShareText;
	private String matchShareTitle;
	private String matchShareWeibo;
	private String matchShareWeixin;
	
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
	/**
	 * Read from kk_splash_start and kk_splash_end; loadDefaults doesn't set them, so they are 0
	 * when the file is missing or the key is absent or unreadable.
	 */
	private long splashStart;
	private long splashEnd;
	private String luckyStarShare;
	private String luckyStarShareWeibo;
	private String luckyStarShareFriend;
	
	/**
	 * Milliseconds; loadDefaults sets 5*60*1000 = 300000.
	 */
	private long xmppDisconnectTime;
	
	/**
	 * Has no resource default, so it stays null unless the JSON holds roomSingingStr.
	 */
	private String roomSingingStr;

	private String defaultName;
	private String selfDefaultName;
	private String selfShareText;
	private String selfQuotedText;
	
	/**
	 * Set only by the Context constructor; instances built by GameConfigLoader keep it null.
	 */
	private Context context;
	
	/**
	 * Leaves every field null or 0; a caller must follow it with parseConfig, as GameConfigLoader
	 * does.
	 */
	public GameConfig() {
	}

	/** Load from cache file(s) and parse them */
	public GameConfig(Context ctx) {
		context = ctx;
		
		String filePath;
		File file;		
		
		// When the cache directory can't be resolved, neither branch runs and every field stays
		// null or 0, with no resource defaults.
		if (ctx.getCacheDir() != null && ctx.getCacheDir().getPath() != null) {
			filePath = ctx.getCacheDir().getPath() + "/game_config.txt";
			file = new File(filePath);
			if (file.exists()) {
				// readLocalData returns an empty string when the read fails; parseConfig then
				// fails to parse it and keeps the defaults it loaded first.
				String configStr = GameConfigLoader.readLocalData(file);
				parseConfig(ctx, configStr);			
			} else {
				loadDefaults(context);
			}
		}
	}	
	
	/**
	 * Returns the key's int, -1 when the key is absent, and 0 when the key is present but can't be
	 * read as an int.
	 */
	private static int parseInt(JSONObject json, String key, int def) {
		int val = 0;

		if (json.has(key)) {
			try {
				val = json.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		} else {
			val = -1;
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
	 * Fills the share, lucky-star, match, room-task, login and payment fields from string
	 * resources; splashUrl, the splash times and roomSingingStr are left untouched here.
	 */
	private void loadDefaults(Context ctx) {
		//Default config values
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
		
		luckyStarShare = ctx.getString(ResourceIds.StringIds.lucky_star_share);
		luckyStarShareWeibo = ctx.getString(ResourceIds.StringIds.lucky_star_share_weibo);
		luckyStarShareFriend = ctx.getString(ResourceIds.StringIds.lucky_star_share_friend);
		roomTaskShareText = ctx.getString(ResourceIds.StringIds.room_task_share_text);
		roomTaskShareUrl = ctx.getString(ResourceIds.StringIds.room_task_share_url);
		
		matchShareText = ctx.getString(ResourceIds.StringIds.match_share_text);
		matchShareTitle = ctx.getString(ResourceIds.StringIds.match_share_title);
		matchShareWeibo = ctx.getString(ResourceIds.StringIds.match_share_weibo);
		matchShareWeixin = ctx.getString(ResourceIds.StringIds.match_share_weixin);
		defaultName = ctx.getString(ResourceIds.StringIds.match_default_name);
		selfDefaultName = ctx.getString(ResourceIds.StringIds.match_self_default_name);
		selfShareText = ctx.getString(ResourceIds.StringIds.match_self_share_text);
		selfQuotedText = ctx.getString(ResourceIds.StringIds.match_self_quoted_text);
		
		unloginPayment = ctx.getString(ResourceIds.StringIds.unlogin_payment);
		unloginTask = ctx.getString(ResourceIds.StringIds.unlogin_task);
		loginPayment = ctx.getString(ResourceIds.StringIds.login_payment);
		loginTask = ctx.getString(ResourceIds.StringIds.login_task);
		loginPaymentZero = ctx.getString(ResourceIds.StringIds.login_payment_zero);
		loginPaymentFail = ctx.getString(ResourceIds.StringIds.login_payment_fail);
		loginSecionTask = ctx.getString(ResourceIds.StringIds.login_secion_task);
		loginAllTask = ctx.getString(ResourceIds.StringIds.login_all_task);
		reqTaskFail = ctx.getString(ResourceIds.StringIds.req_task_fail);
		roomPaymentMsg = ctx.getString(ResourceIds.StringIds.room_payment_msg);
		roomPaymentMsgUrlIndex = "11,13";
		
		xmppDisconnectTime = 5*60*1000; //5分钟  
	}
	
	public final String getLoginPaymentZero(){
		return this.loginPaymentZero;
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
			// Throws for text that isn't a JSON object, such as the empty string from a failed
			// read; the catch below then leaves every field as loadDefaults just set it.
			JSONObject json = new JSONObject(jsonString);			
			roomSingingStr = parseString(json, "roomSingingStr", null);
			luckyStarShare = parseString(json, "kk_room_luckystar_share", luckyStarShare);
			luckyStarShareWeibo = parseString(json, "kk_room_luckystar_share_weibo", luckyStarShareWeibo);
			luckyStarShareFriend = parseString(json, "kk_room_luckystar_share_friend", luckyStarShareFriend);
			// Passing null means the JSON alone decides the splash URL; without kk_splash_url it
			// is null.
			splashUrl = parseString(json, "kk_splash_url", null);
			splashStart = parseLong(json, "kk_splash_start", 0);
			splashEnd = parseLong(json, "kk_splash_end", 0);			
			unloginPayment = parseString(json, "unlogin_payment", unloginPayment);
			loginPayment = parseString(json, "login_payment", loginPayment);
			loginPaymentZero = parseString(json, "login_payment_zero", loginPaymentZero);
			loginPaymentFail = parseString(json, "login_payment_fail", loginPaymentFail);
			unloginTask = parseString(json, "unlogin_task", unloginTask);
			loginTask = parseString(json, "login_task", loginTask);
			loginSecionTask = parseString(json, "login_secion_task", loginSecionTask);
			loginAllTask = parseString(json, "login_all_task", loginAllTask);
			reqTaskFail = parseString(json, "req_task_fail", reqTaskFail);
			roomPaymentMsg = parseString(json, "room_payment_msg", roomPaymentMsg);
			roomPaymentMsgUrlIndex = parseString(json, "room_payment_msg_url_index", roomPaymentMsgUrlIndex);
			xmppDisconnectTime = parseInt(json, "kk_xmpp_disconnect_time", -1);

		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Null or empty means no splash image; GameConfigLoader checks this with TextUtils.isEmpty
	 * before downloading.
	 */
	public final String getSplashUrl() {
		return splashUrl;
	}
	public final long getXmppDisconnectTime() {
		return xmppDisconnectTime;
	}
	
	public final String getRoomTaskShareText() {
		return roomTaskShareText;
	}
	public final String getRoomTaskShareUrl() {
		return roomTaskShareUrl;
	}
	public final String getMatchShareWeibo() {
		return matchShareWeibo;
	}
	public final String getMatchShareWeixin() {
		return matchShareWeixin;
	}
	public final String getMatchShareText() {
		return matchShareText;
	}
	public final String getMatchShareTitle() {
		return matchShareTitle;
	}
    
	public final String getShareTitle() {
		return shareTitle;
	}
    public final String getShareUrl() {
    	return shareUrl;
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

	public final String getDefaultName() {
		return defaultName;
	}
	public final String getSelfDefaultName() {
		return selfDefaultName;
	}
	public final String getSelfShareText() {
		return selfShareText;
	}
	public final String getSelfQuotedText() {
		return selfQuotedText;
	}
}
