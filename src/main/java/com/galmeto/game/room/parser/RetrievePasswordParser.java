/*
 * Handles the login result returned after retrieving a password. On TagCode 0 it parses the
 * loginResult object through LoginResult and sets accountChanged when that user id differs from
 * the one in GameSettings. It then pushes token, nickname, money, phone number, username and the
 * password flag into GameSettings. Finally it passes the udpd string to
 * CommonUtil.decodeUserCredentials and, if an object comes back, stores its userId and password
 * plus a re-encoded credential string. The comparison must run before the udpd step, because that
 * step overwrites the stored user id.
 */
package com.galmeto.game.room.parser;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.model.Playlist;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONObject;

public final class RetrievePasswordParser extends JsonParser
{
	/**
	 * The key names are fixed here and shared by the reads in parse.
	 */
	public RetrievePasswordParser()
	{
		userIdKey = "userId";
		passwordKey = "password";
		phoneNumKey = "phoneNum";
		noPwdKey = "noPwd";
		areaKey = "area";
		couponCountKey = "couponCount";
		money = 0;
		accountChanged = false;
	}

	/**
	 * 判断密保手机登陆结果返回的userId和之前本地存储的是否匹配
	 */
	private boolean accountChanged;
	private long userId;
	private String password;
	private long money;
	
	private final String userIdKey;
	private final String passwordKey;
	private final String phoneNumKey;
	private final String noPwdKey;
	private final String areaKey;
	
	private LoginResult loginResult;
	private String nickname;
	private String token;
	private boolean flagged;
	private final String couponCountKey;
	
	@Override
	public final int parse(String jsonStr)
	{
		String objStr = null;
		int tagCode = -1;
		try
		{
			json = new JSONObject(jsonStr);
			if(json.has("TagCode"))
			{
				objStr = json.getString("TagCode");
				
				if ( objStr != null )
				{
					tagCode = Integer.parseInt(objStr);
				}
				
				if(tagCode == 0)
				{
					JSONObject data = null;
										
					// A missing loginResult makes getJSONObject throw, so the catch is reached,
					// the udpd credentials are not read, and the returned code stays 0.
					data = json.getJSONObject("loginResult");
					if(data != null)
					{
						loginResult = new LoginResult(false);
						loginResult.parse(data.toString());
						if(loginResult.getPlaylist().getUserId() != GameSettings.getInstance().getUserId())
						{
							accountChanged = true;
						}
						
						token = optString(data,"token");
						// Token and nickname are stored only when non-empty, whereas money, phone
						// number, username and the password flag are written every time.
						if ( token != null && !token.equalsIgnoreCase("") )
						{
							GameSettings.getInstance().setToken(token);
						}
						
						
						nickname = optString(data,"nickname");
						if ( nickname != null && !nickname.equalsIgnoreCase("") )
						{
							GameSettings.getInstance().setNickname(nickname);
						}
						
						money = optLong(data,"money");
						GameSettings.getInstance().setMoney(money);
						
						GameSettings.getInstance().setPhoneNum(optString(data, phoneNumKey));
						GameSettings.getInstance().setUsername(optString(data,"username"));
						// hasPassword is the negation of noPwd.
						GameSettings.getInstance().setHasPassword(!optBoolean(data, noPwdKey));
						
						if(data.has(areaKey))
						{
							int area = data.getInt(areaKey);
						}
					}
					
					data = CommonUtil.decodeUserCredentials(getString("udpd"));
					if ( data != null )
					{
						userId = optLong(data,userIdKey);
						password = optString(data,passwordKey);
						GameSettings.getInstance().setUserId(userId);
						GameSettings.getInstance().setPassword(password);
						
						// The credential string saved is rebuilt from the decoded id and password.
						String udpd = CommonUtil.encodeCredentials("" + userId, password);
						GameSettings.getInstance().setCredentials(udpd);
					}
				}
				
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return tagCode;
	}

	public final long getUserId()
	{
		return userId;
	}

	public final String getPassword()
	{
		return password;
	}
	
	/**
	 * Clears password, userId and loginResult only. token, nickname, money and accountChanged keep
	 * their values.
	 */
	@Override
	public final void reset()
	{
		password = null;
		json = null;
		userId = 0;
		if ( loginResult != null )
		{
			loginResult.reset();
		}
		loginResult = null;
	}
	
	/**
	 * Returns null and logs an error when no loginResult has been parsed since the last reset.
	 */
	public final Playlist getLoginResult()
	{
		Playlist list = null;
		if ( loginResult != null )
		{
			list = loginResult.getPlaylist();
		}
		else
		{
			DebugLog.logError("RetrievePasswordParser","loginResult is empty!!");
		}
		
		return list;
	}
	
	public final boolean isFlagged()
	{
		return this.flagged;
	}

	public final String getToken()
	{
		return token;
	}

}
