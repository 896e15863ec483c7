/*
 * Handles the result of a QQ authorization in one of two modes chosen by the constructor: a login
 * mode holding a QqLogin, or a user-info mode holding a QqUserInfoFetcher. On success it passes
 * the openid, access token and lifetime to GameSettings.sendMessage. Then it either registers the
 * user behind a progress dialog or starts the profile fetch and dispatches an app message. Cancel
 * and error close the dialog, and error also shows the SDK's message or a stock one.
 */
package com.galmeto.game.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.openplatform.share.QqUserInfoFetcher;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QqAuthListener implements IUiListener {
    private static final String TAG = QqAuthListener.class.getSimpleName();

    private Context context;
    private QqLogin loginPlatform;
    private ProgressDialog progressDialog;
    private QqUserInfoFetcher shareListener;

    /**
     * Both constructors reject null with a NullPointerException, so exactly one of loginPlatform
     * and shareListener is set on any listener.
     */
    public QqAuthListener(Context context, QqLogin loginPlatform) {
        if (context == null || loginPlatform == null) {
            throw new NullPointerException("init fail.");
        }
        this.context = context;
        this.loginPlatform = loginPlatform;
    }

    public QqAuthListener(Context context, QqUserInfoFetcher shareListener) {
        if (context == null || shareListener == null) {
            throw new NullPointerException("init fail.");
        }
        this.context = context;
        this.shareListener = shareListener;
    }

    @Override
    public void onCancel() {
        DebugLog.logInfo(TAG, "oncancel");
        
        dismissProgress();
       
    }

    /**
     * The field is cleared after dismissing, so onComplete builds a fresh dialog the next time.
     */
    private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
        	progressDialog.dismiss();
        	progressDialog = null;
        }
	}

	@Override
    public void onComplete(Object response) {
        // The cast assumes a JSONObject; any other response type throws ClassCastException here.
        JSONObject jsonObject = (JSONObject) response;
        DebugLog.logInfo(TAG, "0107===oncomplete");

        String qqinfo = null;
        String tokeninfo = null;
        int expires_in = 0;

        try {
            if (jsonObject.has("openid")) {
                qqinfo = jsonObject.getString("openid");
            }
            if (jsonObject.has("access_token")) {
                tokeninfo = jsonObject.getString("access_token");
            }
            // expires_in is read as text and then parsed, e.g. "3600" gives 3600; a value that is
            // not a whole number leaves 0.
            if (jsonObject.has("expires_in")) {
                try {
                    expires_in = Integer.valueOf(jsonObject
                            .getString("expires_in")).intValue();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JSON error above keeps whatever was read before it; without an openid nothing is
        // stored and no dialog is shown.
        if (TextUtils.isEmpty(qqinfo)) {
            CommonUtil.showToastResId(context, ResourceIds.StringRes.qqLoginFailed);
            
        } else {
            GameSettings.getInstance().sendMessage(qqinfo, tokeninfo,expires_in);
            DebugLog.logDebug(TAG, "0107=== qqinfo = " + qqinfo + ", " + expires_in);

            // User-info mode shows no dialog; the fetch is started and message 10096 is dispatched
            // at once, without waiting for the fetch.
            if(shareListener != null){
                shareListener.fetchUserInfo(context);
                final AppMessage message = new AppMessage(10096, 0,
                        -1, null, null, null);
                MessageDispatcher.getInstance().send(message);
            } else {
                // The dialog is made once per listener and shown again on later logins; nothing
                // here dismisses it after registerUser, only onCancel and onError do.
                if(progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage(context.getString(ResourceIds.StringRes.loginProgress));
                }
                progressDialog.show();
                loginPlatform.registerUser();
            }
        }
    }

    @Override
    public void onError(UiError error) {
        DebugLog.logError(TAG, "onError==" + error.errorCode);
        DebugLog.logError(TAG, "onError==" + error.errorDetail);
        DebugLog.logError(TAG, "onError==" + error.errorMessage);
        
        // The SDK's own message is preferred; an empty one falls back to the stock text.
        if (TextUtils.isEmpty(error.errorMessage)) {
            CommonUtil.showToastResId(context, ResourceIds.StringRes.qqLoginError);
        } else {
            CommonUtil.showToast(context, error.errorMessage);
        }
        
        dismissProgress();
    }
}
