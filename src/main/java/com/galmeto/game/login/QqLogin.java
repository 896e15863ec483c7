/*
 * Implements LoginPlatform for QQ, platform type 1, with a two-step flow. The first login call,
 * while no nickname is held, only asks the QQ SDK for the user's profile. The inner listener
 * copies nickname, gender and avatar into a QqUserInfo and dispatches message 301 with the
 * outcome. A later login call, once a name is held, fills the description from
 * GameSettings.getRegion and queues the open-platform registration. registerUser queues a plain
 * login with type 1 instead, and release drops the held profile.
 */
package com.galmeto.game.login;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.QqUserInfo;
import com.galmeto.kkcommon.util.DebugLog;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLogin implements LoginPlatform {
	private final String tag = QqLogin.class.getSimpleName();

	@Override
	public final String getAppId() {
		return null;
	}

	@Override
	public final String getAppKey() {
		return null;
	}
	
	@Override
	public final int getPlatformType() {
		return 1;
	}
	
    @Override
    public final void requestUserInfo(Context context) {
        DebugLog.logInfo(tag, "start get userinfo");
        // The QQAuth object is shared through RoomDialogUtil and made only on first need, so
        // isQqSessionValid and setQqUsable in GameSettings see the same one.
        if(RoomDialogUtil.qqAuth == null) {
            RoomDialogUtil.qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID",
                    context);
        }
        UserInfo qqUserInfo = new UserInfo(context,
                RoomDialogUtil.qqAuth.getQQToken());
        // The answer arrives later on UserInfoListener; this method returns at once.
        qqUserInfo.getUserInfo(new UserInfoListener(context));
    }
    
    private final class UserInfoListener implements IUiListener {

        private Context context;

        public UserInfoListener(Context context) {
            this.context = context;
        }

        @Override   
        public final void onCancel() {
        }

        @Override   
        public final void onComplete(Object jsonObject) {
            // Every failure path sends message 301 with -1 first and the error text, which is
            // empty when there is no context; success sends 0 first and no text.
            if (jsonObject == null) {
            	DebugLog.logError(tag, "qq getuserinfo error");
            	String errString = "";
            	if(context != null)
            		errString = context.getString(ResourceIds.StringRes.qqUserInfoError);
            	//发送获取qq昵称状态
                MessageDispatcher.getInstance().send(
                        new AppMessage(301, -1, 0, errString, null, null));
                return;
            }
            JSONObject jason = (JSONObject) jsonObject;
            DebugLog.logInfo(tag, "oncomplete =" + jason);
            try {
                if (jason.has("nickname")) {
                    userInfo.setName(jason.getString("nickname"));
                    if (jason.has("gender")) {
                        // Gender is compared with the localized male label: any other value sets
                        // 0, and a match leaves the QqUserInfo default in place.
                        if (!TextUtils.equals(
                                context.getString(ResourceIds.StringRes.genderMale),
                                jason.getString("gender"))) {
                            userInfo.setGender(0);
                        }
                    }
                    if (jason.has("figureurl_2")) {

                        String headImage = jason.getString("figureurl_2");
                        if (!TextUtils.isEmpty(headImage)) {
                            // Every double slash after the scheme is collapsed: "a//b//c" becomes "a/b/c".
                            int schemeEnd = headImage.indexOf("://");
                            // With no scheme the whole string is cleaned. replace works left to
                            // right without overlap, so "a///b" becomes "a//b", not "a/b".
                            int pathStart = schemeEnd < 0 ? 0 : schemeEnd + 3;
                            headImage = headImage.substring(0, pathStart)
                                    + headImage.substring(pathStart).replace("//", "/");
                            userInfo.setProfileImageUrl(headImage);
                        }
                    }
                    // The uid is taken from GameSettings.getCountry when the profile arrives, not
                    // when login is called.
                    userInfo.setUid(GameSettings.getInstance().getCountry());
                    
                    DebugLog.logInfo(tag, "get userinfo success=>" + userInfo);
                    //发送获取qq昵称状态
                    MessageDispatcher.getInstance().send(
                            new AppMessage(301, 0, -1, null, null, null));
                } else {
                	DebugLog.logError(tag, "qq getuserinfo error");
                	String errString = "";
                	if(context != null)
                		errString = context.getString(ResourceIds.StringRes.qqUserInfoError);
                    MessageDispatcher.getInstance().send(
                            new AppMessage(301, -1, 0, errString, null, null));
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
                DebugLog.logError(tag, "qq getuserinfo error");
            	String errString = "";
            	if(context != null)
            		errString = context.getString(ResourceIds.StringRes.qqUserInfoError);
                MessageDispatcher.getInstance().send(
                        new AppMessage(301, -1, 0, errString, null, null));
            }
        }

        @Override   
        public final void onError(UiError error) {
            DebugLog.logError(tag, "qq getuserinfo error");
        	String errString = "";
        	if(context != null)
        		errString = context.getString(ResourceIds.StringRes.qqUserInfoError);
            MessageDispatcher.getInstance().send(
                    new AppMessage(301, -1, 0, errString, null, null));
        }
    }
    

	private final String nicknameKey = "nickname";
	private final String genderKey = "gender";
	private final String avatarKey = "figureurl_2";
	private QqUserInfo userInfo;

	public QqLogin() {
		userInfo = new QqUserInfo();
	}

    @Override
    public final void login(Context context) {
        // An empty name, as right after construction, only sends the profile request; login must
        // be called again after the success message to register.
        if(TextUtils.isEmpty(userInfo.getName())) {
        	requestUserInfo(context);
        } else {
        	DebugLog.logInfo(tag, "==>registe");
			userInfo.setDescription(GameSettings.getInstance().getRegion());
			HttpManager.getInstance().enqueueOpenPlatformRegister(userInfo);
        }
	}

    @Override
    public final void registerUser(){
        // The 1 matches getPlatformType, and the same country and region values as the profile
        // path are sent.
        HttpManager.getInstance().enqueueLogin(1,GameSettings.getInstance().getCountry(),GameSettings.getInstance().getRegion());
    }

	@Override
	public final void onStop() {

	}


	@Override
	public final void release() {
		// After this, login reads a null profile and throws, so release must be the last call on
		// this object.
		userInfo = null;
	}
}
